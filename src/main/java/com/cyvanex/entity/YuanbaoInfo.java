/*
 * Holds bysort, the type code, the changed amount, the activity name and the creation time of one
 * change, all as read-only strings.
 */
package com.cyvanex.entity;

/** A gold-ingot change: type "1" income, "2" purchase, others withdrawal. */
public class YuanbaoInfo {
    private String bysort;
    private String type;
    private String changeCount;
    private String actName;
    private String createTime;

    public String getBysort() {
        return bysort;
    }

    public String getType() {
        return type;
    }

    public String getChangeCount() {
        return changeCount;
    }

    public String getActName() {
        return actName;
    }

    public String getCreateTime() {
        return createTime;
    }
}
