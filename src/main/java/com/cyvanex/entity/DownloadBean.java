/*
 * A mutable download task. Name, state, sizes and the enable flag are open public fields, while
 * url and file path go through accessors.
 */
package com.cyvanex.entity;

/** 下载任务 */
public class DownloadBean {
    public String name;
    public int state;
    public long loadedSize;
    public long size;
    public boolean enable;
    private String url;
    private String filePath;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
