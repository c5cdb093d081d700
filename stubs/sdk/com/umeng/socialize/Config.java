/* Stand-in for the Umeng share SDK's Config (not served): its debug switch, which the app sets; no log here reads it. */
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;
}
