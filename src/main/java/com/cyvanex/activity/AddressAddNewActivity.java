/*
 * Lets the user enter a new delivery address and submits it to the server, returning the saved
 * record to the caller. The phone field is prefilled from the stored account phone, and one click
 * listener handles the title-bar back, save and area clicks. Save checks the inputs in order,
 * joins the picked area with the typed detail address and posts them. On a GOOD reply the new id
 * and the entered values go back in a RESULT_OK intent. The area comes from an AddressPicker shown
 * in a bottom BaseDialog whose view is built once and reused, and leaving with unsaved text asks
 * for confirmation.
 */
package com.cyvanex.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvanex.R;
import com.cyvanex.address.AddressPicker;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.base.BaseDialog;
import com.cyvanex.constants.UmengEvents;
import com.cyvanex.http.MyClient;
import com.cyvanex.utils.BaseViewUtils;
import com.cyvanex.utils.OnClickUtil;
import com.cyvanex.utils.SharedPreferUtil;
import com.cyvanex.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressAddNewActivity extends BaseActivity {

    private EditText et_name;
    private EditText et_tel;
    private EditText et_address;
    private TextView  tv_save;
    /**
     * Holds the area chosen in a picker. It is set when a picker's submit button is pressed and is
     * placed before the detail address on save.
     */
    private TextView  txtArea;

    private PopupWindow popupWindow;

    /**
     * Picker layout for the area dialog. It is inflated on the first showAreaDialog call and
     * reused afterwards, so the same picker instance is shown each time.
     */
    private View        dialogView;
    /**
     * Bottom dialog that hosts dialogView. onBackPressed checks it first, so Back closes it before
     * anything else happens.
     */
    private BaseDialog  dialog;

    @Override
    public int getChildView() {
        return R.layout.activity_add_address;
    }

    @Override
    protected void findViews() {
        et_name = findAndCastView(R.id.et_name);
        et_tel = findAndCastView(R.id.et_tel);
        et_address = findAndCastView(R.id.et_address);
        tv_save = findAndCastView(R.id.tv_save);
        txtArea = findAndCastView(R.id.txt_area);
        // Created here so that onBackPressed and showAreaDialog can rely on it being non-null.
        dialog = new BaseDialog(this);
    }
    @Override
    public void setViews(Bundle savedInstanceState) {
        mTitleBarView.setTitleText("新增地址");
        // Prefills the receiver phone with the logged-in account's phone, which the user may
        // change.
        et_tel.setText(SharedPreferUtil.getInstance().getAccountPhone());
    }

    @Override
    public void registerListeners() {
        View.OnClickListener listener = new View.OnClickListener() {
            @SuppressLint("StringFormatMatches")
            @Override
            public void onClick(View v) {
                // Returns early when OnClickUtil.isTooFast reports a rapid repeat click, so a
                // double tap does not post the address twice.
                if(OnClickUtil.isTooFast())
                    return;
                switch (v.getId()) {
                    case R.id.ll_title_left_back:
                        // The title-bar back button goes through the same unsaved-data check as
                        // the hardware Back key.
                        showDialog();
                        break;
                    case R.id.tv_save:
                        MobclickAgent.onEvent(AddressAddNewActivity.this, UmengEvents.ADDR_ADD_SAVE);
                        // Checks run in a fixed order and stop at the first failure with a toast:
                        // name, phone present, phone in mobile format, area chosen, then detail
                        // address.
                        final String name = et_name.getText().toString().trim();
                        if(StringUtil.isBlank(name)) {
                            showToast("姓名不能为空");
                            return;
                        }
                        final String tel = et_tel.getText().toString().trim();
                        if(StringUtil.isBlank(tel)) {
                            showToast("电话不能为空");
                            return;
                        }
                        if(!StringUtil.isMobileNO(tel)) {
                            showToast(R.string.txt_input_wrong_mobileNo);
                            return;
                        }
                        // Unlike the typed fields, the area text is used untrimmed, exactly as the
                        // picker wrote it.
                        String area = txtArea.getText().toString();
                        if(StringUtil.isBlank(area)) {
                            showToast("请选择所在区域");
                            return;
                        }
                        String address = et_address.getText().toString().trim();
                        if(StringUtil.isBlank(address)) {
                            showToast("详细地址不能为空");
                            return;
                        }
                        // The two parts are joined with no separator. For example, area "Shanghai
                        // Pudong" and detail "Room 5" give "Shanghai PudongRoom 5", and this
                        // joined string is also what goes back to the caller.
                        final String allAddress = area+address;
                        addAddress(name, tel, allAddress);
                        break;
                    case R.id.txt_area:
                        // Hides the soft keyboard so it does not cover the bottom area dialog.
                        BaseViewUtils.hideSoftInput(AddressAddNewActivity.this, txtArea);
                        showAreaDialog();
                        break;
                }
            }
        };
        mTitleBarView.setBtnLeftOnclickListener(listener);
        tv_save.setOnClickListener(listener);
        txtArea.setOnClickListener(listener);
    }

    @Override
    public void doOtherEvents() {
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open area dialog, and the unsaved-data check runs only when that
        // dialog is already closed.
        if(dialog.isShowing())
            dialog.dismiss();
        else
            showDialog();
    }

    private void showDialog() {
        // Leaves at once when both name and detail address are empty. The phone is ignored because
        // it is prefilled, and the text is checked untrimmed, so whitespace alone counts as input.
        if(TextUtils.isEmpty(et_name.getText().toString()) && TextUtils.isEmpty(et_address.getText().toString())) {
            finish();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("信息未保存，要继续退出么？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming discards the entered data and closes the screen without setting a
                // result.
                finish();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Here dialog is the DialogInterface parameter, which shadows the BaseDialog
                // field, so only the confirmation dialog is dismissed.
                dialog.dismiss();
            }
        });

        builder.create().show();

    }

    /**
     * 添加新的收货地址
     */
    @SuppressWarnings("deprecation")
    private void addAddress(final String name, final String tel, final String address) {
        showProgressDialog();
        // phoneNum identifies the logged-in account, while recvPhoneNum is the receiver phone
        // typed on this screen. The LinkedHashMap keeps the parameters in this insertion order.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("phoneNum", SharedPreferUtil.getInstance().getAccountPhone());
        params.put("recvPhoneNum", tel);
        params.put("recvPersonName", name);
        params.put("recvAddress", address);
        // Posts with methods=add. The progress dialog opened above is dismissed in both the
        // success and the error callback.
        MyClient.getInstance().post(this, "http://203.0.113.10:54988/service/points/address_manage?methods=add", params, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jObject) {
                        disMissDialog();
                        try {
                            // A code of GOOD means the address was saved, and content then carries
                            // the new address id. Any other code means content holds a server
                            // message, which is shown as a toast. A JSONException is only printed
                            // and leaves the screen open.
                            if(jObject.getString("code").equals("GOOD")) {
                                Intent intent = new Intent();
                                // These extra keys match the ones AddressManagementActivity reads
                                // for REQUEST_CODE_FOR_ADD, where the new item is inserted at the
                                // top of its list.
                                intent.putExtra("receiverId", jObject.getString("content"));
                                intent.putExtra("receiverName", name);
                                intent.putExtra("receiverTel", tel);
                                intent.putExtra("receiverAddress", address);
                                setResult(RESULT_OK, intent);

                                finish();
                            } else {
                                showToast(jObject.getString("content"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error only closes the progress dialog, so the form stays
                        // filled and the user can try again.
                        disMissDialog();
                    }
                }
                );
    }

    /**
     * 显示选择区域的窗口
     */
    private void showAddressSelectWindow() {
        if(popupWindow != null && popupWindow.isShowing()) {
            Log.d("AddressAddNewActivity", "所在区域选择窗口已显示");
            return;
        }

        LayoutInflater inflaterDl = LayoutInflater.from(this);

        LinearLayout layout = new LinearLayout(this);

        View    dialogView = inflaterDl.inflate(R.layout.dialog_address_select, layout, false);
        final AddressPicker cityPicker = (AddressPicker) dialogView.findViewById(R.id.dialogAddress_cityPicker);
        Button btnSubmit = (Button) dialogView.findViewById(R.id.dialogAddress_btn_submit);

        popupWindow = new PopupWindow(dialogView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.pop_bg));
        popupWindow.showAtLocation(dialogView, Gravity.BOTTOM, 0, 0);

        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("showAddressSelectWindow", "address="+cityPicker.getSelectedAddress());
                txtArea.setText(cityPicker.getSelectedAddress());

                popupWindow.dismiss();
            }
        });
    }

    private void showAreaDialog() {
        // The picker view and its submit listener are built only once. Later calls reuse them, so
        // the captured cityPicker is the one currently shown.
        if(dialogView == null) {
            LayoutInflater inflaterDl = LayoutInflater.from(this);

            LinearLayout layout = new LinearLayout(this);

            dialogView = inflaterDl.inflate(R.layout.dialog_address_select, layout, false);
            final AddressPicker cityPicker = (AddressPicker) dialogView.findViewById(R.id.dialogAddress_cityPicker);
            Button btnSubmit = (Button) dialogView.findViewById(R.id.dialogAddress_btn_submit);

            btnSubmit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.d("showAddressSelectWindow", "address="+cityPicker.getSelectedAddress());
                    // Copies the picked area into txtArea, which the save path requires to be
                    // non-blank.
                    txtArea.setText(cityPicker.getSelectedAddress());

                    dialog.dismiss();
                }
            });
        }
        // Tapping outside the dialog or pressing Back cancels it without changing the area.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setGravity(Gravity.BOTTOM);
        dialog.show(dialogView);

    }
}
