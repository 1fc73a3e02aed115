/*
 * Frames a page that switches between loading, error, empty and loaded child views according to
 * one state field. The constructors stack the loading, error and empty views from the overridable
 * create methods at full size. Every state change goes through showSafePagerView, which hands
 * showPagerView to UIUtils.runInMainThread to set visibilities. Callers drive the state with show,
 * showResult and its tip variants, againLoad and the error view's reload button, while subclasses
 * supply reload, load and the loaded view.
 */
package com.cyvanex.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.utils.UIUtils;

public abstract  class LoadingPager extends FrameLayout {

    private static final int STATE_UNLOADED = 1;//未加载
    private static final int STATE_LOADING = 2;//正在加载
    /**
     * The values 3, 4 and 5 equal the LoadResult values, so showResult can copy result.getValue()
     * straight into mState.
     */
    private static final int STATE_ERROR = 3;//加载失败
    private static final int STATE_EMPTY = 4;//数据为空
    private static final int STATE_SUCCEED = 5;//数据加载成功
    private int mState;
    private View mLoadingView;
    private View mErrorView;
    private View mEmptyView;
    private View mSucceedView;
    private ImageView iv_empty;
    private TextView tv_empty_tip;
    private Button btn_reload;
    public LoadingPager(Context context) {
        super(context);
        init();
    }
    public LoadingPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    public LoadingPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    private void init() {
        //1,添加所有的状态视图
        mState= STATE_UNLOADED;
        mLoadingView=createLoadingView();
        // A create method that returns null leaves that state without a view; showPagerView
        // null-checks each one.
        if (mLoadingView!=null){
            addView(mLoadingView,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mErrorView=createErrorView();
        if (mErrorView!=null){
            addView(mErrorView,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mEmptyView=createEmptyView();
        if (mEmptyView!=null){
            addView(mEmptyView,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        //2,根据当前状态,决定可见性
        showSafePagerView();
    }
    private void showSafePagerView() {
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                showPagerView();
            }
        });
    }
    private void showPagerView() {
        if (mLoadingView !=null){
            // Both UNLOADED and LOADING show the loading view, so a fresh page shows it before
            // show is called. INVISIBLE rather than GONE keeps the hidden views in layout.
            mLoadingView.setVisibility(mState== STATE_UNLOADED||mState== STATE_LOADING?VISIBLE:INVISIBLE);
        }
        if (mErrorView !=null){
            mErrorView.setVisibility(mState== STATE_ERROR?VISIBLE:INVISIBLE);
        }
        if (mEmptyView !=null){
            mEmptyView.setVisibility(mState== STATE_EMPTY?VISIBLE:INVISIBLE);
        }
        // Creates the loaded view lazily on the first SUCCEED and calls setLoadedView right after
        // adding it. Later SUCCEED results reuse the view without calling setLoadedView again.
        if (mState== STATE_SUCCEED && mSucceedView ==null){
            mSucceedView=createLoadedView();
            addView(mSucceedView,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setLoadedView();
        }
        if (mSucceedView !=null){
            mSucceedView.setVisibility(mState== STATE_SUCCEED?VISIBLE:INVISIBLE);
        }
    }

    /**
     * 业务层重写该方法
     */
    public void reload() {

    }

    //切换到正在加载状态并刷新视图
    public void show(){
        //错误与数据为空状态可以被重新加载
        if (mState== STATE_ERROR || mState== STATE_EMPTY) {
            // For example, ERROR moves to UNLOADED here and then to LOADING below. LOADING and
            // SUCCEED pass through unchanged, so show never leaves a loaded page.
            mState= STATE_UNLOADED;
        }
        if (mState== STATE_UNLOADED){
            mState= STATE_LOADING;
        }
        showSafePagerView();
    }
    //根据加载结果刷新当前页
    public void showResult(LoadResult result){
        mState = result.getValue();
        showSafePagerView();
    }

    public void showResultAndTip(LoadResult result,String tip){
        mState = result.getValue();
        // tv_empty_tip is assigned only by the default createEmptyView, so this method and
        // showResultAndTipImage rely on that view being used. The tip stays visible in later
        // states because nothing here hides it again.
        tv_empty_tip.setText(tip);
        tv_empty_tip.setVisibility(VISIBLE);
        showSafePagerView();
    }

    public void showResultAndTipImage(LoadResult result,String tip,int sourceID){
        mState = result.getValue();
        tv_empty_tip.setText(tip);
        tv_empty_tip.setVisibility(VISIBLE);
        iv_empty.setImageResource(sourceID);
        showSafePagerView();
    }

    protected View createLoadingView() {
        return UIUtils.inflate(R.layout.page_loading);

    }

    protected View createEmptyView() {
        View view=UIUtils.inflate(R.layout.page_empty);
        iv_empty= (ImageView) view.findViewById(R.id.iv_empty);
        tv_empty_tip= (TextView) view.findViewById(R.id.tv_empty_tip);
        return view;
    }

    protected View createErrorView() {
        View view=UIUtils.inflate(R.layout.page_error);
        btn_reload= (Button) view.findViewById(R.id.btn_reload);
        // Sets LOADING before calling reload, so a reload that synchronously calls showResult
        // overrides it; the final showSafePagerView then renders whichever state is current.
        btn_reload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新加载
                mState = STATE_LOADING;
                reload();
                showSafePagerView();
            }
        });
        return view;
    }

    /**
     * Runs the same sequence as the reload button, for callers outside the error view.
     */
    public void againLoad(){
        //重新加载
        mState = STATE_LOADING;
        reload();
        showSafePagerView();
    }

    /**
     * 在子类中完成加载成功的界面的创建
     * @return
     */
    public abstract View createLoadedView();

    /**
     * 加载成功后，更新界面
     */
    public abstract void setLoadedView();

    /**
     *加载数据的方法
     * @return 返回状态
     */
    public   LoadResult load(){
       // The default returns no result; overriding classes return ERROR, EMPTY or SUCCEED.
       return null;
    }


    public enum  LoadResult {
        ERROR(3),
        EMPTY(4),
        SUCCEED(5);
        int value;
        LoadResult(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;//当前状态值
        }
    }
    /**
     * 加载数据
     *
     */
    class TaskRunnable implements Runnable{
        /**
         * Calls load on whatever thread runs this task, then posts the state update and
         * showPagerView through UIUtils.runInMainThread.
         */
        @Override
        public void run() {
            //读取加载结果
            final LoadResult loadResult = load();
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    mState = loadResult.getValue();
                    showPagerView();
                }
            });
        }
    }
}
