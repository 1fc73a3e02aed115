/*
 * Vertical layout that places a tip header above the content, hidden by a negative top margin
 * equal to its height. The content is the first child from the layout file, and a hidden footer is
 * appended after inflation. A vertical move of more than 10 px is taken over from the content when
 * the content cannot scroll further that way. After that this view tracks the drag, and on release
 * a long enough pull sets the refreshing or loading flag and calls the listener. The caller must
 * then call onHeaderRefreshFinish, onFooterLoadFinish or freshingFinish, because no new pull
 * starts while either flag is set.
 */
package com.cyvanex.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvanex.R;

/**
 * 下拉刷新、上拉加载：包住一个列表或ScrollView。内容到顶时下拉、到底时上拉，松手超过头/尾高度就回调监听。
 */
public class AbPullToRefreshView extends LinearLayout {
    private static final int PULL_DOWN_STATE = 1;
    private static final int PULL_UP_STATE = 0;

    private final TextView mHeaderView;
    private final TextView mFooterView;
    /**
     * 48 dp in pixels, e.g. 96 px at density 2. It is used as the height of both tip views and as
     * the base of both release thresholds.
     */
    private final int mHeaderHeight;
    private View mContentView;
    private boolean mEnablePullRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mPullRefreshing;
    private boolean mPullLoading;
    /**
     * -1 means no pull in progress; otherwise PULL_DOWN_STATE or PULL_UP_STATE.
     */
    private int mPullState = -1;
    /**
     * Raw screen Y recorded only on ACTION_DOWN, so every delta is the total distance since the
     * press, not since the last move.
     */
    private int mLastMotionY;
    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterLoadListener mOnFooterLoadListener;

    public AbPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeaderHeight = (int) (48 * getResources().getDisplayMetrics().density);
        mHeaderView = createTipView(context, R.string.pull_to_refresh);
        mFooterView = createTipView(context, R.string.pull_to_load);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight);
        lp.topMargin = -mHeaderHeight;
        addView(mHeaderView, 0, lp);
    }

    private TextView createTipView(Context context, int textRes) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText(textRes);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child 0 is the header added in the constructor, so index 1 is the first child from the
        // layout file.
        mContentView = getChildAt(1);
        addView(mFooterView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));
        mFooterView.setVisibility(GONE);
    }

    public boolean isPullDown() {
        return mPullState == PULL_DOWN_STATE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int y = (int) e.getRawY();
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mLastMotionY = y;
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // Returning true takes the gesture from the content, so the rest of it goes to
            // onTouchEvent.
            return startPull(y - mLastMotionY);
        }
        return false;
    }

    /** 内容到顶时下拉、到底时上拉，才开始拉动 */
    private boolean startPull(int deltaY) {
        if (mPullRefreshing || mPullLoading) {
            return false;
        }
        // canScrollVertically(-1) being false means the content is at its top. The 10 px threshold
        // ignores small movements, so an 8 px drag down is not a pull.
        if (deltaY > 10 && mEnablePullRefresh && !mContentView.canScrollVertically(-1)) {
            mPullState = PULL_DOWN_STATE;
            return true;
        }
        if (deltaY < -10 && mEnableLoadMore && isContentAtBottom()) {
            mPullState = PULL_UP_STATE;
            return true;
        }
        return false;
    }

    private boolean isContentAtBottom() {
        // Any other content type counts as always at the bottom, so pulling up more than 10 px can
        // start loading at any time.
        if (mContentView instanceof AbsListView || mContentView instanceof ScrollView) {
            return !mContentView.canScrollVertically(1);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int y = (int) e.getRawY();
        int deltaY = y - mLastMotionY;
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // 内容没有接住按下（比如空列表），之后的滑动直接到这里
            mLastMotionY = y;
            mPullState = -1;
            return true;
        }
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            if (mPullState == -1) {
                // Lets a drag that reached this method without being intercepted still become a
                // pull once it passes the threshold.
                startPull(deltaY);
            }
            if (mPullState == PULL_DOWN_STATE) {
                // The header follows half the finger distance, capped at fully shown: with a 96 px
                // header, a 100 px drag gives 50-96 = -46 and a 250 px drag gives 0.
                setHeaderTopMargin(Math.min(deltaY / 2, mHeaderHeight) - mHeaderHeight);
            }
            return true;
        }
        if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            // Refreshing needs a downward drag of at least twice the header height, while loading
            // needs only half the header height upward; with 96 px that is 192 px down or 48 px
            // up.
            if (mPullState == PULL_DOWN_STATE && deltaY / 2 >= mHeaderHeight) {
                headerRefreshing();
            } else if (mPullState == PULL_UP_STATE && -deltaY >= mHeaderHeight / 2) {
                footerLoading();
            } else {
                // A short pull puts the header back out of view.
                setHeaderTopMargin(-mHeaderHeight);
            }
            mPullState = -1;
            return true;
        }
        return true;
    }

    private void setHeaderTopMargin(int topMargin) {
        LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
        lp.topMargin = topMargin;
        mHeaderView.setLayoutParams(lp);
    }

    /** 开始刷新（显示头部并回调） */
    public void headerRefreshing() {
        mPullRefreshing = true;
        mPullState = PULL_DOWN_STATE;
        mHeaderView.setText(R.string.refreshing);
        setHeaderTopMargin(0);
        if (mOnHeaderRefreshListener != null) {
            mOnHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    /**
     * Loading shows the footer below the content and leaves the header where it is.
     */
    private void footerLoading() {
        mPullLoading = true;
        mFooterView.setText(R.string.loading);
        mFooterView.setVisibility(VISIBLE);
        if (mOnFooterLoadListener != null) {
            mOnFooterLoadListener.onFooterLoad(this);
        }
    }

    /**
     * Clearing the flag lets new pulls start, and the header returns to hidden with its idle text.
     */
    public void onHeaderRefreshFinish() {
        mPullRefreshing = false;
        mHeaderView.setText(R.string.pull_to_refresh);
        setHeaderTopMargin(-mHeaderHeight);
    }

    public void onFooterLoadFinish() {
        mPullLoading = false;
        mFooterView.setVisibility(GONE);
    }

    /** 刷新和加载都结束 */
    public void freshingFinish() {
        onHeaderRefreshFinish();
        onFooterLoadFinish();
    }

    public boolean isRefreshing() {
        return mPullRefreshing;
    }

    public boolean isLoading() {
        return mPullLoading;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    public void setLoadMoreEnable(boolean enable) {
        mEnableLoadMore = enable;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mOnHeaderRefreshListener = listener;
    }

    public void setOnFooterLoadListener(OnFooterLoadListener listener) {
        mOnFooterLoadListener = listener;
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(AbPullToRefreshView view);
    }

    public interface OnFooterLoadListener {
        void onFooterLoad(AbPullToRefreshView view);
    }
}
