/*
 * Shows the user's shopping cart in a WebView when both the app login and the Alibc login are
 * present, and otherwise shows a placeholder with a single button. On every resume, onResume
 * chooses which of the two views is visible and sets the button label. The button's click handler
 * starts whichever login is missing. The WebView clients built in OnActCreate are passed with the
 * WebView to AlibcUtils.showShoppingCart.
 */
package com.cyvanex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;
import com.cyvanex.R;
import com.cyvanex.activity.LoginActivity;
import com.cyvanex.base.BaseFragment;
import com.cyvanex.customview.TitleBarView;
import com.cyvanex.http.MyHttpRequest;
import com.cyvanex.http.QGHttpHandler;
import com.cyvanex.utils.AlibcUtils;
import com.cyvanex.utils.LogUtils;
import com.cyvanex.utils.SharedPreferUtil;

public class ShoppingCartFragment extends BaseFragment {

    private LinearLayout mLayoutImg;
    private Button mBtnLoginTaoBao;
    private WebView mWebView;
    private WebViewClient mWebViewClient;
    private WebChromeClient mWebChromeClient;

    @Override
    public int getLayout() {
        return R.layout.fragment_shopping_cart;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        TitleBarView mTitleBarView = findAndCast(R.id.title_bar);
        mTitleBarView.setLayoutLeftShow(View.INVISIBLE);
        mTitleBarView.setTitleText("购物车");

        mLayoutImg = findAndCast(R.id.fragment_shoppingCart_layout);
        mBtnLoginTaoBao = findAndCast(R.id.fragment_shoppingCart_btn_login);
        mWebView = findAndCast(R.id.fragment_shoppingCart_wv);
        // Created once here and reused by every onResume that shows the cart.
        mWebViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false makes the WebView load each link itself instead of handing it to
                // another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        };

        mWebChromeClient = new WebChromeClient();

        // Follows the same branches as onResume. Without the app login it opens LoginActivity.
        // With the app login but no Alibc login it shows the Alibc login. With both, the click
        // does nothing.
        mBtnLoginTaoBao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreferUtil.getInstance().isLogined()) {
                    if (!AlibcUtils.isLogin()) {
                        AlibcLogin alibcLogin = AlibcLogin.getInstance();
                        alibcLogin.showLogin(getActivity(), new AlibcLoginCallback() {
                            @Override
                            public void onSuccess() {
                                // Binds the newly logged-in account on the server. Both outcomes
                                // show a toast, and the failure path calls super first, so the
                                // base handler still runs.
                                MyHttpRequest.getInstance().bindingTaoBaoRequest(getActivity(), new QGHttpHandler<Object>(getActivity()) {
                                    @Override
                                    public void onGetDataSuccess(Object data) {
                                        showToast("淘宝登录成功");
                                    }

                                    @Override
                                    public void onFailure(int statusCode, String message, String responseString, Throwable throwable) {
                                        super.onFailure(statusCode, message, responseString, throwable);
                                        showToast("淘宝登录失败");
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                showToast(msg);
                                LogUtils.e("登录失败,错误码=" + code + "错误消息=" + msg);
                            }
                        });
                    }
                } else {
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on each resume, so a login finished elsewhere switches the view without
        // recreating the fragment.
        if (SharedPreferUtil.getInstance().isLogined()) {
            if (!AlibcUtils.isLogin()) {
                //已登录状态
                mLayoutImg.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
                // This label resource matches what the click handler does in this state; the
                // app-login branch below uses a different one.
                mBtnLoginTaoBao.setText(getResources().getString(R.string.shopping_txt_btn_login));
            } else {
                mLayoutImg.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                // showShoppingCart is called again on every resume while both logins hold.
                AlibcUtils.showShoppingCart(getActivity(), mWebView, mWebViewClient, mWebChromeClient);
            }
        } else {
            //未登录状态
            mLayoutImg.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            mBtnLoginTaoBao.setText(getResources().getString(R.string.login_login));
        }
    }
}
