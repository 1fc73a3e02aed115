/*
 * Wraps the Alibaba IM SDK for the app's single account. A cached static YWIMKit is created lazily
 * or on login, and it logs in with the phone number from SharedPreferUtil and opens
 * customer-service chat windows. The static isLogin flag is written asynchronously by the login
 * and logout callbacks and by the connection listener that initIMKit registers; getIMKit and
 * logout read it. Because login finishes in a callback, calls made right after login() run before
 * isLogin changes. The tribe helpers fetch a kit by account alone instead of using the cached one.
 */
package com.cyvanex.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.YWLog;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.cyvanex.aliwx.ChattingOperationCustomSample;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:阿里云旺接口帮助类
 */

public class AliIMUtils {
    /**
     * The app key is passed together with the account when the kit is created in getYWIMKit,
     * getIMKit and login.
     */
    public static final String ALIYW_APP_KEY = "YOUR_ALIYW_APP_KEY";  // App Key（必填）

    private final static String TAG = "AliIMUtils";
    private static YWIMKit mIMKit = null;
    /**
     * One shared listener instance means the remove before add in addConnectionListener targets
     * the same object that was added earlier.
     */
    private static YWConnectionListenerImpl mYWConnectionListenerImpl = new YWConnectionListenerImpl();

    /**
     * Set true by a successful login or reconnect, and false by a login error, a logout success or
     * a disconnect; a failed logout leaves it unchanged.
     */
    private static boolean isLogin = false;   // 是否登录阿里云服务器

    /**
     * 获取IMKit对象
     */
    public static YWIMKit getYWIMKit() {
        // First tries the kit for the current account with the app key, and if the SDK returns
        // null falls back to the account-only overload. Later calls return the cached kit without
        // checking the account again.
        if (mIMKit == null) {
            mIMKit = (YWIMKit) YWAPI.getIMKitInstance(getAccount(), ALIYW_APP_KEY);
        }

        if (mIMKit == null) {
            mIMKit = (YWIMKit) YWAPI.getIMKitInstance(getAccount());
        }

        return mIMKit;
    }

    /**
     * 初始化IMKit对象
     */
    public static void initIMKit(String account, String appKey) {
        Log.d(TAG, "initIMKit");
        // Replaces any cached kit, then registers the connection listener on the new kit's core.
        mIMKit = (YWIMKit) YWAPI.getIMKitInstance(account, appKey);
        addConnectionListener();
    }

    /**
     * 获取IMKit对象
     */
    public static YWIMKit getIMKit() {
        if (mIMKit == null) {
            mIMKit = (YWIMKit) YWAPI.getIMKitInstance(getAccount(), ALIYW_APP_KEY);
        }

        if (mIMKit == null) {
            mIMKit = (YWIMKit) YWAPI.getIMKitInstance(getAccount());
        }

        // The login state is only logged here; the kit is returned whether or not a login has been
        // recorded.
        if (!isLogin) {
            Log.i(TAG, "用户未登陆阿里云旺");
        }

        return mIMKit;
    }

    /**
     * 添加连接事件监听
     */
    private static void addConnectionListener() {
        Log.d(TAG, "addConnectionListener");
        if (mIMKit == null) {
            Log.w(TAG, "addConnectionListener:mIMKit == null");
            return;
        }
        YWIMCore imCore = mIMKit.getIMCore();
        // Removing first keeps a repeated initIMKit from adding the same listener twice.
        imCore.removeConnectionListener(mYWConnectionListenerImpl);
        imCore.addConnectionListener(mYWConnectionListenerImpl);
    }

    /**
     * 阿里云旺登录
     */
    public static void login() {
        Log.d(TAG, "################################################");
        Log.d(TAG, "#################阿里云旺用户登录##################");
        Log.d(TAG, "################################################");

        String account = getAccount();
        String passwd = getPassword();
        // Without an account or password, no kit is created and no login is attempted.
        if (StringUtil.isBlank(account) || StringUtil.isBlank(passwd)) {
            Log.e(TAG, "阿里百川登录失败：用户未登陆");
            return;
        }

        // Each login builds a new kit with the app key and stores it in mIMKit; the connection
        // listener is attached only in initIMKit, not here.
        mIMKit = (YWIMKit) YWAPI.getIMKitInstance(getAccount(), ALIYW_APP_KEY);  // 获取IMkit对象
        IYWLoginService loginService = mIMKit.getLoginService();     // 获取登录服务

        YWLoginParam loginParam = YWLoginParam.createLoginParam(       // 设定登录参数
                account,            // 登陆账号
                passwd);            // 登陆密码
        loginService.login(loginParam, new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                // This runs later on the SDK's callback, not before login() returns.
                isLogin = true;
                Log.d(TAG, "################################################");
                Log.d(TAG, "#################阿里云旺登录成功##################");
                Log.d(TAG, "################################################");
            }

            @Override
            public void onProgress(int arg0) {
            }

            @Override
            public void onError(int errCode, String description) {
                isLogin = false;
                StringBuffer errorSB = new StringBuffer();
                errorSB.append("阿里百川登录失败:errCode=").append(String.valueOf(errCode));
                errorSB.append(";description=").append(description);

                Log.e(TAG, "################################################");
                Log.e(TAG, "#################阿里云旺登录失败##################");
                Log.e(TAG, "################################################");
                Log.e(TAG, errorSB.toString());
            }
        });
    }

    /**
     * 阿里云旺退出登录
     */
    public static void logout() {
        // Skips the SDK call when no login has been recorded.
        if (!isLogin) {
            Log.i(TAG, "退出阿里云旺账号失败：用户未登录");
            return;
        }

        IYWLoginService mLoginService = AliIMUtils.getIMKit().getLoginService();
        mLoginService.logout(new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                isLogin = false;
                Log.i(TAG, "退出阿里云旺账号成功");
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int code, String info) {
                Log.e(TAG, "退出阿里云旺账号失败");
            }
        });
    }

    /**
     * 获取当前用户
     */
    public static String getAccount() {
        // The account is the phone number stored in preferences, so an empty value stops login,
        // group joining and group quitting early.
        return SharedPreferUtil.getInstance().getAccountPhone();
    }

    /**
     * 获取当前密码
     */
    public static String getPassword() {
        // Returns the same constant on every call, unlike getAccount, which reads preferences.
        return "YOUR_IM_PASSWORD";
    }

    /**
     * 打开群聊窗口
     */
    public static void openChattingGroup(Context context, int groupId) {
        // Uses the account-only overload rather than the cached mIMKit.
        YWIMKit mIMKit = (YWIMKit) YWAPI.getIMKitInstance(getAccount());
        Intent intentGroup = mIMKit.getTribeChattingActivityIntent(groupId);
        context.startActivity(intentGroup);
    }


    /**
     * 加入群聊
     */
    public static void joinChattingGroup(int groupId) {
        String account = getAccount();

        if (StringUtil.isBlank(account)) {
            Log.d(TAG, "加入群聊失败：用户未登录");
            return;
        }

        // The current account invites itself as the only member in the list.
        List<String> users = new ArrayList<>();
        users.add(account);

        IWxCallback callback = new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                Log.d(TAG, "加入群聊成功");
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int code, String info) {
                Log.d(TAG, "加入群聊失败：code＝" + String.valueOf(code) + ";info=" + info);
            }
        };
        YWIMKit mIMKit = (YWIMKit) YWAPI.getIMKitInstance(getAccount());
        IYWTribeService tribeService = mIMKit.getTribeService();
        tribeService.inviteMembers(callback, groupId, users);
    }

    /**
     * 退出群聊
     */
    public static void quitChattingGroup(int groupId) {
        String account = getAccount();

        if (StringUtil.isBlank(account)) {
            Log.d(TAG, "退出群聊失败：用户未登录");
            return;
        }

        IWxCallback callback = new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                Log.d(TAG, "退出群聊成功");
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int code, String info) {
                Log.d(TAG, "退出群聊失败：code＝" + String.valueOf(code) + ";info=" + info);
            }
        };

        YWIMKit mIMKit = (YWIMKit) YWAPI.getIMKitInstance(getAccount());
        IYWTribeService tribeService = mIMKit.getTribeService();
        // Leaving a group is done by expelling the current account from the tribe.
        tribeService.expelMember(callback, groupId, account);
    }

    /**
     * 打开客服聊天窗口
     * @param context
     * @param supportName
     */
    public static void openSupportChartting(Context context, String supportName) {
        Log.d(TAG, "打开客服聊天窗口");

        // login() returns before its callback fires, so the chat intent below is built without
        // waiting for the result. It comes from the kit login just stored, or from the one
        // getYWIMKit creates if login returned early.
        AliIMUtils.login();
        // 关闭询前消息
        ChattingOperationCustomSample.setAutoMsg(ChattingOperationCustomSample.TYPE_COMMON, null, null, null);

        // 使用EServiceContact建立与客服之间的聊天会话
        EServiceContact contact = new EServiceContact(supportName, 0);
        Intent intent = AliIMUtils.getYWIMKit().getChattingActivityIntent(contact);
        context.startActivity(intent);

    }

    /**
     * 功能描述: 阿里云旺登录连接状态监听类
     */
    private static class YWConnectionListenerImpl implements IYWConnectionListener {

        @Override
        public void onReConnecting() {
            Log.d(TAG, "onReConnecting");
        }

        @Override
        public void onReConnected() {
            isLogin = true;
            Log.d(TAG, "onReConnected");
        }

        @Override
        public void onDisconnect(int code, String info) {
            isLogin = false;
            Log.d(TAG, "onReConnecting");
            // Disconnect code -3 also writes the kicked-offline message through the SDK's YWLog.
            if (code == -3) {
                YWLog.i(TAG, "被踢下线");
            }
        }
    }
}
