/*
 * Edits an existing delivery address passed in through intent extras and sends the change to the
 * server. setViews copies receiverId, name, phone and address from the starting intent into a
 * field and the inputs. Save checks that the trimmed inputs are non-empty and then calls
 * MyHttpRequest.editAddress. On success the same four extras go back with RESULT_OK, and the
 * progress dialog is closed in onFinish.
 */
package com.cyvanex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.http.MyHttpRequest;
import com.cyvanex.http.QGHttpHandler;
import com.cyvanex.utils.OnClickUtil;

public class AddressEditActivity extends BaseActivity {

    private EditText et_name;
    private EditText et_tel;
    private EditText et_address;
    private TextView  tv_save;

    /**
     * Id of the address being edited, taken from the intent and never shown or changed on screen.
     * It is sent with the edit request and echoed back in the result.
     */
    private String receiverId;

    @Override
    public int getChildView() {
        return R.layout.activity_change_address;
    }

    @Override
    protected void findViews() {
        et_name = findAndCastView(R.id.et_name);
        et_tel = findAndCastView(R.id.et_tel);
        et_address = findAndCastView(R.id.et_address);
        tv_save = findAndCastView(R.id.tv_save);
    }
    @Override
    public void setViews(Bundle savedInstanceState) {
        mTitleBarView.setTitleText("编辑地址");

        Intent intent = getIntent();
        // These extra keys are the same ones AddressManagementActivity reads from
        // REQUEST_CODE_FOR_EDIT results.
        receiverId = intent.getStringExtra("receiverId");
        et_name.setText(intent.getStringExtra("receiverName"));
        et_tel.setText(intent.getStringExtra("receiverTel"));
        et_address.setText(intent.getStringExtra("receiverAddress"));
    }

    @Override
    public void registerListeners() {
        View.OnClickListener listener = new View.OnClickListener() {

            @SuppressLint("StringFormatMatches")
            @Override
            public void onClick(View v) {
                // Returns early on a rapid repeat click, so a single tap cannot start two edit
                // requests.
                if(OnClickUtil.isTooFast())
                    return;
                switch (v.getId()) {
                    case R.id.tv_save:
                        final String name = et_name.getText().toString().trim();
                        // Checking isEmpty after trim rejects whitespace-only input. Each failure
                        // shows a toast and stops before any request is sent.
                        if(name.isEmpty()) {
                            showToast("姓名不能为空");
                            return;
                        }
                        final String tel = et_tel.getText().toString().trim();
                        if(tel.isEmpty()) {
                            showToast("电话不能为空");
                            return;
                        }
                        final String address = et_address.getText().toString().trim();
                        if(address.isEmpty()) {
                            showToast("地址不能为空");
                            return;
                        }
                        editAddress(name, tel, address);
                        break;

                    default:
                        break;
                }
            }
        };
        tv_save.setOnClickListener(listener);
    }

    @Override
    public void doOtherEvents() {
    }

    private void editAddress(final String name, final String tel, final String address) {
        showProgressDialog();
        // Arguments go in the order id, phone, name, address, which differs from the name-first
        // order of this method's parameters.
        MyHttpRequest.getInstance().editAddress(this, receiverId, tel, name, address,
                new QGHttpHandler<Object>(this) {

                    @Override
                    public void onGetDataSuccess(Object t) {
                        // The result carries the values that were sent, not values read back from
                        // the server.
                        Intent intent = new Intent();
                        intent.putExtra("receiverId", receiverId);
                        intent.putExtra("receiverName", name);
                        intent.putExtra("receiverTel", tel);
                        intent.putExtra("receiverAddress", address);
                        setResult(RESULT_OK, intent);

                        finish();
                    }

                    @Override
                    public void onFinish() {
                        // Closes the progress dialog shown before the request, after the handler's
                        // own finish logic has run.
                        super.onFinish();
                        disMissDialog();
                    }

                });
    }
}
