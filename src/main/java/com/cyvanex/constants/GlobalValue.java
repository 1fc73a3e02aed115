/*
 * Holds the WebView cache mode and the addresses of web pages the app opens, in two groups: the
 * WEBVIEW_ and URL_ fields are plain mutable statics that any class can reassign at run time,
 * while the two LOTTERY_ fields are final and fixed.
 */
package com.cyvanex.constants;

import android.webkit.WebSettings;

public class GlobalValue {
    /**
     * Starts as LOAD_DEFAULT, under which a WebView uses a cached copy only while it is still
     * valid and otherwise loads from the network; since the field is not final, a write here
     * changes the mode that later readers get.
     */
    public static int WEBVIEW_CACHE_MODEL=WebSettings.LOAD_DEFAULT;
    public static String URL_HOME="https://home.points-mall.example";//首页
    public static String URL_COUPON="https://s.click.taobao.com/xksWMpw";//领券
    public static String URL_9_9="https://s.click.taobao.com/eLRWMpw";//领券
    public static String URL_HOW_BUY="http://images.points-mall.example/newapptty/index.html";//购买指南
    public static String URL_HOW_PAY="http://images.points-mall.example/newapptty/paly.html";//支付说明
    public static String URL_ORDER_QUESTION="http://images.points-mall.example/newapptty/ordly.html";//订单问题
    public static String URL_ORDER_SHOW="http://images.points-mall.example/newapptty/look.html";//订单晒图
    public static String URL_CALL_US="http://images.points-mall.example/newapptty/lianxi.html";//联系我们
    public static String URL_GOLD_STORE="http://images.points-mall.example/newapptty/jinbi.html";//金币商城
    public static String URL_ORDER_POST="http://images.points-mall.example/newapptty/baoyou.html";//订单包邮
    public static String URL_CUSTOMER="http://images.points-mall.example/newapptty/shouhou.html";//售后
    public static String URL_ABOUT="http://images.points-mall.example/newapptty/app.html";//关于我们
    public static String URL_CZ_SUCCESS="http://images.points-mall.example/appchong/chongzhi.html";//充值成功
    public static final String LOTTERY_HELP="http://images.points-mall.example/151026/BuyingMall/info.html";
    /**
     * Ends in "?", so query parameters go straight after it, for example "a=1&b=2", with no
     * separator of their own.
     */
    public static final String LOTTERY_AWARD_SHARE_RESULT_H5_URL="http://images.points-mall.example/160302/TTY-DBshare/index.html?";
}
