/*
 * A Handler bound to the main looper that turns msg.what codes into callback hooks. Each code
 * calls a fixed group of empty hooks in a set order, so a subclass may override whichever name it
 * likes; if it overrides several in one group, all of them run. The sender posts Message objects
 * with one of the codes below, and the hooks then run on the UI thread whatever thread sent them.
 */
package com.cyvanex.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 网络请求（及短信验证码）的回调，在主线程执行；msg.obj为服务器返回的文本。
 * 同一事件的几个回调名都会被调用，调用方重写其中之一即可。
 */
public class ResponseHandler extends Handler {
    /**
     * These codes are used as msg.what. Values outside 1 to 9 match no case and are dropped
     * silently.
     */
    public static final int START = 1;
    public static final int SUCCESS = 2;
    public static final int EMPTY = 3;
    public static final int FAILURE = 4;
    public static final int ERROR = 5;
    public static final int NO_NETWORK = 6;
    public static final int FINISH = 7;
    public static final int CANCEL = 8;
    public static final int SMS = 9;

    public ResponseHandler() {
        // Binding to the main looper makes every hook run on the UI thread, so views can be
        // touched inside them.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        // There is no default branch, so an unknown code calls nothing.
        switch (msg.what) {
            case START:
                onStart(msg);
                onPrepare(msg);
                break;
            case SUCCESS:
                onSuccess(msg);
                // onSuccess, onResponse and handleResponse all get the same message in this order.
                onResponse(msg);
                handleResponse(msg);
                break;
            case EMPTY:
                onEmpty(msg);
                break;
            case FAILURE:
                onFailure(msg);
                // For failures, onFailure, onFail and onRequestFailed run in turn.
                onFail(msg);
                onRequestFailed(msg);
                break;
            case ERROR:
                onError(msg);
                onUnknownError(msg);
                break;
            case NO_NETWORK:
                onNoNetwork(msg);
                onNoNet(msg);
                // No network has four names, and all four are called in order.
                onNetError(msg);
                onNetworkError(msg);
                break;
            case FINISH:
                onFinish(msg);
                // onFinish runs before onRequestFinish.
                onRequestFinish(msg);
                break;
            case CANCEL:
                onCancel(msg);
                break;
            case SMS:
                onReceiveSms(msg);
                // For an SMS, all three hooks run with the same msg.obj.
                onSmsReceived(msg);
                onSmsCodeReceived(msg);
                break;
        }
    }

    /** 请求开始 */
    public void onStart(Message msg) {
    }

    public void onPrepare(Message msg) {
    }

    /** 服务器有回复 */
    public void onSuccess(Message msg) {
    }

    /**
     * Alias of onSuccess, called right after it.
     */
    public void onResponse(Message msg) {
    }

    public void handleResponse(Message msg) {
    }

    /** 服务器回复为空 */
    public void onEmpty(Message msg) {
    }

    /** 请求没能完成（连接失败、超时） */
    public void onFailure(Message msg) {
    }

    public void onFail(Message msg) {
    }

    public void onRequestFailed(Message msg) {
    }

    /** 服务器返回错误状态 */
    public void onError(Message msg) {
    }

    public void onUnknownError(Message msg) {
    }

    /** 没有网络 */
    public void onNoNetwork(Message msg) {
    }

    public void onNoNet(Message msg) {
    }

    public void onNetError(Message msg) {
    }

    public void onNetworkError(Message msg) {
    }

    /** 请求结束（无论结果） */
    public void onFinish(Message msg) {
    }

    public void onRequestFinish(Message msg) {
    }

    public void onCancel(Message msg) {
    }

    /** 收到短信：msg.obj为验证码或短信内容 */
    public void onReceiveSms(Message msg) {
    }

    public void onSmsReceived(Message msg) {
    }

    public void onSmsCodeReceived(Message msg) {
    }
}
