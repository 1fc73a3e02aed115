/*
 * Builds one Umeng ShareAction for a web page and sends it at once: toFriend true targets a WeChat
 * chat, false targets Moments.
 */
package com.cyvanex.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

/** 分享网页到微信好友或朋友圈 */
public class ShareHelper {

    public static void shareToWeChat(Activity activity, boolean toFriend, String url, String title, String description, Bitmap thumb) {
        new ShareAction(activity)
                .setPlatform(toFriend ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE)
                .withTitle(title)
                .withText(description)
                .withTargetUrl(url)
                .share();
    }
}
