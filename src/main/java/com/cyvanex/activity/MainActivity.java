/*
 * Home screen with four tabs switched by a radio group through FragmentTabManager. The first two
 * tabs are web fragments whose URLs come from saved preferences; the others are the lottery tab
 * and the "mine" tab. Other screens can pick a tab by relaunching this activity with an "index"
 * extra. A version check runs at start when the network is available, and leaving the app takes
 * two back presses within two seconds.
 */
package com.cyvanex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.base.MyBaseFragment;
import com.cyvanex.customview.TitleBarView;
import com.cyvanex.fragment.LotteryFragmentNew;
import com.cyvanex.fragment.MineFragment;
import com.cyvanex.manager.CheckVersionManager;
import com.cyvanex.manager.FragmentTabManager;
import com.cyvanex.net.NetLooker;
import com.cyvanex.utils.SharedPreferUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 */
public class MainActivity extends BaseActivity {
    private RadioGroup mRadioGroup;
    private TitleBarView mTitleBarView;
    private FragmentTabManager manager;
    public static final String INDEX = "index";
    /**
     * 升级
     */
    private CheckVersionManager checkVersionManager;

    @Override
    public int getChildView() {
        return R.layout.activity_main;
    }

    @Override
    public void findViews() {
        mTitleBarView = findAndCastView(R.id.title_bar);
        mRadioGroup = findAndCastView(R.id.main_radiogroup);

        checkVersionManager = CheckVersionManager.getCheckVersionManager(this);
    }

    @Override
    public void setViews(Bundle savedInstanceState) {
        List<Fragment> mFragments = new ArrayList<>();
        // The order of this list defines the tab indexes used by selectButton and by the INDEX
        // extra: 0 and 1 are the web tabs, 2 is the lottery tab and 3 is "mine".
        mFragments.add(MyBaseFragment.newInstance(0, SharedPreferUtil.getInstance().getString("homeUrl")));//首页
        mFragments.add(MyBaseFragment.newInstance(0, SharedPreferUtil.getInstance().getString("ticketURL")));
        mFragments.add(new LotteryFragmentNew());
        mFragments.add(new MineFragment());

        manager = new FragmentTabManager(mFragments, mRadioGroup, getSupportFragmentManager(), R.id.fragments_container, this);
        manager.ManagerTab();
        mTitleBarView.setLayoutLeftShow(View.INVISIBLE);
        manager.setTitleBarView(mTitleBarView);


    }

    @Override
    public void registerListeners() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // -1 is the default when the extra is missing, and it leaves the current tab unchanged.
        int index = intent.getIntExtra(MainActivity.INDEX, -1);
        if (index != -1) {
            manager.selectButton(index);
        }
    }


    @Override
    public void doOtherEvents() {
        if (NetLooker.isNetworkAvailable()) {
            checkVersionManager.UpdateVersionOrNot();
        }
    }

    private long firstTime;

    @Override
    public void onBackPressed() {
        long secondTime = System.currentTimeMillis();
        // firstTime starts at 0, so the first press always shows the toast. With a press at t, a
        // second press at t+1500 exits, while one at t+2500 shows the toast again and becomes the
        // new reference time.
        if (secondTime - firstTime > 2000) {
            showToast("再按一次退出程序");
            firstTime = secondTime;
        } else {
            // The trade SDK's destory is called before the activity finishes.
            AlibcTradeSDK.destory();
            finish();
        }
    }


}
