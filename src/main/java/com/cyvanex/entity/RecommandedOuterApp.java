package com.cyvanex.entity;

import java.util.List;

/** Reply envelope of the recommended apps. */
public class RecommandedOuterApp {
    /**
     * content is never assigned here and may be null.
     */
    private List<RecommandedInnerApp> content;

    public List<RecommandedInnerApp> getContent() {
        return content;
    }
}
