/*
 * Runs the payment step for an order: it shows the total, the part covered by 元宝 and the amount
 * due, lets the user pick Alipay or WeChat Pay, fetches signed payment data for the choice and
 * hands it to that SDK. An Alipay result comes back on a worker thread and reaches the main thread
 * through mHandler. A success or pending status triggers a delayed server check that ends the
 * flow. Both prices are hashed when the screen is set up and re-hashed before each click is
 * handled; a mismatch closes the screen.
 */
package com.cyvanex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.base.BaseApplication;
import com.cyvanex.constants.UmengEvents;
import com.cyvanex.entity.AliPayResult;
import com.cyvanex.http.MyClient;
import com.cyvanex.manager.MyActivityManager;
import com.cyvanex.utils.MD5Util;
import com.cyvanex.utils.MoneyDecimalUtil;
import com.cyvanex.utils.SharedPreferUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付界面
 *
 */
public class DoPayActivity extends BaseActivity {

    /**
     * The what value that marks an Alipay result posted from the payment thread to mHandler.
     */
    private static final int MSG_ALI_PAY_RESULT = 5001;

    private LinearLayout ll_zfb_pay, ll_wx_pay, layoutPayMethods;
    private TextView tv_total_price, tv_coin_price, tv_real_price, txtPayCongirm;
    private CheckBox mCbAliPay;
    private CheckBox mCbWeChat;
    private boolean isUseYuanbao = false;
    /**
     * Full price from the Intent; realPrice is the amount actually charged, and the gap between
     * the two is shown as covered by 元宝.
     */
    private double totalPrice;

    /**
     * Intent extra key whose text fills tv_total_price.
     */
    public static final String TITLE = "title";

    /**
     * Created in doOtherEvents. It carries the Alipay result back to its thread and also schedules
     * the delayed check, so checkPayResult needs doOtherEvents to have run first.
     */
    private Handler mHandler;

    private IWXAPI wxIwxapi;

    /**
     * Hash strings of the two prices saved in setViews; md5Check compares freshly computed hashes
     * against them.
     */
    private String realPriceMd5;
    private String totalPriceMd5;
    private double realPrice;

    @Override
    public int getChildView() {
        return R.layout.activity_do_pay;
    }

    @Override
    protected void findViews() {
        mTitleBarView.setTitleText("支付");

        tv_total_price = findAndCastView(R.id.tv_total_price);

        tv_coin_price = findAndCastView(R.id.tv_coin_price);

        tv_real_price = findAndCastView(R.id.tv_real_price);

        ll_zfb_pay = findAndCastView(R.id.ll_zfb_pay);// 支付宝支付

        ll_wx_pay = findAndCastView(R.id.ll_wx_pay);// 微信支付

        layoutPayMethods = findAndCastView(R.id.doPay_layout_payMethodList);

        txtPayCongirm = findAndCastView(R.id.doPay_txt_payConfirm);

        mCbAliPay = findAndCastView(R.id.activity_signPay_cb_aliPay);

        mCbWeChat = findAndCastView(R.id.activity_signPay_cb_weChat);


    }

    @Override
    public void setViews(Bundle savedInstanceState) {
        Intent intent = getIntent();

        // A missing extra gives 0, which the next check treats as nothing left to pay.
        realPrice = getIntent().getDoubleExtra("payedPrice", 0);
        realPriceMd5 = MD5Util.parseU32(realPrice);

        // With nothing to pay, the method list is hidden and only the confirm text is shown.
        if (realPrice <= 0) {
            layoutPayMethods.setVisibility(View.GONE);
            txtPayCongirm.setVisibility(View.VISIBLE);
        }

        // Read as an int extra and widened to double before it is hashed.
        totalPrice = getIntent().getIntExtra("totalPrice", 0);
        totalPriceMd5 = MD5Util.parseU32(totalPrice);

        tv_real_price.setText("￥" + MoneyDecimalUtil.format(totalPrice));
        tv_total_price.setText(intent.getStringExtra(TITLE));

        // The count before 个元宝 is the value from sub cast to int, which drops any fraction, so 2.5
        // shows as 2, while the amount after ￥ is formatted from the full 2.5.
        tv_coin_price.setText((int) MoneyDecimalUtil.sub(totalPrice, realPrice) + "个元宝抵用￥" + MoneyDecimalUtil.format(MoneyDecimalUtil.sub(totalPrice, realPrice)));
        // append keeps the text already set in the layout and adds the amount after it.
        txtPayCongirm.append("￥" + MoneyDecimalUtil.format(realPrice));
    }

    @Override
    public void registerListeners() {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_wx_pay:
                        // The price check runs first on each click.
                        md5CheckAll();
                        MobclickAgent.onEvent(DoPayActivity.this, UmengEvents.lottery_wx_pay);
                        // Without WeChat installed, the click only shows a toast and leaves both
                        // boxes as they were.
                        if (!wxIwxapi.isWXAppInstalled()) {
                            showToast("您还没有安装微信");
                            break;
                        }
                        // Toggles WeChat and always clears Alipay, so these two handlers leave at
                        // most one box checked.
                        if (mCbWeChat.isChecked()) {
                            mCbWeChat.setChecked(false);
                        } else {
                            mCbWeChat.setChecked(true);
                        }
                        mCbAliPay.setChecked(false);
                        break;
                    case R.id.ll_zfb_pay:
                        MobclickAgent.onEvent(DoPayActivity.this, UmengEvents.lottery_zfb_pay);
                        md5CheckAll();
                        // Mirror of the WeChat case: toggles Alipay and clears WeChat.
                        if (mCbAliPay.isChecked()) {
                            mCbAliPay.setChecked(false);
                        } else {
                            mCbAliPay.setChecked(true);
                        }
                        mCbWeChat.setChecked(false);
                        break;
                    case R.id.doPay_txt_payConfirm:
                        md5CheckAll();
                        MobclickAgent.onEvent(DoPayActivity.this, UmengEvents.DO_PAY_PAGE_PAY_CONFIRM);
                        if (mCbAliPay.isChecked() || mCbWeChat.isChecked()) {
                            //支付宝微信都选择时不做处理
                            if (mCbAliPay.isChecked() && mCbWeChat.isChecked()) {
                            } else if (mCbAliPay.isChecked()) {//仅仅支付宝支付
                                // The flag becomes the payType sent to the server and also picks
                                // which SDK getPayInfo starts; 1 is Alipay and 2 is WeChat.
                                getPayInfo(1);
                            } else {//仅仅微信支付
                                getPayInfo(2);
                            }
                        } else {
                            showToast("请选择支付类型");
                        }
                        break;
                    default:
                        break;

                }
            }
        };
        ll_zfb_pay.setOnClickListener(listener);
        ll_wx_pay.setOnClickListener(listener);
        txtPayCongirm.setOnClickListener(listener);
    }

    @Override
    public void doOtherEvents() {
        // Must exist before any click, since the WeChat branch calls isWXAppInstalled on it.
        wxIwxapi = WXAPIFactory.createWXAPI(BaseApplication.getInstance(), null);

        // new Handler() binds to the looper of the thread running this method, so results posted
        // from the payment thread are handled there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_ALI_PAY_RESULT:
                        // msg.obj is the raw string returned by PayTask.pay in doAliPay.
                        AliPayResult payResult = new AliPayResult((String) msg.obj);
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                        if (TextUtils.equals(resultStatus, "9000")) {
                            checkPayResult();// 检查支付是否成功
                        } else {
                            // 判断resultStatus 为非“9000”则代表可能支付失败
                            // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                            if (TextUtils.equals(resultStatus, "8000")) {
                                checkPayResult();
                            } else {
                                // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                                showToast("支付失败");
                            }
                        }
                }
            }
        };
        // WeChat is preselected when installed, so tapping confirm straight away pays with WeChat.
        if (wxIwxapi.isWXAppInstalled()) {
            mCbWeChat.setChecked(true);
        }
    }

    /**
     * Fetches signed payment data for this order: flag 1 reads aliPayInfo and aliPaySign and
     * starts Alipay, and flag 2 reads wxPayInfo and starts WeChat Pay. The progress dialog is
     * dismissed on each handled path, including a JSON error, which shows no toast.
     */
    private void getPayInfo(final int flag) {
        showProgressDialog(R.string.is_submitting);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // recordId from the launching Intent identifies the order here and again in
        // checkPayResult.
        params.put("recordId", getIntent().getStringExtra("recordId"));
        params.put("payType", String.valueOf(flag));
        MyClient.getInstance().post(
                this,
                "http://203.0.113.10:54988/service/points/sold?methods=payRecord",
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject jObject) {
                        try {
                            // Only a code of "GOOD" counts as success; any other code shows a
                            // failure toast.
                            if (jObject.getString("code")
                                    .equals("GOOD")) {
                                JSONObject jsonObject = jObject
                                        .getJSONObject("content");

                                if (flag == 1) {
                                    disMissDialog();
                                    doAliPay(jsonObject.getString("aliPayInfo"),
                                            jsonObject.getString("aliPaySign"));
                                } else if (flag == 2) {
                                    disMissDialog();
                                    doWxPay(jsonObject.getString("wxPayInfo"));
                                }
                            } else {
                                disMissDialog();
                                showToast("获取支付信息失败");
                            }
                        } catch (JSONException e) {
                            disMissDialog();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        disMissDialog();
                        showToast(R.string.data_parse_error);
                    }
                });
    }

    /**
     * Appends the URL-encoded signature and its type to the order string, e.g. orderInfo "a=1"
     * with sign "x+y" becomes a=1&sign="x%2By"&sign_type="RSA".
     */
    private void doAliPay(String orderInfo, String signInfoAliPay) {
        try {
            // 仅需对sign 做URL编码
            String sign = URLEncoder.encode(signInfoAliPay, "UTF-8");
            final String payInfo = orderInfo + "&sign=\"" + sign
                    + "\"&sign_type=\"RSA\"";

            // PayTask.pay blocks until the payment UI returns, so it runs on its own thread and
            // hands its result to mHandler instead of touching views.
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(DoPayActivity.this);
                    // 调用支付接口，获取支付结果
                    String result = alipay.pay(payInfo, true);

                    Message msg = new Message();
                    msg.what = MSG_ALI_PAY_RESULT;
                    msg.obj = result;
                    // mHandler is set only in doOtherEvents, so the result is dropped while it is
                    // still null.
                    if (mHandler != null) {
                        mHandler.sendMessage(msg);
                    }
                }
            };

            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * signInfoWxPay is a JSON object whose partnerId, prepayId, packageValue, nonceStr, timeStamp
     * and sign fields are copied into the request; a missing field throws JSONException and
     * nothing is sent.
     */
    private void doWxPay(String signInfoWxPay) {
        try {
            JSONObject jObject = new JSONObject(signInfoWxPay);

            PayReq pReq = new PayReq();
            pReq.appId = "YOUR_WECHAT_APP_ID";
            pReq.partnerId = jObject.getString("partnerId");
            pReq.prepayId = jObject.getString("prepayId");
            pReq.packageValue = jObject.getString("packageValue");
            pReq.nonceStr = jObject.getString("nonceStr");
            pReq.timeStamp = jObject.getString("timeStamp");
            pReq.sign = jObject.getString("sign");

            // The app is registered under the same id set on the request, before sendReq.
            wxIwxapi.registerApp("YOUR_WECHAT_APP_ID");
            wxIwxapi.sendReq(pReq);

            // Stores "1" under the key wxPay once the request has been sent; the payment outcome
            // is not handled in this class.
            SharedPreferUtil.getInstance().setString("wxPay", "1");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server whether the order is paid, 2000 ms after the call, via mHandler. On "GOOD" a
     * dialog that cannot be cancelled shows content through R.string.lottery_codes, and its button
     * opens MainActivity with INDEX 3 and closes the other screens. Any other code shows a toast
     * and closes them at once.
     */
    public void checkPayResult() {
        showProgressDialog(R.string.is_submitting);
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("recordId",getIntent().getStringExtra("recordId"));
                MyClient.getInstance().post(
                        DoPayActivity.this,
                        "http://203.0.113.10:54988/service/points/sold?methods=payResult",
                        params,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(final JSONObject jObject) {
                                // Dismissed first, so every reply path, including a JSON error,
                                // clears the progress dialog.
                                disMissDialog();
                                try {
                                    if (jObject.getString("code").equals(
                                            "GOOD")) {
                                        new AlertDialog.Builder(
                                                DoPayActivity.this)
                                                .setCancelable(false)
                                                .setMessage(
                                                        getString(
                                                                R.string.lottery_codes,
                                                                jObject.getString("content")))
                                                .setPositiveButton("确定",
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(
                                                                    DialogInterface dialog,
                                                                    int which) {
                                                                Intent intent = new Intent(
                                                                        DoPayActivity.this,
                                                                        MainActivity.class);
                                                                intent.putExtra(MainActivity.INDEX,
                                                                        3);
                                                                startActivity(intent);
                                                                MyActivityManager
                                                                        .getInstance()
                                                                        .finishAllExceptHome();
                                                            }
                                                        }).create().show();
                                    } else {
                                        showToast(R.string.pay_failure_later_see);
                                        MyActivityManager.getInstance()
                                                .finishAllExceptHome();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        disMissDialog();
                        showToast(R.string.data_parse_error);
                    }
                });
            }
        }, 2000);

    }

    /**
     * Checks both prices against the hashes saved in setViews; each mismatch shows a warning and
     * calls finish.
     */
    private void md5CheckAll() {
        md5Check(totalPriceMd5, totalPrice);
        md5Check(realPriceMd5, realPrice);
    }

    private void md5Check(String md5Value, double value) {
        // The current value is hashed again and compared, as a string, with the hash saved in
        // setViews.
        if (!MD5Util.parseU32(value).equals(md5Value)) {
            showToast("请勿使用第三方软件恶意修改应用数据");
            finish();
        }
    }
}
