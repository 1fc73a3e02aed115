/*
 * Checks the address screens against the signed-in account's address list in the server store:
 * adding with validation and a region dialog, and managing the list, where rows set the default,
 * delete and choose an address for the caller. It also covers editing an existing entry. Results
 * passed back to the caller are read from the shadow activity's result code and intent.
 */
package com.cyvanex.prizes;

import com.cyvanex.AppTestBase;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.activity.AddressAddNewActivity;
import com.cyvanex.activity.AddressEditActivity;
import com.cyvanex.activity.AddressManagementActivity;
import com.cyvanex.utils.SharedPreferUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressTest extends AppTestBase {

    @Test
    public void addsAnAddressWithItsRegionRefusingBlankNameAndBadPhone() throws Exception {
        signIn("13800000002");
        Activity add = start(AddressAddNewActivity.class);
        // The phone field starts filled with the signed-in account's phone.
        assertEquals("13800000002", ((TextView) add.findViewById(R.id.et_tel)).getText().toString());
        tap(add.findViewById(R.id.tv_save));
        waitForToast("姓名不能为空");
        type(add, R.id.et_name, "小红");
        tap(add.findViewById(R.id.ll_title_left_back));
        // Leaving with an unsaved name shows a confirmation alert and keeps the screen open.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing() && !add.isFinishing());
        type(add, R.id.et_tel, "1380000");
        tap(add.findViewById(R.id.tv_save));
        waitForToast("请输入正确的手机号");
        type(add, R.id.et_tel, "13800000002");
        tap(add.findViewById(R.id.txt_area));
        // The region dialog is submitted without changes, and its choice fills the area text with
        // province, city and district joined without separators.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialogAddress_btn_submit));
        assertEquals("北京市北京市东城区", ((TextView) add.findViewById(R.id.txt_area)).getText().toString());
        type(add, R.id.et_address, "长安街1号");
        tap(add.findViewById(R.id.tv_save));
        waitFor(add::isFinishing);

        Store.Address stored = server.store.account("13800000002").addresses.get(0);
        // The stored address is the region text directly followed by the typed street.
        assertEquals("北京市北京市东城区长安街1号", stored.recvAddress);
        Intent result = shadowOf(add).getResultIntent();
        // The caller receives the new address's store id as receiverId.
        assertEquals(stored.id, result.getStringExtra("receiverId"));
    }

    @Test
    public void listsSetsDefaultDeletesAndChoosesForTheCaller() throws Exception {
        signIn("13800000001");
        Store.Address second = new Store.Address();
        second.id = "50";
        second.recvPersonName = "阿明同事";
        second.recvPhoneNum = "13900000000";
        second.recvAddress = "上海市上海市黄浦区南京路2号";
        // The second address is put straight into the store before the screen opens, so the list
        // must load two rows.
        server.store.account("13800000001").addresses.add(second);

        Activity manage = start(AddressManagementActivity.class, new Intent().putExtra("selectedId", ""));
        ListView list = manage.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        tap(list.getChildAt(0).findViewById(R.id.tv_set_default));
        // Setting the default on row 0 stores id "50", so the appended address is shown first.
        assertEquals("50", SharedPreferUtil.getInstance().getDefaultReceiverId());

        tap(list.getChildAt(0).findViewById(R.id.tv_delete));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        assertEquals(1, server.store.account("13800000001").addresses.size());
        String left = server.store.account("13800000001").addresses.get(0).id;
        // Deleting the default address moves the default to the only address left.
        assertEquals(left, SharedPreferUtil.getInstance().getDefaultReceiverId());
        TextView shownDefault = list.getChildAt(0).findViewById(R.id.tv_set_default);
        TextView notChosen = list.getChildAt(0).findViewById(R.id.tv_select);
        // The remaining row is the default but not chosen, so its default and select icons must
        // differ.
        assertNotSame(notChosen.getCompoundDrawables()[0], shownDefault.getCompoundDrawables()[0]);

        tap(list.getChildAt(0).findViewById(R.id.tv_select));
        assertEquals(Activity.RESULT_OK, shadowOf(manage).getResultCode());
        // Choosing a row returns RESULT_OK with that address text for the caller.
        assertEquals("广东省深圳市南山区科技园1号", shadowOf(manage).getResultIntent().getStringExtra("receiverAddress"));
    }

    @Test
    public void editsAnAddress() throws Exception {
        signIn("13800000001");
        String id = server.store.account("13800000001").addresses.get(0).id;
        Activity edit = start(AddressEditActivity.class, new Intent().putExtra("receiverId", id)
                .putExtra("receiverName", "阿明").putExtra("receiverTel", "13800000001").putExtra("receiverAddress", "旧地址"));
        type(edit, R.id.et_address, "广东省深圳市福田区新地址8号");
        tap(edit.findViewById(R.id.tv_save));
        waitFor(edit::isFinishing);
        assertEquals("广东省深圳市福田区新地址8号", server.store.account("13800000001").addresses.get(0).recvAddress);
        assertTrue(shadowOf(edit).getResultIntent().hasExtra("receiverId"));
    }
}
