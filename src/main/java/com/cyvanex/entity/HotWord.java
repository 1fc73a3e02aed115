package com.cyvanex.entity;

/** A hot search word. */
public class HotWord {
    /**
     * There is only a getter, and the word may be null.
     */
    private String hotWord;

    public String getHotWord() {
        return hotWord;
    }
}
