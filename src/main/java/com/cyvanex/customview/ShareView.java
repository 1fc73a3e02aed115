/*
 * Shows a share panel in a BaseDialog and sends content to the chosen social platform through the
 * Umeng share API. The panel view is inflated and wired once, in the constructor. Each platform
 * button calls share, which builds a ShareAction from the title, text, link and image last given
 * to show(String, String, String, UMImage). Missing values fall back to string resources and the
 * app icon. The no-argument show() reuses whatever those fields hold from the previous call.
 */
package com.cyvanex.customview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.cyvanex.R;
import com.cyvanex.base.BaseDialog;
import com.cyvanex.utils.LogUtils;
import com.cyvanex.utils.OnClickUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 展示分享界面--------------工具类
 */
public class ShareView {

    private static ShareView mInstance = null;

    private Context mContext = null;
    private View mShareView = null;

    private String title = null;
    private String txt = null;
    private String url = null;
    private UMImage uMImage = null;

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    private BaseDialog mBaseDialog;

    /**
     * Requires an Activity because share() casts the context back to Activity for ShareAction.
     */
    public ShareView(Activity context) {
        this.mContext = context;
        mBaseDialog = new BaseDialog(context);
        initView();
    }

    private void initView() {
        // The null check keeps the panel from being inflated twice; the constructor is the only
        // caller.
        if (mShareView == null) {
            mShareView = LayoutInflater.from(mContext).inflate(R.layout.dialog_for_share, null);

            Button dialogBtn = (Button) mShareView.findViewById(R.id.dialog_alibc_btn);
            RadioButton shareRbWx = (RadioButton) mShareView.findViewById(R.id.dialog_alibc_wx);
            RadioButton shareRbCircle = (RadioButton) mShareView.findViewById(R.id.dialog_alibc_circle);
            RadioButton shareRbQQ = (RadioButton) mShareView.findViewById(R.id.dialog_alibc_qq);
            RadioButton shareRbQzone = (RadioButton) mShareView.findViewById(R.id.dialog_alibc_qzone);
            RadioButton shareRbSina = (RadioButton) mShareView.findViewById(R.id.dialog_alibc_sina);
            View.OnClickListener shareOnClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //处理防重复点击
                    if (OnClickUtil.isTooFast()) {
                        LogUtils.d("用户快速点击");
                        return;
                    }

                    // The dialog_alibc_btn id matches no case, so that button only dismisses the
                    // dialog.
                    switch (v.getId()) {
                        case R.id.dialog_alibc_wx:
                            share(SHARE_MEDIA.WEIXIN);
                            break;
                        case R.id.dialog_alibc_circle:
                            share(SHARE_MEDIA.WEIXIN_CIRCLE);
                            break;
                        case R.id.dialog_alibc_qq:
                            share(SHARE_MEDIA.QQ);
                            break;
                        case R.id.dialog_alibc_qzone:
                            share(SHARE_MEDIA.QZONE);
                            break;
                        case R.id.dialog_alibc_sina:
                            share(SHARE_MEDIA.SINA);
                            break;
                    }
                    mBaseDialog.dismiss();
                }
            };

            dialogBtn.setOnClickListener(shareOnClickListener);
            shareRbWx.setOnClickListener(shareOnClickListener);
            shareRbCircle.setOnClickListener(shareOnClickListener);
            shareRbQQ.setOnClickListener(shareOnClickListener);
            shareRbQzone.setOnClickListener(shareOnClickListener);
            shareRbSina.setOnClickListener(shareOnClickListener);
        }
    }

    private void share(SHARE_MEDIA platform) {
        // A missing image falls back to the app icon and is kept in the field, so later shares
        // through show() reuse it until show(...) replaces it.
        if (uMImage == null) {
            uMImage = new UMImage(mContext, R.drawable.app_icon);
        }

        // Title, text and link are the ones passed to show(); without them they come from string
        // resources.
        new ShareAction((Activity) mContext).setPlatform(platform).setCallback(umShareListener)
                .withTitle(title != null ? title : mContext.getResources().getString(R.string.txt_shareTo_wechat_friends))
                .withText(txt != null ? txt : mContext.getResources().getString(R.string.txt_shareTo_wechat_description))
                .withTargetUrl(url != null ? url : mContext.getResources().getString(R.string.txt_shareTo_url))
                .withMedia(uMImage)
                .share();
    }

    /**
     * Stores the content for the next share; null values fall back to the defaults in share().
     */
    public void show(String title, String txt, String url, UMImage uMImage) {
        this.title = title;
        this.txt = txt;
        this.url = url;
        this.uMImage = uMImage;
        mBaseDialog.show(mShareView);
    }

    /**
     * Shows the panel with the content from the last show(...) call, or with the defaults if none
     * was made.
     */
    public void show() {
        mBaseDialog.show(mShareView);
    }
}
