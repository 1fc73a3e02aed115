// Stand-in for the Alibaba OpenIM SDK entry: hands out kits that reach no chat service.
package com.alibaba.mobileim;

import android.content.Context;

public class YWAPI {

    public static void init(Context context, String appKey) {
    }

    public static YWIMKit getIMKitInstance(String userId, String appKey) {
        return new YWIMKit();
    }

    public static YWIMKit getIMKitInstance(String userId) {
        return new YWIMKit();
    }
}
