/*
 * Shows one round of a prize draw: a header with an image pager, status, title, progress, winner
 * and own-participation info, above a paged list of participation records. setViews reads the
 * intent extras roundStatus, roundId, awardId and roundName, which every request and click handler
 * then uses. doOtherEvents starts the details request and the first records page together. The
 * details reply fills the header through loadGoodDetails and picks which bottom bar to show, while
 * record pages are appended using a cursor taken from the last loaded record. findViews must run
 * before setViews, because initAdapter adds the inflated header to the list.
 */
package com.cyvanex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.adapter.CommonAdapter;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.customview.AbPullToRefreshView;
import com.cyvanex.customview.RoundImageView;
import com.cyvanex.entity.GoodsDetails;
import com.cyvanex.entity.Partrecord;
import com.cyvanex.entity.ViewHolder;
import com.cyvanex.http.MyHttpRequest;
import com.cyvanex.http.QGHttpHandler;
import com.cyvanex.utils.BaseViewUtils;
import com.cyvanex.utils.ImageLoader;
import com.cyvanex.utils.ImageUtils;
import com.cyvanex.utils.MoneyDecimalUtil;
import com.cyvanex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class LotteryDetailsActivity extends BaseActivity {

	private static final String TAG = "LotteryDetails";
	/**
	 * Inflated without a parent and added as the list header, so it scrolls together with the
	 * participation records.
	 */
	private View mHeadView;
	
	/**
	 * Stays null until the details request succeeds; loadGoodDetails sets it and the click handler
	 * reads it.
	 */
	private GoodsDetails mGoodsDetails;
	
	/** 下拉刷新 */
	private AbPullToRefreshView mAbPullToRefreshView;
	
	private ViewPager mViewPager;
	/**
	 * One full-size page per image URL, rebuilt on every details load.
	 */
	private ArrayList<ImageView> imageViews;
	/**
	 * Dot indicators, created lazily and only when there is more than one image.
	 */
	private ArrayList<ImageView> imagepoints;
	// 广告条圆点
	private LinearLayout mLayoutPoint;
	
	// 更多头部项
	private TextView mStatusView,mTitleView,mDetailsView,mTotalView,mSurView,mMyJoinedView,mStartTimeView,mTenView;
	private ProgressBar mProgressView;
	
	// 中奖用户信息(如果是“已揭晓”状态)
	private RelativeLayout mWinInfoLayout,mWinInfoLayoutBottom;
	private RoundImageView mImageView;
	private TextView mNameView,mIdView,mJoinedView,mWinTimeView,mWinLotteryCodeView,mFormulaView;
	
	// 图文详情
	private RelativeLayout mTxtImgLayout,mFinishedLayout,mShareLayout;
	
	// 直接购买或者参与当前期
	private RelativeLayout mBuyNowLayout,mHotLayout;
	// 火热进行中提示及按钮
	private TextView mHotView;
	private Button mHotButton;
	
	// 底部参与记录列表
	private ListView mListView;
	/**
	 * Same list instance the adapter holds, so clear and addAll show up after
	 * notifyDataSetChanged.
	 */
	private List<Partrecord> mList;
	private CommonAdapter<Partrecord> mAdapter;
	
	//直接购买按钮或提示参与其它期
	private Button mBuyNowButton;
	
	// 入参
	private String beginId;
	// 入参
	private String roundStatus,roundId,awardId,roundName;
	
	public LotteryDetailsActivity() {
		// "0" marks a request for the first page; getPartrecord clears the list when it sees this
		// value.
		beginId = "0";
	}
	
	@Override
	public int getChildView() {
		return R.layout.activity_lottery_details;
	}

	@Override
	protected void findViews() {
		mTitleBarView.setTitleText("商品详情");
		// The header is not part of the activity layout, so all views inside it are looked up on
		// mHeadView rather than through findAndCastView.
		mHeadView = getLayoutInflater().inflate(R.layout.lottery_details_head, null);
		
		mAbPullToRefreshView = findAndCastView(R.id.lottery_details_refreshView);
		mTenView = (TextView)mHeadView.findViewById(R.id.lottery_details_ten);
		mViewPager = (ViewPager)mHeadView.findViewById(R.id.lottery_details_viewPager);
		mStatusView = (TextView)mHeadView.findViewById(R.id.lottery_details_status);
		mTitleView = (TextView)mHeadView.findViewById(R.id.lottery_details_title);
		mDetailsView = (TextView)mHeadView.findViewById(R.id.lottery_details_content);
		mProgressView = (ProgressBar)mHeadView.findViewById(R.id.lottery_details_progress);
		mTotalView = (TextView)mHeadView.findViewById(R.id.lottery_details_needJoinCount);
		mSurView = (TextView)mHeadView.findViewById(R.id.lottery_details_joinedCount);
		
		mTxtImgLayout = (RelativeLayout)mHeadView.findViewById(R.id.lottery_details_layout_txtImg);
		mFinishedLayout = (RelativeLayout)mHeadView.findViewById(R.id.lottery_details_layout_finished);
		mShareLayout = (RelativeLayout)mHeadView.findViewById(R.id.lottery_details_layout_share);
		mStartTimeView = (TextView)mHeadView.findViewById(R.id.lottery_details_layout_startTime);
		
		mListView = findAndCastView(R.id.lottery_details_listView);
		mBuyNowButton = findAndCastView(R.id.lottery_details_btn_buyNow);
		
		mWinInfoLayout = (RelativeLayout)mHeadView.findViewById(R.id.lottery_details_layout_winInfo);
		mWinInfoLayoutBottom = (RelativeLayout)mHeadView.findViewById(R.id.lottery_details_layout_winInfo_bottom);
		mImageView = (RoundImageView)mHeadView.findViewById(R.id.lottery_details_winHeadImgUrl);
		mNameView = (TextView)mHeadView.findViewById(R.id.lottery_details_txt_winPeople);
		mIdView = (TextView)mHeadView.findViewById(R.id.lottery_details_txt_winId);
		mJoinedView = (TextView)mHeadView.findViewById(R.id.lottery_details_txt_buyCount);
		mWinTimeView = (TextView)mHeadView.findViewById(R.id.lottery_details_txt_winTime);
		mWinLotteryCodeView = (TextView)mHeadView.findViewById(R.id.lotteryFinished_item_txt_winLotteryCode);
		mFormulaView = (TextView)mHeadView.findViewById(R.id.lotteryFinished_item_txt_formula);
		
		mLayoutPoint = (LinearLayout)mHeadView.findViewById(R.id.lottery_details_ads_points);
		
		// 对当前期参与信息
		mMyJoinedView = (TextView)mHeadView.findViewById(R.id.lottery_details_noneJoined);
		
		mBuyNowLayout = findAndCastView(R.id.lottery_details_layout_botton);
		
		mHotLayout = findAndCastView(R.id.lottery_details_layout_botton2);
		mHotView = findAndCastView(R.id.lottery_details_btn_hot);
		mHotButton = findAndCastView(R.id.lottery_details_btn_hotBuy);
	}

	@Override
	public void setViews(Bundle savedInstanceState) {
		// roundName is used for the title label and is compared with the server's current round
		// name to choose the bottom bar.
		roundStatus = getIntent().getStringExtra("roundStatus");
		roundId = getIntent().getStringExtra("roundId");
		awardId = getIntent().getStringExtra("awardId");
		roundName = getIntent().getStringExtra("roundName");
		
		initRefreshPull();
		initAdapter();
	}

	private void initAdapter() {
		// Added before setAdapter, which older ListView versions require for header views.
		mListView.addHeaderView(mHeadView);
		if(mList == null){
			mList = new ArrayList<Partrecord>();
		}
		mAdapter = new CommonAdapter<Partrecord>(this, mList, R.layout.lottery_details_item){

			@Override
			public void convert(ViewHolder helper, Partrecord item) {
				helper.setText(R.id.lottery_details_item_title, item.getNickName());
				// The row text joins pay time and count, e.g. a buy count of 3 gives "<payedTime>
				// 参与了3人次".
				helper.setText(R.id.lottery_details_item_content, item.getPayedTime()+" 参与了"+item.getBuyCount()+"人次");
				helper.setImageByUrl(R.id.lottery_details_item_img, item.getHeadImgUrl(), R.drawable.icon_default_user_head);
			}
		};
		mListView.setAdapter(mAdapter);
	}

	private void initRefreshPull() {
		Log.d(TAG, "已关闭下拉刷新功能");
		//下拉时不开启
		mAbPullToRefreshView.setPullRefreshEnable(false);
		mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// The cursor is the bysort of the last shown record, e.g. a last record with
				// bysort "57" sends beginId "57" to fetch the rows after it. With no rows there is
				// nothing to page from, so only the indicator states are ended.
				if(mList.size() > 0){
					beginId = mList.get(mList.size() - 1).getBysort();
					getPartrecord();
				}else{
					// Both states are ended so the view does not stay stuck showing a spinner.
					if(mAbPullToRefreshView.isRefreshing()){
						mAbPullToRefreshView.onHeaderRefreshFinish();
					}
					if(mAbPullToRefreshView.isLoading()){
						mAbPullToRefreshView.onFooterLoadFinish();
					}
				}
			}
		});
	}

	private void getPartrecord() {
		MyHttpRequest.getInstance().getPartrecordRequest(this, roundStatus, awardId, roundId, beginId, new QGHttpHandler<List<Partrecord>>(this){

			@Override
			public void onGetDataSuccess(List<Partrecord> data) {
				// A first-page reply replaces the list instead of appending to it.
				if(beginId.equals("0")){
					mList.clear();
				}
				// An empty page shows the all-loaded toast only when rows already exist, so an
				// empty first page stays silent.
				if(data == null || data.isEmpty()){
					if(!mList.isEmpty()){
						showToast("已经全部加载");
					}
				}else{
					mList.addAll(data);
				}
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// The pull view's loading state is ended here rather than in onGetDataSuccess.
				mAbPullToRefreshView.freshingFinish();
			}
		});
	}

	@Override
	public void registerListeners() {
		// One listener serves six views and dispatches on the clicked view's id; each click builds
		// a fresh Intent.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				switch (arg0.getId()) {
				case R.id.lottery_details_layout_txtImg:
					intent.setClass(LotteryDetailsActivity.this, NewWebActivity.class);
					// mGoodsDetails stays null until the details request succeeds; until then there
					// is no page to open. The hot-buy bar shows only once the details are loaded.
					if(mGoodsDetails == null){
						break;
					}
					intent.putExtra("title", "图文详情");
					intent.putExtra("url", mGoodsDetails.getUrl());
					startActivity(intent);
					break;
				case R.id.lottery_details_layout_finished:
					intent.setClass(LotteryDetailsActivity.this, LotteryFinishedActivity.class);
					intent.putExtra("awardId", awardId);
					startActivity(intent);
					break;
				case R.id.lottery_details_layout_share:
					intent.setClass(LotteryDetailsActivity.this, LotteryDetailsShareActivity.class);
					intent.putExtra("awardId", awardId);
					startActivity(intent);
					break;
				case R.id.lottery_details_btn_buyNow:
					intent.setClass(LotteryDetailsActivity.this, PlaceOrderActivity.class);
					intent.putExtra("awardId", awardId);
					startActivity(intent);
					break;
				case R.id.lotteryFinished_item_txt_formula:
					// The formula screen needs the round as well as the award, so both ids are
					// passed.
					intent.setClass(LotteryDetailsActivity.this, CompdetailsActivity.class);
					intent.putExtra("awardId", awardId);
					intent.putExtra("roundId", roundId);
					startActivity(intent);
					break;
				case R.id.lottery_details_btn_hotBuy:
					// 点立即参与当前期，是属于直接进入该商品的下一期进行中页面(相当于自己开启自己的activity)
					intent.setClass(LotteryDetailsActivity.this, LotteryDetailsActivity.class);
					// Status "1", the current round id and its name are passed, so in the new
					// instance roundName equals currRoundName and loadGoodDetails shows the
					// buy-now bar.
					intent.putExtra("roundStatus", "1");
					intent.putExtra("roundId", mGoodsDetails.getCurrRoundId());
					intent.putExtra("awardId", awardId);
					intent.putExtra("roundName", mGoodsDetails.getCurrRoundName());
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		};
		mTxtImgLayout.setOnClickListener(onClickListener);
		mFinishedLayout.setOnClickListener(onClickListener);
		mShareLayout.setOnClickListener(onClickListener);
		mBuyNowButton.setOnClickListener(onClickListener);
		mFormulaView.setOnClickListener(onClickListener);
		mHotButton.setOnClickListener(onClickListener);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// The dot at the selected index gets the normal drawable and all others a gray
				// bitmap of the same drawable.
				for(int i = 0; i < imagepoints.size(); i++) {
					if(i == arg0) {
						imagepoints.get(i).setImageDrawable(getResources().getDrawable(R.drawable.msg_count_bg));
					} else {
						imagepoints.get(i).setImageBitmap(ImageUtils.getGrayBitmap(R.drawable.msg_count_bg));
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
	}

	@Override
	public void doOtherEvents() {
		// Both requests run at once; the dialog is dismissed in the details request's onFinish,
		// and the records request starts with beginId "0".
		showProgressDialog();
		getLotteryDetails();
		getPartrecord();
	}

	private void getLotteryDetails() {
		MyHttpRequest.getInstance().getLotteryDetailsRequest(this, roundStatus, awardId, roundId, new QGHttpHandler<GoodsDetails>(this){

			@Override
			public void onGetDataSuccess(GoodsDetails data) {
				loadGoodDetails(data);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				disMissDialog();
			}
		});
	}

	private void loadGoodDetails(GoodsDetails goodsDetails) {
		// Kept so the click handler can read the page URL and the current round id and name.
		mGoodsDetails = goodsDetails;
		
		List<String> topUrls = goodsDetails.getImgUrls();
		// One LayoutParams instance is shared by every page view.
		ViewPager.LayoutParams picParams = new ViewPager.LayoutParams();
		picParams.width = ViewPager.LayoutParams.MATCH_PARENT;
		picParams.height = ViewPager.LayoutParams.MATCH_PARENT;
		
		imageViews = new ArrayList<ImageView>();
		for(int i = 0; i < topUrls.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(picParams);
			// default_album is shown in the page until the image is loaded.
			ImageLoader.getInstance().loadImage(topUrls.get(i), imageView,R.drawable.default_album);
			imageViews.add(imageView);
		}
		mViewPager.setAdapter(new MyPagerAdapter(imageViews));
		// 是否“十元试玩”类，是就在标题左上角要显示10元试玩图标
		if("10".equals(goodsDetails.getBuyCountUnit())){
			mTenView.setVisibility(View.VISIBLE);
		}else{
			mTenView.setVisibility(View.GONE);
		}
		// Dots are built only for two or more images, with the first one highlighted to match page
		// 0.
		if(topUrls.size() > 1) {
			for(int i = 0; i < topUrls.size(); i++) {
				ImageView imageViewpoint = new ImageView(this);
				if(i == 0) {
					imageViewpoint.setImageDrawable(getResources().getDrawable(R.drawable.msg_count_bg));
				} else {
					imageViewpoint.setImageBitmap(ImageUtils.getGrayBitmap(R.drawable.msg_count_bg));
				}
					// Size is converted from dp (20 by 8), while the 3 margins are raw pixels.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(BaseViewUtils.dip2px(this, 20), BaseViewUtils.dip2px(this, 8));
					params.setMargins(3, 0, 3, 0);
					imageViewpoint.setLayoutParams(params);
					mLayoutPoint.addView(imageViewpoint);
					if(imagepoints == null) {
						imagepoints = new ArrayList<ImageView>();
					}
				imagepoints.add(imageViewpoint);
			}
		}
		
		// Any status other than "1" to "4" leaves the status text unchanged.
		if("1".equals(goodsDetails.getRoundStatus())){
			mStatusView.setText("进行中");
		}else if("2".equals(goodsDetails.getRoundStatus())) {
			mStatusView.setText("已揭晓");
		}else if("3".equals(goodsDetails.getRoundStatus())) {
			mStatusView.setText("计算中");
		}else if("4".equals(goodsDetails.getRoundStatus())){
			mStatusView.setText("倒计时");
		}
		
		// The title has three parts: " 倒计时 " drawn in the transparent color so it takes width
		// without being seen, an orange round label built from the roundName extra (e.g. "12"
		// gives " [第12期] "), then the award name.
		CharSequence contentCharS = TextUtils.concat(formatString(" 倒计时 ", getResources().getColor(R.color.transparent)), formatString(" [第"+roundName+"期] ", getResources().getColor(R.color.common_orange)),goodsDetails.getAwardName());
		mTitleView.setText(contentCharS);
		
		// Only status "2" fills and shows the winner block; the phone number is passed through
		// StringUtil.mobileEncrypt before display.
		if("2".equals(goodsDetails.getRoundStatus())){
			GoodsDetails.WinInfo winInfo = goodsDetails.getWinInfo();
			mWinInfoLayout.setVisibility(View.VISIBLE);
			mWinInfoLayoutBottom.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().loadImage(winInfo.getWinHeadImgUrl(), mImageView, R.drawable.icon_default_user_head);
			mNameView.setText(winInfo.getWinNickName());
			mIdView.setText(StringUtil.mobileEncrypt(winInfo.getWinPhoneNum()));
			mJoinedView.setText(winInfo.getBuyCount());
			mWinTimeView.setText(winInfo.getWinTime());
			mWinLotteryCodeView.setText(winInfo.getWinLotteryCode());
		}
		
		GoodsDetails.isRoundJoin isRoundJoin = goodsDetails.getIsRoundJoin();
		// When the buy count is blank, the view keeps its layout text; otherwise it is
		// left-aligned and shows the count and codes.
		if(!StringUtil.isBlank(isRoundJoin.getBuyCount())){
			mMyJoinedView.setGravity(Gravity.LEFT);
			mMyJoinedView.setText("您参与了"+isRoundJoin.getBuyCount()+"人次\n夺宝号码:"+isRoundJoin.getCode());
		}
		
		mDetailsView.setText(goodsDetails.getAwardDesc());
		
		// Remaining count is need minus joined, e.g. need "100" and joined "37" give 63.
		double surTime = MoneyDecimalUtil.sub(Double.parseDouble(goodsDetails.getNeedJoinCount()), Double.parseDouble(goodsDetails.getJoinedCount()));
		mTotalView.setText("总需"+goodsDetails.getNeedJoinCount()+"人次");
		mSurView.setText(MoneyDecimalUtil.round(surTime));
		// The progressDiv result is scaled by 100 and truncated to int, e.g. a ratio of 0.37 gives
		// progress 37.
		mProgressView.setProgress((int)(MoneyDecimalUtil.progressDiv(Double.parseDouble(goodsDetails.getJoinedCount()),Double.parseDouble(goodsDetails.getNeedJoinCount()))*100));
		mStartTimeView.setText(goodsDetails.getStartTime()+"开始");
		// 判断是否显示进行中标题
		if(!"3".equals(goodsDetails.getRoundStatus()) && !"4".equals(goodsDetails.getRoundStatus())){
			if(!StringUtil.isBlank(mGoodsDetails.getCurrRoundId()) && !"0".equals(mGoodsDetails.getCurrRoundId()) && !StringUtil.isBlank(mGoodsDetails.getCurrRoundName())){
				if(roundName.equals(goodsDetails.getCurrRoundName())){
					mBuyNowLayout.setVisibility(View.VISIBLE);
					mHotLayout.setVisibility(View.GONE);
				}else{
					// INVISIBLE rather than GONE keeps the buy-now bar's space while the hot bar
					// is shown.
					mBuyNowLayout.setVisibility(View.INVISIBLE);
					mHotLayout.setVisibility(View.VISIBLE);
					// The resource string is formatted with the current round name, and the hot
					// button opens that round.
					mHotView.setText(getString(R.string.lottery_details_hot, goodsDetails.getCurrRoundName()));
				}
			}else{
				mBuyNowLayout.setVisibility(View.INVISIBLE);
				mHotLayout.setVisibility(View.VISIBLE);
				mHotView.setText("商品已经被抢光了...");
				mHotButton.setVisibility(View.GONE);
			}
		}else{
			mBuyNowLayout.setVisibility(View.INVISIBLE);
			mHotLayout.setVisibility(View.VISIBLE);
			mHotView.setText("正在等待开奖...(最近一期福彩老时时彩开奖结果)");
			mHotButton.setVisibility(View.GONE);
		}
	}
	
	private SpannableString formatString(String txt,int txtColor){
		// The color span covers the whole text, start 0 to length.
		SpannableString spanText = new SpannableString(txt);
		spanText.setSpan(new ForegroundColorSpan(txtColor), 0, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
		return spanText;
	}
	
	/**
	 * Pages are the prebuilt ImageViews; instantiateItem adds the view and returns it as the page
	 * key, and destroyItem removes it again.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		private ArrayList<? extends View> list;
		
		public MyPagerAdapter(ArrayList<? extends View> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null or empty list gives 0 pages.
			return list != null && list.size() > 0 ? list.size() : 0;
		}

		// 页面对象即 instantiateItem 返回的 View 本身
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return (arg0 == arg1);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// instantiateItem 中所添加的对象 也应该在该对象中移除 这样才是一对的
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 这里应该明白的是 该函数的作用是 添加 并 返回所添加的对象 而 isViewFromObject
			// 将要判断 view 和 object 间的关系
			container.addView(list.get(position));

			// Returning the view itself is what lets isViewFromObject match by identity.
			return list.get(position);
		}
	}

}
