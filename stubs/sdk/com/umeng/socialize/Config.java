/* Stand-in for the Umeng share SDK's Config (not served): its debug switch, which turns on its log. */
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;
}
