/*
 * Runs a phone-number sign-up screen that reuses one text field and one button for three inputs in
 * turn: the phone number, then the SMS code, then the password. The operationStep field decides
 * what a button click does and whether the text watcher checks the input. optStepChanged repaints
 * the titles, the hint, the red-highlighted part of the step hint and the button for a given step.
 * Each step posts JSON through HttpManager to its own ResponseHandler, and that handler moves
 * operationStep forward when the reply's "code" is "GOOD". An SMS content observer, registered
 * together with the countdown timer in doOtherEvents, can fill in the code and click the button on
 * its own.
 */
package com.cyvanex.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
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

public class RegisteActivity extends BaseActivity{
    /**
     * The step constants 0 to 3 drive both the button's switch and the text watcher's guard.
     */
    private static final int OPT_INIT = 0;//初始状态
    private static final int OPT_GET_IDENGTIFY_CODE = 1;//获取验证码
    private static final int OPT_VERIFY_IDENGTIFY_CODE = 2;//验证验证码
    private static final int OPT_REGIST = 3;//注册
    /**
     * Starts at OPT_INIT. A valid 11-character number moves it to OPT_GET_IDENGTIFY_CODE, a "GOOD"
     * code-request reply moves it to OPT_VERIFY_IDENGTIFY_CODE, and a "GOOD" verification moves it
     * to OPT_REGIST.
     */
    private int operationStep = OPT_INIT;
    private ImageView imageback;
    private EditText etInput;
    private Button btn;
    private TextView txtProtocol,optTitle,txtInputTitle;
    /**
     * Scratch builder that is rebuilt from the view's plain text each time a span is painted.
     */
    private SpannableStringBuilder builder;
    private String txtPhoneNumber = "";
    /**
     * Set either from the field or by the SMS observer. The verification handlers reset it to ""
     * on failure so the next click reads the field again.
     */
    private String txtIdentifyCode = "";
    private String txtPassword = "";
    /**
     * Stays null until InitCountDownTimer runs from doOtherEvents, and getIdentifyCodeOpt calls
     * start on it.
     */
    private CountDownTimer countDownTimer;
    private SmsContentObserver smsObserver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected int findContentView() {
        return R.layout.activity_registe;
    }
    @Override
    protected void findViews() {
        imageback = findAndCastView(R.id.registe_img_back);
        etInput = findAndCastView(R.id.registe_et_input);
        btn = findAndCastView(R.id.registe_btn);
        optTitle=findAndCastView(R.id.registe_txt_optHint);
        txtInputTitle=findAndCastView(R.id.registe_txt_inputTitle);
        builder = new SpannableStringBuilder(optTitle.getText().toString());
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        // Colours characters 0 to 8 red to mark the phone step. setSpan throws if the hint text is
        // shorter than the end index 9.
        builder.setSpan(redSpan, 0,9,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        optTitle.setText(builder);

        txtProtocol=findAndCastView(R.id.registe_txt_protocol);
        ForegroundColorSpan blueSpan=new ForegroundColorSpan(Color.BLUE);
        builder = new SpannableStringBuilder(txtProtocol.getText().toString());
        // Colours characters 7 to 13 of the protocol text blue; the end index 14 is exclusive.
        builder.setSpan(blueSpan,7,14,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtProtocol.setText(builder);
    }
    @Override
    protected void setViews(Bundle savedInstanceState) {
    }
    @Override
    protected void registerListeners() {
        imageback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(RegisteActivity.this, UmengEvents.REGISTE_BACK);
                finish();
            }
        });
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                //检验手机号
                if(operationStep==OPT_INIT||operationStep==OPT_GET_IDENGTIFY_CODE){
                    if(s.length() == 11) {
                        if(StringUtils.isMobileNumber(s.toString())){
                            txtPhoneNumber = s.toString();
                            operationStep = OPT_GET_IDENGTIFY_CODE;
                            btn.setEnabled(true);
                            btn.setBackgroundResource(R.drawable.rounded_btn);
                        }else{
                            // A wrong 11-character entry drops back to OPT_INIT, so a click on the
                            // button does nothing.
                            operationStep = OPT_INIT;
                            showToast(R.string.txt_input_wrong_mobileNo);
                            btn.setEnabled(false);
                            btn.setBackgroundResource(R.drawable.get_code_btn_before);
                        }
                    }else {
                        // Any length other than 11 disables the button but leaves operationStep
                        // unchanged. Deleting a digit after a valid number therefore keeps
                        // OPT_GET_IDENGTIFY_CODE and the stored txtPhoneNumber.
                        if(btn.isClickable()) {
                            btn.setEnabled(false);
                            btn.setBackgroundResource(R.drawable.get_code_btn_before);
                        }
                    }
                }
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OPT_INIT deliberately does nothing, because no valid number has been entered
                // yet.
                switch(operationStep) {
                    case OPT_INIT:
                        break;
                    case OPT_GET_IDENGTIFY_CODE:
                        getIdentifyCodeOpt();
                        break;
                    case OPT_VERIFY_IDENGTIFY_CODE:
                        verifyIdentifyCodeOpt();
                        break;
                    case OPT_REGIST:
                        registeOpt();
                        break;
                }
            }
        });

        txtProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Reads the password from the shared field. An empty value only shows a toast; otherwise it is
     * sent with the phone number stored in the earlier step.
     */
    protected void registeOpt() {
        txtPassword=etInput.getText().toString();
        if(StringUtils.isEmpty(txtPassword)) {
            showToast(R.string.txt_registe_empty_password);
        }else {
            //发送注册请求
            requestRegiste(txtPhoneNumber,txtPassword);
        }
    }

    private void verifyIdentifyCodeOpt() {
        // Prefers a code that the SMS observer has already stored and falls back to the typed
        // text.
        if(StringUtils.isEmpty(txtIdentifyCode)) {
            txtIdentifyCode=etInput.getText().toString();
        }
        if(StringUtils.isEmpty(txtIdentifyCode)) {
            showToast(R.string.txt_registe_empty_identifyCode);
        }else {
            //发送验证请求
            requestVerifyCode(txtIdentifyCode);
            // operationStep is still OPT_VERIFY_IDENGTIFY_CODE here, so this only disables the
            // button while the request is pending. handlerforVerifyCode then re-enables the button
            // or moves to OPT_REGIST.
            optStepChanged(operationStep);
        }
    }



    private void getIdentifyCodeOpt() {
        // The number is normally already set by the text watcher; the field is read only as a
        // fallback.
        if(StringUtils.isEmpty(txtPhoneNumber)) {
            txtPhoneNumber=etInput.getText().toString();
        }
        if(StringUtils.isEmpty(txtPhoneNumber)) {
            showToast(R.string.txt_registe_empty_phoneNumber);
        }else {
            if(StringUtils.isMobileNumber(txtPhoneNumber)){
                // Starts the 120-second countdown before sending the request. Its onFinish
                // re-enables the button, and an invalid number cancels it instead.
                countDownTimer.start();
                getIdentifyCode(txtPhoneNumber);
            }else {
                showToast(R.string.txt_input_wrong_mobileNo);
                countDownTimer.cancel();
            }
        }
    }

    /**
     * Repaints the screen for a step. A fresh builder built from plain text drops the previous
     * span, so only one range is red at a time: 0 to 8 for phone, 9 to 19 for code, and 20 to 27
     * for password. OPT_VERIFY_IDENGTIFY_CODE changes nothing except disabling the button.
     */
    private void optStepChanged(int step) {
        ForegroundColorSpan span=new ForegroundColorSpan(Color.RED);
        switch(step) {
            case OPT_INIT:
                builder = new SpannableStringBuilder(optTitle.getText().toString());
                builder.setSpan(span, 0,9,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                optTitle.setText(builder);
                txtInputTitle.setText(getResources().getString(R.string.txt_registe_phoneNumberTitle));
                etInput.setHint(getResources().getString(R.string.txt_registe_phoneNumberHint));
                btn.setText(getResources().getString(R.string.txt_registe_btn_requestIdentifyCode));
                btn.setEnabled(false);
                btn.setBackgroundResource(R.drawable.get_code_btn_before);
                break;
            case OPT_GET_IDENGTIFY_CODE:
                builder = new SpannableStringBuilder(optTitle.getText().toString());
                builder.setSpan(span, 9,20,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                optTitle.setText(builder);
                txtInputTitle.setText(getResources().getString(R.string.txt_registe_identigyCodeTitle));
                etInput.setHint(getResources().getString(R.string.txt_registe_identigyCodeHint));
                btn.setText(getResources().getString(R.string.txt_registe_btn_verifyIdentifyCode));
                btn.setEnabled(true);
                btn.setBackgroundResource(R.drawable.rounded_btn);
                break;
            case OPT_VERIFY_IDENGTIFY_CODE :
                btn.setEnabled(false);
                btn.setBackgroundResource(R.drawable.get_code_btn_before);
                break;
            case OPT_REGIST :
                builder = new SpannableStringBuilder(optTitle.getText().toString());
                builder.setSpan(span, 20,28,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                optTitle.setText(builder);
                txtInputTitle.setText(getResources().getString(R.string.txt_registe_passwordTitle));
                etInput.setHint(getResources().getString(R.string.txt_registe_passwordHint));
                btn.setText(getResources().getString(R.string.txt_registe_btn_registe));
                btn.setEnabled(true);
                btn.setBackgroundResource(R.drawable.rounded_btn);
                break;
        }
    }
    @Override
    protected void doOtherEvents() {
        // The timer has to exist before the first code request, and the observer starts listening
        // for the code SMS.
        InitCountDownTimer();
        InitObserver();
    }

    @Override
    protected void onDestroy() {
        // The observer may already be null here, because netHandler clears it after the first SMS.
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
        super.onDestroy();
    }

    private void InitObserver() {
        try {
            // Watches the SMS provider and its descendant URIs, and reports to netHandler. Any
            // exception is only printed, so the code then has to be typed in by hand.
            smsObserver = new SmsContentObserver(netHandler);
            Uri SMS_INBOX = Uri.parse("content://sms");
            getContentResolver().registerContentObserver(SMS_INBOX, true, smsObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void InitCountDownTimer() {
        // Runs 120000 ms with 1000 ms ticks. The ticks do nothing; only the finish re-enables the
        // button.
        countDownTimer=new CountDownTimer(120000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                btn.setEnabled(true);
                btn.setBackgroundResource(R.drawable.rounded_btn);
            }
        };
    }

    /**
     * Sends the phone number and the password, the latter under the key "verifyCode". Nothing is
     * sent if either value is empty, and the reply goes to handlerforRegiste.
     */
    private void requestRegiste(String phoneNum, String verifyCode) {
        if(!StringUtils.isEmpty(phoneNum)&&!StringUtils.isEmpty(verifyCode)) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("phoneNum", phoneNum);
                obj.put("verifyCode", verifyCode);
                HttpManager.getInstance().post("http://203.0.113.10:54321/service/points/user_manage?methods=login", obj.toString(), handlerforRegiste);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Sends only the code under "verifyCode"; the reply goes to handlerforVerifyCode.
     */
    private void requestVerifyCode(String verifyCode) {
        if(StringUtils.isEmpty(verifyCode)){
            showToast("验证码不能为空");
        }else{
            JSONObject obj = new JSONObject();
            try {
                obj.put("verifyCode",verifyCode);
                HttpManager.getInstance().post("http://203.0.113.10:54321/service/points/user_manage?methods=login", obj.toString(), handlerforVerifyCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Asks the server to send a code to the number; the reply goes to handlerforcode.
     */
    private void getIdentifyCode(String phoneNumber) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("phoneNum", phoneNumber);
            HttpManager.getInstance().post("http://203.0.113.10:54321/service/points/user_manage?methods=getVerifyCode", jo.toString(), handlerforcode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private ResponseHandler netHandler = new ResponseHandler() {
        @Override
        public void onSmsCodeReceived(Message msg) {
            String smsResult = (String) msg.obj;
            if(smsResult!=null){
                txtIdentifyCode = smsResult;
                etInput.setText(txtIdentifyCode);
                countDownTimer.cancel();
            }
            try {
                getContentResolver().unregisterContentObserver(smsObserver);
                smsObserver = null;
                showProgressDialog("正在验证...");
                btn.performClick();
            } catch (Exception e) {
                e.printStackTrace();
                // If the automatic click fails, the progress dialog shown just above would
                // otherwise stay on screen.
                removeProgressDialog();
                countDownTimer.cancel();
            }
        }
    };
    private ResponseHandler handlerforcode = new ResponseHandler() {
        @Override
        public void onNetworkError(Message msg) {
            showToast(R.string.no_net);
            // A network failure cancels the countdown, so the button is not re-enabled later by
            // onFinish.
            countDownTimer.cancel();
        }
        @Override
        public void onRequestFailed(Message msg) {
            showToast("请求失败");
        }
        @Override
        public void onResponse(Message msg) {
            try {
                JSONObject jsonObject=new JSONObject((String)msg.obj);
                String result=jsonObject.getString("code");
                if(result.equals("GOOD")){
                    showToast("短信已发送，请注意查收");
                    // This order matters. optStepChanged still receives OPT_GET_IDENGTIFY_CODE, so
                    // it shows the code-entry layout, and only then does the step advance.
                    // Swapping the two lines would select the branch that just disables the
                    // button.
                    optStepChanged(operationStep);
                    operationStep = OPT_VERIFY_IDENGTIFY_CODE;
                }else{
                    // For any reply other than "GOOD", the server's "content" text is shown as is.
                    String message=jsonObject.getString("content");
                    showToast(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast(R.string.data_parse_error);
            }
        }
    };
    /**
     * The failure paths clear txtIdentifyCode so the next click re-reads the field instead of
     * resending the SMS code. They also re-enable the button that verifyIdentifyCodeOpt disabled.
     * onFinish removes the progress dialog that netHandler shows.
     */
    private ResponseHandler handlerforVerifyCode = new ResponseHandler() {
        @Override
        public void onResponse(Message msg) {
            try {
                JSONObject jsonObject=new JSONObject((String)msg.obj);
                String result=jsonObject.getString("code");
                if(result.equals("GOOD")){
                    operationStep = OPT_REGIST;
                    optStepChanged(operationStep);
                }else{
                    txtIdentifyCode = "";
                    showToast("验证失败");
                    btn.setEnabled(true);
                    btn.setBackgroundResource(R.drawable.rounded_btn);
                }
            } catch (JSONException e) {
                btn.setEnabled(true);
                btn.setBackgroundResource(R.drawable.rounded_btn);
                e.printStackTrace();
                showToast(R.string.data_parse_error);
            }
        }
        @Override
        public void onEmpty(Message msg) {
        }
        @Override
        public void onFinish(Message msg) {
            removeProgressDialog();
        }
        @Override
        public void onNetworkError(Message msg) {
            txtIdentifyCode = "";
            showToast(R.string.no_net);
            btn.setEnabled(true);
            btn.setBackgroundResource(R.drawable.rounded_btn);
        }
        @Override
        public void onRequestFailed(Message msg) {
            txtIdentifyCode = "";
            showToast("请求失败");
            btn.setEnabled(true);
            btn.setBackgroundResource(R.drawable.rounded_btn);
        }
    };
    /**
     * On "GOOD", the "content" object supplies "nickName", which is stored both as the nick name
     * and the account nick, plus "imgUrl" and "gender". These are saved with the stored phone
     * number, a refresh flag is set and the screen closes. A missing key throws JSONException
     * after earlier values are already saved, and only the parse-error toast is shown.
     */
    private ResponseHandler handlerforRegiste = new ResponseHandler() {
        @Override
        public void onResponse(Message msg) {
            try {
                JSONObject jsonObject=new JSONObject((String)msg.obj);
                String result=jsonObject.getString("code");
                if(result.equals("GOOD")){
                    JSONObject userInfo=jsonObject.getJSONObject("content");
                    PrefersConfig.getInstance().setAccountPhone(txtPhoneNumber);
                    PrefersConfig.getInstance().setNickName(userInfo.getString("nickName"));
                    PrefersConfig.getInstance().setAccountNick(userInfo.getString("nickName"));
                    PrefersConfig.getInstance().setAccountHeadUrl(userInfo.getString("imgUrl"));
                    PrefersConfig.getInstance().setAccountSex(userInfo.getString("gender"));
                    PrefersConfig.getInstance().setNeedRefresh(true);
                    showToast("登录成功");
                    finish();
                }else{
                    showToast("登录失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast(R.string.data_parse_error);
            }
        }
        @Override
        public void onEmpty(Message msg) {
        }
        @Override
        public void onNetworkError(Message msg) {
            showToast(R.string.no_net);
        }
    };
}
