// Stand-in for the Umeng share SDK: shares nothing; share() reports an error to the listener, and
// WeChat's answer to a share (WXCallbackActivity) is passed on to the last share's listener.
package com.umeng.socialize;

import android.app.Activity;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private static ShareAction last;

    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public void share() {
        // Umeng's share opens the platform; this one always calls onError at once.
        last = this;
        if (listener != null) {
            listener.onError(platform, new UnsupportedOperationException("no share service"));
        }
    }

    /** WeChat's answer to the last share: shared, cancelled, or anything else an error. */
    public static void answer(int errCode) {
        ShareAction action = last;
        last = null;
        if (action == null || action.listener == null) {
            return;
        }
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            action.listener.onResult(action.platform);
        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            action.listener.onCancel(action.platform);
        } else {
            action.listener.onError(action.platform, new IllegalStateException("WeChat answered " + errCode));
        }
    }
}
