/*
 * Pairs a reply status code with the list of won-prize entries, both read-only.
 */
package com.cyvanex.entity;

import java.util.List;

/** Reply envelope of the won-prize list. */
public class EntityAwardOuter {
    private String code;
    private List<EntityAwardInner> content;

    public String getCode() {
        return code;
    }

    public List<EntityAwardInner> getContent() {
        return content;
    }
}
