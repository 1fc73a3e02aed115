// Stand-in for the Alibaba OpenIM SDK's message body: holds its values.
package com.alibaba.mobileim.conversation;

public class YWMessageBody {

    private String summary;
    private String content;

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
