/*
 * Shows how a draw result was calculated: it fetches the calculation details for the award and
 * round ids passed in the launching Intent, then fills in the formula, the two numbers with their
 * descriptions, the winning code and its period, and lists each winner entry. findViews binds the
 * widgets, and setViews builds an adapter over the shared mList. registerListeners wires a button
 * that shows or hides the winner block, and doOtherEvents starts the request whose success
 * callback fills everything in.
 */
package com.cyvanex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.adapter.CommonAdapter;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.customview.MallListView;
import com.cyvanex.entity.CompDetails;
import com.cyvanex.entity.ViewHolder;
import com.cyvanex.http.MyHttpRequest;
import com.cyvanex.http.QGHttpHandler;

import java.util.ArrayList;
import java.util.List;

public class CompdetailsActivity extends BaseActivity {
    private TextView mTextViewA, mTextViewB, mPeriodView, mResultView, mTextViewADesc, mTextViewBDesc, mTextViewFormulaDesc;
    private RadioButton mButton;
    private MallListView mallListView;
    private LinearLayout mLayoutWinInfo;
    //适配器填充数据
    private CommonAdapter<CompDetails.WinInfo> mAdapter;
    /**
     * Backing list handed to mAdapter; it starts empty and is filled only in loadCompDetails, so
     * the list shows no rows until the request returns.
     */
    private List<CompDetails.WinInfo> mList;

    @Override
    public int getChildView() {
        return R.layout.activity_compdetails;
    }

    @Override
    protected void findViews() {
        mTitleBarView.setTitleText("计算详情");

        mTextViewA = findAndCastView(R.id.compdetails_a_code);
        mTextViewB = findAndCastView(R.id.compdetails_b_code);
        mPeriodView = findAndCastView(R.id.compdetails_b_period);
        mResultView = findAndCastView(R.id.compdetails_resultCode);
        mButton = findAndCastView(R.id.compdetails_rb_winInfo);
        mallListView = findAndCastView(R.id.compdetails_listView);
        mTextViewADesc = findAndCastView(R.id.compdetails_a_details);
        mTextViewBDesc = findAndCastView(R.id.compdetails_b_details);
        mTextViewFormulaDesc = findAndCastView(R.id.compdetails_formulaDesc);

        mLayoutWinInfo = findAndCastView(R.id.compdetails_layout_winInfo);
    }

    @Override
    public void setViews(Bundle savedInstanceState) {
        // Created only while still null, so a repeated call builds the new adapter over the same
        // list.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mAdapter = new CommonAdapter<CompDetails.WinInfo>(this, mList, R.layout.compdetails_item) {
            @Override
            public void convert(ViewHolder helper, CompDetails.WinInfo item) {
                // Each row joins the win time and the calculated value with an arrow, e.g. time
                // "12:00:01" and value 120001 give "12:00:01->120001".
                helper.setText(R.id.compdetails_item_time,
                        item.getWinTime() + "->" + item.getCalcVal());

                helper.setText(R.id.compdetails_item_name, item.getWinNickName());

            }
        };

        // Uses mallListView, so findViews must have run before this method.
        mallListView.setAdapter(mAdapter);
    }

    @Override
    public void registerListeners() {
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.compdetails_rb_winInfo:
                        // Any state other than VISIBLE, including INVISIBLE, counts as hidden, so
                        // that tap expands the block; the label then names the opposite action.
                        if (mLayoutWinInfo.getVisibility() == View.VISIBLE) {
                            mLayoutWinInfo.setVisibility(View.GONE);
                            mButton.setText("展开");
                        } else {
                            mLayoutWinInfo.setVisibility(View.VISIBLE);
                            mButton.setText("收起");
                        }
                        break;
                }
            }
        };

        mButton.setOnClickListener(onClickListener);
    }

    @Override
    public void doOtherEvents() {
        getCompDetails();
    }

    //获取计算详情
    private void getCompDetails() {
        // Both ids come from Intent extras, and an absent extra is passed on as null.
        MyHttpRequest.getInstance().getCompDetailsRequest(this, getIntent().getStringExtra("awardId")
                , getIntent().getStringExtra("roundId"), new QGHttpHandler<CompDetails>(this) {
                    @Override
                    public void onGetDataSuccess(CompDetails data) {
                        // A null payload closes the screen after the toast, since there is nothing
                        // to display.
                        if(data == null){
                            showToast("获取计算详情失败");
                            finish();
                            return;
                        }
                        loadCompDetails(data);
                    }
                });
    }

    //加载计算详情
    private void loadCompDetails(CompDetails compDetails) {
        // Appends to whatever mList already holds; the adapter was built over mList, so
        // notifyDataSetChanged makes it redraw with the added rows.
        mList.addAll(compDetails.getWinInfo());

        mAdapter.notifyDataSetChanged();

        mTextViewFormulaDesc.setText(compDetails.getFormulaDesc());
        // Each description gets a leading "=", so "abc" shows as "=abc".
        mTextViewADesc.setText("=" + compDetails.getNumADesc());
        mTextViewA.setText(compDetails.getNumberA());
        mTextViewBDesc.setText("=" + compDetails.getNumBDesc());
        mTextViewB.setText(compDetails.getNumberB());

        mResultView.setText(compDetails.getWinLotteryCode());
        // The period is wrapped in brackets, e.g. period 42 shows as "(第42期)".
        mPeriodView.setText("(第" + compDetails.getLotteryPeriod() + "期)");
    }

}
