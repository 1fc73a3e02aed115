/*
 * Pairs a reply status code with the list of exchange records, exposing both through getters only.
 */
package com.cyvanex.entity;

import java.util.List;

/** Reply envelope of the exchange history. */
public class ExchangeInfoOuter {
    private String code;
    private List<ExchangeInfoInner> content;

    public String getCode() {
        return code;
    }

    public List<ExchangeInfoInner> getContent() {
        return content;
    }
}
