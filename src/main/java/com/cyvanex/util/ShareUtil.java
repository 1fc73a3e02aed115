/*
 * Starts shares from the current screen: WeChat through the Umeng ShareAction, SMS and the system
 * chooser through intents, and plain copying of text to the clipboard.
 */
package com.cyvanex.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/** 分享：微信好友/朋友圈（友盟分享）、短信、系统分享、复制链接 */
public class ShareUtil {

    /** toFriend为true分享给微信好友，否则分享到朋友圈 */
    public static void shareToWeChat(Activity activity, boolean toFriend, String url, String title, String message, Bitmap thumb) {
        // The bitmap thumb is attached as the share image through UMImage.
        new ShareAction(activity).setPlatform(toFriend ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE)
                .withTitle(title).withText(message).withTargetUrl(url)
                .withMedia(new UMImage(activity, thumb)).share();
    }

    public static void shareToWechat(Activity activity, boolean toFriend, String url, String title, String message, Bitmap thumb) {
        shareToWeChat(activity, toFriend, url, title, message, thumb);
    }

    public static void shareWebPage(boolean toFriend, String url, String title, Bitmap thumb, Activity activity) {
        // The title is passed as both the title and the body text.
        shareToWeChat(activity, toFriend, url, title, title, thumb);
    }

    public static void shareWeb(boolean toFriend, String url, String title, Bitmap thumb, Activity activity) {
        shareWebPage(toFriend, url, title, thumb, activity);
    }

    /** 打开短信编辑，正文为text */
    public static void shareBySms(Context context, String text) {
        // smsto: has no recipient, so the user picks one in the SMS app. startActivity throws
        // ActivityNotFoundException if no app handles the intent.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", text);
        context.startActivity(intent);
    }

    /** 系统分享 */
    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser asks the user for a target every time.
        context.startActivity(Intent.createChooser(intent, "分享到"));
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current primary clip; "link" is only the clip's label.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", text));
    }
}
