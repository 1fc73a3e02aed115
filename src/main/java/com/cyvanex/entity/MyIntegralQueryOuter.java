package com.cyvanex.entity;

/** Reply envelope of the points summary. */
public class MyIntegralQueryOuter {
    /**
     * content is never assigned here and may be null.
     */
    private MyIntegralQueryInner content;

    public MyIntegralQueryInner getContent() {
        return content;
    }
}
