// Stand-in for the velletec offer-wall SDK's advertised app: holds its download address.
package com.velletec.hfsdk.model;

public class AppInfo {

    private String downUrl;

    public String getDownUrl() {
        return downUrl;
    }
}
