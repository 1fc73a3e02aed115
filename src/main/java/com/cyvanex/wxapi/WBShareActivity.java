/*
 * Callback activity for Weibo shares; all behavior comes from the Umeng parent.
 */
package com.cyvanex.wxapi;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

    //分享时用到该Activity
}
