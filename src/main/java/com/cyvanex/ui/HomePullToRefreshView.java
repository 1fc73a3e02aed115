/*
 * A vertical LinearLayout that stacks a pull-down header, the inflated children and a pull-up
 * footer. Both pull-down and pull-up are shown by moving the header's top margin, which shifts
 * everything below it. onInterceptTouchEvent detects a vertical drag at either end of the adapter
 * view through isRefreshViewScroll, which sets mPullState. onTouchEvent then drags the margin and,
 * on release, starts headerRefreshing or footerLoading (notifying the listeners) or snaps the
 * header back. Callers must finish with onHeaderRefreshFinish or onFooterLoadFinish to clear the
 * busy flags. Separately, the first inflated child slides in and out by its own top margin when
 * the list is at its top.
 */
package com.cyvanex.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class HomePullToRefreshView extends LinearLayout{

    /**
     * mPullState takes one of these three values: isRefreshViewScroll sets it, onTouchEvent
     * branches on it, and both finish methods reset it to PULL_EMPTY_STATE.
     */
    private static final int PULL_DOWN_STATE = 1;
    private static final int PULL_UP_STATE = 0;
    private static final int PULL_EMPTY_STATE = -1;
    private int mPullState;
    
	private Context mContext = null;
	
	// 下拉头
	private AbListViewHeader mHeaderView;
	// 上拉尾
	private AbListViewFooter mFooterView;
	// 是否支持下拉
	private boolean mEnablePullRefresh = true;
	// 是否支持上拉
	private boolean mEnableLoadMore = true;
	/**
	 * Adapter item count recorded when a refresh or load finishes, so onFooterLoadFinish can tell
	 * whether the load added items.
	 */
	private int mCount = 0;
	
	// 上拉尾高度
	private int mFooterViewHeight;
	// 下拉头高度
	private int mHeaderViewHeight;
	
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterLoadListener mOnFooterLoadListener;
	
	private int mLastMotionX;
	/**
	 * Set on ACTION_DOWN in onInterceptTouchEvent and advanced only at the end of a pull move in
	 * onTouchEvent, so hide-view moves keep measuring from the down point.
	 */
	private int mLastMotionY;
	
	// 下拉或者上拉刷新是否正在进行中，避免同时出现
	private boolean mPullRefreshing = false;
	/**
	 * While this flag or mPullRefreshing is true, isRefreshViewScroll and both prepare methods
	 * ignore drags.
	 */
	private boolean mPullLoading = false;
	
	/**
	 * Receives ACTION_DOWN and ACTION_UP from onInterceptTouchEvent with a null view argument.
	 */
	private View.OnTouchListener myTouchListener;
	
	// 需要隐藏或显示的view
	private View hideView;
	/**
	 * True only while hideViewAnim runs; both touch handlers return false during that time.
	 */
	private boolean isHideAnim;
	
    public HomePullToRefreshView(Context context, AttributeSet attrs) {  
        super(context, attrs);
        init(context);
    }
    
    public HomePullToRefreshView(Context context) {  
        super(context);
        init(context);
    }
    
    public boolean isPullDown(){
    	return mPullState==PULL_DOWN_STATE;
    }
    
    private void init(Context context) {
	    mContext = context;

	    this.setOrientation(LinearLayout.VERTICAL);
        addHeaderView();
    }

	/**
	 * The header is sized to its own height and given a topMargin of minus that height, so it sits
	 * fully above the visible area. For a 100 px header the margin starts at -100, and a margin of
	 * 0 shows it completely.
	 */
	private void addHeaderView() {
        //下拉头
        mHeaderView = new AbListViewHeader(mContext);
        mHeaderViewHeight = mHeaderView.getHeaderHeight();
        mHeaderView.setGravity(Gravity.BOTTOM);

        LayoutParams lp1=new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        		mHeaderViewHeight);
    	lp1.topMargin=-mHeaderViewHeight;
        addView(mHeaderView,lp1);
    }
    
    /**
     * The footer is appended last. It appears when the header margin goes below minus the header
     * height: with a 100 px header and a 60 px footer, a margin of -160 shows the whole footer.
     */
    private void addFooterView() {
        //上拉尾
        mFooterView = new AbListViewFooter(mContext);
        mFooterViewHeight = mFooterView.getFooterHeight();
        LayoutParams lp1=new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        		mFooterViewHeight);
        addView(mFooterView,lp1);
    }
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Adding the footer here, after inflation, puts it after every XML child; the count check
		// runs only afterwards.
		addFooterView();
		judgeChildCount();
	}

	/**
	 * The count includes the header and the footer, so the XML must supply at least three
	 * children. Index 1 is the first XML child, because index 0 is the header.
	 */
	private void judgeChildCount(){
		if(getChildCount()<5){
			throw new IllegalArgumentException("this layout must contain 5 child views, just for home");
		}
		
		hideView = this.getChildAt(1);
	}
	
	public void setAdapterView(AdapterView<?> adapterView) {
		// Without an adapter view, isRefreshViewScroll never consumes a drag and the hide view is
		// never shown by a downward pull.
		this.mAdapterView = adapterView;
	}
	
	/**
	 * 获取需要隐藏或显示view的topMargin
	 * @return
	 */
	private int getHideViewTopMargin(){
		// Assumes hideView's layout params are this LinearLayout's LayoutParams, which holds
		// because it is a direct child.
		LayoutParams lp=(LayoutParams)hideView.getLayoutParams();
		return lp.topMargin;
	}
	
	/**
	 * 改变需要隐藏或显示view的topMargin
	 */
	private void changeHideViewTopMargin(int deltaY){
		// Adds deltaY to the current margin and clamps the result to [-height, 0]. With height 80,
		// a margin of -70 plus 20 gives -50, while -70 minus 20 is clamped to -80.
		LayoutParams lp=(LayoutParams)hideView.getLayoutParams();
        lp.topMargin += deltaY * 1;
        if(lp.topMargin>0) lp.topMargin = 0;
        if(lp.topMargin<-getHideViewHeight()) lp.topMargin = -getHideViewHeight();
        hideView.setLayoutParams(lp);
	}
	
	/**
	 * 设置需要隐藏或显示view的显示状态
	 */
	private void setHideViewTopMargin(int topMargin){
		// Same clamp as changeHideViewTopMargin, but it sets an absolute value; the animator
		// drives it.
		LayoutParams lp=(LayoutParams)hideView.getLayoutParams();
        lp.topMargin = topMargin;
        if(lp.topMargin>0) lp.topMargin = 0;
        if(lp.topMargin<-getHideViewHeight()) lp.topMargin = -getHideViewHeight();
        hideView.setLayoutParams(lp);
	}
	
	/**
	 * 获取需要隐藏或显示view的高度
	 * @return
	 */
	private int getHideViewHeight(){
		// Measured height is 0 before the first measure pass, which makes the clamp range [0, 0].
		return hideView.getMeasuredHeight();
	}

	private AdapterView<?> mAdapterView;
	/**
	 * Sees each event before the children. It only steals a gesture on a vertical ACTION_MOVE,
	 * either for the hide view or for a pull at a list end.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if(isHideAnim) return false;
		
		int x = (int) event.getX();
		int y = (int) event.getY();
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;
			if(myTouchListener!=null){
				myTouchListener.onTouch(null, event);
			}
			break;
		case MotionEvent.ACTION_UP:
			if(myTouchListener!=null){
				myTouchListener.onTouch(null, event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			
			int deltaX = x - mLastMotionX;
			int deltaY = y - mLastMotionY;
			
			// Moves that are more horizontal than vertical are left to the children, for example a
			// horizontal pager.
			if (Math.abs(deltaX) > Math.abs(deltaY)) {
				return false;
			}

			// Pulling down at the very top of the list set by setAdapterView (an empty list is at
			// its top) shows the hidden view, and any upward move while it is partly shown hides
			// it. Both consume the gesture.
			if(getHideViewTopMargin()<0 && deltaY>0){
				if(mAdapterView != null && mAdapterView.getFirstVisiblePosition() == 0
						&& (mAdapterView.getChildAt(0) == null || mAdapterView.getChildAt(0).getTop() == 0)){
					hideViewAnim(true);
					return true;
				}
			}else {
				if(getHideViewTopMargin()>-getHideViewHeight() && deltaY<0){
					hideViewAnim(false);
					return true;
				}
			}
			
			// The 10 px threshold is measured from the ACTION_DOWN point, because mLastMotionY is
			// not updated here on moves.
			if (Math.abs(deltaX) < Math.abs(deltaY) && Math.abs(deltaY) > 10){
				if(isRefreshViewScroll(deltaY)){
					return true;
				}
			}
			
			break;
		}
		return false;
	}
	
	/**
	 * Handles events only after onInterceptTouchEvent has returned true, or when no child consumed
	 * ACTION_DOWN.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(isHideAnim) return false;
		
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			
			// Hide-view movement takes priority over pull handling; the early returns skip
			// updating mLastMotionY.
			if(getHideViewTopMargin()<0 && deltaY>0){
				changeHideViewTopMargin(deltaY);
				invalidate();
				return true;
			}else if(getHideViewTopMargin()>-getHideViewHeight() && deltaY<0){
				changeHideViewTopMargin(deltaY);
				return true;
			}
			
			if (mPullState == PULL_DOWN_STATE) {
				headerPrepareToRefresh(deltaY);
			} else if (mPullState == PULL_UP_STATE) {
				footerPrepareToRefresh(deltaY);
			}
			
			// Advancing the reference point makes deltaY an increment per move, which
			// updateHeaderViewTopMargin adds to the margin.
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release, a pull-down refreshes if the header reached margin 0. A pull-up loads if
			// the margin reached -(header+footer): with heights 100 and 60, -170 loads and -130
			// snaps back to -100.
			int topMargin = getHeaderTopMargin();
			if (mPullState == PULL_DOWN_STATE) {
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			} else if (mPullState == PULL_UP_STATE) {
				if (Math.abs(topMargin)>=(mHeaderViewHeight+mFooterViewHeight)) {
					footerLoading();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			}
			
			break;
		}
		return super.onTouchEvent(ev);
	}
	
	/**
	 * Decides whether a drag starts a pull. It returns true and sets mPullState only when the list
	 * is at its top and the drag goes down, or at its end and the drag goes up. An empty adapter
	 * view has no child 0, so it can't start a pull-down.
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		boolean consumed = false;
        
		if(mPullRefreshing || mPullLoading){
			return consumed;
		}
		
		//初始化
        mPullState = PULL_EMPTY_STATE;
        
        if (null != mAdapterView) {
            if (deltaY > 0){
                if(mEnablePullRefresh){
                	View child = mAdapterView.getChildAt(0);
                    if (child != null) {
	                	if ((mAdapterView.getFirstVisiblePosition() == 0) && (child.getTop() == 0)) {    //已经到顶部了
	                        consumed = true;
                            mPullState = PULL_DOWN_STATE;
	                    }else if (mAdapterView.getFirstVisiblePosition() == 0 && Math.abs(child.getTop()-mAdapterView.getPaddingTop())<=11) {  //稍微小一点的误差
	                    	consumed = true;
                            mPullState = PULL_DOWN_STATE;
	                    }
                    }
                }
            } else if (deltaY < 0) {
            	if (mEnableLoadMore) {
                	View lastChild = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
                	if (lastChild != null) {
	                	//最后一个子view的Bottom小于父View的高度说明mListView的数据没有填满父view,
	                	//等于父View的高度说明mListView已经滑动到最后
	                	if (lastChild.getBottom() <= getHeight() && 
	                			mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1) {
	                		consumed = true;
                            mPullState = PULL_UP_STATE;
	                	}
                	}
				}
            }
        }
        return consumed;
    }
	
	/**
	 * Moves the header, then sets state 1 once the margin reaches 0 and state 0 while the margin
	 * is between -height and 0. It never replaces state 2, which headerRefreshing sets.
	 */
	private void headerPrepareToRefresh(int deltaY) {
		if(mPullRefreshing || mPullLoading){
			return;
		}
		
		int newTopMargin = updateHeaderViewTopMargin(deltaY);
        //当前状态，由下拉刷新状态转变到释放刷新状态
        if (newTopMargin >= 0&&mHeaderView.getState()!=2) {
            mHeaderView.setState(1);
        //当前状态，由释放刷新状态转变到下拉刷新状态
        } else if (newTopMargin < 0 && newTopMargin > -mHeaderViewHeight) {
            mHeaderView.setState(0);
        }
	}
	
	/**
	 * Footer state 1 is set once the margin reaches -(header+footer) and state 2 is set above
	 * that; the first branch skips a footer already in state 2.
	 */
	private void footerPrepareToRefresh(int deltaY) {
		if(mPullRefreshing || mPullLoading){
			return;
		}
		
		int newTopMargin = updateHeaderViewTopMargin(deltaY);
		if (Math.abs(newTopMargin)>=(mHeaderViewHeight+mFooterViewHeight)&&mFooterView.getState()!=2) {
            mFooterView.setState(1);
        } else if (Math.abs(newTopMargin) < (mHeaderViewHeight+mFooterViewHeight)) {
            mFooterView.setState(2);
        }
	}
	
	/**
	 * The drag is damped to 0.3 of the finger movement: a margin of -100 with deltaY 50 becomes
	 * -85. The two guards return the margin unchanged when the drag reverses direction, so one
	 * gesture cannot cross from one pull mode into the other.
	 */
	private int updateHeaderViewTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		float newTopMargin = params.topMargin + deltaY * 0.3f;
		
        // 这里对上拉做一下限制,因为当前上拉后然后不释放手指直接下拉,会把下拉刷新给触发了
	    // 表示如果是在上拉后然后向下滚动,则不再让HeaderView跟随滚动
        if (deltaY > 0 && mPullState == PULL_UP_STATE && Math.abs(params.topMargin) <= mHeaderViewHeight) {
			return params.topMargin;
        }
	    // 这里对下拉做一下限制,因为当前下拉后然后不释放手指直接上拉,会把上拉刷新给触发了
	    // 表示如果是在下拉后然后向上滚动,则不再让HeaderView跟随滚动
        if (deltaY < 0 && mPullState == PULL_DOWN_STATE && Math.abs(params.topMargin) >= mHeaderViewHeight) {
			return params.topMargin;
        }
        
        // The cast truncates toward zero, so -84.5 becomes -84.
        params.topMargin = (int) newTopMargin;
        mHeaderView.setLayoutParams(params);
        invalidate();

		return params.topMargin;
	}
	
	/**
	 * 下拉刷新
	 */
	public void headerRefreshing(){
		// Public, so a refresh can also be started from code. The flag is set before the listener
		// runs, so drags during the refresh are ignored until onHeaderRefreshFinish.
		mPullRefreshing = true;
		mHeaderView.setState(2);
		setHeaderTopMargin(0);
		if (mOnHeaderRefreshListener != null) {
        	mOnHeaderRefreshListener.onHeaderRefresh(this);
        }
	}
	
	private void footerLoading(){
		mPullLoading = true;
		// Holds the header margin at -(header+footer) so the footer stays fully visible while
		// loading.
		setHeaderTopMargin(-(mHeaderViewHeight+mFooterViewHeight));
		if (mOnFooterLoadListener != null) {
        	mOnFooterLoadListener.onFooterLoad(this);
        }
	}
	
	/**
	 * 设置header view的topMargin的值
	 */
	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams)mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
		invalidate();
	}
	
	/**
	 * 下拉刷新完成
	 */
	public void onHeaderRefreshFinish(){
		// Hides the header again and records the item count. The footer gets state 4 when the list
		// is empty and state 1 otherwise, or state 1 when there is no adapter view.
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderView.setState(0);
		if(null != mAdapterView){
			mCount = mAdapterView.getCount();
			if(mCount>0){
				mFooterView.setState(1);
			}else{
				mFooterView.setState(4);
			}
		}else{
			mFooterView.setState(1);
		}
		mPullRefreshing = false;
		mPullState = PULL_EMPTY_STATE;
	}
	
	/**
	 * 上拉加载完成
	 */
	public void onFooterLoadFinish(){
		// Footer state 3 is set when the load added no items. In both finish methods, mPullState
		// is reset, so the next gesture must be detected again by isRefreshViewScroll.
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderView.setState(0);
		if(null != mAdapterView){
			// Compared against the count after the last refresh or load, then remembered for the
			// next load.
			if(mAdapterView.getCount()>mCount){
				mFooterView.setState(1);
			}else{
				mFooterView.setState(3);
			}
			mCount = mAdapterView.getCount();
		}else{
			mFooterView.setState(1);
		}
		mPullLoading = false;
		mPullState = PULL_EMPTY_STATE;
	}
	
	private int getHeaderTopMargin() {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		return params.topMargin;
	}
	
	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		this.mOnHeaderRefreshListener =  headerRefreshListener;
	}
	
	public void setOnFooterLoadListener(OnFooterLoadListener footerLoadListener) {
		this.mOnFooterLoadListener =  footerLoadListener;
	}
	
	public void setPullRefreshEnable(boolean enable){
		mEnablePullRefresh = enable;
	}
	
	public void setLoadMoreEnable(boolean enable){
		mEnableLoadMore = enable;
	}
	
	public boolean isEnablePullRefresh(){
		return mEnablePullRefresh;
	}
	
	public boolean isEnableLoadMore(){
		return mEnableLoadMore;
	}

	public AbListViewHeader getHeaderView() {
		return mHeaderView;
	}
	
	public AbListViewFooter getFooterView() {
		return mFooterView;
	}

	public ProgressBar getHeaderProgressBar() {
	   	return mHeaderView.getHeaderProgressBar();
	}

	public ProgressBar getFooterProgressBar() {
		return mFooterView.getFooterProgressBar();
	}
	
	public boolean isRefreshing() {
		return mPullRefreshing;
	}
	
	public boolean isLoading() {
		return mPullLoading;
	}
	
	/**
	 * 下拉刷新的监听器
	 */
	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(HomePullToRefreshView view);
	}
	
	/**
	 * 上拉加载的监听器
	 */
	public interface OnFooterLoadListener {
		public void onFooterLoad(HomePullToRefreshView view);
	}

	public void setMyTouchListener(View.OnTouchListener myTouchListener) {
		this.myTouchListener = myTouchListener;
	}
	
	/**
	 * Animates the hide view's margin over 200 ms, from -height to 0 when showing or from 0 to
	 * -height when hiding. The animation always starts at the far end, not at the current margin.
	 */
	private void hideViewAnim(boolean isShow){
		ValueAnimator animator = null;
		if(isShow){
			animator = ValueAnimator.ofInt(-getHideViewHeight(), 0);
		}else{
			animator = ValueAnimator.ofInt(0, -getHideViewHeight());
		}
		
		animator.setInterpolator(new AccelerateInterpolator());
		animator.setDuration(200);
		animator.setRepeatCount(0);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				setHideViewTopMargin((Integer) animation.getAnimatedValue());
			}
		});
		
		// isHideAnim makes both touch handlers ignore events until the animation ends.
		final Animator.AnimatorListener listener = new Animator.AnimatorListener() {
			public void onAnimationStart(Animator animator) {
				isHideAnim = true;
			}
			public void onAnimationRepeat(Animator animator) {
			}
			public void onAnimationEnd(Animator animator) {
				isHideAnim = false;
			}
			public void onAnimationCancel(Animator animator) {
			}
		};
		animator.addListener(listener);
		
		animator.start();
	}
}
