/*
 * Lets the user claim a won physical prize by choosing where it is sent. setViews reads the prize
 * from the EntityAwardObject extra and fills the receiver rows from the default receiver saved in
 * SharedPreferUtil, hiding them when none is saved. Tapping the address row opens
 * AddressManagementActivity for a result, and onActivityResult replaces the receiver and shows the
 * rows. Tapping get then submits the prize id with the receiver text shown on screen and closes
 * the screen on success.
 */
package com.cyvanex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.entity.EntityAwardInner;
import com.cyvanex.http.MyHttpRequest;
import com.cyvanex.http.QGHttpHandler;
import com.cyvanex.utils.SharedPreferUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 领奖界面
 */
public class TakeAwardActivity extends BaseActivity {
    /**
     * Prize id from the intent, sent with the claim.
     */
    private String id;
    /**
     * Id of the chosen receiver address; empty means none is chosen, which hides the receiver rows
     * and blocks the claim.
     */
    private String receiverId;

    /**
     * Request code for the address picker, checked again in onActivityResult.
     */
    private static final int REQUEST_CODE_FOR_ADDRESS = 2000;

    private TextView tv_award_name;
    private TextView tv_award_source;
    private LinearLayout ll_select_receiver;
    private View view_line_3;
    private TextView tv_receiver_name;
    private TextView tv_receiver_tel;
    private View view_line_4;
    private TextView tv_receiver_address;
    private TextView tv_get;
    private EntityAwardInner entityAwardInner;

    @Override
    public int getChildView() {
        return R.layout.activity_take_award;
    }

    @Override
    protected void findViews() {
        tv_award_name = findAndCastView(R.id.tv_award_name);
        tv_award_source = findAndCastView(R.id.tv_award_source);
        ll_select_receiver = findAndCastView(R.id.ll_select_address);
        view_line_3 = findAndCastView(R.id.view_line_3);
        tv_receiver_name = findAndCastView(R.id.tv_receiver_name);
        tv_receiver_tel = findAndCastView(R.id.tv_receiver_tel);
        view_line_4 = findAndCastView(R.id.view_line_4);
        tv_receiver_address = findAndCastView(R.id.tv_receiver_address);
        tv_get = findAndCastView(R.id.tv_get);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void setViews(Bundle savedInstanceState) {
        mTitleBarView.setTitleText("实物领取");
        // The screen must be started with this extra, since it is dereferenced on the next line.
        EntityAwardInner entityAwardInner = (EntityAwardInner) getIntent().getSerializableExtra("EntityAwardObject");
        id = entityAwardInner.getId();
        tv_award_name.setText(entityAwardInner.getGoodsName());
        tv_award_source.setText("摇一摇|" + entityAwardInner.getSource());

        SharedPreferUtil pConfig = SharedPreferUtil.getInstance();
        receiverId = pConfig.getDefaultReceiverId();
        // With no saved default receiver all five receiver views are hidden together;
        // onActivityResult shows them again once an address is picked.
        if (receiverId.isEmpty()) {
            view_line_3.setVisibility(View.GONE);
            tv_receiver_name.setVisibility(View.GONE);
            tv_receiver_tel.setVisibility(View.GONE);
            view_line_4.setVisibility(View.GONE);
            tv_receiver_address.setVisibility(View.GONE);
        } else {
            tv_receiver_name.setText(pConfig.getDefaultReceiverName());
            tv_receiver_tel.setText(pConfig.getDefaultReceiverTel());
            tv_receiver_address.setText(pConfig.getDefaultReceiverAddress());
        }

    }

    @Override
    public void registerListeners() {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_select_address:
                        MobclickAgent.onEvent(TakeAwardActivity.this, "select_address_2");
                        Intent addressIntent = new Intent(TakeAwardActivity.this, AddressManagementActivity.class);
                        // The current receiver id goes to the picker as selectedId; the chosen one
                        // comes back in onActivityResult.
                        addressIntent.putExtra("selectedId", receiverId);
                        startActivityForResult(addressIntent, REQUEST_CODE_FOR_ADDRESS);
                        break;
                    case R.id.tv_get:
                        // A claim needs a receiver, either the saved default or one from the
                        // picker.
                        if (receiverId.isEmpty()) {
                            showToast("请完善地址信息");
                            return;
                        }
                        takeAward();
                        break;
                    default:
                        break;
                }
            }
        };

        ll_select_receiver.setOnClickListener(listener);
        tv_get.setOnClickListener(listener);
    }

    @Override
    public void doOtherEvents() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply with data to this screen's own request changes anything; a
        // cancelled pick keeps the earlier receiver.
        if (requestCode == REQUEST_CODE_FOR_ADDRESS && resultCode == RESULT_OK) {
            if (data != null) {
                receiverId = data.getStringExtra("receiverId");
                tv_receiver_name.setText(data.getStringExtra("receiverName"));
                tv_receiver_tel.setText(data.getStringExtra("receiverTel"));
                tv_receiver_address.setText(data.getStringExtra("receiverAddress"));

                // The five receiver views are always hidden or shown together, so the name row's
                // visibility stands for the whole group.
                if (tv_receiver_name.getVisibility() == View.GONE) {
                    view_line_3.setVisibility(View.VISIBLE);
                    tv_receiver_name.setVisibility(View.VISIBLE);
                    tv_receiver_tel.setVisibility(View.VISIBLE);
                    view_line_4.setVisibility(View.VISIBLE);
                    tv_receiver_address.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void takeAward() {
        // The dialog opened here is closed in onFinish.
        showProgressDialog();
        // The receiver fields sent are the trimmed texts in the views, which hold either the saved
        // default or the picker's last result; receiverId itself is not sent.
        MyHttpRequest.getInstance().takeAward(this, id,
                tv_receiver_tel.getText().toString().trim(),
                tv_receiver_name.getText().toString().trim(),
                tv_receiver_address.getText().toString().trim(),
                new QGHttpHandler<Object>(this) {

                    @Override
                    public void onGetDataSuccess(Object data) {
                        // Success closes the screen without returning a result to the caller.
                        showToast("领取成功");
                        finish();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        disMissDialog();
                    }
                });
    }

}
