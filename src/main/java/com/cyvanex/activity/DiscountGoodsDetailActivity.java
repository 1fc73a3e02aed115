/*
 * Shows one discount item, passed in as the "discountGoods" intent extra, by loading its page in
 * an embedded WebView, with toolbar buttons to go back, share, toggle a favorite, or open the
 * item's pay link in another screen. On start, the favorite state is read from the local database,
 * keyed by the stored account phone, and a detail request is sent whose reply is only logged. The
 * collect button sends the server the opposite of the isCollected flag. Only a reply whose code is
 * GOOD flips the flag, swaps the icon and mirrors the change in the local favorites table.
 * setViews relies on db and the views assigned in findViews, so those must be set first.
 */
package com.cyvanex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.entity.DiscountGoods;
import com.cyvanex.http.HttpManager;
import com.cyvanex.http.HttpResultHandler;
import com.cyvanex.manager.DatabaseManager;
import com.cyvanex.manager.PrefersConfig;
import com.cyvanex.ui.ShareDialog;
import com.cyvanex.util.BitmapCache;
import com.cyvanex.util.LoginChecker;
import com.cyvanex.util.ShareUtil;
import com.cyvanex.util.UrlUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgentJSInterface;

import com.cyvanex.db.FavoriteDao;
import com.cyvanex.constants.GlobalValue;
import com.cyvanex.constants.UmengEvents;

import org.json.JSONObject;

/**
 * 优惠商区详情页面
 *
 */
public class DiscountGoodsDetailActivity extends BaseActivity {
    private ImageView imgBack;//返回

    private ImageView btnCollect;//收藏
    private ImageView btnShare;//分享
    private Button btnUrl;//内嵌链接

    private WebView webView;
    private ProgressBar progressBar;

    private DiscountGoods discountGoods;//优惠商品对象
    /**
     * Whether this item is a favorite for the current phone. It is read once in setViews, decides
     * the "0" or "1" sent on a collect tap, and is flipped only after a GOOD collect reply.
     */
    private boolean isCollected = false;//是否收藏

    /**
     * Taken in findViews and passed to every FavoriteDao call, both the lookup in setViews and the
     * add or remove after a collect reply.
     */
    private SQLiteDatabase db;//数据库对象

    @Override
    protected int findContentView() {
        return R.layout.activity_discount_goods_details;
    }

    @Override
    protected void findViews() {
        db = DatabaseManager.getInstance().getDatabase();

        imgBack = findAndCastView(R.id.discountGoods_details_img_back);
        btnCollect = findAndCastView(R.id.discountGoods_details_img_collect);
        btnShare = findAndCastView(R.id.discountGoods_details_img_share);
        btnUrl = findAndCastView(R.id.discountGoods_details_btn_url);

        webView = (WebView) findViewById(R.id.discountGoods_details_webview);
        progressBar = (ProgressBar) findViewById(R.id.discountGoods_details_progressbar);
    }

    @Override
    protected void setViews(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // Having any extras is enough to enter this branch, and the id and url are then read
            // without a further check, so callers must put a DiscountGoods under this exact key.
            discountGoods = (DiscountGoods) intent.getExtras().get("discountGoods");
            // Favorites are keyed by phone plus the item id as a string, so id 42 becomes "42".
            // The gray icon marks a collected item, and the collect handler restores the white
            // icon on removal.
            isCollected = FavoriteDao.isFavorite(PrefersConfig.getInstance().getAccountPhone(), String.valueOf(discountGoods.getId()), db);
            if (isCollected) btnCollect.setImageResource(R.drawable.icon_collection_gray);
            // The page load and the detail request both start here. The detail reply never changes
            // the screen; its handler only logs.
            initDiscountGoodsInfo(discountGoods.getUrl());
            requestGoodsDetails(discountGoods.getId(), PrefersConfig.getInstance().getAccountPhone());
        } else {
            showToast("获取数据失败");
            finish();
        }
    }

    /**
     * 展示优惠商品信息
     *
     * @param url 商品页面地址
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initDiscountGoodsInfo(String url) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(GlobalValue.WEBVIEW_CACHE_MODEL);
        // Loading the URL in the same view and returning true keeps every link tapped inside this
        // WebView rather than passing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides once progress equals its max, such as 100 when the max is 100. Any
                // lower value shows it again, so a later navigation brings the bar back.
                if (newProgress == progressBar.getMax()) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        // The instance is not stored; only its construction with this WebView is used here.
        new MobclickAgentJSInterface(this, webView);
        webView.loadUrl(url);
    }

    @Override
    protected void registerListeners() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves all four buttons and picks the action by view id.
                switch (v.getId()) {
                    case R.id.discountGoods_details_img_back://返回
                        finish();
                        break;
                    case R.id.discountGoods_details_img_share://分享
                        MobclickAgent.onEvent(DiscountGoodsDetailActivity.this, UmengEvents.RECOMMEND_GOODS_SHARE);
                        // The analytics event is sent before the login check, so taps are counted
                        // even when the user is not logged in and nothing else happens.
                        if (LoginChecker.checkLogin(DiscountGoodsDetailActivity.this))
                            showShareDialog();
                        break;
                    case R.id.discountGoods_details_img_collect://收藏
                        MobclickAgent.onEvent(DiscountGoodsDetailActivity.this, UmengEvents.RECOMMEND_GOODS_COLLECT);
                        if (LoginChecker.checkLogin(DiscountGoodsDetailActivity.this))
                            requestCollection(discountGoods.getId(), isCollected ? "0" : "1");
                        break;
                    case R.id.discountGoods_details_btn_url://内嵌链接
                        MobclickAgent.onEvent(DiscountGoodsDetailActivity.this, UmengEvents.RECOMMEND_GOODS_URL);
                        // The next screen opens the item's pay URL, not the page URL shown here,
                        // under the keys adId, adtitle and adurl.
                        Intent intent = new Intent();
                        intent.setClass(DiscountGoodsDetailActivity.this, JustWebActivity.class);
                        intent.putExtra("adId", discountGoods.getId());
                        intent.putExtra("adtitle", discountGoods.getTitle());
                        intent.putExtra("adurl", discountGoods.getPayUrl());
                        startActivity(intent);
                        break;
                }
            }
        };
        imgBack.setOnClickListener(onClickListener);
        btnCollect.setOnClickListener(onClickListener);
        btnShare.setOnClickListener(onClickListener);
        btnUrl.setOnClickListener(onClickListener);
    }

    /**
     * 分享弹窗
     */
    private void showShareDialog() {
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.setItemListener(new ShareDialog.ShareItemListener() {
            @Override
            public void onItemClick(int position) {
                // The thumbnail is looked up in BitmapCache under the key UrlUtil derives from the
                // image URL. When it is not cached, the app icon is decoded from resources
                // instead.
                String imgUrl = UrlUtil.getImageKey(discountGoods.getImgUrl());
                Bitmap thumb = BitmapCache.getInstance().getBitmap(imgUrl);
                if (thumb == null) {
                    thumb = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
                }
                // Positions 0 and 1 share the web page with the flag true or false. Position 2
                // shares plain text made of the title, a newline, then the URL. Any other position
                // does nothing.
                if (position == 0) {
                    ShareUtil.shareWebPage(true, discountGoods.getUrl(), discountGoods.getTitle(), thumb, DiscountGoodsDetailActivity.this);
                } else if (position == 1) {
                    ShareUtil.shareWebPage(false, discountGoods.getUrl(), discountGoods.getTitle(), thumb, DiscountGoodsDetailActivity.this);
                } else if (position == 2) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(discountGoods.getTitle());
                    buffer.append("\n").append(discountGoods.getUrl());
                    ShareUtil.shareText(DiscountGoodsDetailActivity.this, buffer.toString());
                }
            }
        });
        shareDialog.show();
    }

    @Override
    protected void doOtherEvents() {

    }

    /**
     * 发起收藏请求
     *
     * @param id         优惠商品标识
     * @param collection 0：不收藏，1：收藏
     */
    private void requestCollection(int id, String collection) {
        try {
            JSONObject json = new JSONObject();
            // Any exception while building the body or sending is caught and printed, so no
            // request goes out and the favorite state stays as it was.
            json.put("phoneNum", PrefersConfig.getInstance().getAccountPhone());
            json.put("discountId", id);
            json.put("collection", collection);
            HttpManager.getInstance().sendRequest("http://203.0.113.10:54321/service/points/discount?methods=collect", json.toString(), handlerForCollection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发起请求获取商品详情
     *
     * @param discountId 优惠商品标识
     * @param phoneNum   手机号
     */
    private void requestGoodsDetails(int discountId, String phoneNum) {
        try {
            JSONObject json = new JSONObject();
            // The phone put in the body is read from PrefersConfig again, the same source setViews
            // used for the argument.
            json.put("phoneNum", PrefersConfig.getInstance().getAccountPhone());
            json.put("discountId", discountId);
            HttpManager.getInstance().sendRequest("http://203.0.113.10:54321/service/points/discount?methods=detail", json.toString(), handlerForGoodsDetails);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理并解析获取商品详情信息返回的数据
     */
    private HttpResultHandler handlerForGoodsDetails = new HttpResultHandler() {
        @Override
        public void onSuccess(Message msg) {
            try {
                // The reply arrives as a JSON string in msg.obj. A code other than GOOD logs the
                // server's content field, and a parse failure logs the data_parse_error text. Only
                // a network error reaches the user, as a toast.
                JSONObject json = new JSONObject((String) msg.obj);
                if (json.getString("code").equals("GOOD")) {
                    Log.d("DiscountGoodsDetailsActivity", "获取优惠商品详情成功");
                } else {
                    Log.d("DiscountGoodsDetailsActivity", json.getString("content"));
                }
            } catch (Exception e) {
                Log.d("DiscountGoodsDetailsActivity", getResources().getString(R.string.data_parse_error));
            }
        }

        @Override
        public void onError(Message msg) {
            Log.d("DiscountGoodsDetailsActivity", getResources().getString(R.string.unknown_error));
        }

        @Override
        public void onCancel(Message msg) {

        }

        @Override
        public void onNetError(Message msg) {
            showToast(R.string.no_net);
        }
    };

    /**
     * 处理并解析收藏返回的数据
     */
    private HttpResultHandler handlerForCollection = new HttpResultHandler() {
        @Override
        public void onSuccess(Message msg) {
            try {
                JSONObject json = new JSONObject((String) msg.obj);
                // The branch follows the old value of isCollected: false adds the favorite locally
                // and grays the icon, true removes it and restores the white icon. A non-GOOD
                // reply only toasts the server's content and leaves the flag, icon and table
                // unchanged.
                if (json.getString("code").equals("GOOD")) {
                    if (!isCollected) {
                        showToast("收藏成功");
                        btnCollect.setImageResource(R.drawable.icon_collection_gray);
                        FavoriteDao.addFavorite(PrefersConfig.getInstance().getAccountPhone(), String.valueOf(discountGoods.getId()), db);
                    } else {
                        btnCollect.setImageResource(R.drawable.icon_collection_white);
                        showToast("取消收藏成功");
                        FavoriteDao.removeFavorite(PrefersConfig.getInstance().getAccountPhone(), String.valueOf(discountGoods.getId()), db);
                    }
                    // Flipping after either branch keeps the flag matched to the server, so the
                    // next tap sends the opposite value.
                    isCollected = !isCollected;
                } else {
                    showToast(json.getString("content"));
                }
            } catch (Exception e) {
                showToast(R.string.data_parse_error);
            }
        }

        @Override
        public void onError(Message msg) {
            showToast(R.string.unknown_error);
        }

        @Override
        public void onCancel(Message msg) {

        }

        @Override
        public void onNetError(Message msg) {
            showToast(R.string.no_net);
        }
    };

    @Override
    protected void onDestroy() {
        // Child views are removed and the WebView destroyed before the base class tears down the
        // activity.
        webView.removeAllViews();
        webView.destroy();
        super.onDestroy();
    }
}
