/*
 * Wraps the Baichuan SDK. Login state and session come from AlibcLogin, and the order and cart
 * pages open through AlibcTrade.show with one shared failure callback.
 */
package com.cyvanex.utils;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage;

/** 淘宝（百川）登录状态与订单、购物车页面 */
public class AlibcUtils {
    /**
     * Shared by every page opened here. On failure, it shows the SDK's message as a toast and logs
     * it together with the code.
     */
    private static final AlibcTradeCallback TRADE_CALLBACK = new AlibcTradeCallback() {
        @Override
        public void onFailure(int code, String msg) {
            ToastUtil.showToast(msg);
            LogUtils.e("打开淘宝页面失败,错误码=" + code + "错误消息=" + msg);
        }
    };

    public static boolean isLogin() {
        return AlibcLogin.getInstance().isLogin();
    }

    public static Session getSession() {
        return AlibcLogin.getInstance().getSession();
    }

    /** 全部订单 */
    public static void showOrder(Activity activity) {
        AlibcTrade.show(activity, new AlibcMyOrdersPage(0, true), TRADE_CALLBACK);
    }

    public static void showShoppingCart(Activity activity) {
        // Opens the cart page in the SDK's default presentation, unlike the overload below, which
        // renders into a caller's WebView.
        AlibcTrade.show(activity, new AlibcMyCartsPage(), TRADE_CALLBACK);
    }

    /** 购物车页面显示在给定的WebView里 */
    public static void showShoppingCart(Activity activity, WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient) {
        // The caller's webView and both clients are handed straight to the SDK.
        AlibcTrade.show(activity, webView, webViewClient, webChromeClient, new AlibcMyCartsPage(), TRADE_CALLBACK);
    }
}
