// Stand-in for the Alibaba OpenIM SDK's message factory: builds plain messages.
package com.alibaba.mobileim.conversation;

public class YWMessageChannel {

    public static YWMessage createCustomMessage(YWMessageBody body) {
        return new YWMessage(body);
    }

    public static YWMessage createGoodsFocusMessage(String goodsId) {
        YWMessageBody body = new YWMessageBody();
        body.setContent(goodsId);
        return new YWMessage(body);
    }
}
