// Stand-in for the Alibaba OpenIM SDK's conversation (only the chat service would create one).
package com.alibaba.mobileim.conversation;

public abstract class YWConversation {

    public abstract String getConversationId();

    public abstract IYWMessageSender getMessageSender();
}
