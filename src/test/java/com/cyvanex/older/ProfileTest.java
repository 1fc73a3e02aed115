/*
 * Checks profile editing on two screens against the test server: the info screen, where avatar,
 * nickname and sex are changed and then saved, and a step-by-step wizard. Photos come through
 * pickPhoto, and the nickname screen's answer is simulated with receiveResult. Each test ends by
 * comparing the server's stored account, its coin score and the preferences with what was entered.
 */
package com.cyvanex.older;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvanex.AppTestBase;
import com.cyvanex.R;
import com.cyvanex.activity.ChangeNickActivity;
import com.cyvanex.activity.ChangeUserInfoNaviActivity;
import com.cyvanex.activity.MyInfoActivity;
import com.cyvanex.manager.PrefersConfig;

import org.junit.Test;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestBase {

    @Test
    public void aNewAccountEditsAvatarNickAndSexWithFirstChangeReward() throws Exception {
        // a new account as its login leaves it: the server's default nickname, picture and sex
        signIn("13900000009");
        Store.Account fresh = server.store.accounts.get("13900000009");
        // The server's defaults are copied into the preferences so that the screen shows the
        // account as freshly created.
        PrefersConfig.getInstance().setAccountNick(fresh.nickName);
        PrefersConfig.getInstance().setAccountHeadUrl(fresh.imgUrl);
        PrefersConfig.getInstance().setAccountSex(fresh.gender);
        MyInfoActivity a = start(MyInfoActivity.class);
        a.findViewById(R.id.rl_head).performClick();
        pickPhoto(a, nextStarted(a));
        a.findViewById(R.id.rl_nick).performClick();
        Intent toNick = nextStarted(a);
        assertEquals(ChangeNickActivity.class.getName(), toNick.getComponent().getClassName());
        // The nickname screen is not run. Its OK result with the new nick is handed straight back
        // to the info screen.
        shadowOf(a).receiveResult(toNick, Activity.RESULT_OK, new Intent().putExtra("nick", "小明"));
        a.findViewById(R.id.rl_sex).performClick();
        a.findViewById(R.id.tv_save).performClick();
        waitForToast("金币+200");
        Store.Account account = server.store.accounts.get("13900000009");
        assertEquals("小明", account.nickName);
        assertEquals("1", account.gender);
        assertTrue(account.imgUrl.startsWith("http://203.0.113.11:80/upload/files/"));
        // A fresh account ends with exactly the 200 coins from the toast.
        assertEquals(200, account.score);
        assertEquals("小明", PrefersConfig.getInstance().getAccountNick());
    }

    @Test
    public void wizardSetsPhotoNickAndSexForCoins() throws Exception {
        signIn("13800000002");
        ChangeUserInfoNaviActivity a = start(ChangeUserInfoNaviActivity.class);
        // Finishing before a photo is chosen is refused.
        a.findViewById(R.id.changeSex_txt_finish).performClick();
        waitForToast("请先拍照或从相册选择头像");
        a.findViewById(R.id.changeUserHead_btn_album).performClick();
        pickPhoto(a, nextStarted(a));
        TextView next = a.findViewById(R.id.changeUserInfo_btn_next);
        // Each click on the same next button moves the wizard forward, from photo to nickname and
        // then to sex.
        next.performClick();
        ((EditText) a.findViewById(R.id.changeNickName_et_nickName)).setText("小红豆");
        next.performClick();
        a.findViewById(R.id.changeSex_img_female).performClick();
        a.findViewById(R.id.changeSex_txt_finish).performClick();
        waitForToast("个人信息修改成功，金币数+200");
        assertTrue(a.isFinishing());
        Store.Account account = server.store.accounts.get("13800000002");
        assertEquals("小红豆", account.nickName);
        assertEquals("0", account.gender);
        assertEquals(account.gender, PrefersConfig.getInstance().getAccountSex());
        // The expected 250 is more than the toasted 200, so this test depends on the starting
        // score stored for this account.
        assertEquals(250, account.score);
    }
}
