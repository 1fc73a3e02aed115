/*
 * Pairs a reply status code with the list of points changes, exposing both through getters only.
 */
package com.cyvanex.entity;

import java.util.List;

/** Reply envelope of the points history. */
public class IntegralDetailInfoOuter {
    private String code;
    private List<IntegralDetailInfoInner> content;

    public String getCode() {
        return code;
    }

    public List<IntegralDetailInfoInner> getContent() {
        return content;
    }
}
