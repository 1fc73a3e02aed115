// Stand-in for the Alibaba OpenIM SDK's kit: no chat service; chat screens are Intents with no
// target, so nothing opens.
package com.alibaba.mobileim;

import android.content.Intent;

import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.tribe.IYWTribeService;

public class YWIMKit {

    private final YWIMCore imCore = new YWIMCore();

    public YWIMCore getIMCore() {
        return imCore;
    }

    public IYWLoginService getLoginService() {
        return new IYWLoginService();
    }

    public IYWTribeService getTribeService() {
        return new IYWTribeService();
    }

    public Intent getChattingActivityIntent(EServiceContact contact) {
        return new Intent();
    }

    public Intent getTribeChattingActivityIntent(long tribeId) {
        return new Intent();
    }
}
