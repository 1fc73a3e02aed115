/*
 * Shows the home page in a WebView and checks two logins before any other page opens: the app's
 * own session, read through SharedPreferUtil, and the Alibc account login. OnActCreate binds the
 * views, sets up pull-to-refresh and then configures the WebView, whose last step loads
 * GlobalValue.URL_HOME. Link clicks go through shouldOverrideUrlLoading, and page script can call
 * toGoodDetail through the bridge named TTY. Both paths run the same login checks before they open
 * NewWebActivity. The refresh spinner and the progress bar are shared by the client callbacks and
 * are hidden when a load finishes.
 */
package com.cyvanex.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;
import com.cyvanex.R;
import com.cyvanex.activity.NewWebActivity;
import com.cyvanex.activity.LoginActivity;
import com.cyvanex.base.BaseFragment;
import com.cyvanex.constants.GlobalValue;
import com.cyvanex.db.MyDbHelper;
import com.cyvanex.entity.Record;
import com.cyvanex.http.MyHttpRequest;
import com.cyvanex.http.QGHttpHandler;
import com.cyvanex.utils.AlibcUtils;
import com.cyvanex.utils.LogUtils;
import com.cyvanex.utils.SharedPreferUtil;
import com.cyvanex.utils.StringUtil;

@SuppressLint("ValidFragment")
public class HomeFragment extends BaseFragment
{

    private WebView mWv;
    private SwipeRefreshLayout mRefreshLayout;
    private ProgressBar pb;

    @Override
    public int getLayout() {
        return R.layout.fragment_home;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // The views must be bound before initRefresh and initWebView run, because both of them use
        // these fields.
        mRefreshLayout = findAndCast(R.id.fragment_home_refreshLayout);
        mWv=findAndCast(R.id.fragment_home_wv);
        pb=findAndCast(R.id.progressbar);

        initRefresh();
        initWebView();
    }

    private void initRefresh() {
        mRefreshLayout.setColorSchemeResources(R.color.common_red, R.color.common_yellow, R.color.common_blue);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always reloads the home URL rather than the current page, and
                // onPageFinished clears the spinner.
                mWv.loadUrl(GlobalValue.URL_HOME);
            }
        });
    }

    private void initWebView() {
        // JavaScript must be on for the page to reach the TTY bridge registered below.
        mWv.getSettings().setJavaScriptEnabled(true);
        mWv.getSettings().setCacheMode(GlobalValue.WEBVIEW_CACHE_MODEL);
        mWv.getSettings().setDomStorageEnabled(true);


        mWv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself, and only the home
                // URL is set back to false below.
                boolean result=true;

                LogUtils.e("url"+url);

                //微信文章链接不需要登录检查
                if(!(StringUtil.isNotBlank(url)&&(url.startsWith("http://mp.weixin.qq.com/")||url.startsWith("https://mp.weixin.qq.com/")))){
                    // Returning true here drops the click, so the link does not open after a later
                    // login unless the user taps it again.
                    if(!SharedPreferUtil.getInstance().isLogined()){
                        showToastHandler("请登陆");
                        getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                        return result;
                    }
                    if(!AlibcUtils.isLogin()){
                        showToastHandler("请登录淘宝");
                        AlibcLogin alibcLogin = AlibcLogin.getInstance();
                        // The success callback only runs the binding request and shows a toast. It
                        // does not resume the blocked navigation.
                        alibcLogin.showLogin(getActivity(), new AlibcLoginCallback(){
                            @Override
                            public void onSuccess() {
                                //登录成功回调
                                MyHttpRequest.getInstance().bindingTaoBaoRequest(getActivity(), new QGHttpHandler<Object>(getActivity()) {
                                    @Override
                                    public void onGetDataSuccess(Object data) {
                                        HomeFragment.this.showToast("淘宝登录成功");
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                //登录失败回调
                                showToast(msg);
                                LogUtils.e("登录失败,错误码="+code+"错误消息="+msg);
                            }
                        });
                        return result;
                    }
                }

                // A click on exactly GlobalValue.URL_HOME returns false, so the WebView loads it
                // in place. Once both logins pass, any other URL opens NewWebActivity with the
                // title shown, sharing on and the title 详情, and this WebView stays on its current
                // page.
                if(GlobalValue.URL_HOME.equals(url)){
                    result=false;
                }else{
                    Intent intent=new Intent(getActivity(), NewWebActivity.class);
                    intent.putExtra("isHideTitle",false);
                    intent.putExtra("isShare",true);
                    intent.putExtra("url",url);
                    intent.putExtra("title","详情");
                    getActivity().startActivity(intent);
                }

                return result;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Stops the pull-to-refresh spinner after every finished load, including the first
                // one started in initWebView.
                mRefreshLayout.setRefreshing(false);
                if(pb!=null){
                    pb.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }
        });

        mWv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress equal to the bar's maximum hides the bar. Any lower value shows the bar
                // again if it was hidden and updates it, so each new load makes it visible again.
                if (newProgress == pb.getMax()) {
                    pb.setVisibility(View.GONE);
                }else{
                    if(pb.getVisibility()==View.GONE){
                        pb.setVisibility(View.VISIBLE);
                    }
                    pb.setProgress(newProgress);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

        });
        mWv.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                // The download URL goes to whatever app handles ACTION_VIEW for it. If there is
                // none, the exception is only logged and nothing else happens.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        // Gives page script this fragment's @JavascriptInterface methods under the object name
        // TTY, for example TTY.toGoodDetail(...).
        mWv.addJavascriptInterface(this, "TTY");

        mWv.loadUrl(GlobalValue.URL_HOME);
    }

    /**
     * Page script calls this with all nine values as strings. With both logins present it saves a
     * Record to the local database and then opens the detail page. Otherwise it shows the same
     * login prompts as a link click, and the request is dropped.
     */
    @JavascriptInterface
    public void toGoodDetail(String url,String imgUrl,String detail, String price, String oldPrice,String couponUrl,String fromShop, String buyNum, String couponPrice){
        LogUtils.e(url+'\n'+imgUrl+'\n'+detail+'\n'+price+'\n'+oldPrice+'\n'+couponUrl+'\n'+fromShop+'\n'+buyNum+'\n'+couponPrice);

        if(!SharedPreferUtil.getInstance().isLogined()){
            showToast("请登陆");
            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
        }else if(!AlibcUtils.isLogin()){
            showToast("请登录淘宝");
            AlibcLogin alibcLogin = AlibcLogin.getInstance();
            alibcLogin.showLogin(getActivity(), new AlibcLoginCallback(){
                @Override
                public void onSuccess() {
                    //登录成功回调
                    MyHttpRequest.getInstance().bindingTaoBaoRequest(getActivity(), new QGHttpHandler<Object>(getActivity()) {
                        @Override
                        public void onGetDataSuccess(Object data) {
                            HomeFragment.this.showToast("淘宝登录成功");
                        }
                    });
                }

                @Override
                public void onFailure(int code, String msg) {
                    //登录失败回调
                    showToast(msg);
                    LogUtils.e("登录失败,错误码="+code+"错误消息="+msg);
                }
            });
        }else {
            // The record is saved before the page opens, so it is kept even if the detail page is
            // closed at once.
            Record item = new Record();
            item.setUrl(url);
            item.setImgUrl(imgUrl);
            item.setDetail(detail);
            item.setPrice(price);
            item.setOldPrice(oldPrice);
            item.setCouponUrl(couponUrl);
            item.setCouponPrice(couponPrice);
            item.setFromShop(fromShop);
            item.setBuyNum(buyNum);
            MyDbHelper.getInstance().addRecord(item);


            Intent intent = new Intent(getActivity(), NewWebActivity.class);
            intent.putExtra("isHideTitle", false);
            intent.putExtra("isShare", true);
            intent.putExtra("url", url);
            intent.putExtra("title", "详情");
            getActivity().startActivity(intent);
        }

    }
}
