/*
 * Shows and edits the app settings: the Taobao authorization state and nickname, the cache size,
 * the version name, and three toggles for push messages. setViews reads the current state from
 * AlibcUtils, DataCleanManager, JPushInterface and SharedPreferUtil to set each label and toggle.
 * registerListeners then wires toggle changes that write back through the same JPush calls and
 * SharedPreferUtil flags, so the stored flags match what the toggles show. The cache, about and
 * address rows share one click listener that dispatches on view id.
 */
package com.cyvanex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.constants.GlobalValue;
import com.cyvanex.customview.TitleBarView;
import com.cyvanex.net.NetworkUtils;
import com.cyvanex.utils.AlibcUtils;
import com.cyvanex.utils.CommonUtil;
import com.cyvanex.utils.DataCleanManager;
import com.cyvanex.utils.SharedPreferUtil;
import com.zcw.togglebutton.ToggleButton;

import java.util.HashSet;
import java.util.Set;

public class SettingActivity extends BaseActivity {
    private TitleBarView mTitleBarView;

    private TextView mTxtNick;
    private TextView mTxtCache;
    private TextView mTxtVersion;
    private TextView mTxtAccredit;
    private ToggleButton mBtnReceiver;
    private ToggleButton mBtnSound;
    private ToggleButton mBtnNotDisturb;

    private RelativeLayout mLayoutClear;
    private RelativeLayout mLayoutAbout;

    @Override
    public int getChildView() {
        return R.layout.activity_setting;
    }

    @Override
    protected void findViews() {
        mTitleBarView = findAndCastView(R.id.title_bar);
        mBtnReceiver = findAndCastView(R.id.setting_btn_receiver);
        mBtnSound = findAndCastView(R.id.setting_btn_sound);
        mBtnNotDisturb = findAndCastView(R.id.setting_btn_not_disturb);

        mTxtAccredit = findAndCastView(R.id.setting_txt_taoBao_accredit);
        mTxtNick = findAndCastView(R.id.setting_txt_taoBao_nick);
        mLayoutClear = findAndCastView(R.id.setting_layout_clear);
        mTxtCache = findAndCastView(R.id.setting_txt_clear);
        mTxtVersion = findAndCastView(R.id.setting_txt_version);
        mLayoutAbout = findAndCastView(R.id.setting_layout_about);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setViews(Bundle savedInstanceState) {
        mTitleBarView.setTitleText(R.string.mine_txt_setting);

        /** 设置淘宝授权昵称 */
        if (AlibcUtils.isLogin()) {
            mTxtAccredit.setText(getResources().getString(R.string.txt_setting_tb_done));
            mTxtNick.setText(AlibcUtils.getSession().nick);
        } else {
            mTxtAccredit.setText(getResources().getString(R.string.txt_setting_tb));
            mTxtNick.setText("");
        }

        // The size string comes straight from DataCleanManager and is read again after a clear in
        // the click listener.
        mTxtCache.setText(DataCleanManager.getTotalCacheSize(this));
        mTxtVersion.setText("v" + CommonUtil.getCurrentVersionName(this));
        /** 判断消息接收是否打开 */
        if (JPushInterface.isPushStopped(this)) {
            mBtnReceiver.setToggleOff();
        } else {
            mBtnReceiver.setToggleOn();
        }
        /** 判断全天禁止消息是否打开 */
        if (SharedPreferUtil.getInstance().getNOTDISTURB()) {
            mBtnNotDisturb.setToggleOn();
        } else {
            mBtnNotDisturb.setToggleOff();
        }
        /** 判断静音是否打开 */
        if (SharedPreferUtil.getInstance().getSilenceTime()) {
            mBtnSound.setToggleOn();
        } else {
            mBtnSound.setToggleOff();
        }
    }

    @Override
    public void registerListeners() {

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves the clear, about and address rows; any other id falls to
                // default and does nothing.
                switch (v.getId()) {
                    case R.id.setting_layout_clear:

                        // Clears first and then reads the size again, so the label shows what is
                        // left after the clear rather than the old figure.
                        DataCleanManager.clearAllCache(SettingActivity.this);
                        showToast("清理完成");
                        mTxtCache.setText(DataCleanManager.getTotalCacheSize(SettingActivity.this));

                        break;
                    case R.id.setting_layout_about:
                        // Without a network the about page is not opened; return leaves the
                        // listener at once and skips the break.
                        if (!NetworkUtils.hasNetWork(SettingActivity.this)) {
                            showToast("请检查网络");
                            return;
                        }
                        // Opens NewWebActivity with its title bar shown, the URL from
                        // GlobalValue.URL_ABOUT and the about string as title.
                        Intent aboutIntent = new Intent(SettingActivity.this, NewWebActivity.class);
                        aboutIntent.putExtra("isHideTitle", false);
                        aboutIntent.putExtra("url", GlobalValue.URL_ABOUT);
                        aboutIntent.putExtra("title", getResources().getString(R.string.txt_setting_about));
                        startActivity(aboutIntent);
                        break;
                    case R.id.setting_layout_address:
                        startActivity(new Intent(SettingActivity.this, AddressManagementActivity.class));
                        break;
                    default:
                        break;
                }
            }
        };

        mLayoutClear.setOnClickListener(onClickListener);
        mLayoutAbout.setOnClickListener(onClickListener);
        // The address row has no field; it is looked up only here to attach the shared listener.
        findAndCastView(R.id.setting_layout_address).setOnClickListener(onClickListener);

        mBtnReceiver.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Turning on resumes pushes and sets the alias to the stored account phone, with
                // no callback; turning off only stops pushes and leaves the alias as it was.
                if (on) {
                    JPushInterface.resumePush(getApplicationContext());
                    String phoneNum = SharedPreferUtil.getInstance().getAccountPhone();
                    JPushInterface.setAlias(getApplicationContext(), phoneNum, null);
                } else {
                    JPushInterface.stopPush(getApplicationContext());
                }
            }
        });

        mBtnSound.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

            @Override
            public void onToggle(boolean on) {
                // The silence time takes start hour, start minute, end hour and end minute: on
                // gives 0:00 to 23:59, covering the whole day, while off gives 0:00 to 0:00, a
                // window of zero length. The flag is stored as the string true or false.
                if (on) {
                    JPushInterface.setSilenceTime(SettingActivity.this, 0, 0, 23, 59);
                    SharedPreferUtil.getInstance().setSilenceTime("true");
                } else {
                    JPushInterface.setSilenceTime(SettingActivity.this, 0, 0, 0, 0);
                    SharedPreferUtil.getInstance().setSilenceTime("false");
                }
            }
        });

        mBtnNotDisturb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

            @Override
            public void onToggle(boolean on) {
                // Days 0 to 6, all seven week days, are rebuilt on each toggle so the push time
                // applies to every day.
                Set<Integer> days = new HashSet<>();
                days.add(0);
                days.add(1);
                days.add(2);
                days.add(3);
                days.add(4);
                days.add(5);
                days.add(6);

                // setPushTime takes the days plus a start and end hour: on limits pushes to hours
                // 8 through 23, off widens them to 0 through 23. The flag is stored as true when
                // on and as an empty string when off.
                if (on) {
                    JPushInterface.setPushTime(SettingActivity.this, days, 8, 23);
                    SharedPreferUtil.getInstance().setNOTDISTURB("true");
                } else {
                    JPushInterface.setPushTime(SettingActivity.this, days, 0, 23);
                    SharedPreferUtil.getInstance().setNOTDISTURB("");
                }
            }
        });
    }

    @Override
    public void doOtherEvents() {
    }

}
