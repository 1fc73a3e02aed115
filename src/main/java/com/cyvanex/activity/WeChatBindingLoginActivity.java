/*
 * Signs a user in with a phone number and a four-character SMS code, then may bind that phone to
 * WeChat or TaoBao depending on flags in the starting intent. Typing eleven valid digits enables
 * the code button, which starts a 120-second countdown and posts the code request. An SMS content
 * observer can fill in the code and press the login button itself. A successful login stores the
 * returned profile in PrefersConfig and may post the local profile back through saveMyInfo. It
 * then either posts a WeChat binding, whose success triggers contact and data sync, or sets a push
 * alias and closes. The countdown and the observer are built in doOtherEvents; the code button and
 * the SMS path both use them.
 */
package com.cyvanex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.entity.SyncBundle;
import com.cyvanex.http.HttpManager;
import com.cyvanex.http.MyHttpRequest;
import com.cyvanex.http.QGHttpHandler;
import com.cyvanex.http.ResponseHandler;
import com.cyvanex.manager.ContactSyncManager;
import com.cyvanex.manager.DataSyncManager;
import com.cyvanex.manager.PrefersConfig;
import com.cyvanex.util.SmsContentObserver;
import com.cyvanex.util.StringUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import com.cyvanex.constants.UmengEvents;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatBindingLoginActivity extends BaseActivity {
    private EditText etphone,etIdentifyCode;
    private Button IdentifyBtn,LoginBtn;
    private ImageView imageback;
    /**
     * Created and registered in registerToWx during setViews; weChatLogin sends its auth request
     * through it.
     */
    public IWXAPI api;
    private CountDownTimer countDownTimer;
    private SmsContentObserver smsObserver;
    /**
     * Both flags are read from intent extras in setViews. getBoolean gives false for a missing
     * key, so with no extras the screen does a plain login.
     */
    private boolean isFromWeChatLogin=false;
    private boolean isFromTaoBaoLogin=false;
    /**
     * Handed to SmsContentObserver in InitObserver, which delivers a code through
     * onSmsCodeReceived.
     */
    private ResponseHandler netHandler = new ResponseHandler() {

        @Override
        public void onSmsCodeReceived(Message msg) {
            String code = (String)msg.obj;
            // With a null code, the field and the countdown are left as they are, but the observer
            // is still removed and login is attempted with whatever the field holds.
            if (code != null) {
                etIdentifyCode.setText(code);
                // cancel stops the ticks, and a cancelled CountDownTimer does not call onFinish
                // itself. It is called by hand here so the button gets its idle label back and is
                // enabled again.
                countDownTimer.cancel();
                countDownTimer.onFinish();
            }
            try {
                // The observer is removed and nulled after its first delivery. onDestroy then
                // skips a second unregister, and later SMS changes cannot repeat the login.
                getContentResolver().unregisterContentObserver(smsObserver);
                smsObserver = null;
                showProgressDialog("正在登陆...");
                // performClick runs the login listener, which logs the analytics event and calls
                // RequestLogin. The dialog is removed by handlerforlogin.onFinish, or at once by
                // RequestLogin when a field is empty.
                LoginBtn.performClick();
            }catch(Exception e) {
                e.printStackTrace();
                // If anything above throws, the dialog is removed and the countdown stopped, but
                // the button label is not reset.
                removeProgressDialog();
                countDownTimer.cancel();
            }
        }
    };
    
    /**
     * Posts the locally stored phone, nickname, gender and head image as the user's profile. It is
     * called only from the login handler's else branch, after those values are updated.
     */
    private void saveMyInfo() {
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("phoneNum", PrefersConfig.getInstance().getAccountPhone());
            dataJson.put("nickName", PrefersConfig.getInstance().getAccountNick());
            dataJson.put("gender", PrefersConfig.getInstance().getAccountSex());
            dataJson.put("imgUrl", PrefersConfig.getInstance().getAccountHeadUrl());
            HttpManager.getInstance().post("http://203.0.113.10:54321/service/points/user_manage?methods=setUser",dataJson.toString(), submithandler); 
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Network errors get a toast. Every other outcome is only logged, so the user sees nothing
     * when the profile save fails.
     */
    private ResponseHandler submithandler = new ResponseHandler() {
        @Override
        public void onNetError(Message msg) {
            showToast(R.string.no_net);
        }

        @Override
        public void onStart(Message msg) {
        }

        @Override
        public void onFinish(Message msg) {
        }

        @Override
        public void onSuccess(Message msg) {
            
            try {
                JSONObject mainJson = new JSONObject((String) msg.obj);
                if (mainJson.getString("code").equals("GOOD")) {
                    Log.d("WXEntryActivity", "修改成功");
                }else{
                    Log.d("WXEntryActivity", mainJson.getString("content"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int findContentView() {
        return R.layout.activity_wechat_binding;
    }

    @Override
    protected void findViews() {
        imageback = super.findAndCastView(R.id.iv_login_back);
        etphone = super.findAndCastView(R.id.et_input_phone);
        etIdentifyCode = super.findAndCastView(R.id.et_input_identifycode);
        IdentifyBtn = super.findAndCastView(R.id.btn_get_code);
        LoginBtn = super.findAndCastView(R.id.btn_identify_login);
        // The code button stays unclickable until the phone watcher sees eleven characters that
        // pass the phone-number check.
        IdentifyBtn.setClickable(false);
    }
    private void registerToWx() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }
    /**
     * Builds a SendAuth request with user-info scope. It needs api from registerToWx to have run
     * first.
     */
    private void weChatLogin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }
    @Override
    protected void setViews(Bundle savedInstanceState) {
        registerToWx();
        Intent fromWeChatLogin = getIntent();
        if(fromWeChatLogin!=null){
            if(fromWeChatLogin.getExtras()!=null)
            {
                isFromWeChatLogin=fromWeChatLogin.getExtras().getBoolean("isFromWeChatLogin");
                isFromTaoBaoLogin=fromWeChatLogin.getExtras().getBoolean("isFromTaoBaoLogin");
            }
        }
    }

    
    @Override
    protected void registerListeners() {
        imageback.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(WeChatBindingLoginActivity.this, UmengEvents.BINDING_BACK_CLICK);
                finish();
            }
        });
        
        etphone.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Only an exact 11-character entry is checked with StringUtils.isPhoneNumber. A
                // valid number enables the code button; an invalid one only shows a toast and
                // leaves the button as it was.
                if(s.length() == 11)
                {
                    if(StringUtils.isPhoneNumber(s.toString()))
                    {
                        IdentifyBtn.setClickable(true);
                        IdentifyBtn.setEnabled(true);
                    }else{
                        showToast(R.string.txt_input_wrong_mobileNo);
                    }
                }else{
                    // Any other length disables the button and restores its pre-code background,
                    // but only while it is clickable. For example, deleting one digit from a valid
                    // number disables it.
                    if(IdentifyBtn.isClickable()){
                        IdentifyBtn.setClickable(false);
                        IdentifyBtn.setEnabled(false);
                        IdentifyBtn.setBackgroundResource(R.drawable.get_code_btn_before);
                    }
                    
                }
            }
        });
        etIdentifyCode.addTextChangedListener(new TextWatcher() {
            
            @SuppressLint("NewApi")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Login is enabled only at exactly four characters; three or five give a gray,
                // disabled button.
                if(s.length()==4){
                    LoginBtn.setEnabled(true);
                    // setBackground exists from API 16 (JELLY_BEAN); older versions use
                    // setBackgroundDrawable, and SuppressLint silences the API-level warning.
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                        LoginBtn.setBackground(getResources().getDrawable(R.drawable.common_corner_button_bg_red));
                    }else
                        LoginBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_corner_button_bg_red));
                }else{
                    LoginBtn.setEnabled(false);
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                        LoginBtn.setBackground(getResources().getDrawable(R.drawable.common_corner_button_bg_gray));
                    }else
                        LoginBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_corner_button_bg_gray));
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
        IdentifyBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(WeChatBindingLoginActivity.this, UmengEvents.BINDING_GET_CODE_CLICK);
                // The length is checked again here. The button is disabled and the countdown
                // started before the request, so another tap cannot send a second code while it
                // runs.
                if(etphone.getText().toString().length()==11)
                {
                    IdentifyBtn.setClickable(false);
                    IdentifyBtn.setEnabled(false);
                    countDownTimer.start();
                    getIdentifyCode();
                }else{
                    countDownTimer.cancel();
                }
            }
        });
        LoginBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(WeChatBindingLoginActivity.this, UmengEvents.BINDING_LOGIN_CLICK);
                RequestLogin();
            }
        });
    }
    /**
     * Posts the stored unionId with the phone and profile. The login handler calls this after
     * saving the phone, so phoneNum is the number just logged in with.
     */
    private void weChatBinding()
    {
        Log.e("IdentifyLoginActivity", "checkWeChatBindingStatus"); 
        final JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("unionId", PrefersConfig.getInstance().getWechatUnionid());
            dataJson.put("phoneNum", PrefersConfig.getInstance().getAccountPhone());
            dataJson.put("imgUrl", PrefersConfig.getInstance().getAccountHeadUrl());
            dataJson.put("nickName", PrefersConfig.getInstance().getAccountNick());
            HttpManager.getInstance().post("http://203.0.113.10:54321/service/points/user_manage?methods=binding",dataJson.toString(), handlerforWeChatBinding); 
        } catch (JSONException e) {
            e.printStackTrace();
        }
              
    }
    private ResponseHandler handlerforWeChatBinding = new ResponseHandler() {

        @Override
        public void onSuccess(Message msg) {
            try {
                JSONObject mainJson = new JSONObject((String) msg.obj);
                if (mainJson.getString("code").equals("GOOD")) {
                    showToast("微信登录成功");
                    // Both sync managers get the same TYPE_JUST_LOGIN bundle before the screen
                    // closes.
                    SyncBundle syncBundle = new SyncBundle(SyncBundle.TYPE_JUST_LOGIN);
                    ContactSyncManager.getInstance().sync(syncBundle);
                    DataSyncManager.getInstance().sync(syncBundle);
                    finish();
                } else {
                    // On failure the screen stays open, and the login data already saved in
                    // PrefersConfig is kept.
                    showToast("微信登录失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast(R.string.data_parse_error);
            }
        }

        @Override
        public void onNetError(Message msg) {
            showToast(R.string.no_net);
        }

        @Override
        public void onStart(Message msg) {
        }
    };
    @Override
    protected void doOtherEvents() {
        InitCountDownTimer();
        // The timer is created here, and the code button and the SMS handler call it, so it must
        // exist before either is used.
        InitObserver();
    }
    @Override
    protected void onDestroy() {
        // smsObserver is null once the SMS handler has unregistered it, which avoids unregistering
        // it twice.
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
        super.onDestroy();
    }
    private void InitObserver(){
        try{
            smsObserver = new SmsContentObserver(netHandler);
            Uri smsUri = Uri.parse("content://sms");
            // Passing true also reports changes under descendant URIs of the SMS provider. Any
            // exception during registration is only printed, and the code is then typed by hand.
            getContentResolver().registerContentObserver(smsUri, true, smsObserver);
        }catch(Exception e) {
            e.printStackTrace();
        }   
    }
    private void InitCountDownTimer()
    {
        // Runs for 120000 ms with a tick every 1000 ms. The label shows whole seconds left, for
        // example 45300 ms shows "45秒".
        countDownTimer = new CountDownTimer(1000*120,1000) {
            
            @Override
            public void onTick(long millisUntilFinished) {
                // Clickable is forced to false on every tick, so taps are ignored during the
                // countdown even if the phone watcher has enabled the button again.
                IdentifyBtn.setClickable(false);
                IdentifyBtn.setText(millisUntilFinished/1000+"秒");
                IdentifyBtn.setBackgroundResource(R.drawable.get_code_btn_before);
            }
            
            @Override
            public void onFinish() {
                // Restores the idle label and makes the button usable again. The code-received and
                // network-error paths call this directly after cancel.
                IdentifyBtn.setText("获取验证码");
                IdentifyBtn.setClickable(true);
                IdentifyBtn.setEnabled(true); 
            }
        };
    }
    private void RequestLogin()
    {
        String phoneNum = etphone.getText().toString();
        String verifyCode = etIdentifyCode.getText().toString();
        // An empty phone or code shows a toast and removes any dialog opened by the SMS path,
        // without sending a request.
        if(phoneNum.length()==0||verifyCode.length()==0)
        {
        	showToast("手机号码或验证码不能为空");
        	removeProgressDialog();
        }else{
        
           JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("phoneNum", phoneNum);
            dataJson.put("verifyCode", verifyCode);  
            HttpManager.getInstance().post("http://203.0.113.10:54321/service/points/user_manage?methods=login", dataJson.toString(),handlerforlogin );
        } catch (JSONException e) {
            e.printStackTrace();
        }         
       }
   }
    private ResponseHandler handlerforlogin = new ResponseHandler() {

        @Override
        public void onSuccess(Message msg) {
            try {
                JSONObject mainJson = new JSONObject((String) msg.obj);
                if (mainJson.getString("code").equals("GOOD")) {
                    JSONObject content = mainJson.getJSONObject("content");
                    // The phone is taken from the input field, not from the response, so the field
                    // must still hold the number the request was sent with.
                    PrefersConfig.getInstance().setAccountPhone(etphone.getText().toString());
                    // gender is optional. imgUrl and nickName are read with getString, so a
                    // response missing either throws JSONException and shows the parse-error
                    // toast.
                    if(content.has("gender"))
                    {
                        PrefersConfig.getInstance().setAccountSex(content.getString("gender"));
                    }
                    String phone = etphone.getText().toString();
                    String imageUrl=  content.getString("imgUrl");
                    String nickname = content.getString("nickName");
                    // A non-empty image together with a nickname that is not the tail of the phone
                    // number is stored locally as is. For example, a phone ending in "1234" with
                    // nickname "1234" goes to the else branch even when imgUrl is set.
                    if(!StringUtils.isEmpty(imageUrl)&&!phone.endsWith(nickname)) {
                        PrefersConfig.getInstance().setNickName(nickname);
                        PrefersConfig.getInstance().setAccountNick(nickname);
                        PrefersConfig.getInstance().setAccountHeadUrl(imageUrl);
                    }else{
                        // In this branch only one value is taken from the response: a URL image
                        // replaces the head image, otherwise the nickname is stored. saveMyInfo
                        // then posts the merged local profile.
                        if(StringUtils.isUrl(imageUrl)){
                            PrefersConfig.getInstance().setAccountHeadUrl(imageUrl);
                        }else{
                            PrefersConfig.getInstance().setNickName(nickname);
                            PrefersConfig.getInstance().setAccountNick(nickname);
                        }
                        saveMyInfo();                    
                    }
                    // Set before branching, so both the WeChat path and the direct path mark the
                    // refresh flag.
                    PrefersConfig.getInstance().setNeedRefresh(true);
                    if(isFromWeChatLogin){
                        // This path does not close the screen now; handlerforWeChatBinding closes
                        // it when the binding succeeds.
                        weChatBinding();
                    }
                    else{
                        showToast("登录成功");
                        if (isFromTaoBaoLogin) {
                            // 淘宝登录后来绑定手机号
                            MyHttpRequest.getInstance().bindingTaoBaoRequest(WeChatBindingLoginActivity.this, new QGHttpHandler<Object>(WeChatBindingLoginActivity.this) {
                                @Override
                                public void onGetDataSuccess(Object data) {
                                }
                            });
                        }
                        // The push alias is read back from PrefersConfig, which now holds the
                        // phone stored above.
                        JPushInterface.setAlias(getApplicationContext(), PrefersConfig.getInstance().getAccountPhone(),null);
                        finish();
                    }
                } else {
                    showToast("登录失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast(R.string.data_parse_error);
            }
        }

        @Override
        public void onNetError(Message msg) {
            showToast(R.string.no_net);
        }

        @Override
        public void onStart(Message msg) {
        }

        @Override
        public void onFinish(Message msg) {
            // Removes the progress dialog shown by the SMS path, whatever the login result.
            removeProgressDialog();
        }
        
    };
    private void getIdentifyCode()
    {
        try{
             String phoneNum = etphone.getText().toString();
             JSONObject dataJson = new JSONObject();
            dataJson.put("phoneNum", phoneNum);
            // Any exception is swallowed. The countdown already started by the button keeps
            // running.
            HttpManager.getInstance().post("http://203.0.113.10:54321/service/points/user_manage?methods=getVerifyCode", dataJson.toString(), handlerforcode);
        }catch(Exception e)
        {
            
        }
    }
    private ResponseHandler handlerforcode = new ResponseHandler() {

        @Override
        public void onSuccess(Message msg) {
            try {
                JSONObject mainJson = new JSONObject((String) msg.obj);
                if (mainJson.getString("code").equals("GOOD")) {
                    showToast("短信已发送，请注意查收");
                } else {
                	showToast(mainJson.getString("content"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast(R.string.data_parse_error);
            }
        }

        @Override
        public void onNetError(Message msg) {
        	showToast(R.string.no_net);
            // On a network error the countdown is cancelled and onFinish runs, so the button is
            // ready for another try at once. A plain failure only shows a toast, and the countdown
            // runs to its end.
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }

        @Override
        public void onFailure(Message msg) {
            showToast("请求失败");
        }
        
    };
}
