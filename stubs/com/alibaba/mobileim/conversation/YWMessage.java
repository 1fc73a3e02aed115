// Stand-in for the Alibaba OpenIM SDK's message: holds its body.
package com.alibaba.mobileim.conversation;

public class YWMessage {

    private final YWMessageBody body;

    YWMessage(YWMessageBody body) {
        this.body = body;
    }

    public YWMessageBody getMessageBody() {
        return body;
    }
}
