/*
 * Provides a settings screen whose rows either flip stored on/off preferences or start other
 * actions. The three alert rows each toggle a boolean in PrefersConfig and mirror it in the
 * selected state of a switch icon. setViews first loads those icons from the same keys. The other
 * rows open the about, recommended-apps and feedback screens, clear the image cache or start a
 * version check. All rows and the back image share one click listener that dispatches on the view
 * id.
 */
package com.cyvanex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.manager.CheckVersionManager;
import com.cyvanex.manager.PrefersConfig;
import com.cyvanex.util.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class SettingsActivity extends BaseActivity{
    /**
     * The rows are the click targets; the switch icons below only display state and have no
     * listeners.
     */
    private RelativeLayout btnPriseAlert,btnReplyAlert,btnSysNotification,btncleanCache,
                        btnSuggest,btnApps,btnUpdateCheck,btnAbout;
    private ImageView priseAlertSwitch,replyAlertSwitch,sysNotificationSwitch,imgBack;
    @Override
    protected int findContentView() {
        return R.layout.activity_settings;
    }

    @Override
    protected void findViews() {
        imgBack=findAndCastView(R.id.settings_img_back);
        priseAlertSwitch=findAndCastView(R.id.settings_imgSwitch_prise);
        replyAlertSwitch=findAndCastView(R.id.settings_imgSwitch_reply);
        sysNotificationSwitch=findAndCastView(R.id.settings_imgSwitch_sysNotification);
        btnPriseAlert=findAndCastView(R.id.settings_layout_priseAlert);
        btnReplyAlert=findAndCastView(R.id.settings_layout_replyAlert);
        btnSysNotification=findAndCastView(R.id.settings_layout_sysNotification);
        btncleanCache=findAndCastView(R.id.settings_layout_cleanCache);
        btnSuggest=findAndCastView(R.id.settings_layout_suggest);
        btnApps=findAndCastView(R.id.settings_layout_apps);
        btnUpdateCheck=findAndCastView(R.id.settings_layout_updateCheck);
        btnAbout=findAndCastView(R.id.settings_layout_about);
    }

    @Override
    protected void setViews(Bundle savedInstanceState) {
        // Uses the keys "priseAlert", "replyAlert" and "systemNotification". The toggle methods
        // use the same keys, so a key must change in both places.
        priseAlertSwitch.setSelected(PrefersConfig.getInstance().getBoolean("priseAlert"));
        replyAlertSwitch.setSelected(PrefersConfig.getInstance().getBoolean("replyAlert"));
        sysNotificationSwitch.setSelected(PrefersConfig.getInstance().getBoolean("systemNotification"));
    }

    @Override
    protected void registerListeners() {
        View.OnClickListener onclickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A view that is registered but missing from this switch is silently ignored.
                switch(v.getId()){
                    case R.id.settings_img_back :
                        finish();
                        break;
                    case R.id.settings_layout_priseAlert :
                        priseAlertOpt();
                        break;
                    case R.id.settings_layout_replyAlert:
                        replyAlertOpt();
                        break;
                    case R.id.settings_layout_sysNotification :
                        sysNotificationOpt();
                        break;
                    case R.id.settings_layout_cleanCache :
                        cleanCache();
                        break;
                    case R.id.settings_layout_suggest :
                        sendSuggestion();
                        break;
                    case R.id.settings_layout_apps:
                        relatedApps();
                        break;
                    case R.id.settings_layout_updateCheck:
                        updateCheck();
                        break;
                    case R.id.settings_layout_about :
                        about();
                        break;
                }
            }
        };
        // Only the rows and the back image are registered, so a tap on a switch icon reaches the
        // listener only if it falls within its row.
        imgBack.setOnClickListener(onclickListener);
        btnPriseAlert.setOnClickListener(onclickListener);
        btnReplyAlert.setOnClickListener(onclickListener);
        btnSysNotification.setOnClickListener(onclickListener);
        btncleanCache.setOnClickListener(onclickListener);
        btnSuggest.setOnClickListener(onclickListener);
        btnApps.setOnClickListener(onclickListener);
        btnUpdateCheck.setOnClickListener(onclickListener);
        btnAbout.setOnClickListener(onclickListener);


    }

    private void about() {
        // The analytics event names are plain string keys and are recorded before the next screen
        // starts.
        MobclickAgent.onEvent(this, "about");
        startActivity(new Intent(this,AboutActivity.class));
    }

    private void updateCheck() {
        // The whole check, including any prompt, is left to CheckVersionManager.
        CheckVersionManager.getCheckVersionManager(this).UpdateVersionOrNot();
    }

    private void relatedApps() {
        MobclickAgent.onEvent(this, "app_recommend");
        startActivity(new Intent(this,RecommandAppActivity.class));
    }

    private void sendSuggestion() {
        MobclickAgent.onEvent(this, "feedback");
        startActivity(new Intent(this,FeedBackActivity.class));
    }

    private void cleanCache() {
        MobclickAgent.onEvent(this, "clear_cache");
        // Clears only the image loader's cache; the stored preferences are untouched.
        ImageLoader.getInstance().clearCache();
    }

    private void sysNotificationOpt() {
        // Reads the stored value, saves its inverse and selects the icon with that same inverse,
        // so the icon matches storage without re-reading it. For example, stored false becomes
        // true and the icon turns selected.
        boolean sysNotification=PrefersConfig.getInstance().getBoolean("systemNotification");
        PrefersConfig.getInstance().saveBoolean("systemNotification",!sysNotification);
        sysNotificationSwitch.setSelected(!sysNotification);
    }

    private void replyAlertOpt() {
        boolean replyAlert=PrefersConfig.getInstance().getBoolean("replyAlert");
        PrefersConfig.getInstance().saveBoolean("replyAlert",!replyAlert);
        replyAlertSwitch.setSelected(!replyAlert);
    }

    private void priseAlertOpt() {
        boolean priseAlert=PrefersConfig.getInstance().getBoolean("priseAlert");
        PrefersConfig.getInstance().saveBoolean("priseAlert",!priseAlert);
        priseAlertSwitch.setSelected(!priseAlert);
    }

    @Override
    protected void doOtherEvents() {

    }
}
