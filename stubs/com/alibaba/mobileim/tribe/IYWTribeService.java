// Stand-in for the Alibaba OpenIM SDK's group service: no chat service, so every call fails.
package com.alibaba.mobileim.tribe;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.List;

public class IYWTribeService {

    public void inviteMembers(IWxCallback callback, long tribeId, List<String> userIds) {
        callback.onError(-1, "no chat service");
    }

    public void expelMember(IWxCallback callback, long tribeId, String userId) {
        callback.onError(-1, "no chat service");
    }
}
