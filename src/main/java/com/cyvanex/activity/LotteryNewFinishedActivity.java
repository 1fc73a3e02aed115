/*
 * Shows recently finished lottery rounds in a grid with pull-to-refresh paging. A header pull
 * resets the cursor beginId to "0", and a footer pull sets it to the last item's bysort.
 * getFinishedList then fetches that page: a first page replaces mList, later pages are appended to
 * it, and the adapter is notified. The adapter binds each row by round status, and rows about to
 * be revealed get a CountDownTimer. These timers are kept per grid position in mMapTimers and
 * cancelled in onDestroy. mList is the one list shared by the adapter, the paging code and the
 * click handler.
 */
package com.cyvanex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvanex.R;
import com.cyvanex.adapter.CommonAdapter;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.customview.AbPullToRefreshView;
import com.cyvanex.entity.NewFinished;
import com.cyvanex.entity.ViewHolder;
import com.cyvanex.http.MyHttpRequest;
import com.cyvanex.http.QGHttpHandler;
import com.cyvanex.utils.DateUtils;
import com.cyvanex.utils.SharedPreferUtil;
import com.cyvanex.utils.StringUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 最新揭晓
 */
public class LotteryNewFinishedActivity extends BaseActivity  {
    private static final String TAG = "LotteryNewFinishedActivity";
    private List<NewFinished> mList;
    private GridView mGridView;
    private CommonAdapter<NewFinished> mAdapter;
    private AbPullToRefreshView mAbPullToRefreshView;
    /**
     * Paging cursor sent with each request; "0" means start from the first page, and a response to
     * a "0" request replaces the whole list.
     */
    private String beginId = "0";

    /**
     * Adapter position to the timer last started for it, so there is at most one timer per
     * position and rebinding a position replaces its timer.
     */
    private Map<Integer,CountDownTimer> mMapTimers;

    @Override
    public int getChildView() {
        return R.layout.activity_new_finished;
    }

    @Override
    protected void findViews() {
        mAbPullToRefreshView = findAndCastView(R.id.new_finished_pull_view);
        mGridView = findAndCastView(R.id.new_finished_gridView);
        mTitleBarView.setTitleText("最新揭晓");
    }

    @Override
    public void setViews(Bundle savedInstanceState) {
        // The adapter keeps this same list instance, so all later changes mutate it in place and
        // then call notifyDataSetChanged instead of assigning a new list.
        if (mList == null) {
            mList = new ArrayList<NewFinished>();
        }
        mAdapter = new CommonAdapter<NewFinished>(this,mList,R.layout.new_finished_item) {
            @Override
            public void convert(ViewHolder helper, NewFinished item) {
                helper.setImageByUrl(R.id.new_finished_item_img, item.getImgUrl());
                helper.setText(R.id.new_finished_item_round, "[第" + item.getRoundName() + "期]");
                helper.setText(R.id.new_finished_item_awardName,item.getAwardName());
                LinearLayout layoutTxt = helper.getView(R.id.new_finished_item_bottomTxt);
                LinearLayout layoutTime = helper.getView(R.id.new_finished_item_bottomTime);
                // Status "2" shows the winner block, "3" shows the calculating text, and "4" shows
                // a live countdown; any other status changes neither block's visibility. INVISIBLE
                // rather than GONE keeps both blocks' space, so grid cells keep the same height.
                if("2".equals(item.getRoundStatus())){
                    //已揭晓
                    layoutTxt.setVisibility(View.VISIBLE);
                    layoutTime.setVisibility(View.INVISIBLE);
                    helper.setText(R.id.newFinished_winNickName,item.getWinNickName());
                    helper.setText(R.id.newFinished_buyCount,"参与"+item.getBuyCount()+"次");
                    helper.setText(R.id.newFinished_winLotteryCode,item.getWinLotteryCode());
                    try {
                        // DateUtils.format parses winTime; if that throws, the exception is only
                        // printed and the win-time text is not set for this row.
                        helper.setText(R.id.newFinished_winTime, DateUtils.format(item.getWinTime(), "yyyy-MM-dd HH:mm:ss")+"揭晓");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }else if("3".equals(item.getRoundStatus())){
                    //正在计算
                    layoutTxt.setVisibility(View.INVISIBLE);
                    layoutTime.setVisibility(View.VISIBLE);
                    helper.setText(R.id.new_finished_item_status,"计算中...");
                    // Status "4" sets this view VISIBLE again, because a recycled view may last
                    // have shown a status "3" item.
                    helper.getView(R.id.new_finished_item_time).setVisibility(View.GONE);
                }else if("4".equals(item.getRoundStatus())){
                    //即将揭晓
                    layoutTxt.setVisibility(View.INVISIBLE);
                    layoutTime.setVisibility(View.VISIBLE);
                    helper.setText(R.id.new_finished_item_status,"即将揭晓");
                    helper.getView(R.id.new_finished_item_time).setVisibility(View.VISIBLE);
                    TextView textView = helper.getView(R.id.new_finished_item_time);
                    if(!item.isHasSetTime()){
                        // The first bind turns soonTime into a countdown length in milliseconds,
                        // for example "120" becomes 120 * 1000 + 3 * 60 * 1000 = 300000.
                        // hasSetTime stops the multiplication from running again on later binds.
                        // This matters because the timer then rewrites soonTime with the remaining
                        // milliseconds.
                        item.setSoonTime(String.valueOf(Long.parseLong(item.getSoonTime()) * 1000 + 3*60*1000));
                        item.setHasSetTime(true);
                    }
                    InitCountDownTimer(item, textView,helper.getPosition());
                }


            }
        };
        mGridView.setAdapter(mAdapter);

    }

    private void InitCountDownTimer(final NewFinished item, final TextView timeView, final int position) {
        // A recycled view shows another item: the timers of the items it showed before keep
        // counting their items down but write only into a view that still shows their item.
        timeView.setTag(item);
        if(mMapTimers==null){
            mMapTimers = new HashMap<Integer, CountDownTimer>();
        }
        // Rebinding a position cancels its old timer and starts a new one from the item's current
        // soonTime. The new timer has a 1 ms interval, so it ticks about as often as the main
        // thread can run the ticks.
        if(mMapTimers.containsKey(position)){
            CountDownTimer countDownTimer = mMapTimers.get(position);
            countDownTimer.cancel();
            CountDownTimer newTimer = new CountDownTimer(Long.parseLong(item.getSoonTime()),1){
                @Override
                public void onTick(long millisUntilFinished) {
                    // Writing the remaining time back into the item means a later rebind resumes
                    // from here instead of restarting the full countdown.
                    item.setSoonTime(millisUntilFinished+"");
                    // The string is sliced as two highlighted characters, one plain separator, two
                    // highlighted, one separator, and the rest highlighted. It must therefore be
                    // at least six characters long.
                    String time = DateUtils.getCountDownMillTime(millisUntilFinished);
                    CharSequence contentCharS = TextUtils.concat(
                            formatString(time.substring(0,2),getResources().getColor(R.color.white),getResources().getColor(R.color.common_orange)),
                            time.substring(2, 3),
                            formatString(time.substring(3,5),getResources().getColor(R.color.white),getResources().getColor(R.color.common_orange)),
                            time.substring(5, 6),
                            formatString(time.substring(6),getResources().getColor(R.color.white),getResources().getColor(R.color.common_orange))
                    );
                    if (timeView.getTag() == item) {
                        timeView.setText(contentCharS);
                    }
                }

                @Override
                public void onFinish() {
                    // When time runs out the row shows the same text as a status "3" row, but only
                    // if the view still shows this item.
                    if (timeView.getTag() == item) {
                        timeView.setText("计算中...");
                    }
                }
            };
            newTimer.start();
            mMapTimers.remove(position);
            mMapTimers.put(position, newTimer);
        }else{
            CountDownTimer countDownTimer = new CountDownTimer(Long.parseLong(item.getSoonTime()),1) {
                @Override
                public void onTick(long millisUntilFinished) {
                    item.setSoonTime(millisUntilFinished + "");
                    String time = DateUtils.getCountDownMillTime(millisUntilFinished);
                    CharSequence contentCharS = TextUtils.concat(
                            formatString(time.substring(0, 2), getResources().getColor(R.color.white), getResources().getColor(R.color.common_orange)),
                            time.substring(2, 3),
                            formatString(time.substring(3, 5), getResources().getColor(R.color.white), getResources().getColor(R.color.common_orange)),
                            time.substring(5, 6),
                            formatString(time.substring(6), getResources().getColor(R.color.white), getResources().getColor(R.color.common_orange))
                    );
                    if (timeView.getTag() == item) {
                        timeView.setText(contentCharS);
                    }
                }
                @Override
                public void onFinish() {
                    if (timeView.getTag() == item) {
                        timeView.setText("计算中...");
                    }
                }
            };
            countDownTimer.start();
            mMapTimers.put(position, countDownTimer);
        }
    }

    /**格式化文字*/
    private SpannableString formatString(String txt,int txtColor,int bgColor){
        // The text colour and the background colour both cover the whole string, so each call
        // yields one coloured block.
        SpannableString  spanText = new SpannableString(txt);
        spanText.setSpan(new ForegroundColorSpan(txtColor), 0, spanText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new BackgroundColorSpan(bgColor), 0, spanText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanText;
    }


    @Override
    public void registerListeners() {

        mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                //刷新
                beginId = "0";
                getFinishedList();
            }
        });
        mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                //加载
                beginId = mList.isEmpty() ? "0" : mList.get(mList.size() - 1).getBysort();
                getFinishedList();
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Opening the details screen requires a login; without one the user is sent to
                // LoginActivity instead. position indexes mList directly, because the adapter is
                // built on that same list.
                if (!SharedPreferUtil.getInstance().isLogined()) {
                    Toast.makeText(LotteryNewFinishedActivity.this, "未登录，请先登录", Toast.LENGTH_SHORT).show();
                    intent.setClass(LotteryNewFinishedActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    NewFinished  newFinished = mList.get(position);
                    intent.setClass(LotteryNewFinishedActivity.this,LotteryDetailsActivity.class);
                    intent.putExtra("roundStatus", newFinished.getRoundStatus());
                    intent.putExtra("roundId",newFinished.getRoundId());
                    intent.putExtra("awardId",newFinished.getAwardId());
                    intent.putExtra("roundName",newFinished.getRoundName());
                    // The "newFinished" extra marks details requests that come from this screen.
                    intent.putExtra("newFinished", "newFinished");
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    public void doOtherEvents() {
        // Puts the pull view into header-refreshing on entry. Nothing else in this class calls
        // getFinishedList directly; it runs only from the header and footer listeners.
        mAbPullToRefreshView.headerRefreshing();
    }

    @Override
    protected void onDestroy() {
        // The countdown timers hold the item views; they stop with the screen.
        if (mMapTimers != null) {
            for (CountDownTimer timer : mMapTimers.values()) {
                timer.cancel();
            }
        }
        super.onDestroy();
    }

    private void getFinishedList() {

        MyHttpRequest.getInstance().getNewFinishedListRequest(this, beginId, new QGHttpHandler<List<NewFinished>>(this) {
            @Override
            public void onGetDataSuccess(List<NewFinished> data) {
                // beginId is read when the response arrives, and "0" means the response replaces
                // the list rather than extending it.
                if (beginId.equals("0")) {
                    mList.clear();
                }
                // An empty response shows "no records" when nothing is listed, and "all loaded"
                // when earlier pages are already shown.
                if (data == null || data.isEmpty()) {
                    if(mList.isEmpty()){
                        showToast("没有揭晓记录");
                    }else{
                        showToast("已经全部加载");
                    }
                } else {
                    for (int i = 0; i < data.size(); i++) {
                        // Items with a blank roundStatus are dropped, so convert never binds a row
                        // without a status.
                        if (!StringUtil.isBlank(data.get(i).getRoundStatus())) {
                            mList.add(data.get(i));
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the pull view's refreshing state after the request completes, following the
                // handler's own onFinish.
                mAbPullToRefreshView.freshingFinish();
            }
        });

    }


}
