// Stand-in for the Umeng share SDK's settings: holds the value it is given.
package com.umeng.socialize;

public class Config {

    public static String REDIRECT_URL;
}
