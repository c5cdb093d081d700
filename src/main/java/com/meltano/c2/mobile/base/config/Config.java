package com.meltano.c2.mobile.base.config;

/**
 *@description  配置相关
 */
public class Config {

    /** 字体图标名称 */
    public static final String C2MobileDefaultFontIconName = "C2VectorIcons";

}
