// Stand-in for the velletec offer-wall SDK's addresses: there is no wall server, so the wall is a
// blank page.
package com.velletec.hfsdk.util;

public class UrlConfig {

    public static String getServerUrl() {
        return "about:blank";
    }

    public static String getWallPath() {
        return "";
    }
}
