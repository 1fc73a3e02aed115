/*
 * Signs in, lets the mine tab load the profile from the server, then edits nickname, avatar and
 * sex in UserInfoActivity. After saving, it checks both the server account and SharedPreferUtil.
 * Each child screen is driven by hand: the started intent is taken with nextStarted, and the
 * child's result is fed back with receiveResult. The order of click, start and result lines
 * therefore follows the app's request flow.
 */
package com.cyvanex.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.cyvanex.AppTestBase;
import com.cyvanex.R;
import com.cyvanex.activity.ChangeNickActivity;
import com.cyvanex.activity.MainActivity;
import com.cyvanex.activity.UserInfoActivity;
import com.cyvanex.utils.SharedPreferUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing the profile: nickname through ChangeNickActivity, avatar from the gallery with crop, sex. */
public class UserInfoTest extends AppTestBase {

    @Test
    public void editsAndSavesTheProfile() throws Exception {
        signIn("13800000001");
        // the mine tab keeps the signed-in user's profile from the server
        MainActivity main = start(MainActivity.class);
        ((RadioGroup) main.findViewById(R.id.main_radiogroup)).getChildAt(3).performClick();
        // The profile nick must be kept locally before UserInfoActivity starts, so that the screen
        // shows it.
        waitFor(() -> "阿明".equals(SharedPreferUtil.getInstance().getAccountNick()));
        UserInfoActivity a = start(UserInfoActivity.class);
        View root = a.getWindow().getDecorView();
        assertTrue(texts(root).contains("阿明\n性别\n男"));

        a.findViewById(R.id.rl_nick).performClick();
        Intent toNick = nextStarted(a);
        ChangeNickActivity nick = start(ChangeNickActivity.class, toNick);
        nick.findViewById(R.id.ll_title_right_img).performClick();
        // An empty nickname is refused with a toast, and the screen stays open for the real entry.
        waitForToast("请输入昵称");
        ((EditText) nick.findViewById(R.id.change_nick_et)).setText("新昵称");
        nick.findViewById(R.id.ll_title_right_img).performClick();
        ShadowActivity result = shadowOf(nick);
        // Results are not passed between activities automatically here. ChangeNickActivity's
        // result code and intent are handed back to the waiting screen explicitly.
        shadowOf(a).receiveResult(toNick, result.getResultCode(), result.getResultIntent());

        a.findViewById(R.id.rl_head).performClick();
        LoginTest.clickDialogButton(R.id.photo_pop_tv_album);
        // The gallery answers with a content Uri, and the screen responds by starting a crop
        // intent.
        shadowOf(a).receiveResult(nextStarted(a), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = nextStarted(a);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries a 150x150 bitmap in the "data" extra, which is what gets
        // uploaded as the avatar.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));

        // One click on the sex button makes the saved gender "1".
        a.findViewById(R.id.user_info_btn_sex).performClick();
        a.findViewById(R.id.ll_title_right_img).performClick();
        waitFor(a::isFinishing);
        Store.Account account = server.store.accounts.get("13800000001");
        assertEquals("新昵称", account.nickName);
        assertEquals("1", account.gender);
        // The avatar becomes the server's first uploaded file, and the same URL is kept locally.
        assertTrue(account.imgUrl.endsWith("/upload/files/1.jpg"));
        assertEquals(account.imgUrl, SharedPreferUtil.getInstance().getAccountHeadUrl());
        assertEquals("新昵称", SharedPreferUtil.getInstance().getAccountNick());
    }
}
