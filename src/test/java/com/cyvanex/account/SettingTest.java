/*
 * Covers SettingActivity's display, cache clearing, navigation and push switches. The first test
 * seeds a login session nick and a 2048-byte file in the cache directory before starting, so the
 * shown size is known. It then checks that clearing deletes the file and that the rows open the
 * about page and address management. The second test toggles three switches and reads back the
 * static fields left on JPushInterface next to the flags kept in SharedPreferUtil. It then starts
 * a fresh SettingActivity to show that the kept not-disturb state is read back and toggled off.
 */
package com.cyvanex.account;

import android.content.Intent;
import android.view.View;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.cyvanex.AppTestBase;
import com.cyvanex.R;
import com.cyvanex.activity.AddressManagementActivity;
import com.cyvanex.activity.NewWebActivity;
import com.cyvanex.activity.SettingActivity;
import com.cyvanex.constants.GlobalValue;
import com.cyvanex.utils.SharedPreferUtil;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingTest extends AppTestBase {

    @Test
    public void showsStateClearsCacheAndOpensPages() throws Exception {
        // The static session is set before the activity starts, so the authorised row shows this
        // nick.
        AlibcLogin.testSession = new Session();
        AlibcLogin.testSession.nick = "tb小明";
        signIn("13800000001");
        File cached = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "page.html");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 2048 bytes / 1024 = 2.00KB, the size expected in the clear-cache row.
            out.write(new byte[2048]);
        }
        SettingActivity a = start(SettingActivity.class);
        View root = a.getWindow().getDecorView();
        assertTrue(texts(root).contains("淘宝已授权\ntb小明\n清除缓存\n2.00KB\n当前版本\nv1.0"));
        a.findViewById(R.id.setting_layout_clear).performClick();
        waitForToast("清理完成");
        assertFalse(cached.exists());
        // After clearing, the same row reads 0B.
        assertTrue(texts(root).contains("清除缓存\n0B"));

        a.findViewById(R.id.setting_layout_about).performClick();
        Intent about = nextStarted(a);
        assertEquals(NewWebActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(GlobalValue.URL_ABOUT, about.getStringExtra("url"));
        a.findViewById(R.id.setting_layout_address).performClick();
        assertEquals(AddressManagementActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void pushSwitchesReachJPushAndAreKept() {
        // Push is put into the running state first, so the first click on the receiver switch
        // stops it.
        JPushInterface.resumePush(null);
        signIn("13800000001");
        SettingActivity a = start(SettingActivity.class);
        a.findViewById(R.id.setting_btn_receiver).performClick();
        assertTrue(JPushInterface.isPushStopped(a));
        a.findViewById(R.id.setting_btn_receiver).performClick();
        assertFalse(JPushInterface.isPushStopped(a));
        // Turning push back on sets the JPush alias to the signed-in phone number.
        assertEquals("13800000001", JPushInterface.alias);

        a.findViewById(R.id.setting_btn_sound).performClick();
        // After the sound switch, all four silence-time values are zero and the kept flag is
        // false.
        assertArrayEquals(new int[] {0, 0, 0, 0}, JPushInterface.silenceTime);
        assertFalse(SharedPreferUtil.getInstance().getSilenceTime());

        a.findViewById(R.id.setting_btn_not_disturb).performClick();
        // Turning not-disturb on sets the push start hour to 8 and keeps the flag true.
        assertEquals(8, JPushInterface.pushStartHour);
        assertTrue(SharedPreferUtil.getInstance().getNOTDISTURB());
        // A new screen reads the kept true flag, so one click turns it off: start hour 0 and flag
        // false.
        SettingActivity again = start(SettingActivity.class);
        again.findViewById(R.id.setting_btn_not_disturb).performClick();
        assertEquals(0, JPushInterface.pushStartHour);
        assertFalse(SharedPreferUtil.getInstance().getNOTDISTURB());
    }
}
