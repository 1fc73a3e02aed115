/*
 * Shows the user's coin balance, today's earnings and total earnings, and lets the title bar and
 * the withdrawal row open other screens. The three text views are assigned in findViews and read
 * later by the click listener and by the request callback, so they must be found before either of
 * those runs. doOtherEvents sends one gold request, and its success callback fills the views. The
 * withdrawal click does not keep its own copy of the balance: it parses the text that this
 * callback displayed.
 */
package com.cyvanex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.entity.Earnings;
import com.cyvanex.http.MyHttpRequest;
import com.cyvanex.http.QGHttpHandler;
import com.cyvanex.utils.LogUtils;
import com.cyvanex.utils.MoneyDecimalUtil;
import com.cyvanex.utils.OnClickUtil;
import com.cyvanex.utils.SharedPreferUtil;
import com.cyvanex.utils.StringUtil;

public class GoldActivity extends BaseActivity {

    /**
     * Shows the formatted remaining balance; the withdrawal branch parses this text to decide
     * whether a withdrawal may start.
     */
    private TextView mTvBalance ;
    private TextView mTvToday ;
    private TextView mTvTotal ;

    @Override
    public int getChildView() {
        return R.layout.activity_gold;
    }

    @Override
    protected void findViews() {
        mTvBalance = findAndCastView(R.id.fragment_mine_txt_balance);
        mTvToday = findAndCastView(R.id.fragment_mine_txt_today);
        mTvTotal = findAndCastView(R.id.fragment_mine_txt_total);
    }

    @Override
    public void setViews(Bundle savedInstanceState) {

    }

    @Override
    public void registerListeners() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that OnClickUtil judges too fast are only logged, so a double tap does not
                // open two screens.
                if (OnClickUtil.isTooFast()) {
                    LogUtils.d("用户快速点击");
                } else {
                    // Stays null for the back button and for any unmatched id, so the check at the
                    // end starts nothing in those cases.
                    Intent intent = null;
                    switch(v.getId()){
                        case R.id.ll_title_left_back:
                            finish();
                            break;
                        case R.id.ll_title_right_more:
                            intent = new Intent(GoldActivity.this,YuanbaoHistoryActivity.class);
                            break;
                        // A displayed balance that parses to 0 or less shows a toast and returns
                        // before any intent is built, so Yuanbao2MoneyActivity never opens with an
                        // empty balance.
                        case R.id.activity_gold_layout_withdrawals: // 提现
                            // 判断账户余额
                            if (Double.valueOf(mTvBalance.getText().toString()) <= 0) {
                                showToast("余额不足，暂时无法提现!");
                                return;
                            }
                            intent = new Intent(GoldActivity.this,Yuanbao2MoneyActivity.class);
                            break;
                        default:
                            break;
                    }
                    if(intent!=null){
                        startActivity(intent);
                    }
                }
            }
        };

        // All three rows share one listener that branches on the view id; a new row needs both a
        // case above and a line here.
        findAndCastView(R.id.ll_title_right_more).setOnClickListener(onClickListener);
        findAndCastView(R.id.ll_title_left_back).setOnClickListener(onClickListener);
        findAndCastView(R.id.activity_gold_layout_withdrawals).setOnClickListener(onClickListener);
    }

    @Override
    public void doOtherEvents() {
        // The handler is built with this activity, and the success callback writes straight into
        // the text views found in findViews.
        MyHttpRequest.getInstance().goldRequest(this, new QGHttpHandler<Earnings>(this) {

            @Override
            public void onGetDataSuccess(Earnings earnings) {
                // The raw balance string is stored under "earningsLeft" before the blank check, so
                // it is saved even when the display below is skipped.
                SharedPreferUtil.getInstance().setString("earningsLeft", earnings.getLeftDbb());
                // 可用金币余额
                if (StringUtil.isNotBlank(earnings.getLeftDbb())) {
                    // Each value is shown only when it is not blank; a blank value leaves the
                    // view's earlier text in place. Otherwise the string is parsed with
                    // Double.valueOf and formatted by MoneyDecimalUtil.
                    mTvBalance.setText(MoneyDecimalUtil.format(Double.valueOf(earnings.getLeftDbb())));
                }
                // 今日我的收益
                if (StringUtil.isNotBlank(earnings.getTodayDbb())) {
                    mTvToday.setText(MoneyDecimalUtil.format(Double.valueOf(earnings.getTodayDbb())));
                }
                // 累计获得的收益
                if (StringUtil.isNotBlank(earnings.getTotalDbb())) {
                    mTvTotal.setText(MoneyDecimalUtil.format(Double.valueOf(earnings.getTotalDbb())));
                }
            }

            @Override
            public void onFinish() {
                // Nothing is added to the base handler's finish behaviour.
                super.onFinish();
            }
        });


    }
}
