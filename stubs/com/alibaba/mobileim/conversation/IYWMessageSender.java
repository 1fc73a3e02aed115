// Stand-in for the Alibaba OpenIM SDK's message sender.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;

public interface IYWMessageSender {

    void sendMessage(YWMessage message, long timeout, IWxCallback callback);
}
