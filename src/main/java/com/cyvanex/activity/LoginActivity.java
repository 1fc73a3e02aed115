/*
 * Logs a user in by phone and SMS code, by WeChat authorization, or by Taobao. On the phone path,
 * text watchers enable the buttons. Sending a code starts a 120-second countdown and a verify-code
 * request. A successful login stores the profile in SharedPreferUtil and sets the push alias to
 * the phone. It then binds Taobao if an Alibc session already exists, and closes the screen. On
 * the Taobao path, the SDK login is followed by a server bind-status check. That check either
 * finishes the screen or shows a dialog leading to WeChatBindingLoginActivity, and
 * onActivityResult hands results back to the SDK.
 */
package com.cyvanex.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.jpush.android.api.JPushInterface;

import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;
import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.constants.UmengEvents;
import com.cyvanex.customview.MaterialDialog;
import com.cyvanex.customview.TitleBarView;
import com.cyvanex.entity.TaoBaoBindStatus;
import com.cyvanex.entity.User;
import com.cyvanex.http.MyHttpRequest;
import com.cyvanex.http.QGHttpHandler;
import com.cyvanex.utils.AlibcUtils;
import com.cyvanex.utils.LogUtils;
import com.cyvanex.utils.SharedPreferUtil;
import com.cyvanex.utils.StringUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends BaseActivity {

    private TitleBarView mTitleBarView;
    private EditText mEtPhone;
    private EditText mEtCode;
    private Button mBtnSendCode;
    private Button mBtnLogin;
    private ImageButton mBtnTaoBao;
    /**
     * Built in setViews through initCountDownTimer and started by the send-code click; each tick
     * keeps the send button disabled.
     */
    private CountDownTimer countDownTimer;

    /**
     * Created in doOtherEvents; the WeChat click calls isWXAppInstalled and sendReq on it, so it
     * must exist before that click.
     */
    public IWXAPI api;// 声明微信Api变量

    private ImageButton mBtnWeChat;// 声明微信登录按钮

    /**
     * Built lazily on the first showDialog call and reused afterwards; only its message is reset
     * on each show.
     */
    private MaterialDialog mMaterialDialog;

    @Override
    public int getChildView() {
        return R.layout.activity_login;
    }

    @Override
    protected void findViews() {
        mTitleBarView = findAndCastView(R.id.title_bar);
        mEtPhone = findAndCastView(R.id.et_input_phone);
        mEtCode = findAndCastView(R.id.et_input_identifycode);
        mBtnSendCode = findAndCastView(R.id.btn_get_code);
        mBtnLogin = findAndCastView(R.id.btn_identify_login);
        mBtnWeChat = findAndCastView(R.id.login_btn_weChat);
        mBtnTaoBao = findAndCastView(R.id.login_btn_taobao);
    }

    @Override
    public void setViews(Bundle savedInstanceState) {
        // 设置titlebar
        mTitleBarView.setTitleText("登录");

        // 设置不可点击状态
        mBtnSendCode.setClickable(false);
        // Both buttons start disabled; the phone and code watchers below are what enable them.
        mBtnSendCode.setEnabled(false);

        mBtnLogin.setClickable(false);
        mBtnLogin.setEnabled(false);

        initCountDownTimer();
    }

    @Override
    public void registerListeners() {
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View view) {
                switch (view.getId()) {

                    case R.id.btn_get_code:
                        // The phone is trimmed, and a blank value shows a toast without starting
                        // the timer or the request.
                        String phone = mEtPhone.getText().toString().trim();
                        if (StringUtil.isBlank(phone)) {
                            showToast("请输入手机号码");
                            return;
                        }
                        MobclickAgent.onEvent(LoginActivity.this, UmengEvents.LOGIN_GET_VERTIFICATION_CODE);

                        // The countdown starts before the request and whatever its outcome, so the
                        // button stays locked for 120 s even if sending fails.
                        countDownTimer.start();

                        // 获取短信验证码
                        showProgressDialog();
                        MyHttpRequest.getInstance().getVerifyCodeRequest(LoginActivity.this,
                                phone, new QGHttpHandler<Object>(LoginActivity.this) {

                                    @Override
                                    public void onGetDataSuccess(Object t) {
                                        showToast("验证码发送成功，请注意查收");
                                    }

                                    @Override
                                    public void onFinish() {
                                        super.onFinish();
                                        // The progress dialog is closed in onFinish, not in
                                        // onGetDataSuccess.
                                        disMissDialog();
                                    }
                                });
                        break;
                    case R.id.btn_identify_login:
                        // Both fields are checked again at submit time, because the enabled state
                        // only reflects the length of the code.
                        String phoneNum = mEtPhone.getText().toString().trim();
                        if (StringUtil.isBlank(phoneNum)) {
                            showToast("请输入手机号码");
                            return;
                        }
                        String code = mEtCode.getText().toString().trim();
                        if (StringUtil.isBlank(code)) {
                            showToast("请输入验证码");
                            return;
                        }
                        MobclickAgent.onEvent(LoginActivity.this, UmengEvents.LOGIN_SUBMIT);
                        // 登陆
                        showProgressDialog();
                        MyHttpRequest.getInstance().loginRequest(LoginActivity.this, phoneNum,
                                code, new QGHttpHandler<User>(LoginActivity.this) {

                                    @Override
                                    public void onGetDataSuccess(User user) {
                                        showToast("登录成功");

                                        // The profile is saved first; the setAlias call below
                                        // reads the phone back from SharedPreferUtil, so this
                                        // write must come before it.
                                        SharedPreferUtil.getInstance()
                                                .setAccountPhone(user.getPhoneNum());
                                        SharedPreferUtil.getInstance()
                                                .setAccountHeadUrl(user.getImgUrl());
                                        SharedPreferUtil.getInstance()
                                                .setAccountNick(user.getNickName());

                                        JPushInterface.resumePush(getApplicationContext());//极光
                                        JPushInterface.setAlias(getApplicationContext(), SharedPreferUtil.getInstance()
                                                .getAccountPhone(), null);

                                        // With an active Taobao session, the account is bound on
                                        // the server first. finish() is in that handler's
                                        // onFinish, so the screen closes once the bind call ends,
                                        // whatever onGetDataSuccess receives.
                                        if (AlibcUtils.isLogin()) {
                                            MyHttpRequest.getInstance().bindingTaoBaoRequest(LoginActivity.this,
                                                    new QGHttpHandler<Object>(LoginActivity.this) {

                                                        @Override
                                                        public void onGetDataSuccess(Object t) {
                                                        }

                                                        @Override
                                                        public void onFinish() {
                                                            super.onFinish();
                                                            finish();
                                                        }
                                                    });
                                        } else {
                                            finish();
                                        }
                                    }

                                    @Override
                                    public void onFinish() {
                                        super.onFinish();
                                        disMissDialog();
                                    }
                                });
                        break;
                    case R.id.login_btn_weChat:
                        // 步骤1：判断是否安装微信客户端
                        if (!api.isWXAppInstalled()) {
                            showToast("您还没有安装微信");
                            return;
                        }
                        // 步骤2：发送微信终端授权登录请求
                        final SendAuth.Req req = new SendAuth.Req();
                        // snsapi_userinfo asks WeChat for access to the user's profile; the state
                        // string is sent with the request and returned with its response.
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_request_login";
                        api.sendReq(req);
                        // finish() runs straight after sendReq, so this screen does not wait for
                        // the authorization result.
                        finish();
                        break;
                    case R.id.login_btn_taobao:
                        taoBaoLogin();
                        break;
                }
            }
        };
        mBtnSendCode.setOnClickListener(onClickListener);
        mBtnLogin.setOnClickListener(onClickListener);
        mBtnTaoBao.setOnClickListener(onClickListener);
        mBtnWeChat.setOnClickListener(onClickListener);

        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Send-code becomes usable only at exactly 11 characters that also pass
                // isMobileNO. For example, 11 characters that fail the check give a toast and the
                // button stays disabled.
                if (editable.length() == 11) {
                    if (StringUtil.isMobileNO(editable.toString())) {
                        mBtnSendCode.setClickable(true);
                        mBtnSendCode.setEnabled(true);
                        mBtnSendCode.setBackgroundResource(R.drawable.get_code_btn_after);
                    } else {
                        showToast(R.string.txt_input_wrong_mobileNo);
                    }
                } else {
                    // Any other length disables the button again. The isClickable guard skips the
                    // reset when it is already disabled, for example while typing the first ten
                    // characters.
                    if (mBtnSendCode.isClickable()) {
                        mBtnSendCode.setClickable(false);
                        mBtnSendCode.setEnabled(false);
                        mBtnSendCode.setBackgroundResource(R.drawable.get_code_btn_before);
                    }
                }
            }
        });

        mEtCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            @TargetApi(16)
            public void afterTextChanged(Editable s) {
                // Login is enabled only when the code is exactly 4 characters; deleting one
                // character disables it again.
                if (s.length() == 4) {
                    mBtnLogin.setEnabled(true);

                    mBtnLogin.setBackground(getResources().getDrawable(R.drawable.get_code_btn_after));
                } else {
                    mBtnLogin.setEnabled(false);
                    mBtnLogin.setBackground(getResources().getDrawable(R.drawable.get_code_btn_before));
                }
            }
        });
    }

    /**
     * Creates the WeChat API and registers the app id; the same id string is passed to both calls
     * and must match in both.
     */
    @Override
    public void doOtherEvents() {
        //微信登录配置
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);

        //微信登录配置
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 调用淘宝SDK登录接口
     */
    private void taoBaoLogin() {
        // The progress dialog is shown before the SDK login. onFailure dismisses it, and on
        // success checkTaoBaoBindingStatus dismisses it.
        showProgressDialog();
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.showLogin(this, new AlibcLoginCallback() {
            @Override
            public void onSuccess() {
                showToast("淘宝登录成功");
                checkTaoBaoBindingStatus();
            }

            @Override
            public void onFailure(int code, String msg) {
                disMissDialog();
                showToast(msg);
                LogUtils.e("登录失败,错误码=" + code + "错误消息=" + msg);
            }
        });
    }

    private void checkTaoBaoBindingStatus() {
        MyHttpRequest.getInstance().isBindingTaoBaoRequest(
                this, new QGHttpHandler<TaoBaoBindStatus>(this) {
                    @Override
                    public void onGetDataSuccess(TaoBaoBindStatus bindStatus) {
                        // The binding dialog appears only when hasPhone is "0" and phoneNum is
                        // blank. For example, hasPhone "1" with a blank phoneNum still takes the
                        // else branch and stores that blank phone.
                        if ("0".equals(bindStatus.getHasPhone()) && StringUtil.isBlank(bindStatus.getPhoneNum())) {
                            // 弹出对话框
                            showDialog();
                        } else {
                            SharedPreferUtil.getInstance()
                                    .setAccountPhone(bindStatus.getPhoneNum());
                            JPushInterface.resumePush(getApplicationContext());
                            JPushInterface.setAlias(getApplicationContext(), SharedPreferUtil.getInstance()
                                    .getAccountPhone(), null);
                            disMissDialog();
                            finish();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        disMissDialog();
                    }
                });
    }

    private void showDialog() {
        // The positive button's listener closes over mMaterialDialog, so the dialog is built once
        // and only its message is reset.
        if (mMaterialDialog == null) {
            mMaterialDialog = new MaterialDialog(this)
                    .setPositiveButton("前往绑定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMaterialDialog.dismiss();
                            Intent intent = new Intent(LoginActivity.this, WeChatBindingLoginActivity.class);
                            // isFromTaoBaoLogin tells the binding screen that it was opened from
                            // this Taobao flow; this screen then finishes.
                            intent.putExtra("isFromTaoBaoLogin", true);
                            startActivity(intent);
                            finish();
                        }
                    });
        }
        mMaterialDialog.setMessage("请使用手机号登录以绑定当前淘宝账号");
        mMaterialDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every activity result to the Taobao SDK's CallbackContext so that its login UI
        // can report back to showLogin's callback.
        CallbackContext.onActivityResult(requestCode, resultCode, data);
    }

    private void initCountDownTimer() {
        // Runs for 120000 ms with a tick every 1000 ms. The label shows whole seconds by integer
        // division; for example, 119500 ms left shows as 119.
        countDownTimer = new CountDownTimer(120000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                mBtnSendCode.setClickable(false);
                mBtnSendCode.setEnabled(false);
                mBtnSendCode.setText(millisUntilFinished / 1000 + "秒");
                mBtnSendCode.setBackgroundResource(R.drawable.get_code_btn_before);
            }

            @Override
            public void onFinish() {
                // Restores the label and re-enables the button so that a new code can be
                // requested.
                mBtnSendCode.setText("获取验证码");
                mBtnSendCode.setClickable(true);
                mBtnSendCode.setEnabled(true);
            }
        };
    }
}
