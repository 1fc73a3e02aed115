package com.cyvanex.entity;

/** Reply envelope of the exchangeable goods list. */
public class GoodsListBean {
    /**
     * content is never set in this class; null-check it before reading.
     */
    private GoodsContentBean content;

    public GoodsContentBean getContent() {
        return content;
    }
}
