/*
 * Runs SMS-code login: a phone field gates a get-code button, which starts a 120-second countdown
 * and posts a code request, and a login button posts the phone and code. The countdown timer is
 * shared by the click listeners, the network handlers and the SMS callback, and is created in
 * doOtherEvents, so it must exist before either button can be clicked. A content observer on the
 * SMS provider reports an incoming code through netHandler, which fills the field and presses the
 * login button. A successful login stores the profile in PrefersConfig and closes the screen.
 */
package com.cyvanex.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.http.HttpManager;
import com.cyvanex.http.ResponseHandler;
import com.cyvanex.manager.PrefersConfig;
import com.cyvanex.util.SmsContentObserver;
import com.cyvanex.util.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.cyvanex.constants.UmengEvents;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 快速登录Activity
 * 
 */

public class QuickLoginActivity extends BaseActivity {
    /**
     * Back arrow; it also sends an analytics event before finishing.
     */
    private ImageView imageback;
    private EditText etphone, etIdentifyCode;
    /**
     * Get-code button; its look and clickability are switched by the phone watcher and the
     * countdown.
     */
    private TextView btnIdentify;// 获取验证码按钮
    /**
     * Only enabled once a code has been requested; the countdown's onFinish disables it again.
     */
    private Button btnLogin;// 短信验证登录按钮

    /**
     * Created in doOtherEvents; every handler that calls start, cancel or onFinish expects it to
     * be non-null.
     */
    private CountDownTimer countDownTimer;// 验证码倒计时
    /**
     * Set to null after the first SMS is handled so onDestroy does not unregister it twice.
     */
    private SmsContentObserver smsObserver;// 短信观察者，收到短信后触发回调

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int findContentView() {
        return R.layout.activity_quick_login;
    }

    @Override
    protected void findViews() {
        imageback = super.findAndCastView(R.id.quickLogin_img_back);
        etphone = super.findAndCastView(R.id.quickLogin_et_phoneNumber);
        etIdentifyCode = super.findAndCastView(R.id.quickLogin_et_identifyCode);
        btnIdentify = super.findAndCastView(R.id.quickLogin_btn_requestIdentifyCode);

        btnLogin = super.findAndCastView(R.id.quickLogin_btn_identifyLogin);
        // Starts unclickable until the phone watcher sees an 11-digit valid number.
        btnIdentify.setClickable(false);
    }

    @Override
    protected void setViews(Bundle savedInstanceState) {
    }

    @Override
    protected void registerListeners() {
        imageback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	MobclickAgent.onEvent(QuickLoginActivity.this, UmengEvents.LOGIN_BACK);
                finish();
            }
        });

        etphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an exact length of 11 is checked; for example 10 or 12 digits fall to the
                // reset branch below.
                if (s.length() == 11) {
                    // 判断是否为手机号
                    if (StringUtils.isMobileNo(s.toString())) {
                        // Valid number: black text and the "after" background mark the button as
                        // usable.
                        btnIdentify.setClickable(true);
                        btnIdentify.setTextColor(getResources().getColor(R.color.color_000000));
                        btnIdentify.setBackgroundResource(R.drawable.get_code_btn_after);
                    } else {
                        // Eleven characters that fail isMobileNo only show a toast and leave the
                        // button as it was.
                        showToast(R.string.txt_input_wrong_mobileNo);
                    }
                } else {
                    // 非可点击状态
                    if (btnIdentify.isClickable()) {
                        // 初始化不可点
                        btnIdentify.setClickable(false);
                        btnIdentify.setTextColor(getResources().getColor(
                                R.color.white));
                        btnIdentify.setBackgroundResource(R.drawable.get_code_btn_before);
                    }
                }
            }
        });

        btnIdentify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	MobclickAgent.onEvent(QuickLoginActivity.this, UmengEvents.LOGIN_GET_VERTIFICATION_CODE);
                // Only the length is rechecked here, not isMobileNo.
                if (etphone.getText().toString().length() == 11) {
                    // Blocks a second request until onFinish re-enables the button.
                    btnIdentify.setClickable(false);
                    btnIdentify.setEnabled(false);
                    // Login becomes possible only after a code is asked for.
                    btnLogin.setEnabled(true);
                    btnLogin.setBackgroundResource(R.drawable.rounded_btn);
                    countDownTimer.start();

                    getIdentifyCode();
                } else {
                    // Cancelling stops any running countdown, but the button is not reset because
                    // cancel does not call onFinish.
                    countDownTimer.cancel();
                }
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	MobclickAgent.onEvent(QuickLoginActivity.this, UmengEvents.LOGIN_SUBMIT);
                requestLogin();
            }
        });
    }

    @Override
    protected void doOtherEvents() {
        InitCountDownTimer();
        // Registration is wrapped in a try, so a failure leaves the screen usable with manual code
        // entry.
        InitObserver();
    }

    @Override
    protected void onDestroy() {
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
        super.onDestroy();
    }

    /** 初始化观察者 */
    private void InitObserver() {
        try {
            smsObserver = new SmsContentObserver(netHandler);
            Uri uri = Uri.parse("content://sms");
            // Passing true also reports changes to child URIs under the SMS provider.
            getContentResolver().registerContentObserver(uri, true, smsObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 初始化计时器 */
    private void InitCountDownTimer() {
        // 120000 ms total with a 1000 ms tick.
        countDownTimer = new CountDownTimer(120 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                btnIdentify.setClickable(false);
                // Integer division truncates, e.g. 45300 ms left shows "45秒".
                btnIdentify.setText((millisUntilFinished / 1000) + "秒");
                btnIdentify.setTextColor(getResources().getColor(
                        R.color.white));
                btnIdentify.setBackgroundResource(R.drawable.get_code_btn_before);
            }

            public void onFinish() {
                btnIdentify.setText("获取验证码");
                btnIdentify.setClickable(true);
                btnIdentify.setEnabled(true);
                btnIdentify.setTextColor(getResources().getColor(
                        R.color.color_000000));
                btnIdentify.setBackgroundResource(R.drawable.get_code_btn_after);
                // When the window runs out, login is disabled again until a new code is requested.
                btnLogin.setEnabled(false);
                btnLogin.setBackgroundResource(R.drawable.get_code_btn_after);
            }
        };
    }

    /**
     * 发送登陆请求
     */
    private void requestLogin() {
        String phone = etphone.getText().toString();
        String identifyCode = etIdentifyCode.getText().toString();
        // Both fields must be non-empty; the code itself is not validated on the client.
        if (phone.length() == 0 || identifyCode.length() == 0) {
            showToast("手机号码或验证码不能为空");
            // The SMS path shows a progress dialog before clicking login, so this early return has
            // to close it.
            removeProgressDialog();
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("phoneNum", phone);
            json.put("verifyCode", identifyCode);
            // The reply arrives on handlerforlogin.
            HttpManager.getInstance().post("http://203.0.113.10:54321/service/points/user_manage?methods=login",
                    json.toString(), handlerforlogin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送验证码
     */
    private void getIdentifyCode() {
        try {
            String phone = etphone.getText().toString();
            JSONObject json = new JSONObject();
            json.put("phoneNum", phone);
            // Errors building or sending the request are swallowed, so the countdown keeps running
            // with no message.
            HttpManager.getInstance().post("http://203.0.113.10:54321/service/points/user_manage?methods=getVerifyCode",
                    json.toString(), handlerforcode);
        } catch (Exception e) {

        }

    }
    
    // 发送验证码的返回结果
    private ResponseHandler handlerforcode = new ResponseHandler() {
        @Override
        public void onSuccess(Message msg) {
            try {
                JSONObject responseObj = new JSONObject((String) msg.obj);
                String code = responseObj.getString("code");
                // Only the code "GOOD" counts as sent; otherwise the server's content string is
                // shown as the error.
                if (code.equals("GOOD")) {
                    showToast("短信已发送，请注意查收");
                } else {
                    String content = responseObj.getString("content");
                    showToast(content);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast(R.string.data_parse_error);
            }
        }

        @Override
        public void onNoNet(Message msg) {
            showToast(R.string.no_net);
            countDownTimer.cancel();
            // cancel alone does not run onFinish, so it is called directly to reset both buttons
            // right away.
            countDownTimer.onFinish();
        }

        @Override
        public void onFail(Message msg) {
            showToast("请求失败");
        }
    };

    // 返回的登录信息，判断是否登陆成功
    private ResponseHandler handlerforlogin = new ResponseHandler() {

        @Override
        public void onSuccess(Message msg) {
            try {
                JSONObject responseObj = new JSONObject((String) msg.obj);
                String code = responseObj.getString("code");
                if (code.equals("GOOD")) {
                    JSONObject content = responseObj.getJSONObject("content");
                    // The phone comes from the input field, not from the response.
                    PrefersConfig.getInstance().setAccountPhone(etphone.getText().toString());
                    // The same nickName value goes to both nickname settings.
                    PrefersConfig.getInstance().setNickName(content.getString("nickName"));
                    PrefersConfig.getInstance().setAccountNick(content.getString("nickName"));
                    PrefersConfig.getInstance().setAccountHeadUrl(content.getString("imgUrl"));
                    PrefersConfig.getInstance().setAccountSex(content.getString("gender"));
                    // Marks the saved account as changed.
                    PrefersConfig.getInstance().setNeedRefresh(true);
                    showToast("登录成功");
                    QuickLoginActivity.this.finish();
                } else {
                    showToast("登录失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast(R.string.data_parse_error);
            }
        }

        @Override
        public void onNoNet(Message msg) {
            showToast(R.string.no_net);
        }

        @Override
        public void onStart(Message msg) {

        }

        @Override
        public void onFinish(Message msg) {
            // Closes the dialog shown by the SMS path, whatever the outcome.
            removeProgressDialog();
        }

    };
    
    // 收到短信验证码后自动填入并登录
    private ResponseHandler netHandler = new ResponseHandler() {
        @Override
        public void onSmsReceived(Message msg) {
            // The observer passes the extracted code as the message object.
            String verfiycode = (String) msg.obj;
            if (verfiycode != null) {
                etIdentifyCode.setText(verfiycode);
                countDownTimer.cancel();
                // Stops the countdown and restores the buttons, as in the no-network case.
                countDownTimer.onFinish();
            }

            try {
                // One SMS is enough, so the observer is removed and later messages are ignored.
                getContentResolver().unregisterContentObserver(smsObserver);
                smsObserver = null;
                showProgressDialog("正在登陆...");
                // Clicking through the listener also sends the submit analytics event; if the code
                // was null, requestLogin rejects the empty field.
                btnLogin.performClick();
            } catch (Exception e) {
                e.printStackTrace();
                removeProgressDialog();
                countDownTimer.cancel();
            }

        }
    };
}
