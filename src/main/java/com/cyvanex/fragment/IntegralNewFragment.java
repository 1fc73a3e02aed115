/*
 * Drives a points-exchange screen: a pull-to-refresh list of exchangeable goods whose header holds
 * an auto-rotating ad pager, the user's coin balance, sign-in and history entries, and up to three
 * recommended goods with countdowns. A header refresh starts a two-stage goods-list fetch through
 * getGoodsList and, through refresh, the balance, ad and recommended-goods requests; each request
 * has its own ResponseHandler that parses the JSON reply and fills the views. The ad images live
 * in imageViews, which MyPagerAdapter reads directly, and the rotation runs as a self-rescheduling
 * message on handler. recommendGoodsList is shared by the reply handler, the CountDownTimers,
 * which change item status as times pass, and the slot click handling. initView must run before
 * registerListener, which needs the views it finds.
 */
package com.cyvanex.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.cyvanex.R;
import com.cyvanex.activity.ExchangeHistoryActivity;
import com.cyvanex.activity.IntegralHistoryActivity;
import com.cyvanex.activity.InteractWebActivity;
import com.cyvanex.activity.JustWebActivity;
import com.cyvanex.activity.WebViewActivity;
import com.cyvanex.adapter.ExchangeGoodsAdapter;
import com.cyvanex.base.BaseFragment;
import com.cyvanex.entity.AdvertisementInfo;
import com.cyvanex.entity.GoodsBaseBean;
import com.cyvanex.entity.GoodsListBean;
import com.cyvanex.entity.MyIntegralQueryOuter;
import com.cyvanex.http.HttpManager;
import com.cyvanex.http.ResponseHandler;
import com.cyvanex.manager.PrefersConfig;
import com.cyvanex.ui.AbPullToRefreshView;
import com.cyvanex.util.AdUtils;
import com.cyvanex.util.DateUtils;
import com.cyvanex.util.DensityUtil;
import com.cyvanex.util.ImageLoader;
import com.cyvanex.util.LoginChecker;
import com.cyvanex.util.ClickFilter;
import com.cyvanex.util.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.cyvanex.constants.UmengEvents;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分Fragment
 */
public class IntegralNewFragment extends BaseFragment {
    private static final String TAG = "IntegralNewFragment";

    /**
     * Delay between automatic ad page changes, used each time the rotation message is scheduled.
     */
    private static final int POINT_CHANGE_MILLIS = 5 * 1000;

    private View headerView;
    private View footView;

    private ImageView imgGetIntegral;
    private TextView txtGetIntegral;
    private ListView listView;
    private TextView txtIntegral;
    private TextView txtIntegralHint;
    private RelativeLayout layoutLeftCDTitle;// 倒计时-显示（文字：剩1小时2分钟）
    private TextView txtLeftCountDownTime;// 倒计时时间
    private RelativeLayout layoutLeftCountDown; // 倒计时-显示（布局）
    private RelativeLayout layoutRightTopCountDown;
    private RelativeLayout layoutRightBottomCountDown;
    private RelativeLayout layoutRecommendLeft;
    private RelativeLayout layoutRecommendRightTop;
    private RelativeLayout layoutRecommendRightBottom;
    private LinearLayout layoutSignIn;
    private LinearLayout layoutExchangeHistory;

    private TextView txtRecommendLeftDesc;
    private TextView txtRecommendLeftName;
    private TextView txtRecommendLeftType;
    private TextView txtRecommendLeftNum;
    private ImageView imgRecommendLeft;
    private TextView txtRecommendRightTopDesc;
    private TextView txtRightTopCountDownTime;
    private TextView txtRecommendRightTopName;
    private TextView txtRecommendRightTopType;
    private TextView txtRecommendRightTopNum;
    private ImageView imgRecommendRightTop;
    private TextView txtRecommendRightBottomDesc;
    private TextView txtRightBottomCountDownTime;
    private TextView txtRecommendRightBottomName;
    private TextView txtRecommendRightBottomType;
    private TextView txtRecommendRightBottomNum;
    private ImageView imgRecommendRightBottom;
    /**
     * Recommended goods shown in the three header slots, by index 0 (left), 1 (right top) and 2
     * (right bottom); the timers write status values into these items and viewRecommendGoods reads
     * them.
     */
    private List<GoodsBaseBean> recommendGoodsList;
    /**
     * The latest timers for each slot; onDestroy cancels whichever of these have been created.
     */
    private CountDownTimer leftStartTimer;
    private CountDownTimer leftEndTimer;
    private CountDownTimer rightTopCountTimer;
    private CountDownTimer rightBottomCountTimer;
    private View viewLeft;
    private View viewRightTop;
    private View viewRightBottom;

    private int header_view_top = 0;

    private int hide_height;

    /**
     * Backing list for the goods ListView adapter; it is filled in place so the adapter, which was
     * built with this instance, sees the new items.
     */
    private ArrayList<GoodsBaseBean> mList;
    private ExchangeGoodsAdapter mAdapter;

    private AbPullToRefreshView pullViewAll;
    // Ads相关
    private ArrayList<ImageView> imageViews;
    /**
     * Pager adapter over imageViews; requestAds replaces it on each ad refresh.
     */
    private MyPagerAdapter myPagerAdapter;
    /**
     * Indicator dots under the ad pager, one per ad, in page order.
     */
    private ArrayList<ImageView> imagepoints;
    private ViewPager viewPager;
    private LinearLayout points_ll;
    /**
     * The message code for the ad rotation; it is 0 and is never changed.
     */
    private int CHANGE_POINTS = 0;
    /**
     * Index of the ad page the next rotation tick will select; page selection and the reply
     * handler reset it.
     */
    private int vcurrentIndex = 0;
    private List<AdvertisementInfo> advertisementInfos;
    /**
     * Number of ad image views built from the last ad reply; only used to decide whether indicator
     * dots are created.
     */
    private int AdsCount = 0;
    /**
     * True while the first goods-list request (with the coin-type parameter) is in flight, false
     * for the follow-up request; the header refresh sets it back to true.
     */
    private boolean isAddCoin = true;
    private LinearLayout ll_coin_count;

    @Override
    protected View StartCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it, since the fragment framework adds the
        // returned view.
        View view = inflater.inflate(R.layout.fragment_integral_new, container, false);
        initView(view);
        registerListener();
        // Runs after registerListener so the header-refresh listener is already set when the
        // refresh state starts.
        pullViewAll.headerRefreshing();
        return view;
    }

    /**
     * All of these views live in the list header, so the header view is passed in, not the
     * fragment root.
     */
    private void initRecommendViews(View view) {
        // Created here, before any request is sent, because the recommended-goods reply handler
        // and viewRecommendGoods use this list.
        recommendGoodsList = new ArrayList<>();

        txtRecommendLeftDesc = findAndCast(view, R.id.recommendedGoods_left_txt_desc);
        layoutLeftCountDown = findAndCast(view, R.id.recommendedGoods_layout_leftCountDown);
        layoutLeftCDTitle = findAndCast(view, R.id.recommendedGoods_layout_leftCountDownTitle);// 剩X时X分钟
        txtLeftCountDownTime = findAndCast(view, R.id.recommendedGoods_left_txt_countDownTime);
        txtRecommendLeftName = findAndCast(view, R.id.recommendedGoods_left_txt_name);
        txtRecommendLeftNum = findAndCast(view, R.id.recommendedGoods_left_txt_integralNum);
        txtRecommendLeftType = findAndCast(view, R.id.recommendedGoods_left_txt_activityType);
        imgRecommendLeft = findAndCast(view, R.id.recommendedGoods_left_img_goods);
        layoutRecommendLeft = findAndCast(view, R.id.recommendedGoods_layout_left);
        viewLeft = findAndCast(view, R.id.recommendedGoods_left_view);

        txtRecommendRightTopDesc = findAndCast(view, R.id.recommendedGoods_rightTop_txt_desc);
        layoutRightTopCountDown = findAndCast(view, R.id.recommendedGoods_layout_rightTopCountDown);
        txtRightTopCountDownTime = findAndCast(view, R.id.recommendedGoods_rightTop_txt_countDownTime);
        txtRecommendRightTopName = findAndCast(view, R.id.recommendedGoods_rightTop_txt_name);
        txtRecommendRightTopNum = findAndCast(view, R.id.recommendedGoods_rightTop_txt_integralNum);
        txtRecommendRightTopType = findAndCast(view, R.id.recommendedGoods_rightTop_txt_activityType);
        imgRecommendRightTop = findAndCast(view, R.id.recommendedGoods_rightTop_img_goods);
        layoutRecommendRightTop = findAndCast(view, R.id.recommendedGoods_layout_righTop);
        viewRightTop = findAndCast(view, R.id.recommendedGoods_rightTop_view);

        txtRecommendRightBottomDesc = findAndCast(view, R.id.recommendedGoods_rightBottom_txt_desc);
        layoutRightBottomCountDown = findAndCast(view, R.id.recommendedGoods_layout_rightBottomCountDown);
        txtRightBottomCountDownTime = findAndCast(view, R.id.recommendedGoods_rightBottom_txt_countDownTime);
        txtRecommendRightBottomName = findAndCast(view, R.id.recommendedGoods_rightBottom_txt_name);
        txtRecommendRightBottomNum = findAndCast(view, R.id.recommendedGoods_rightBottom_txt_integralNum);
        txtRecommendRightBottomType = findAndCast(view, R.id.recommendedGoods_rightBottom_txt_activityType);
        imgRecommendRightBottom = findAndCast(view, R.id.recommendedGoods_rightBottom_img_goods);
        layoutRecommendRightBottom = findAndCast(view, R.id.recommendedGoods_layout_righBottom);
        viewRightBottom = findAndCast(view, R.id.recommendedGoods_rightBottom_view);
    }

    /**
     * 倒计时设置和处理
     */
    private void initCountDownTimers(List<GoodsBaseBean> daoshuList) {
        // Only the null-or-empty check uses the argument; the slot data itself is read from
        // recommendGoodsList, which the reply handler has just filled with the same items.
        if (daoshuList != null && daoshuList.size() > 0) {
            try {
                // getMillisUntil gives the time left until the given date string; a positive value
                // means the time is still ahead, zero or less means it has passed.
                long leftEnabledTimeFrom = DateUtils.getMillisUntil(recommendGoodsList.get(0).getEnabledTimeFrom(), "yyyy-MM-dd HH:mm:ss");
                long leftEnabledTimeTo = DateUtils.getMillisUntil(recommendGoodsList.get(0).getEnabledTimeTo(), "yyyy-MM-dd HH:mm:ss");
                String leftGoodsRemainCount = recommendGoodsList.get(0).getRemainCount();
                // A missing remaining count is treated as "0", which puts the slot in the sold-out
                // branch below.
                if (StringUtils.isEmpty(leftGoodsRemainCount)) {
                    leftGoodsRemainCount = "0";
                }
                int leftGoodsStatus = recommendGoodsList.get(0).getStatus();
                // Slot 0 has three states: not yet started (start time ahead), running (end time
                // ahead, status 1 and stock left), or over. Example: a start time 90 seconds ahead
                // makes a timer that ticks about once a second from 90000 ms down and then
                // switches the slot to running.
                if (leftEnabledTimeFrom > 0) {
                    // 显示倒数计时
                    layoutLeftCountDown.setVisibility(View.VISIBLE);
                    txtRecommendLeftDesc.setVisibility(View.GONE);
                    leftStartTimer = new CountDownTimer(leftEnabledTimeFrom, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            txtLeftCountDownTime.setText(DateUtils.formatCountDown(millisUntilFinished));
                        }

                        // When the start countdown runs out the slot switches to the running label
                        // and status 1, so a later tap opens the goods page instead of showing the
                        // not-started toast.
                        @Override
                        public void onFinish() {// 正在抢兑中
                            leftStartTimer.cancel();
                            layoutLeftCountDown.setVisibility(View.VISIBLE);
                            layoutLeftCDTitle.setVisibility(View.GONE);
                            viewLeft.setVisibility(View.GONE);
                            txtLeftCountDownTime.setText("正在抢兑中...");
                            recommendGoodsList.get(0).setStatus(1);
                        }
                    };
                    leftStartTimer.start();
                } else if (leftEnabledTimeTo > 0 && leftGoodsStatus == 1 && !"0".equals(leftGoodsRemainCount)) {
                    layoutLeftCountDown.setVisibility(View.VISIBLE);
                    layoutLeftCDTitle.setVisibility(View.GONE);
                    viewLeft.setVisibility(View.GONE);
                    txtLeftCountDownTime.setText("正在抢兑中...");
                    leftEndTimer = new CountDownTimer(leftEnabledTimeTo, 1000) {

                        // No per-second display is needed while running, so ticks do nothing.
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        // At the end time the description and overlay come back and status becomes
                        // 2, which viewRecommendGoods treats as finished.
                        @Override
                        public void onFinish() {// 兑换结束
                            leftEndTimer.cancel();
                            txtRecommendLeftDesc.setVisibility(View.VISIBLE);
                            layoutLeftCountDown.setVisibility(View.GONE);
                            viewLeft.setVisibility(View.VISIBLE);
                            recommendGoodsList.get(0).setStatus(2);
                        }
                    };
                    leftEndTimer.start();
                } else {
                    txtRecommendLeftDesc.setVisibility(View.VISIBLE);
                    layoutLeftCountDown.setVisibility(View.GONE);
                    viewLeft.setVisibility(View.VISIBLE);
                }

                // The two right-hand slots only get a start countdown; no end timer is created for
                // them, so their status only moves from the countdown to 1.
                if (recommendGoodsList.size() >= 2) {
                    long rightTopEnabledTimeFrom = DateUtils.getMillisUntil(recommendGoodsList
                            .get(1).getEnabledTimeFrom(), "yyyy-MM-dd HH:mm:ss");
                    if (rightTopEnabledTimeFrom > 0) {
                        layoutRightTopCountDown.setVisibility(View.VISIBLE);
                        txtRecommendRightTopDesc.setVisibility(View.GONE);
                        rightTopCountTimer = new CountDownTimer(
                                rightTopEnabledTimeFrom, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                txtRightTopCountDownTime.setText(DateUtils.formatCountDown(millisUntilFinished));
                            }

                            // When the countdown ends the slot shows its description, drops the
                            // overlay and is marked status 1 so it can be opened.
                            @Override
                            public void onFinish() {
                                txtRecommendRightTopDesc.setVisibility(View.VISIBLE);
                                layoutRightTopCountDown
                                        .setVisibility(View.GONE);
                                viewRightTop.setVisibility(View.GONE);
                                recommendGoodsList.get(1).setStatus(1);
                            }
                        };
                        rightTopCountTimer.start();
                    }

                    // Nested inside the size check for two items, so slot 2 is only looked at when
                    // slots 0 and 1 exist.
                    if (recommendGoodsList.size() >= 3) {
                        long rightBottomEnabledTimeFrom = DateUtils.getMillisUntil(
                                recommendGoodsList.get(2)
                                        .getEnabledTimeFrom(),
                                "yyyy-MM-dd HH:mm:ss");
                        if (rightBottomEnabledTimeFrom > 0) {
                            layoutRightBottomCountDown
                                    .setVisibility(View.VISIBLE);
                            txtRecommendRightBottomDesc
                                    .setVisibility(View.GONE);
                            rightBottomCountTimer = new CountDownTimer(
                                    rightBottomEnabledTimeFrom, 1000) {

                                @Override
                                public void onTick(
                                        long millisUntilFinished) {
                                    txtRightBottomCountDownTime
                                            .setText(DateUtils
                                                    .formatCountDown(millisUntilFinished));
                                }

                                @Override
                                public void onFinish() {
                                    txtRecommendRightBottomDesc
                                            .setVisibility(View.VISIBLE);
                                    layoutRightBottomCountDown
                                            .setVisibility(View.GONE);
                                    viewRightBottom
                                            .setVisibility(View.GONE);
                                    recommendGoodsList.get(2).setStatus(1);
                                }
                            };
                            rightBottomCountTimer.start();
                        }
                    }
                }
            } catch (ParseException e) {
                // A date that cannot be parsed stops all remaining timer setup for this call;
                // slots handled before it keep their state.
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the three slots from list; callers pass a non-empty list, so index 0 is always
     * present, and slots 1 and 2 are filled only when the list has that many items. The timers are
     * set up last, after the overlays below.
     */
    private void loadRecommendData(List<GoodsBaseBean> list) {
        txtRecommendLeftDesc.setText(list.get(0).getSimpleDescribe());
        txtRecommendLeftName.setText(list.get(0).getName());
        txtRecommendLeftNum.setText(list.get(0).getScore());

        // The type label is only made visible here when the type is non-empty; an empty type
        // leaves the label as it was.
        String type = list.get(0).getSimpleType();

        if (StringUtils.isNotEmpty(type)) {
            txtRecommendLeftType.setVisibility(View.VISIBLE);
            txtRecommendLeftType.setText(type);
        }

        // The full URL is stored as the view tag and passed with its shrunken form to the image
        // loader, with a default drawable while loading.
        String url = list.get(0).getImgUrl();
        if (StringUtils.isNotEmpty(url)) {
            String imageShrink = StringUtils.getShrinkUrl(url);
            imgRecommendLeft.setTag(url);
            ImageLoader.getInstance().displayImage(url, imageShrink, imgRecommendLeft, R.drawable.loading_default);
        }

        // The overlay is shown for any status other than 1 or when stock is "0";
        // initCountDownTimers then hides or keeps it depending on the times.
        if (1 != list.get(0).getStatus() || "0".equals(list.get(0).getRemainCount())) {
            viewLeft.setVisibility(View.VISIBLE);
        }

        // Right-top slot, filled the same way as the left one from item 1.
        if (list.size() > 1) {
            txtRecommendRightTopDesc.setText(list.get(1).getSimpleDescribe());
            txtRecommendRightTopName.setText(list.get(1).getName());
            txtRecommendRightTopNum.setText(list.get(1).getScore());

            type = list.get(1).getSimpleType();

            if (StringUtils.isNotEmpty(type)) {
                txtRecommendRightTopType.setVisibility(View.VISIBLE);
                txtRecommendRightTopType.setText(type);
            }

            url = list.get(1).getImgUrl();
            if (StringUtils.isNotEmpty(url)) {
                String imageShrink = StringUtils.getShrinkUrl(url);
                imgRecommendRightTop.setTag(url);
                ImageLoader.getInstance().displayImage(url, imageShrink, imgRecommendRightTop, R.drawable.loading_default);
            }

            if (1 != list.get(1).getStatus() || "0".equals(list.get(1).getRemainCount())) {
                viewRightTop.setVisibility(View.VISIBLE);
            }
        }

        // Right-bottom slot, filled from item 2.
        if (list.size() > 2) {
            txtRecommendRightBottomDesc.setText(list.get(2).getSimpleDescribe());
            txtRecommendRightBottomName.setText(list.get(2).getName());
            txtRecommendRightBottomNum.setText(list.get(2).getScore());

            type = list.get(2).getSimpleType();

            if (StringUtils.isNotEmpty(type)) {
                txtRecommendRightBottomType.setVisibility(View.VISIBLE);
                txtRecommendRightBottomType.setText(type);
            }

            url = list.get(2).getImgUrl();
            if (StringUtils.isNotEmpty(url)) {
                String imageShrink = StringUtils.getShrinkUrl(url);
                imgRecommendRightBottom.setTag(url);
                ImageLoader.getInstance().displayImage(url, imageShrink, imgRecommendRightBottom, R.drawable.loading_default);
            }

            if (1 != list.get(2).getStatus() || "0".equals(list.get(2).getRemainCount())) {
                viewRightBottom.setVisibility(View.VISIBLE);
            }
        }

        initCountDownTimers(list);
    }

    /**
     * Sends an empty JSON body; the reply goes to handlerforRecommendGoods. Called from both
     * onResume and refresh.
     */
    private void requestRecommendGoods() {
        try {
            JsonObject param = new JsonObject();
            String url = "http://203.0.113.10:54321/service/points/goods?methods=listRecommend";
            HttpManager.getInstance().post(url, param.toString(), handlerforRecommendGoods);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the reply's content field as a list of goods; a non-empty list replaces
     * recommendGoodsList in place and fills the slots, an empty or null list leaves the previous
     * slots untouched.
     */
    private ResponseHandler handlerforRecommendGoods = new ResponseHandler() {

        @Override
        public void onSuccess(Message msg) {
            // A reply with no body is ignored without any message.
            if (null == msg.obj) {
                return;
            }
            try {
                JSONObject json = new JSONObject((String) msg.obj);
                // Any code other than "GOOD" shows the reply's content text as a toast; a missing
                // code or content field throws JSONException and shows the parse-error toast.
                if (json.getString("code").equals("GOOD")) {
                    Type type = new TypeToken<List<GoodsBaseBean>>() {
                    }.getType();
                    Log.d("IntegralFragment", "recommendGoodsList=" + json.getString("content"));
                    List<GoodsBaseBean> list = new Gson().fromJson(json.getString("content"), type);
                    if (list != null && list.size() > 0) {
                        recommendGoodsList.clear();
                        recommendGoodsList.addAll(list);
                        loadRecommendData(list);
                    }
                } else {
                    ShowToast(json.getString("content"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ShowToast(R.string.data_parse_error);
            }
        }
    };

    /**
     * Empties the old ad pages and dots, then installs a fresh adapter over the same imageViews
     * list before sending the request, so the pager shows nothing until the reply arrives.
     */
    private void requestAds() {
        if (!imageViews.isEmpty()) {
            imageViews.clear();
            imagepoints.clear();
            points_ll.removeAllViews();
        }
        myPagerAdapter = new MyPagerAdapter(imageViews);
        viewPager.setAdapter(myPagerAdapter);
        // Keeps up to two pages on each side of the current one alive in the pager.
        viewPager.setOffscreenPageLimit(2);
        JSONObject json = new JSONObject();
        try {
            String url = "http://203.0.113.10:54321/service/points/advertises?methods=list";
            HttpManager.getInstance().post(url, json.toString(), handlerforads);
        } catch (Exception e) {
        }
    }

    /**
     * Builds one image view per ad and one dot per image, then restarts the rotation; request
     * errors are ignored and a missing network shows a toast.
     */
    private ResponseHandler handlerforads = new ResponseHandler() {

        @Override
        public void onNoNetwork(Message msg) {
            ShowToast(R.string.no_net);
        }

        @Override
        public void onError(Message msg) {
        }

        // Every exception is caught here, so a reply that cannot be read, including a missing code
        // or content field, ends in the parse-error toast.
        @Override
        public void onSuccess(Message msg) {
            try {
                Gson gsons = new Gson();
                JSONObject json = new JSONObject((String) msg.obj);
                if (json.getString("code").equals("GOOD")) {
                    // Removes any pending rotation message first so that rescheduling at the end
                    // leaves a single rotation loop running, not one per refresh.
                    handler.removeMessages(CHANGE_POINTS);
                    // The next tick starts again from the first page of the new ads.
                    vcurrentIndex = 0;
                    Type type = new TypeToken<List<AdvertisementInfo>>() {
                    }.getType();
                    advertisementInfos = gsons.fromJson(json.getString("content"), type);
                    // Cleared again in case the list was filled after requestAds emptied it.
                    if (!imageViews.isEmpty()) {
                        imageViews.clear();
                    }
                    ViewPager.LayoutParams mParams = new ViewPager.LayoutParams();
                    mParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    mParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    for (int i = 0; i < advertisementInfos.size(); i++) {
                        ImageView mNetworkImageView = new ImageView(getActivity());
                        // The URL tag is set before loading, presumably for the image loader to
                        // match the image to this view.
                        mNetworkImageView.setTag(advertisementInfos.get(i).getImgUrl());
                        mNetworkImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        mNetworkImageView.setLayoutParams(mParams);
                        ImageLoader.getInstance().displayImage(advertisementInfos.get(i).getImgUrl(),
                                StringUtils.getShrinkUrl(advertisementInfos.get(i).getImgUrl()),
                                mNetworkImageView,
                                R.drawable.loading);
                        imageViews.add(mNetworkImageView);
                    }

                    AdsCount = imageViews.size();
                    if (AdsCount != 0) {
                        // Dots are only built when none exist; requestAds clears them only when
                        // imageViews was non-empty, so on a refresh they are rebuilt along with
                        // the images.
                        if (imagepoints.isEmpty()) {
                            for (int i = 0; i < imageViews.size(); i++) {
                                ImageView imagepoint = new ImageView(getActivity());
                                // The first dot gets the selected drawable because the pager
                                // starts on page 0; onPageSelected moves the highlight later.
                                if (i == 0) {
                                    imagepoint.setImageDrawable(getResources().getDrawable(
                                            R.drawable.msg_count_bg));
                                } else {
                                    imagepoint.setImageDrawable(getResources().getDrawable(
                                            R.drawable.point_checked));
                                }
                                // Dots are 8 dp high with a wrap-content width and 3-pixel side
                                // margins.
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        DensityUtil.dp2px(8));
                                params.setMargins(3, 0, 3, 0);
                                imagepoint.setLayoutParams(params);
                                points_ll.addView(imagepoint);
                                imagepoints.add(imagepoint);
                            }
                        }
                    }
                    // The adapter reads imageViews directly, so this notify is what makes the new
                    // pages count.
                    myPagerAdapter.notifyDataSetChanged();
                    handler.sendEmptyMessageDelayed(CHANGE_POINTS, POINT_CHANGE_MILLIS);
                } else {
                    ShowToast(json.getString("content"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                ShowToast(R.string.data_parse_error);
            }
        }
    };

    /**
     * Runs the ad rotation on the main thread: each tick selects page vcurrentIndex, moves it on
     * by one and posts itself again. Example with three ads: pages 0, 1, 2 are shown, then
     * vcurrentIndex reaches 3, equals the size and wraps to 0.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CHANGE_POINTS) {
                // The wrap is checked before selecting, so the index may briefly equal the size
                // between ticks.
                if (vcurrentIndex == imageViews.size()) {
                    vcurrentIndex = 0;
                }
                viewPager.setCurrentItem(vcurrentIndex);
                vcurrentIndex++;
                // The loop keeps itself alive by rescheduling; it stops only when the messages are
                // removed, as in onDetach or the ad reply handler.
                handler.sendEmptyMessageDelayed(CHANGE_POINTS, POINT_CHANGE_MILLIS);
            }
        }
    };

    /**
     * 签到
     */
    private void requestSignIn() {
        // Opens the sign-in web page only when the login check passes, with the stored account
        // phone number appended to the page address as the phoneNum query parameter.
        if (LoginChecker.checkLoginFromFragment(this)) {
            Intent intent = new Intent(getActivity(), InteractWebActivity.class);
            intent.putExtra("title", "每日签到");
            intent.putExtra("url", new StringBuffer().append("http://images.mall.example/151015/shakesign/index.html")
                    .append("?phoneNum=").append(PrefersConfig.getInstance().getAccountPhone()).toString());
            startActivity(intent);
        }
    }

    /**
     * Wires the pager, the get-points buttons, list item taps and the pull-to-refresh header; it
     * also starts the first rotation tick.
     */
    private void registerListener() {
        // 广告
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // A manual swipe moves the rotation to the swiped page: the next tick selects that
                // same page and then continues from the one after it.
                vcurrentIndex = position;
                for (int i = 0; i < imagepoints.size(); i++) {
                    if (i == position) {
                        imagepoints.get(i).setImageDrawable(
                                getResources().getDrawable(R.drawable.msg_count_bg));
                    } else {
                        imagepoints.get(i).setImageDrawable(
                                getResources().getDrawable(R.drawable.point_checked));
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Starts the rotation before any ads are loaded; the ad reply handler later removes and
        // reschedules it.
        handler.sendEmptyMessageDelayed(CHANGE_POINTS, POINT_CHANGE_MILLIS);

        imgGetIntegral.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "exchange_to_integralWall");
                // The analytics event is logged on every tap, but the action runs only when
                // ClickFilter does not report a fast repeated click.
                if (!ClickFilter.isFastClick()) {
                    AdUtils.fetchAdSwitch(getActivity());// 去到积分墙页面
                }
            }
        });

        txtGetIntegral.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "exchange_to_integralWall");
                if (!ClickFilter.isFastClick()) {
                    AdUtils.fetchAdSwitch(getActivity());// 去到积分墙页面
                }
            }
        });

        // List positions include the header at 0 and the footer after the last item, so they are
        // mapped back into mList indexes.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null == mList || mList.isEmpty()) {
                    Log.w(TAG, "null==mList||mList.isEmpty()");
                    return;
                }
                // Example with ten goods: item taps arrive as 1 to 10 and become 0 to 9; a tap
                // reported at 0 is not shifted and maps to the first item.
                if (position > 0) {//去掉header
                    position--;
                }
                // The footer arrives as position 11 in the example above, becomes 10 after the
                // shift and is clamped to 9, the last item.
                if (position >= mList.size()) {
                    position = mList.size() - 1;
                }
                // 礼品详情-点击次数  goods_detail
                MobclickAgent.onEvent(mActivity, "goods_detail");
                GoodsBaseBean goodsBaseBean = mList.get(position);
                Intent intent = new Intent();
                intent.putExtra("goodsBaseBean", goodsBaseBean);
                intent.setClass(mActivity, WebViewActivity.class);
                mActivity.startActivity(intent);
            }
        });

        // A pull restarts the two-stage goods fetch from its first stage and also reloads the
        // balance, ads and recommended goods.
        pullViewAll.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                isAddCoin = true;
                getGoodsList();
                refresh();
            }
        });
    }

    /**
     * Handles both goods-list requests. The first reply (isAddCoin true) replaces mList and
     * triggers the second request; the second appends to mList and only then notifies the adapter.
     * Example: 2 coupons and 3 items, then 1 coupon and 4 items, leaves ten goods in list order.
     */
    private ResponseHandler mHandler = new ResponseHandler() {

        // Ends whichever loading state is active; with load-more disabled in initView, the footer
        // branch runs when no header refresh is active.
        @Override
        public void onFinish(Message msg) {// 停止加载动画
            if (pullViewAll.isRefreshing()) {
                pullViewAll.onHeaderRefreshFinish();
            } else {
                pullViewAll.onFooterLoadFinish();
            }
        }

        // Without network the header spinner is stopped here and a toast shown.
        @Override
        public void onNoNetwork(Message msg) {
            if (pullViewAll.isRefreshing()) {
                pullViewAll.onHeaderRefreshFinish();
            }
            mActivity.showToast(R.string.no_net);
        }

        // The whole reply is parsed again with Gson after the code check; a null result stops
        // here, so the second stage is never requested.
        @Override
        public void onSuccess(Message msg) {
            try {
                JSONObject json = new JSONObject((String) msg.obj);
                if (json.getString("code").equals("GOOD")) {
                    GoodsListBean goodsListBean = new Gson().fromJson(((String) msg.obj),
                            GoodsListBean.class);
                    if (null == goodsListBean) {
                        return;
                    }

                    // Normally already created in initView; this only guards a null list.
                    if (mList == null) {
                        mList = new ArrayList<GoodsBaseBean>();
                    }
                    // Only the first stage clears old goods, so the second stage's items are added
                    // after the first stage's.
                    if (0 != mList.size()) {// 0:会在已有的基础上加载
                        if (isAddCoin) {
                            mList.clear();
                        }
                    }
                    // Coupons go first, then commodities, in each stage.
                    List<GoodsBaseBean> couponList = goodsListBean.getContent().getListCoupon();
                    List<GoodsBaseBean> commodityList = goodsListBean.getContent().getListCommodity();
                    mList.addAll(couponList);
                    mList.addAll(commodityList);

                    // The flag is cleared before the follow-up request so that request is sent
                    // without the coin-type parameter and its reply takes the append-and-notify
                    // path.
                    if (isAddCoin) {
                        isAddCoin = false;
                        getGoodsList();
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    mActivity.showToast(json.getString("content"));// 返回错误信息
                }
            } catch (JSONException e) {
                mActivity.showToast(R.string.data_parse_error);
                e.printStackTrace();
            }
        }

        // Any request error shows a generic error toast; the loaded list is left as it was.
        @Override
        public void onError(Message msg) {
            mActivity.showToast(R.string.unknown_error);
        }
    };

    /**
     * Posts the goods-list request; the coin-type parameter is only added while isAddCoin is true,
     * which is what tells the two stages apart.
     */
    public void getGoodsList() {
        try {
            JsonObject json = new JsonObject();
            if (isAddCoin) {
                json.addProperty("getCoinType", "1");
            }
            String url = "http://203.0.113.10:54321/service/points/goods?methods=list";
            HttpManager.getInstance().post(url, json.toString(), mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every pending rotation message so the handler no longer posts itself once the
     * fragment is detached.
     */
    @Override
    public void onDetach() {
        handler.removeCallbacksAndMessages(null);
        super.onDetach();
    }

    private void initView(View view) {
        hide_height = (int) (DensityUtil.getScreenWidth() / 5.0 * 16.0 + DensityUtil.dp2px(328)) * -1;
        pullViewAll = findAndCast(view, R.id.pull_view);
        // Only the pull-down refresh is enabled; there is no load-more at the bottom.
        pullViewAll.setLoadMoreEnable(false);
        pullViewAll.setPullRefreshEnable(true);
        listView = findAndCast(view, R.id.list_view);
        imgGetIntegral = findAndCast(view, R.id.fragmentIntegral_img_getIntegral);
        txtGetIntegral = findAndCast(view, R.id.fragmentIntegral_txt_getIntegral);
        // Footer and header are inflated with the list as parent for layout parameters but not
        // attached, because the list adds them itself below.
        footView = mActivity.getLayoutInflater().inflate(R.layout.fragment_view, listView, false);
        headerView = mActivity.getLayoutInflater().inflate(R.layout.header_integral_new, listView, false);

        txtIntegral = findAndCast(headerView, R.id.fragmentIntegral_txt_coin);
        txtIntegralHint = findAndCast(headerView, R.id.fragmentIntegral_txt_coinHint);
        layoutExchangeHistory = findAndCast(headerView, R.id.fragmentIntegral_layout_exchangeHistory);
        layoutSignIn = findAndCast(headerView, R.id.fragmentIntegral_layout_signIn);
        ll_coin_count = findAndCast(headerView, R.id.fragmentIntegral_layout_coin);
        advertisementInfos = new ArrayList<AdvertisementInfo>();
        points_ll = findAndCast(headerView, R.id.points_ll);
        viewPager = findAndCast(headerView, R.id.ads_viewpager);

        imageViews = new ArrayList<ImageView>();
        imagepoints = new ArrayList<ImageView>();
        mList = new ArrayList<GoodsBaseBean>();
        mAdapter = new ExchangeGoodsAdapter(mActivity, mList);
        // Header and footer are added before setAdapter, which older Android list views require
        // for header views.
        listView.addHeaderView(headerView);
        listView.addFooterView(footView);
        listView.setAdapter(mAdapter);
        // The recommended slots are found inside the header view, so this must follow the header
        // inflation.
        initRecommendViews(headerView);
        registeListeners();
    }

    /**
     * One shared click listener routes header taps by view id.
     */
    private void registeListeners() {
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.fragmentIntegral_layout_exchangeHistory:
                        MobclickAgent.onEvent(getActivity(), "integral_page_exhange_history");// 兑换记录-点击次数    integral_page_exhange_history
                        // Exchange history and coin history open only when the login check passes;
                        // the analytics event is logged either way.
                        if (LoginChecker.checkLoginFromFragment(IntegralNewFragment.this)) {
                            startActivity(new Intent(getActivity(), ExchangeHistoryActivity.class));
                        }
                        break;
                    case R.id.fragmentIntegral_layout_signIn:
                        MobclickAgent.onEvent(getActivity(), "integral_page_sign_in");// 积分墙首页-签到次数  integral_page_sign_in
                        requestSignIn();
                        break;
                    // Slot indexes here match the positions in recommendGoodsList.
                    case R.id.recommendedGoods_layout_left: {
                        viewRecommendGoods(0);
                    }
                        break;
                    case R.id.recommendedGoods_layout_righTop: {
                        viewRecommendGoods(1);
                    }
                        break;
                    case R.id.recommendedGoods_layout_righBottom: {
                        viewRecommendGoods(2);
                    }
                        break;
                    case R.id.fragmentIntegral_layout_coin:
                        MobclickAgent.onEvent(getActivity(), "my_page_exchange_history");// 积分记录-点击次数    my_page_exchange_history
                        if (LoginChecker.checkLoginFromFragment(IntegralNewFragment.this)) {
                            startActivity(new Intent(getActivity(), IntegralHistoryActivity.class));
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        layoutExchangeHistory.setOnClickListener(onClickListener);
        layoutSignIn.setOnClickListener(onClickListener);
        layoutRecommendLeft.setOnClickListener(onClickListener);
        layoutRecommendRightTop.setOnClickListener(onClickListener);
        layoutRecommendRightBottom.setOnClickListener(onClickListener);
        ll_coin_count.setOnClickListener(onClickListener);
    }

    /**
     * When memory is low and the fragment is not in the foreground, each ad image is replaced by
     * the placeholder and hasReleased is set so the images can be reloaded later.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (!isForeground) {
            for (ImageView view : imageViews) {
                view.setImageResource(R.drawable.loading);
            }
            myPagerAdapter.notifyDataSetChanged();
            hasReleased = true;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.i("123", "onhiddenchange:" + "---");
        // Reloads the ad images whenever the hidden state changes after a release, whether the
        // fragment is being shown or hidden.
        if (hasReleased) {
            for (int i = 0; i < advertisementInfos.size(); i++) {
                String url = advertisementInfos.get(i).getImgUrl();
                // Uses the same index for ads and image views; after an ad reply both lists have
                // one entry per ad.
                ImageLoader.getInstance().displayImage(url, StringUtils.getCacheKey(url), imageViews.get(i),
                        R.drawable.loading);
            }
            myPagerAdapter.notifyDataSetChanged();
            hasReleased = false;
        }
    }

    /**
     * Out-of-range indexes, for example a tap on slot 2 when only two goods came back, are ignored
     * after logging the event.
     */
    private void viewRecommendGoods(int position) {
        MobclickAgent.onEvent(mActivity, "view_recommend_goods");// 推荐兑换礼品-点击次数 view_recommend_goods
        if (recommendGoodsList == null || position >= recommendGoodsList.size()) {
            return;
        }
        // Status 2 or a remaining count of "0" shows the finished toast; otherwise status 0 shows
        // the not-started toast and any other status opens the goods page.
        if (2 != recommendGoodsList.get(position).getStatus()
                && !"0".equals(recommendGoodsList.get(position)
                .getRemainCount())) {
            if (recommendGoodsList.get(position).getStatus() == 0) {
                ShowToast("该礼品即将开始兑换");
            } else {
                Intent intent = new Intent();
                intent.putExtra("goodsBaseBean",recommendGoodsList.get(position));
                intent.setClass(mActivity, WebViewActivity.class);
                mActivity.startActivity(intent);
            }
        } else {
            ShowToast("该礼品已兑换结束");
        }
    }

    /**
     * 积分相关接口，请求用户积分
     */
    private void requestUserIntegral() {
        // Skipped entirely when not logged in; any exception while building or sending the request
        // is dropped.
        try {
            if (LoginChecker.isLoggedIn()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phoneNum", PrefersConfig.getInstance().getAccountPhone());
                String url = "http://203.0.113.10:54321/service/points/index?methods=query";
                HttpManager.getInstance().post(url, jsonObject.toString(), handlerforsrore);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the user's score from the reply; a non-"GOOD" code hides the score, shows the
     * not-logged-in hint and shows the reply's content text as a toast.
     */
    private ResponseHandler handlerforsrore = new ResponseHandler() {

        @Override
        public void onSuccess(Message msg) {
            if (null == msg.obj) {
                return;
            }
            try {
                JSONObject json = new JSONObject((String) msg.obj);
                if (json.getString("code").equals("GOOD")) {
                    MyIntegralQueryOuter outer = new Gson().fromJson((String) msg.obj, MyIntegralQueryOuter.class);
                    // Defaults to "0" when the reply has no content, and an empty score is also
                    // shown as "0".
                    String score = "0";
                    if (null != outer && null != outer.getContent())
                        score = outer.getContent().getScore();
                    txtIntegral.setVisibility(View.VISIBLE);
                    txtIntegralHint.setText("金币");
                    txtIntegral.setText(StringUtils.isNotEmpty(score) ? score : "0");
                } else {// 报错~
                    txtIntegral.setVisibility(View.INVISIBLE);
                    txtIntegralHint.setText("未登录");
                    ShowToast(json.getString("content"));
                }
            } catch (NullPointerException np) {
                // A NullPointerException while handling the reply is logged and otherwise ignored,
                // so the views keep their previous text.
                Log.e(TAG, "handlerforsrore:NullPointerException");
                np.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
                ShowToast(R.string.data_parse_error);
            }
        }

    };

    @Override
    public void onResume() {
        // The not-logged-in state is set up front because requestUserIntegral sends nothing in
        // that case and no reply will update the views.
        if (!LoginChecker.isLoggedIn()) {
            txtIntegral.setVisibility(View.INVISIBLE);
            txtIntegralHint.setText("未登录");
        }
        // Runs on every resume, so the balance and recommended goods are reloaded each time the
        // screen returns.
        requestUserIntegral();
        requestRecommendGoods();
        super.onResume();
    }

    /**
     * Reloads everything in the header; the goods list is reloaded separately by the
     * header-refresh listener.
     */
    private void refresh() {
        requestUserIntegral();
        requestAds();
        requestRecommendGoods();
    }

    /**
     * Cancels the latest timer of each kind before destruction so no onTick or onFinish touches
     * the views afterwards.
     */
    @Override
    public void onDestroy() {
        if (leftStartTimer != null) {
            leftStartTimer.cancel();
        }
        if (leftEndTimer != null) {
            leftEndTimer.cancel();
        }
        if (rightTopCountTimer != null) {
            rightTopCountTimer.cancel();
        }
        if (rightBottomCountTimer != null) {
            rightBottomCountTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Pages are the image views themselves: instantiateItem adds the view and returns it as the
     * page key, destroyItem removes it.
     */
    private class MyPagerAdapter extends PagerAdapter {

        /**
         * Holds the list it was given rather than a copy, so changes to imageViews followed by
         * notifyDataSetChanged change the page count.
         */
        private ArrayList<? extends View> list;

        public MyPagerAdapter(ArrayList<? extends View> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null or empty list gives zero pages.
            return list != null && list.size() > 0 ? list.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Page keys are the views themselves, so a view belongs to a page only when it is that
            // same object.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            container.addView(list.get(position));
            // The click listener is set each time the page is created and captures its position to
            // find the matching ad.
            list.get(position).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getActivity(), UmengEvents.INTEGRAL_AD);

                    // Ad taps are logged first and open nothing unless the login check passes.
                    if (!LoginChecker.checkLoginFromActivity(getActivity())) {
                        return;
                    }

                    // The page position indexes advertisementInfos, which lines up because the
                    // reply handler builds one image view per ad in order.
                    AdvertisementInfo ad = advertisementInfos.get(position);
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), JustWebActivity.class);
                    intent.putExtra("adId", ad.getId());
                    intent.putExtra("adtitle", ad.getTitle());
                    intent.putExtra("adurl", ad.getUrl());
                    intent.putExtra("urlType", ad.getUrlType());
                    intent.putExtra("isShowShare", true);
                    getActivity().startActivity(intent);
                }
            });

            return list.get(position);
        }
    }
}
