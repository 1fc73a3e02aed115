/*
 * Signs a user in on both sides and renames them on the server, then opens the fourth tab of
 * MainActivity and waits for the server's nickname and balance to show. Logging out through the
 * dialog must clear the server flag and the local login, stop push and bring back the sign-in
 * prompt.
 */
package com.cyvanex.account;

import android.view.View;
import android.widget.RadioGroup;

import com.cyvanex.AppTestBase;
import com.cyvanex.R;
import com.cyvanex.activity.MainActivity;
import com.cyvanex.utils.SharedPreferUtil;

import org.junit.Test;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The mine tab: the signed-in user's profile and balance from the server, and logging out. */
public class MineTest extends AppTestBase {

    @Test
    public void showsTheProfileAndLogsOut() throws Exception {
        // Push is running first, so the later stopped check shows that logout stopped it.
        JPushInterface.resumePush(null);
        signIn("13800000001");
        server.store.accounts.get("13800000001").nickName = "新昵称";
        MainActivity a = start(MainActivity.class);
        ((RadioGroup) a.findViewById(R.id.main_radiogroup)).getChildAt(3).performClick();
        // Runs what the tab click queued on the main looper without moving the clock.
        advance(0);
        View mine = a.findViewById(R.id.fragment_mine_layout_logOut);
        View root = a.getWindow().getDecorView();
        // Both values come from the server's answer, so the wait lasts until that answer is shown.
        waitFor(() -> texts(root).contains("新昵称") && texts(root).contains("12.50"));
        assertTrue(texts(root).contains("退出登录"));

        mine.performClick();
        LoginTest.clickDialogButton(R.id.dialog_material_positive);
        waitFor(() -> !server.store.accounts.get("13800000001").loggedIn);
        assertFalse(SharedPreferUtil.getInstance().isLogined());
        assertTrue(JPushInterface.isPushStopped(a));
        assertTrue(texts(root).contains("点击登录"));
        assertFalse(texts(root).contains("新昵称"));
    }
}
