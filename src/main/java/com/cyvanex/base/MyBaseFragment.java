/*
 * Hosts a WebView page chosen by arguments that newInstance stores, which onCreate reads back
 * before onCreateView inflates the matching layout and wires pull-to-refresh, page clients and a
 * download listener, then loads the start URL. Every link the page tries to open passes through
 * shouldOverrideUrlLoading, which drops home links, checks the network, sends some links to
 * NewWebActivity, lets a few load in place, and gates the rest behind a Taobao login through
 * AlibcLogin. Known promotion links are counted with Umeng events before opening. Arguments must
 * be set before onCreate, and views must be found before the refresh and WebView setup touch them.
 */
package com.cyvanex.base;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;
import com.cyvanex.R;
import com.cyvanex.activity.MainActivity;
import com.cyvanex.activity.NewWebActivity;
import com.cyvanex.constants.GlobalValue;
import com.cyvanex.http.MyHttpRequest;
import com.cyvanex.http.QGHttpHandler;
import com.cyvanex.net.NetworkUtils;
import com.cyvanex.utils.AlibcUtils;
import com.cyvanex.utils.LogUtils;
import com.cyvanex.utils.SharedPreferUtil;
import com.cyvanex.utils.StringUtil;
import com.cyvanex.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class MyBaseFragment extends Fragment {
    /**
     * Argument keys written by newInstance and read back in onCreate; both sides must use these
     * same constants.
     */
    public static final String TYPE = "type";
    public static final String URL = "url";
    /**
     * Start page, loaded once at setup and loaded again on every pull-to-refresh.
     */
    private String mUrl;
    private WebView mWeb;
    /**
     * Selects the layout in onCreateView: 1 gives fragment_3, and 0 or any other value gives
     * fragment_home.
     */
    private int type;
    /**
     * Host activity cast in onCreate; used as the context for starting NewWebActivity.
     */
    public BaseActivity mContext;
    public SwipeRefreshLayout mRefreshLayout; // 下拉刷新
    /**
     * Page-load progress bar, shown while loading and hidden at full progress or when a page
     * finishes.
     */
    private ProgressBar pb;
    /**
     * 处理msg消息的handler
     */
    private final Handler msgHandler = new Handler() {
        // Dispatches on arg1: only 0 is handled, showing msg.obj as a short toast; other values
        // are ignored.
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 0:// toast
                    Toast.makeText(MyBaseFragment.this.getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /** 为了产生不同type的fragment实例 */
    public static MyBaseFragment newInstance(int type, String url) {
        // Values go into the fragment arguments, which the framework keeps when it recreates the
        // fragment, so type and URL survive a rebuild.
        MyBaseFragment fragment = new MyBaseFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        bundle.putString(URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the host activity is not a BaseActivity.
        mContext = (BaseActivity) getActivity();
        // Missing keys fall back to type 0 and GlobalValue.URL_HOME; a null url passed to
        // newInstance also yields URL_HOME, because Bundle.getString returns the default for a
        // null value.
        type = getArguments().getInt(TYPE, 0);
        mUrl = getArguments().getString(URL, GlobalValue.URL_HOME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId;
        // Both layouts must contain the WebView, refresh layout and progress bar ids looked up in
        // initView, or setup fails with a null reference.
        switch (type) {
            case 0:
                layoutId = R.layout.fragment_home;
                break;
            case 1:
                layoutId = R.layout.fragment_3;
                break;
            default:
                layoutId = R.layout.fragment_home;
                break;
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(layoutId, container, false);
        initView(v);
        return v;
    }

    /**
     * Views are looked up first because initRefresh and initWebView both use mWeb, and initWebView
     * also uses mRefreshLayout and pb in its callbacks.
     */
    private void initView(View v) {
        mWeb = (WebView) v.findViewById(R.id.fragment_home_wv);
        mRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.fragment_home_refreshLayout);
        pb = (ProgressBar) v.findViewById(R.id.progressbar);
        initRefresh();
        initWebView();
    }

    private void initRefresh() {
        // The spinner cycles through these three colors while refreshing.
        mRefreshLayout.setColorSchemeResources(R.color.common_red, R.color.common_yellow, R.color.common_blue);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads the start URL, not the page currently shown; the spinner is
                // stopped later in onPageFinished.
                mWeb.loadUrl(mUrl);
            }
        });
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        // JavaScript and DOM storage are switched on so the loaded shop pages can run their
        // scripts and keep local storage.
        mWeb.getSettings().setJavaScriptEnabled(true);
        mWeb.getSettings().setCacheMode(GlobalValue.WEBVIEW_CACHE_MODEL);
        mWeb.getSettings().setDomStorageEnabled(true);

        mWeb.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.e("home:" + url);
                if (StringUtil.isNotBlank(url)) {
                    // Navigations to the home page in either scheme are swallowed, so the current
                    // page stays put.
                    if ("http://shop-home.example/".equals(url) || "https://shop-home.example/".equals(url)) {
                        return true;
                    }
                }

                // The https form of this page is rewritten to its http form so the login-exempt
                // comparison further down matches it.
                if ("https://images.mall.example/appchong/index.html".equals(url)) {
                    url = "http://images.mall.example/appchong/index.html";
                }

                //网络监测
                boolean hasNetWork = NetworkUtils.hasNetWork(getActivity());
                // With no network the toast is shown and the navigation is dropped before any
                // other rule runs.
                if (!hasNetWork) {
                    showToast("请检查网络");
                    return true;
                }
                if (StringUtil.isNotBlank(url)) {
                    // Matching article links open in a separate NewWebActivity instead of
                    // replacing this page.
                    if (url.startsWith("http://mp.weixin.qq.com/") || url.startsWith("https://mp.weixin.qq.com/")) {
                        //微信公众号文章在新页面中打开
                        Intent intent = new Intent(mContext,
                                NewWebActivity.class);
                        intent.putExtra("url", url);
                        mContext.startActivity(intent);
                        return true;
                    }
                }
                //空链接及淘宝优惠券、特卖链接交给WebView默认处理
                if (url == null || url.startsWith("https://uland.taobao.com/coupon") || url.startsWith("https://temai.m.taobao.com") || url.startsWith("taobao://m.taobao.com/tbopen")) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {//打开推广链接

                    // A promotion link opens only when AlibcUtils reports a Taobao login, or when
                    // it is the one exempt page; otherwise the login flow below runs.
                    if (AlibcUtils.isLogin() || "http://images.mall.example/appchong/index.html".equals(url)) {
                        //统计各入口的点击
                        switch (url) {
                            case "https://s.click.taobao.com/FnWD4pw":
                                MobclickAgent.onEvent(getActivity(),"integral_page_search");
                                break;
                            case "https://s.click.taobao.com/L9bC4pw":
                                MobclickAgent.onEvent(getActivity(),"integral_page_special");
                                break;
                            case "https://s.click.taobao.com/eLRWMpw":
                                MobclickAgent.onEvent(getActivity(),"integral_page_nine");
                                break;
                            case "https://s.click.taobao.com/rALC4pw":
                                MobclickAgent.onEvent(getActivity(),"integral_page_market");
                                break;
                            case "http://partner-store.example/":
                                MobclickAgent.onEvent(getActivity(),"integral_page_store");
                                break;
                            case "https://s.click.taobao.com/ttKB4pw":
                                MobclickAgent.onEvent(getActivity(),"integral_page_today");
                                break;
                            case "https://s.click.taobao.com/63oA4pw":
                                MobclickAgent.onEvent(getActivity(),"integral_page_jhs");
                                break;
                            case "https://s.click.taobao.com/g36ertw":
                                MobclickAgent.onEvent(getActivity(),"integral_page_qbb");
                                break;
                            case "https://s.click.taobao.com/DBHortw":
                                MobclickAgent.onEvent(getActivity(),"integral_page_fifty");
                                break;
                            case "https://ai.m.taobao.com/search.html?catmap=30&q=男装&pid=mm_PID_PLACEHOLDER":
                                MobclickAgent.onEvent(getActivity(),"integral_page_nanz");
                                break;
                            case "https://ai.m.taobao.com/search.html?catmap=50102996&q=女装&pid=mm_PID_PLACEHOLDER":
                                MobclickAgent.onEvent(getActivity(),"integral_page_nvz");
                                break;
                            case "https://ai.m.taobao.com/search.html?q=%E9%9E%8B%E9%9D%B4&pid=mm_PID_PLACEHOLDER":
                                MobclickAgent.onEvent(getActivity(),"integral_page_xx");
                                break;
                            case "https://ai.m.taobao.com/search.html?catmap=1801&q=美容护肤 美体 精油&pid=mm_PID_PLACEHOLDER":
                                MobclickAgent.onEvent(getActivity(),"integral_page_mz");
                                break;
                            case "https://ai.m.taobao.com/search.html?catmap=50015926&q=珠宝 钻石 翡翠 黄金&pid=mm_PID_PLACEHOLDER":
                                MobclickAgent.onEvent(getActivity(),"integral_page_zbss");
                                break;
                            case "https://ai.m.taobao.com/search.html?q=%E7%AE%B1%E5%8C%85&pid=mm_PID_PLACEHOLDER":
                                MobclickAgent.onEvent(getActivity(),"integral_page_xb");
                                break;
                            case "https://ai.m.taobao.com/search.html?q=%E6%AF%8D%E5%A9%B4&pid=mm_PID_PLACEHOLDER":
                                MobclickAgent.onEvent(getActivity(),"integral_page_my");
                                break;
                            case "https://ai.m.taobao.com/search.html?catmap=1625&q=女士内衣 男士内衣 家居服&pid=mm_PID_PLACEHOLDER":
                                MobclickAgent.onEvent(getActivity(),"integral_page_nyps");
                                break;
                            case "https://ai.m.taobao.com/search.html?q=%E5%AE%B6%E5%B1%85%E5%AE%B6%E7%BA%BA&pid=mm_PID_PLACEHOLDER":
                                MobclickAgent.onEvent(getActivity(),"integral_page_jjjf");
                                break;
                            case "https://ai.m.taobao.com/search.html?q=%E9%A3%9F%E5%93%81&pid=mm_PID_PLACEHOLDER":
                                MobclickAgent.onEvent(getActivity(),"integral_page_sp");
                                break;
                            case "https://ai.m.taobao.com/search.html?q=%E7%99%BE%E8%B4%A7&pid=mm_PID_PLACEHOLDER":
                                MobclickAgent.onEvent(getActivity(),"integral_page_bh");
                                break;
                            case "https://ai.m.taobao.com/search.html?q=%E7%94%B5%E5%99%A8&pid=mm_PID_PLACEHOLDER":
                                MobclickAgent.onEvent(getActivity(),"integral_page_jd");
                                break;
                            case "https://ai.m.taobao.com/search.html?q=%E6%89%8B%E6%9C%BA%E6%95%B0%E7%A0%81&pid=mm_PID_PLACEHOLDER":
                                MobclickAgent.onEvent(getActivity(),"integral_page_sjsm");
                                break;
                            case "https://ai.m.taobao.com/search.html?q=%E5%9B%BE%E4%B9%A6%E4%B9%90%E5%99%A8&pid=mm_PID_PLACEHOLDER":
                                MobclickAgent.onEvent(getActivity(),"integral_page_tsyq");
                                break;
                            case "https://ai.m.taobao.com/search.html?catmap=2203&q=户外运动用品&pid=mm_PID_PLACEHOLDER":
                                MobclickAgent.onEvent(getActivity(),"integral_page_hwyd");
                                break;
                            case "https://ai.m.taobao.com/search.html?q=%E7%A4%BC%E5%93%81&pid=mm_PID_PLACEHOLDER":
                                MobclickAgent.onEvent(getActivity(),"integral_page_lp");
                                break;
                            case "https://ai.m.taobao.com/search.html?q=%E9%B2%9C%E8%8A%B1%E8%90%8C%E5%AE%A0&pid=mm_PID_PLACEHOLDER":
                                MobclickAgent.onEvent(getActivity(),"integral_page_xhmc");
                                break;
                            case "https://ai.m.taobao.com/search.html?q=%E8%BD%A6&pid=mm_PID_PLACEHOLDER":
                                MobclickAgent.onEvent(getActivity(),"integral_page_zccp");
                                break;
                        }


                        // Every link reaching this point opens in NewWebActivity, whether or not
                        // an event was recorded.
                        Intent intent = new Intent(mContext,
                                NewWebActivity.class);
                        intent.putExtra("url", url);
                        mContext.startActivity(intent);
                        //在新页面中打开
                        return true;
                    }

                    // The tapped link is dropped and not reopened after login, so the user has to
                    // tap it again once logged in.
                    showToast("请登录淘宝");
                    ((MainActivity) getActivity()).showProgressDialog();
                    // Login runs asynchronously; shouldOverrideUrlLoading returns right away and
                    // the callbacks fire later.
                    AlibcLogin alibcLogin = AlibcLogin.getInstance();
                    alibcLogin.showLogin(getActivity(), new AlibcLoginCallback() {
                        @Override
                        public void onSuccess() {
                            showToast("淘宝登录成功");
                            // the screen may have been recreated, or this page detached, meanwhile
                            if (getActivity() != null) {
                                ((MainActivity) getActivity()).disMissDialog();
                            }
                            // The Taobao account is bound on the server only when the app's own
                            // login is recorded; the bind response is ignored.
                            if (SharedPreferUtil.getInstance().isLogined()) {
                                MyHttpRequest.getInstance().bindingTaoBaoRequest(getActivity(), new QGHttpHandler<Object>(getActivity()) {
                                    @Override
                                    public void onGetDataSuccess(Object data) {
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // Shows the message text supplied by the login SDK, and the code goes
                            // to the log line below.
                            showToast(msg);
                            if (getActivity() != null) {
                                ((MainActivity) getActivity()).disMissDialog();
                            }
                            LogUtils.e("登录失败,错误码=" + code + "错误消息=" + msg);
                        }
                    });
                    return true;
                }
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                // Clears the refresh spinner after any finished load, including loads not started
                // by a pull.
                mRefreshLayout.setRefreshing(false);
                if (pb != null) {
                    pb.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }
        });
        mWeb.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress equal to the bar's maximum hides it; any lower value shows the bar
                // again if hidden and updates it, so the bar reappears for each new page load.
                if (newProgress == pb.getMax()) {
                    pb.setVisibility(View.GONE);
                } else {
                    if (pb.getVisibility() == View.GONE) {
                        pb.setVisibility(View.VISIBLE);
                    }
                    pb.setProgress(newProgress);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                // Leaves JavaScript alerts to the default WebChromeClient behavior.
                return super.onJsAlert(view, url, message, result);
            }
        });

        // 设置下载监听
        mWeb.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are passed to another app through ACTION_VIEW; if no app can handle
                // the URL, the exception is printed and the download is dropped.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });


        // Starts the first load only after all clients and listeners are attached, so the first
        // page is handled by them too.
        mWeb.loadUrl(mUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking uses the runtime class's simple name, so a subclass is reported under its
        // own name; onPause closes the same page name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    public void showToast(String info) {
        // Shows a toast directly through ToastUtil; the WebView and login callbacks in this class
        // call this version.
        ToastUtil.toast(info);
    }

    public void showToastHandler(String info) {
        // Posts the text to msgHandler with arg1 set to 0, so the toast is shown by handleMessage
        // on the handler's thread rather than the caller's.
        Message msg = msgHandler.obtainMessage();
        msg.arg1 = 0;
        msg.obj = info;
        msgHandler.sendMessage(msg);
    }

}
