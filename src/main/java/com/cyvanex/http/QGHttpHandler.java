/*
 * Turns a Volley JSON reply into a typed callback: onResponse checks the envelope's code and
 * content fields, has Gson parse content into the type argument that a subclass fixes, and passes
 * the result to onGetDataSuccess. Error envelopes, transport errors and parse exceptions all go to
 * onFailure instead. A subclass must bind T in its declaration, as an anonymous new
 * QGHttpHandler<Foo>(...){} does, for getType to see the argument; otherwise content is parsed as
 * a String. Constructors may post an inflated loading layout into a container on the main thread,
 * and onFinish removes it through removeLoading when the dialog flag is set.
 */
package com.cyvanex.http;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cyvanex.R;
import com.cyvanex.entity.GoodsDetails;
import com.cyvanex.utils.LogUtils;
import com.cyvanex.utils.ToastUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * http请求的回调类，给外部去调用并重写相应接口
 * @param <T>
 */
public abstract class QGHttpHandler<T> implements Response.Listener<JSONObject>, Response.ErrorListener {
    private Context mContext;// 上下文
    private boolean isdialog = false;//是否显示等待对话框
    private boolean isShowPop = false;//是否显示等待popwindow
    private PopupWindow popupWindow;
    private AnimationDrawable animation;//加载动画
    /**
     * Decremented by removeLoading, which takes the overlay down once it reaches zero or below and
     * then resets it to zero.
     */
    private int requestingSize;//当前上下文正在发送的请求个数
    private ViewGroup container;//当前的view fragment
    private RelativeLayout loading;//加载布局
    /**
     * Taken from the spinner image's background in addLoading and stopped in removeLoading before
     * the layout is detached.
     */
    AnimationDrawable animationDrawable;
    private String loadingText;//提示

    /**
     * 网络请求处理类 不显示等待框
     *
     * @param context
     */
    public QGHttpHandler(Context context) {
        this.mContext = context;
    }

    /**
     * 网络请求处理类
     *
     * @param context
     * @param isShowLoading 是否显示等待对话框
     */
    public QGHttpHandler(Context context, boolean isShowLoading) {
        this.mContext = context;
        this.isdialog = isShowLoading;
        // The overlay is requested only when the flag is set; without a container, addLoading
        // later returns without adding anything.
        if (isdialog){
            showLoading();
        }
    }

    /**
     * 网络请求处理类 在相应得container里面显示加载等待框
     *
     * @param container 布局
     */
    public QGHttpHandler(Context context, ViewGroup container) {
        this.mContext = context;
        this.container = container;
        // Always turns on dialog mode, so onFinish will call removeLoading for this handler.
        this.isdialog = true;
        showLoading();
    }

    /**
     * 网络请求处理类
     *
     * @param context
     * @param isShowLoading 是否显示等待对话框
     * @param container     布局
     */
    public QGHttpHandler(Context context, boolean isShowLoading, ViewGroup container) {
        this.isdialog = isShowLoading;
        this.mContext = context;
        this.container = container;
        if (isdialog){
            showLoading();
        }
    }

    /**
     * 网络请求处理类
     *
     * @param context
     * @param isShowLoading 是否显示等待popwindow
     * @param container     布局
     * @param loadingtext   提示
     */
    public QGHttpHandler(Context context, boolean isShowLoading, ViewGroup container, String loadingtext) {
        this.mContext = context;
        // Pop-window mode: isShowPop sends removeLoading to removePopwindowLoading instead of the
        // counter, and isdialog stays false, so onFinish never calls removeLoading for this
        // handler.
        this.isShowPop = isShowLoading;
        this.container = container;
        this.loadingText = loadingtext;
        showPopWindoLoading();
    }

    /**
     * 获取到数据
     *
     * @param data
     */
    public abstract void onGetDataSuccess(T data);

    /**
     * 获取到数据-可以重写--list数据
     *
     * @param dates
     */
    public void onGetDataListSuccess(List<T> dates) {
    }

    /**
     * 解析返回的json数据
     *
     * @param response
     */
    @Override
    public void onResponse(JSONObject response) {
        try {
            LogUtils.e(response.toString());
            Type type = getType();
            // Success needs code to be exactly the string GOOD; has is checked first because
            // getString throws on a missing key.
            if (response.has("code") && response.getString("code").equals("GOOD")) {
                Gson gson = new Gson();
                // A success envelope without a content key still counts as success and delivers
                // null; returning here skips the onFinish call at the end of the method.
                if (!response.has("content")) {
                    onGetDataSuccess(null);
                    onFinish();
                    return ;
                }
                String dateString = response.getString("content");
                Object data;
                // An empty content string also yields null instead of being handed to Gson.
                if (dateString.equals("")) {
                    data = null;
                } else {
                    //winInfo为空字符串时替换为空对象
                    if (GoodsDetails.class.equals(type)){
                        // For GoodsDetails only, an empty-string winInfo is rewritten before
                        // parsing, e.g. "winInfo":"" becomes "winInfo":{}, so Gson reads an object
                        // there rather than a string.
                        dateString = dateString.replace("\"winInfo\":\"\"","\"winInfo\":{}");
                    }
                    data = gson.fromJson(dateString, type);
                }

                // Unchecked cast: Gson built data for the type that getType returned, which is T's
                // bound argument or String.
                onGetDataSuccess((T) data);
            } else if (response.has("code")&&response.has("content")) {
                // Any non-success envelope that has content shows that content as the message;
                // status 0 marks server-level failures, against -1 for transport errors.
                onFailure(0, null, response.getString("content"), null);
            } else if (response.has("content")) {
                onFailure(0, null, response.getString("content"), null);
            } else if (response.has("code")){
                // A code without content gives an empty message, which onFailure turns into the
                // generic busy toast; an envelope with neither key produces no callback at all.
                onFailure(0, null, "", null);
            }
        } catch (Exception e) {
            // Any JSON or Gson exception, including one thrown from inside onGetDataSuccess,
            // becomes a failure with an empty message.
            e.printStackTrace();
            onFailure(0, null, "", e);
        }

        onFinish();
    }

    /**
     * 网络请求失败
     *
     * @param e 异常
     */
    @Override
    public void onErrorResponse(VolleyError e) {
        try {
            // Throwable.toString returns the bare class name only when there is no message, so
            // this matches a TimeoutError without one; other errors pass getMessage, and a null
            // message shows no toast.
            if (e.toString().equals("com.android.volley.TimeoutError")) {
                onFailure(-1, null, "请求超时", null);
            } else {
                onFailure(-1, null, e.getMessage(), null);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            onFailure(-1, null, e1.getMessage(), e1);
        }
    }

    /**
     * 网络请求失败
     *
     * @param statusCode     错误码
     * @param headers        头部
     * @param responseString 返回的错误信息//json
     * @param throwable      错误
     */
    public void onFailure(int statusCode, String headers, String responseString, Throwable throwable) {

        //统一处理异常错误
        if (mContext == null || responseString == null) {
        } else if (!responseString.trim().equals("")) {
            // Non-blank text is logged and shown as it is; a null context or null text shows
            // nothing, and blank text shows the generic busy message.
            LogUtils.e(responseString);
            ToastUtil.showToast(responseString);
        } else {
            ToastUtil.showToast("服务器繁忙，请稍后尝试！");
        }
        // Releases the loading overlay here, so subclasses that override onFailure must call super
        // to keep that.
        onFinish();
    }

    public void onFinish() {
        if (isdialog) {
            removeLoading();
        }
    }

    /**
     * 获取实体类型
     *
     * @return
     */
    @SuppressWarnings("unchecked")
    private Type getType() {
        // Reads the first type argument of the runtime class's direct superclass, e.g.
        // UpdateVersionBean for new QGHttpHandler<UpdateVersionBean>(...){}; a raw subclass falls
        // back to String.
        Type type = String.class; // Default to just converting to String
        Type superClass = getClass().getGenericSuperclass();
        if (superClass instanceof ParameterizedType) {
            type = ((ParameterizedType) superClass).getActualTypeArguments()[0]; // Get first generic type
        }
        return type;
    }


    /**
     * 显示loading
     * 更新ui
     */
    private void showLoading() {
        // Views may only be touched on the main thread and constructors can run on any thread, so
        // the layout is added after the constructor has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                addLoading();
            }
        });

    }

    /**
     * 给布局添加loading
     */
    public void addLoading() {
        if (mContext == null || container == null) {
            return;
        }
        // Inflated once per handler and reused; the full-size params pinned to the top make it
        // cover the container.
        if (loading == null) {
            loading = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.main_dialog, null);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        loading.setLayoutParams(lp);
        final ImageView progerss_iv = (ImageView) loading.findViewById(R.id.progerss_iv);
        // The spinner image's background must be an AnimationDrawable, or this cast throws.
        animationDrawable = (AnimationDrawable) progerss_iv.getBackground();
        animationDrawable.start();
        // addView requires loading to have no parent, so addLoading must not run twice without a
        // removal in between.
        container.addView(loading);
    }

    /**
     * 移除loading
     * 同步方法
     */
    public synchronized void removeLoading() {


        if (isShowPop) {
            removePopwindowLoading();

        } else {
            requestingSize--;
            //如果等于零就说明全部请求结束。
            if (requestingSize <= 0) {
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
                // The animation stops on the calling thread, while removing the view is posted to
                // the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (container != null && loading != null) {
                            container.removeView(loading);
                        }
                    }
                });
                // Clamping keeps extra calls from pushing the count below zero.
                requestingSize = 0;
            }
        }

    }

    /**
     * 显示popwindow的loading布局
     */
    private void showPopWindoLoading() {
    }

    /**
     * 移除popwindow的加载布局
     */
    private void removePopwindowLoading() {
    }
}
