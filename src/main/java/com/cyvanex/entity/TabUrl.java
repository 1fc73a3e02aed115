/*
 * Wraps a single URL string, null until setTabUrl is called.
 */
package com.cyvanex.entity;

public class TabUrl {
    private String tabUrl;

    public void setTabUrl(String tabUrl) {
        this.tabUrl = tabUrl;
    }

    public String getTabUrl() {
        return tabUrl;
    }
}
