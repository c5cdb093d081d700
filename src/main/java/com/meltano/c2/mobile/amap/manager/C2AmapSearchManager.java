package com.meltano.c2.mobile.amap.manager;

/**
 *@description  高德地址搜索管理类
 */
public class C2AmapSearchManager {

}
