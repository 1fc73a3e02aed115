/*
 * Drives the order screen for one lottery round: it lets the user pick a number of entries and pay
 * part of the price with either points or yuanbao, then submits the order. Loading runs as a
 * chain: goods info first, then the yuanbao balance, then the points balance. Each callback seeds
 * the counters and checkboxes from the values before it. Every guarded numeric field has a paired
 * shadow string from MD5Util.parseU32, and md5CheckAll closes the screen if any pair disagrees.
 * Because of that, each write to a guarded field must be followed by a refresh of its shadow.
 * Submitting either opens DoPayActivity or, when yuanbao cover the whole count, calls the
 * pay-result service directly.
 */
package com.cyvanex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.entity.GoodsInfo;
import com.cyvanex.entity.MyIntegralQueryInner;
import com.cyvanex.http.MyClient;
import com.cyvanex.http.MyHttpRequest;
import com.cyvanex.http.QGHttpHandler;
import com.cyvanex.manager.MyActivityManager;
import com.cyvanex.utils.ImageLoader;
import com.cyvanex.utils.MD5Util;
import com.cyvanex.utils.MoneyDecimalUtil;
import com.cyvanex.utils.SharedPreferUtil;
import com.cyvanex.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单
 */
public class PlaceOrderActivity extends BaseActivity {
    private ImageView iv_pic;
    private TextView tv_name;
    private TextView tv_all;
    private TextView tv_remain;
    private ImageView iv_minus;
    private EditText et_num;
    private ImageView iv_plus;
    private TextView tv_account_coin;
    private TextView tv_account_yuanbao;
    private TextView txtCoinUseLimit;
    private TextView txtYuanbaoUseLimit;
    private CheckBox cb_use_coin;
    private EditText et_use_coin_num;
    private TextView tv_use_coin_price;
    private CheckBox cb_use_yuanbao;
    private EditText et_use_yuanbao_num;
    private TextView tv_use_yuanbao_price;
    private TextView tv_real_price;
    private TextView txtSumCount;
    private TextView tv_place_order;

    /**
     * Round id taken from the goods-info response; it is sent with the order and stays null until
     * that response arrives.
     */
    private String roundId;
    /**
     * Entries still open in the round, computed as needJoinCount minus joinedCount; buyNum is
     * capped against it.
     */
    private int remainNum;
    /**
     * Chosen number of entries, which is also the displayed price before deductions. It stays 1
     * only until goods info resets it to buyCountUnit.
     */
    private int buyNum = 1;
    /**
     * Points allowed per entry, so the points cap for an order is buyNum * limitCoin, further
     * bounded by accountCoin.
     */
    private int limitCoin;
    /**
     * Points applied to this order; every 100 points take 1.00 off the displayed price.
     */
    private int useCoinSum;
    /**
     * Yuanbao applied to this order; each one takes exactly 1 off the price, so it never exceeds
     * buyNum.
     */
    private int useYuanbaoSum;
    private int accountCoin;
    /**
     * Held as a double because the server returns it as text parsed with Double.valueOf; it is
     * cast to int wherever a whole count is needed.
     */
    private double accountYuanbao;
    private int limitYuanbao;
    /**
     * Per-user entry cap, already multiplied by buyCountUnit; 0 means no cap.
     */
    private int limitCount = 0;
    private int hasBuyCount = 0;
    /**
     * Step size for entries. The +/- buttons move by this amount, and typed values that are not a
     * multiple of it are reset to one unit.
     */
    private int buyCountUnit = 1;

    /**
     * Shadow strings for the guarded fields above. md5Check recomputes MD5Util.parseU32 of the
     * live field and compares it to these, so any field update without its matching shadow update
     * closes the screen on the next check.
     */
    private String remainNumMd5;
    private String buyNumMd5;
    private String limitCoinMd5;
    private String useCoinSumMd5;
    private String useYuanbaoSumMd5;
    private String accountCoinMd5;
    private String accountYuanbaoMd5;

    @Override
    public int getChildView() {
        return R.layout.activity_place_order;
    }

    @Override
    protected void findViews() {
        iv_pic = findAndCastView(R.id.iv_pic);
        tv_name = findAndCastView(R.id.tv_name);
        tv_all = findAndCastView(R.id.tv_all);
        tv_remain = findAndCastView(R.id.tv_remain);
        iv_minus = findAndCastView(R.id.iv_minus);
        et_num = findAndCastView(R.id.et_num);
        iv_plus = findAndCastView(R.id.iv_plus);
        tv_account_coin = findAndCastView(R.id.placeOrder_txt_avaliableCoins);
        tv_account_yuanbao = findAndCastView(R.id.placeOrder_txt_avaliableYuanbaos);
        txtCoinUseLimit = findAndCastView(R.id.tv_use_coin);
        txtYuanbaoUseLimit = findAndCastView(R.id.tv_use_yuanbao);
        cb_use_coin = findAndCastView(R.id.cb_use_coin);
        et_use_coin_num = findAndCastView(R.id.et_use_coin_num);
        tv_use_coin_price = findAndCastView(R.id.tv_use_coin_price);
        cb_use_yuanbao = findAndCastView(R.id.cb_use_yuanbao);
        et_use_yuanbao_num = findAndCastView(R.id.et_use_yuanbao_num);
        tv_use_yuanbao_price = findAndCastView(R.id.tv_use_yuanbao_price);
        tv_real_price = findAndCastView(R.id.placeOrder_txt_sumPrice);
        txtSumCount = findAndCastView(R.id.placeOrder_txt_times);
        tv_place_order = findAndCastView(R.id.tv_place_order);
    }

    @Override
    public void setViews(Bundle savedInstanceState) {
        mTitleBarView.setTitleText("下单");
        // Must run before anything calls md5CheckAll. An unset shadow is null, String.equals(null)
        // is false, and the first check would then finish the activity.
        initMd5();
    }

    @Override
    public void registerListeners() {
        // One listener serves all five clickable views and branches on the view id. Each branch
        // runs the tamper check before it touches counters.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_minus:
                        //人次--
                        md5CheckAll();
                        MobclickAgent.onEvent(PlaceOrderActivity.this, "lottery_buy_num_minus");
                        // Decrement stops at one unit: with buyCountUnit 5, a count of 15 goes to
                        // 10, then to 5, and stays at 5.
                        if (buyNum != buyCountUnit) {
                            // A count of 0 (empty field or the per-user cap hit at load) is raised
                            // back to one unit rather than going negative.
                            if (buyNum == 0) {
                                buyNum = buyCountUnit;
                                buyNumMd5 = MD5Util.parseU32(buyNum);
                                et_num.setText(String.valueOf(buyNum));
                            } else {
                                buyNum = buyNum - buyCountUnit;
                                buyNumMd5 = MD5Util.parseU32(buyNum);
                                et_num.setText(String.valueOf(buyNum));
                            }
                        }

                        break;
                    case R.id.iv_plus:
                        //人次++
                        md5CheckAll();
                        MobclickAgent.onEvent(PlaceOrderActivity.this, "lottery_buy_num_plus");

                        // With a per-user cap, the ceiling is the smaller of leftCount and
                        // remainNum. For example, a cap of 20 with 10 already bought gives
                        // leftCount 10; if remainNum is 30, plus stops at 10.
                        if (limitCount > 0) {
                            int leftCount = limitCount - hasBuyCount;//用户可以买的次数

                            if (leftCount <= 0) {
                                showToast("您已达最大购买人次限制");
                                return;
                            }

                            // The user's allowance covers everything still open, so the round's
                            // remaining entries are the binding limit.
                            if (leftCount >= remainNum) {
                                if (buyNum == remainNum) {
                                    showToast("不能超过剩余人次");
                                } else {
                                    buyNum = buyNum + buyCountUnit;
                                    buyNumMd5 = MD5Util.parseU32(buyNum);
                                    et_num.setText(String.valueOf(buyNum));
                                }

                            } else {
                                // The user's allowance is smaller than what remains in the round,
                                // so it is the ceiling.
                                if (buyNum == leftCount) {
                                    showToast("您已达最大购买人次限制");
                                } else {
                                    buyNum = buyNum + buyCountUnit;
                                    buyNumMd5 = MD5Util.parseU32(buyNum);
                                    et_num.setText(String.valueOf(buyNum));
                                }
                            }

                        } else {
                            // No per-user cap, so only the round's remaining entries limit the
                            // count.
                            if (buyNum == remainNum) {
                                showToast("不能超过剩余人次");
                            } else {
                                buyNum = buyNum + buyCountUnit;
                                buyNumMd5 = MD5Util.parseU32(buyNum);
                                et_num.setText(String.valueOf(buyNum));
                            }
                        }

                        break;
                    case R.id.iv_minus_gold:
                        //元宝--
                        if (!cb_use_yuanbao.isChecked()) {
                            showToast("请选择元宝抵用");
                            return;
                        }

                        md5CheckAll();
                        // Yuanbao only step down to zero; the text change also fires the yuanbao
                        // watcher, which re-validates the value.
                        if (useYuanbaoSum != 0) {
                            useYuanbaoSum = useYuanbaoSum - 1;
                            useYuanbaoSumMd5 = MD5Util.parseU32(useYuanbaoSum);
                            et_use_yuanbao_num.setText(String.valueOf(useYuanbaoSum));
                            refreshYuanbaoUseInfo();
                        }
                        break;
                    case R.id.iv_plus_gold:
                        //元宝++
                        if (!cb_use_yuanbao.isChecked()) {
                            showToast("请选择元宝抵用");
                            return;
                        }

                        md5CheckAll();
                        // Increment stops at whichever comes first, the balance or the entry
                        // count. With a balance of 3 and a count of 10, plus stops at 3; since the
                        // balance is a double, a fractional balance never equals the int sum, and
                        // the buyNum check is what then stops it.
                        if (useYuanbaoSum == accountYuanbao) {
                            showToast("不能超过元宝个数");
                        } else if (useYuanbaoSum == buyNum) {
                            showToast("不能超过购买人次");
                        } else {
                            useYuanbaoSum = useYuanbaoSum + 1;
                            useYuanbaoSumMd5 = MD5Util.parseU32(useYuanbaoSum);
                            et_use_yuanbao_num.setText(String.valueOf(useYuanbaoSum));
                            refreshYuanbaoUseInfo();
                        }
                        break;
                    case R.id.tv_place_order:
                        //下单
                        md5CheckAll();
                        MobclickAgent.onEvent(PlaceOrderActivity.this, "lottery_place_order");

                        // A zero count means the field was cleared or the per-user cap was
                        // reached, so no order request is sent.
                        if (buyNum == 0) {
                            showToast("请确定购买数量");
                        } else {
                            placeOrder();
                        }
                        break;
                }
            }
        };

        // The two gold buttons have no fields, so they are looked up inline.
        iv_minus.setOnClickListener(listener);
        iv_plus.setOnClickListener(listener);
        tv_place_order.setOnClickListener(listener);
        findAndCastView(R.id.iv_minus_gold).setOnClickListener(listener);
        findAndCastView(R.id.iv_plus_gold).setOnClickListener(listener);

        //积分抵用
        cb_use_coin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                // Shadow values are checked before the new state is applied, so a tampered field
                // ends the screen instead of being overwritten.
                md5CheckAll();

                if (isChecked) {
                    // Unchecking the yuanbao box fires its own listener, which zeroes
                    // useYuanbaoSum; points and yuanbao are never applied together.
                    cb_use_yuanbao.setChecked(false);
                    // Worked example: buyNum 10, limitCoin 50, accountCoin 300 gives min(500, 300)
                    // = 300 points, shown as a 3.00 deduction.
                    useCoinSum = Math.min(buyNum * limitCoin, accountCoin);
                    useCoinSumMd5 = MD5Util.parseU32(useCoinSum);
                    et_use_coin_num.setText("" + useCoinSum);
                    refreshCoinUseInfo();
                    MobclickAgent.onEvent(PlaceOrderActivity.this, "select_coin_use");
                } else {
                    // Unchecking drops the points used to zero, and the price falls back to the
                    // plain count or the yuanbao deduction.
                    useCoinSum = 0;
                    useCoinSumMd5 = MD5Util.parseU32(useCoinSum);
                    et_use_coin_num.setText("0");
                    refreshCoinUseInfo();
                    MobclickAgent.onEvent(PlaceOrderActivity.this, "unselect_coin_use");
                }

                refreshCoinUseInfo();
            }
        });

        cb_use_yuanbao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                md5CheckAll();
                if (isChecked) {
                    // Unchecking the points box in turn zeroes useCoinSum through that box's
                    // listener.
                    cb_use_coin.setChecked(false);
                    // One yuanbao per entry: with buyNum 10 and a balance of 4.5, (int) min(10,
                    // 4.5) = 4 yuanbao, leaving 6 to pay.
                    useYuanbaoSum = (int) Math.min(buyNum, accountYuanbao);
                    useYuanbaoSumMd5 = MD5Util.parseU32(useYuanbaoSum);
                    et_use_yuanbao_num.setText(String.valueOf(useYuanbaoSum));
                    refreshYuanbaoUseInfo();
                    MobclickAgent.onEvent(PlaceOrderActivity.this, "select_coin_use");
                } else {
                    useYuanbaoSum = 0;
                    useYuanbaoSumMd5 = MD5Util.parseU32(useYuanbaoSum);
                    et_use_yuanbao_num.setText(String.valueOf(useYuanbaoSum));
                    refreshYuanbaoUseInfo();
                    MobclickAgent.onEvent(PlaceOrderActivity.this, "unselect_coin_use");
                }

                refreshYuanbaoUseInfo();
            }
        });

        et_num.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Fires on every text change, including ones made in code by the buttons, the
                // handler and the loaders.
                md5CheckAll();

                // An empty field is treated as a count of 0, which later blocks the order button.
                if (s.length() == 0) {
                    buyNum = 0;
                    buyNumMd5 = MD5Util.parseU32(buyNum);
                } else {
                    // The typed count replaces buyNum; its shadow is updated at once so the checks
                    // that follow do not fail.
                    buyNum = Integer.parseInt(((Editable) s).toString());
                    buyNumMd5 = MD5Util.parseU32(buyNum);

                    // A count that is not a multiple of the unit snaps to one unit. For example,
                    // with unit 5 a typed 7 becomes 5. Rewriting the field is posted to
                    // textWatcherHandler so it runs after this callback returns.
                    if (buyNum % buyCountUnit != 0) {
                        buyNum = buyCountUnit;
                        buyNumMd5 = MD5Util.parseU32(buyNum);
                        textWatcherHandler.sendEmptyMessage(0);
                    }

                    // Counts above the remaining entries are clamped. The setText here re-enters
                    // this watcher with the clamped value, which then takes the else path and
                    // refreshes the totals.
                    if (buyNum > remainNum) {
                        buyNum = remainNum;
                        buyNumMd5 = MD5Util.parseU32(buyNum);
                        et_num.setText("" + buyNum);
                        et_num.setSelection(String.valueOf(buyNum).length());
                        showToast("不能大于剩余数量");
                    } else {
                        // The count label and the deduction are recomputed only for an accepted
                        // value, so the points or yuanbao used follow the new count.
                        txtSumCount.setText(String.valueOf(buyNum));

                        if (cb_use_coin.isChecked()) {
                            //使用积分抵用
                            useCoinSum = Math.min(buyNum * limitCoin, accountCoin);
                            useCoinSumMd5 = MD5Util.parseU32(useCoinSum);
                            et_use_coin_num.setText("" + useCoinSum);
                            refreshCoinUseInfo();
                        } else if (cb_use_yuanbao.isChecked()) {
                            //使用元宝抵用
                            useYuanbaoSum = (int) Math.min(buyNum, accountYuanbao);
                            useYuanbaoSumMd5 = MD5Util.parseU32(useYuanbaoSum);
                            et_use_yuanbao_num.setText(String.valueOf(useYuanbaoSum));
                            refreshYuanbaoUseInfo();
                        } else {
                            Log.w("PlaceOrderActivity", "未选择抵扣或暂时无法抵扣");
                            // With no deduction selected, the price equals the count formatted to
                            // two places.
                            tv_real_price.setText(MoneyDecimalUtil.format(MoneyDecimalUtil.div(buyNum, 1.0D, 2)));
                        }
                    }
                }
            }
        });

        et_use_coin_num.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                md5CheckAll();

                // A cleared points field counts as zero, but the price labels are not refreshed on
                // this path.
                if (s.length() == 0) {
                    useCoinSum = 0;
                    useCoinSumMd5 = MD5Util.parseU32(useCoinSum);
                } else {
                    useCoinSum = Integer.parseInt(((Editable) s).toString());
                    useCoinSumMd5 = MD5Util.parseU32(useCoinSum);

                    // The cap is min(buyNum * limitCoin, accountCoin). Writing the capped value
                    // back re-enters this watcher, which then passes the check and refreshes.
                    if (useCoinSum > Math.min(buyNum * limitCoin, accountCoin)) {
                        useCoinSum = Math.min(buyNum * limitCoin, accountCoin);
                        useCoinSumMd5 = MD5Util.parseU32(useCoinSum);
                        et_use_coin_num.setText("" + useCoinSum);
                        et_use_coin_num.setSelection(String.valueOf(useCoinSum).length());
                    }
                    refreshCoinUseInfo();
                }

            }
        });

        et_use_yuanbao_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                md5CheckAll();

                // A cleared yuanbao field counts as zero without refreshing the labels.
                if (s.length() == 0) {
                    useYuanbaoSum = 0;
                    useYuanbaoSumMd5 = MD5Util.parseU32(useYuanbaoSum);
                } else {
                    useYuanbaoSum = Integer.parseInt(s.toString());
                    useYuanbaoSumMd5 = MD5Util.parseU32(useYuanbaoSum);

                    // The count is checked before the balance. With buyNum 3 and a balance of 10,
                    // typing 8 becomes 3; the rewrite re-runs this watcher, which then reaches the
                    // refresh branch.
                    if (useYuanbaoSum > buyNum) {
                        useYuanbaoSum = buyNum;
                        useYuanbaoSumMd5 = MD5Util.parseU32(useYuanbaoSum);
                        et_use_yuanbao_num.setText(String.valueOf(useYuanbaoSum));
                        et_use_yuanbao_num.setSelection(String.valueOf(useYuanbaoSum).length());
                    } else if (useYuanbaoSum > accountYuanbao) {
                        useYuanbaoSum = (int) accountYuanbao;
                        useYuanbaoSumMd5 = MD5Util.parseU32(useYuanbaoSum);
                        et_use_yuanbao_num.setText(String.valueOf(useYuanbaoSum));
                        et_use_yuanbao_num.setSelection(String.valueOf(useYuanbaoSum).length());
                    } else {
                        // The labels are refreshed only here, for an in-range value. The clamped
                        // branches get theirs when the rewrite re-triggers this watcher.
                        refreshYuanbaoUseInfo();
                    }
                }

            }
        });
    }

    @Override
    public void doOtherEvents() {
        // Starts the load chain. The progress dialog is dismissed in the goods-info request's
        // onFinish, while the balance requests that follow may still be in flight.
        showProgressDialog();
        getGoodsInfo();
    }

    private void getGoodsInfo() {
        // The award id comes from the launching intent and is sent again with the order.
        MyHttpRequest.getInstance().getGoodsInfoRequest(this,
                getIntent().getStringExtra("awardId"),
                new QGHttpHandler<GoodsInfo>(this) {

                    @Override
                    public void onGetDataSuccess(GoodsInfo data) {
                        String imgUrl = data.getImgUrl();
                        ImageLoader.getInstance().loadImage(
                                imgUrl, StringUtil.getImgName(imgUrl),
                                iv_pic, R.drawable.default_album);
                        roundId = data.getRoundId();

                        tv_name.setText(getString(
                                R.string.lottery_goods_name,
                                data.getRoundName(), data.getAwardName()));
                        tv_all.setText(getString(R.string.all_need_num_1, data.getNeedJoinCount()));
                        // Both counts arrive as strings and are parsed here; remainNum is the only
                        // bound on buyNum when no per-user cap exists.
                        remainNum = Integer.valueOf(data.getNeedJoinCount()) - Integer.valueOf(data.getJoinedCount());
                        remainNumMd5 = MD5Util.parseU32(String.valueOf(remainNum));

                        tv_remain.setText("" + remainNum);

                        limitCoin = Integer.valueOf(data.getScoreCanUse());
                        limitCoinMd5 = MD5Util.parseU32(limitCoin);

                        // buyNum is reset to one unit. Writing it into et_num fires the count
                        // watcher, which sets the count label and the deduction for the current
                        // checkbox state.
                        buyCountUnit = Integer.valueOf(data.getBuyCountUnit());

                        //初始化参与人次
                        buyNum = buyCountUnit;
                        buyNumMd5 = MD5Util.parseU32(buyNum);

                        et_num.setText(String.valueOf(buyNum));

                        txtCoinUseLimit.setText(getString(R.string.use_coin_label, limitCoin + ""));
                        // Initial price of one unit, shown before any deduction.
                        tv_real_price.setText(String.valueOf(buyCountUnit)+".00");

                        String limitCountValue = data.getJoinCountLimit();
                        // The server limit is in units and is converted to entries. For example, a
                        // limit of 4 with unit 5 gives limitCount 20; a blank value means no cap.
                        limitCount = StringUtil.isBlank(limitCountValue) ? 0 : Integer.valueOf(limitCountValue) * buyCountUnit;

                        hasBuyCount = Integer.valueOf(data.getMyJoinedCount());

                        // When the user has used up the cap, the field is set to 0 through the
                        // watcher, so buyNum becomes 0 and the order button refuses to submit.
                        if (limitCount > 0) {
                            int leftCount = limitCount - hasBuyCount;//用户可以买的次数

                            if (leftCount <= 0) {
                                showToast("您已达最大购买人次限制");
                                et_num.setText("0");
                            }
                        }
                        Log.d("PlaceOrderActivity", "limitCount=" + limitCount);

                        //获取用户的信息
                        getAccountYuanbao();
                    }

                    @Override
                    public void onFinish() {
                        // Dismisses the progress dialog whether or not the goods request
                        // succeeded.
                        super.onFinish();
                        disMissDialog();
                    }
                });
    }

    private void getAccountCoin() {
        MyHttpRequest.getInstance().queryRequest(this,
                new QGHttpHandler<MyIntegralQueryInner>(this) {

                    @Override
                    public void onGetDataSuccess(MyIntegralQueryInner data) {
                        // Runs last in the load chain, after the yuanbao balance has been set up,
                        // so the points setup here can override the yuanbao default.
                        accountCoin = Integer.valueOf(data.getScore());
                        accountCoinMd5 = MD5Util.parseU32(accountCoin);
                        tv_account_coin.setText(String.valueOf(accountCoin));
                        // Points are pre-selected when the user has points and the round allows
                        // them. Otherwise the points box is disabled.
                        if (accountCoin > 0 && limitCoin != 0) {
                            // Seeds the points used for one unit. For example, with accountCoin
                            // 80, limitCoin 50 and unit 1, that gives min(80, 50) = 50, shown as
                            // 0.50 off.
                            useCoinSum = Math.min(accountCoin, limitCoin * buyCountUnit);
                            useCoinSumMd5 = MD5Util.parseU32(useCoinSum);
                            et_use_coin_num.setText("" + useCoinSum);
                            tv_real_price.setText(MoneyDecimalUtil.format(buyNum - MoneyDecimalUtil.div(useCoinSum, 100.0D, 2)) + "元");
                            // If the box was unchecked, this fires its listener, which unchecks
                            // yuanbao and recomputes the points used from the current buyNum.
                            cb_use_coin.setChecked(true);

                            cb_use_yuanbao.setChecked(false);
                            useYuanbaoSum = 0;
                            useYuanbaoSumMd5 = MD5Util.parseU32(useYuanbaoSum);
                        } else {
                            // The listener is detached first so that unchecking does not run the
                            // listener's checks and price updates; the box then stays off and
                            // disabled.
                            cb_use_coin.setOnCheckedChangeListener(null);
                            cb_use_coin.setChecked(false);
                            cb_use_coin.setEnabled(false);
                            et_use_coin_num.setEnabled(false);
                            tv_use_coin_price.setText(getString(R.string.price, "0.00"));
                        }

                        Log.d("PlaceOrderActivity", "useCoinSum=" + useCoinSum);
                    }
                });
    }

    private void getAccountYuanbao() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("phoneNum", SharedPreferUtil.getInstance().getAccountPhone());
        // Posts the account phone number and expects a JSON reply with a code and a content
        // string.
        MyClient.getInstance().post(this, "http://203.0.113.10:54988/service/points/sold?methods=getDbb", params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // Any code other than GOOD shows the server's content text and closes
                            // the screen, and the points load is then never started.
                            if (jsonObject.getString("code").equals("GOOD")) {
                                String content = jsonObject.getString("content");

                                // A blank content string means no yuanbao, which disables the
                                // yuanbao controls below.
                                if (StringUtil.isBlank(content)) {
                                    accountYuanbao = 0;
                                } else {
                                    accountYuanbao = Double.valueOf(content);
                                }

                                accountYuanbaoMd5 = MD5Util.parseU32(accountYuanbao);

                                tv_account_yuanbao.setText("（可用元宝：" + String.valueOf(accountYuanbao) + ")");

                                if (accountYuanbao <= 0) {
                                    useYuanbaoSum = 0;
                                    useYuanbaoSumMd5 = MD5Util.parseU32(useYuanbaoSum);
                                    // The listener is detached before unchecking, as is done for
                                    // points, so the disabled box does not run its listener.
                                    cb_use_yuanbao.setOnCheckedChangeListener(null);
                                    cb_use_yuanbao.setChecked(false);
                                    cb_use_yuanbao.setEnabled(false);
                                    et_use_yuanbao_num.setEnabled(false);
                                    tv_use_yuanbao_price.setText("-￥0.00");
                                } else {

                                    // If points are already on, yuanbao stay at zero. Otherwise
                                    // one unit's worth is pre-selected; for example, a balance of
                                    // 2.5 with unit 5 gives 2.
                                    if (cb_use_coin.isChecked()) {
                                        useYuanbaoSum = 0;
                                        useYuanbaoSumMd5 = MD5Util.parseU32(useYuanbaoSum);
                                        refreshCoinUseInfo();
                                    } else {
                                        //使用元宝抵用
                                        useYuanbaoSum = (int) Math.min(accountYuanbao, buyCountUnit);
                                        useYuanbaoSumMd5 = MD5Util.parseU32(useYuanbaoSum);
                                        // Checking the box fires its listener, which unchecks
                                        // points and recomputes the yuanbao from the current
                                        // buyNum.
                                        cb_use_yuanbao.setChecked(true);
                                    }

                                    // Writing the value fires the yuanbao watcher, which validates
                                    // it against buyNum and the balance.
                                    et_use_yuanbao_num.setText(String.valueOf(useYuanbaoSum));
                                }

                                Log.d("PlaceOrderActivity", "accountYuanbao=" + accountYuanbao);
                                // The points balance is only requested after a successful yuanbao
                                // reply, keeping the two setups in this order.
                                getAccountCoin();
                            } else {
                                showToast(jsonObject.getString("content"));
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network failure closes the screen, since the deduction options cannot
                        // be set up.
                        showToast(R.string.unknown_error);
                        finish();
                    }
                });
    }

    /**
     * Rewrites the count field from a queued message, outside the afterTextChanged that posted it.
     * The new text fires the watcher again with a value that is a multiple of the unit.
     */
    private Handler textWatcherHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    md5CheckAll();
                    et_num.setText(String.valueOf(buyNum));
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    /**
     * Recomputes the points label and the total. The total follows whichever box is checked, so it
     * stays right when this is called while yuanbao are selected.
     */
    private void refreshCoinUseInfo() {
        md5CheckAll();
        // Points convert to money at 100 per unit of currency: 250 points show as 2.50.
        tv_use_coin_price.setText(MoneyDecimalUtil.format(MoneyDecimalUtil.div(useCoinSum, 100.0D, 2)) + "元");

        if (cb_use_coin.isChecked()) {
            // Price minus points. For example, a count of 10 with 300 points used gives 10 - 3.00
            // = 7.00.
            tv_real_price.setText(MoneyDecimalUtil.format(buyNum - MoneyDecimalUtil.div(useCoinSum, 100.0D, 2)) + "元");
        } else if (cb_use_yuanbao.isChecked()) {
            // Yuanbao deduct one-for-one: a count of 10 with 4 yuanbao gives 6.00.
            tv_real_price.setText(MoneyDecimalUtil.format(buyNum - useYuanbaoSum) + "元");
        } else {
            tv_real_price.setText(MoneyDecimalUtil.format(MoneyDecimalUtil.div(buyNum, 1.0D, 2)) + "元");
        }
    }

    /**
     * Mirror of refreshCoinUseInfo that checks the yuanbao box first; with both boxes mutually
     * exclusive, the two give the same total.
     */
    private void refreshYuanbaoUseInfo() {
        md5CheckAll();
        // The yuanbao deduction is shown as a negative amount equal to the count used.
        tv_use_yuanbao_price.setText("-￥" + MoneyDecimalUtil.format(useYuanbaoSum));

        if (cb_use_yuanbao.isChecked()) {
            tv_real_price.setText(MoneyDecimalUtil.format(buyNum - useYuanbaoSum) + "元");
        } else if (cb_use_coin.isChecked()) {
            tv_real_price.setText(MoneyDecimalUtil.format(buyNum - MoneyDecimalUtil.div(useCoinSum, 100.0D, 2)) + "元");
        } else {
            tv_real_price.setText(MoneyDecimalUtil.format(MoneyDecimalUtil.div(buyNum, 1.0D, 2)) + "元");
        }
    }

    /**
     * Sends the order with the count and both deduction amounts. At most one of the two amounts is
     * nonzero, because checking one box zeroes the other.
     */
    private void placeOrder() {
        md5CheckAll();

        showProgressDialog();

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("phoneNum", SharedPreferUtil.getInstance().getAccountPhone());
        params.put("awardId", getIntent().getStringExtra("awardId"));
        params.put("roundId", roundId);
        params.put("buyCount", String.valueOf(buyNum));
        params.put("scoreUsed", String.valueOf(useCoinSum));
        params.put("dbbUsed", String.valueOf(useYuanbaoSum));

        MyClient.getInstance().post(
                this,
                "http://203.0.113.10:54988/service/points/sold?methods=generateRecord",
                params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // When yuanbao cover every entry nothing is left to pay, so the order is
                        // settled at once through the pay-result call instead of the payment
                        // screen.
                        if (buyNum == useYuanbaoSum) {
                            //直接调用支付结果
                            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                            try {
                                if (jsonObject.getString("code").equals("GOOD")) {
                                    // The new record id from the order reply is the only parameter
                                    // of the pay-result call.
                                    params.put("recordId", jsonObject.getJSONObject("content").getString("recordId"));
                                } else {
                                    // The dialog is closed here, because on a non-GOOD reply the
                                    // second request is never made.
                                    disMissDialog();
                                    showToast(jsonObject.getString("content"));
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            MyClient.getInstance().post(PlaceOrderActivity.this,
                                    "http://203.0.113.10:54988/service/points/sold?methods=payResult",
                                    params,
                                    new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject jObject) {
                                            disMissDialog();
                                            try {
                                                if (jObject.getString("code").equals("GOOD")) {
                                                    // The dialog cannot be cancelled, so the user has to
                                                    // press the button and is taken back to the main
                                                    // screen.
                                                    new AlertDialog.Builder(PlaceOrderActivity.this)
                                                            .setCancelable(false)
                                                            .setMessage(getString(R.string.lottery_codes, jObject.getString("content")))
                                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    // Opens the main screen at tab index 3 and closes
                                                                    // every other activity except the home one.
                                                                    Intent intent = new Intent(PlaceOrderActivity.this, MainActivity.class);
                                                                    intent.putExtra("index", 3);
                                                                    startActivity(intent);
                                                                    MyActivityManager.getInstance().finishAllExceptHome();
                                                                }
                                                            })
                                                            .create()
                                                            .show();
                                                } else {
                                                    // On a failed settlement the other screens are
                                                    // closed as well, and the order outcome is left to
                                                    // be checked later.
                                                    showToast(R.string.pay_failure_later_see);
                                                    MyActivityManager.getInstance().finishAllExceptHome();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    disMissDialog();
                                    showToast(R.string.data_parse_error);
                                }
                            });
                        } else {
                            // Part of the price remains, so the payment screen is opened with the
                            // server's payable amount next to the full count.
                            disMissDialog();
                            try {
                                if (jsonObject.getString("code").equals("GOOD")) {
                                    JSONObject content = jsonObject.getJSONObject("content");
                                    Intent intent = new Intent(PlaceOrderActivity.this, DoPayActivity.class);
                                    intent.putExtra("recordId", content.getString("recordId"));
                                    intent.putExtra("payedPrice", content.getDouble("payedPrice"));
                                    // The count doubles as the total price, since each entry is
                                    // priced at 1.
                                    intent.putExtra("totalPrice", buyNum);
                                    intent.putExtra("useYuanbao", cb_use_yuanbao.isChecked());
                                    intent.putExtra("title", tv_name.getText().toString());

                                    startActivity(intent);
                                } else {
                                    showToast(jsonObject.getString("content"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        disMissDialog();
                        showToast(R.string.data_parse_error);
                    }
                });
    }

    /**
     * Seeds the shadows from the fields' current values, which before any response are the
     * defaults: buyNum 1 and 0 for the rest.
     */
    private void initMd5() {
        remainNumMd5 = MD5Util.parseU32(remainNum);
        buyNumMd5 = MD5Util.parseU32(buyNum);
        limitCoinMd5 = MD5Util.parseU32(limitCoin);
        useCoinSumMd5 = MD5Util.parseU32(useCoinSum);
        useYuanbaoSumMd5 = MD5Util.parseU32(useYuanbaoSum);
        accountCoinMd5 = MD5Util.parseU32(accountCoin);
        accountYuanbaoMd5 = MD5Util.parseU32(accountYuanbao);
    }

    /**
     * Checks all seven guarded fields. Any mismatch finishes the activity, but control still
     * returns to the caller, which goes on with the rest of its work.
     */
    private void md5CheckAll() {
        md5Check(remainNumMd5, remainNum);
        md5Check(buyNumMd5, buyNum);
        md5Check(limitCoinMd5, limitCoin);
        md5Check(useCoinSumMd5, useCoinSum);
        md5Check(useYuanbaoSumMd5, useYuanbaoSum);
        md5Check(accountCoinMd5, accountCoin);
        md5Check(accountYuanbaoMd5, accountYuanbao);
    }

    /**
     * Compares parseU32 of the live int with its stored shadow; on mismatch it shows a warning and
     * finishes the activity.
     */
    private void md5Check(String md5Value, int value) {
        if (!MD5Util.parseU32(value).equals(md5Value)) {
            showToast("请勿使用第三方软件恶意修改应用数据");
            finish();
        }
    }

    /**
     * Double overload used for accountYuanbao, so its shadow must also come from the double form
     * of parseU32.
     */
    private void md5Check(String md5Value, double value) {
        if (!MD5Util.parseU32(value).equals(md5Value)) {
            showToast("请勿使用第三方软件恶意修改应用数据");
            finish();
        }
    }
}
