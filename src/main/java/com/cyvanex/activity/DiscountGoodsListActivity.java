/*
 * Shows a list of discount goods below a header carousel of ad images. Both come from POST
 * requests whose JSON replies carry a "code" field ("GOOD" on success) and a "content" array that
 * Gson parses into DiscountGoods. The base activity's hooks run in this order: findViews builds
 * the views and shared lists, setViews starts loading, and registerListeners wires the pager,
 * pull-to-refresh and click handlers; onStart loads again. Pulling down resets beginId to 0 and
 * fetches goods and ads again, while pulling up asks for the page after the last loaded goods. A
 * Handler that reposts itself turns the carousel page every 3 seconds, and the page listener keeps
 * it in step through vcurrentIndex.
 */
package com.cyvanex.activity;

import android.content.Intent;
import android.os.Bundle;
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
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvanex.R;
import com.cyvanex.adapter.DiscountGoodsListAdapter;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.entity.DiscountGoods;
import com.cyvanex.http.HttpManager;
import com.cyvanex.http.ResponseHandler;
import com.cyvanex.ui.AbPullToRefreshView;
import com.cyvanex.util.DensityUtil;
import com.cyvanex.util.ImageLoader;
import com.cyvanex.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import com.cyvanex.constants.UmengEvents;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 限时限量的商品列表
 * 
 */
public class DiscountGoodsListActivity extends BaseActivity {


	private ViewPager viewPager;
	private LinearLayout points_ll;
	/**
	 * The what code of the carousel tick message; the handler acts only on messages carrying this
	 * code.
	 */
	private int CHANGE_POINTS=0;
	//改变viewpager的顺序
	private int vcurrentIndex=0;
	private MyPagerAdapter myPagerAdapter;
	/**
	 * Indicator dots, one per ad image in the same order; the dot at the selected index shows
	 * msg_count_bg and the others show point_checked.
	 */
	private ArrayList<ImageView> imagepoints;
	/**
	 * Carousel pages; the pager adapter is given this same list, so the ad reply refills it in
	 * place and then notifies the adapter.
	 */
	private ArrayList<ImageView> imageViews;
	/**
	 * Parsed ad entries; entry i matches image i in imageViews, which the page click handler
	 * relies on when it picks the ad to open.
	 */
	private List<DiscountGoods> advertisementInfos;
	private int  AdsCount=0;
	private ProgressBar progressBar;
	private DiscountGoodsListAdapter mDiscountGoodsListAdapter;
	private ListView listview;
	private ImageView imgBack;
	private View topAdView;
	private AbPullToRefreshView pullView;
	//页面开始的商品的索引,用于上拉刷新
	private int beginId=0;
	//默认每页20条数据
	private static final int pageSize = 20;
	/**
	 * Backing list shared with the list adapter; goods replies append to it, or clear it first
	 * when beginId is 0.
	 */
	private List<DiscountGoods> discountGoodsList;
	
	
	//维护viewpager的交换顺序
	private Handler pointsChangeHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==CHANGE_POINTS){
				// With 3 ads the ticks show pages 0, 1 and 2, then the index reaches 3 and wraps
				// to 0; a manual swipe moves the index through onPageSelected.
				if(vcurrentIndex==imageViews.size()){
					vcurrentIndex=0;
				}
				viewPager.setCurrentItem(vcurrentIndex);
				vcurrentIndex++;
				// The handler reposts itself, so once started it ticks every 3000 ms until onDestroy.
				pointsChangeHandler.sendEmptyMessageDelayed(CHANGE_POINTS, 3000);
			}
			
		};
	};
	/**
	 * Whether topAdView is attached as the list header; it starts true because findViews adds the
	 * header, and it decides the click position offset.
	 */
	private boolean isAddHeadView=true;
	
	/**
	 * 初始化数据
	 */
	private void loadData() {
		requestAds();/**限时折扣的广告*/
		pullView.headerRefreshing();
	}
	
	@Override
	public void onStart() {
		// When goods are already shown, only the ads are fetched again; otherwise the full load
		// runs.
		if(discountGoodsList!=null&&discountGoodsList.size()>0){
			requestAds();
		}else{
			loadData();
		}
		super.onStart();
	}

	/**
	 * 获取广告
	 */
	private void requestAds() {
		//显示广告
		myPagerAdapter=new MyPagerAdapter(imageViews);
		// Each call attaches a new adapter over the shared imageViews list, so the carousel keeps
		// the current images until the reply rebuilds them.
		viewPager.setAdapter(myPagerAdapter);
		// Keeps up to two pages on each side of the current page alive.
		viewPager.setOffscreenPageLimit(2);
		// The ad list request sends an empty JSON object as its body.
		JSONObject jsonObj=new JSONObject();
		try {
			HttpManager.getInstance().post("http://203.0.113.10:54321/service/points/discount?methods=advList", jsonObj.toString(),handlerforads);
		} catch (Exception e) {
			
		}
	}
	
	
	/**
	 * Handles the ad reply: attaches or detaches the header depending on whether any ads came
	 * back, rebuilds one ImageView per ad, creates the dots and notifies the pager adapter.
	 */
	ResponseHandler handlerforads = new ResponseHandler(){
		@Override
		public void onSuccess(Message msg) {
			try {
				Gson gson = new Gson();
				String content = (String) msg.obj;
				JSONObject json = new JSONObject(content);
				String code = json.getString("code");
				if (code.equals("GOOD")) {
					Type type = new TypeToken<List<DiscountGoods>>(){}.getType();
					Log.d("DisCountGoodsFragment", "adList="+ json.getString("content"));
					advertisementInfos = gson.fromJson(json.getString("content"), type);
					
					// An empty or missing list detaches the header and returns before the old
					// images are cleared.
					if(advertisementInfos!=null&&advertisementInfos.size()>0){
						//广告不为空，注册头部广告视图
						if(!isAddHeadView){
							isAddHeadView=true;
							listview.addHeaderView(topAdView);
						}
					}else{
						//广告为空，移除头布广告视图
						if(isAddHeadView){
							isAddHeadView=false;
							listview.removeHeaderView(topAdView);
						}
						return;
					}
					
					//清空数据
					if(!imageViews.isEmpty()){
						imageViews.clear();
					}
					// One MATCH_PARENT params object is shared by every page image.
					ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
					layoutParams.width=ViewPager.LayoutParams.MATCH_PARENT;
					layoutParams.height=ViewPager.LayoutParams.MATCH_PARENT;
					for (int i = 0; i <advertisementInfos.size(); i++) {
						ImageView imageView = new ImageView(DiscountGoodsListActivity.this);
						// The tag holds the image URL; the loader gets the URL, a file name
						// derived from it, the target view and a placeholder drawable.
						imageView.setTag(advertisementInfos.get(i).getImgUrl());
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						imageView.setLayoutParams(layoutParams);
						ImageLoader.getInstance().displayImage(advertisementInfos.get(i).getImgUrl(), StringUtils.getFileName(advertisementInfos.get(i).getImgUrl()), imageView, R.drawable.loading);
						imageViews.add(imageView);
					}
					AdsCount=imageViews.size();
					if(AdsCount!=0){
						progressBar.setVisibility(View.GONE);
						// Dots are created only while imagepoints is empty, so later ad replies
						// reuse the dots already there.
						if(imagepoints.isEmpty()){
							for (int i = 0; i < imageViews.size(); i++) {
								//生成小圆点
								ImageView imagePoint = new ImageView(DiscountGoodsListActivity.this);
								// The first dot starts in the selected look, matching page 0.
								if(i==0){
									imagePoint.setImageDrawable(getResources().getDrawable(R.drawable.msg_count_bg));	
								}else{
									imagePoint.setImageDrawable(getResources().getDrawable(R.drawable.point_checked));
								}
								// Each dot is 8 dp high, converted to pixels, with side margins of
								// 3 pixels.
								LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(8.0F));
								params.setMargins(3, 0, 3, 0);
								imagePoint.setLayoutParams(params);
								points_ll.addView(imagePoint);
								imagepoints.add(imagePoint);
							}
						}
					}

					//通知更新数据
					myPagerAdapter.notifyDataSetChanged();
				
				} else {
					// A code other than GOOD shows the reply's content string as the toast text.
					showToast(json.getString("content"));
				
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any parse failure, including a missing field, ends in the data parse error
				// toast.
				showToast(R.string.data_parse_error);
			}
		}

		@Override
		public void onNetworkError(Message msg) {
			showToast(R.string.no_net);
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onUnknownError(Message msg) {
			showToast(R.string.unknown_error);
			progressBar.setVisibility(View.GONE);
		}
	};
	

	/**
	 * 获取限时折扣的商品列表
	 */
	private void requestDiscountGoodsList() {
		// Sends beginId and the page size of 20 as the request body; a JSON error is only printed.
		try{
			//请求网络
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("beginId", beginId);
			jsonObj.put("count", pageSize);
			HttpManager.getInstance().post("http://203.0.113.10:54321/service/points/discount?methods=list", jsonObj.toString(), getDiscountListHandler);
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	
/**
 * Handles goods pages: a beginId of 0 means a fresh load that clears the list before appending,
 * and any other value appends.
 */
private ResponseHandler getDiscountListHandler = new ResponseHandler(){
		
		@Override
		public void onFinish(Message msg) {
			//刷新停止
			if (pullView.isRefreshing()) {
				pullView.onHeaderRefreshFinish();
			}
			if(pullView.isLoading()){
				//加载停止
				pullView.onFooterLoadFinish();
			}
		}

		@Override
		public void onSuccess(Message msg) {
			try {
				String content = (String) msg.obj;
				JSONObject json = new JSONObject(content);
				String code = json.getString("code");
				if (code.equals("GOOD")) {
					
					List<DiscountGoods> goodsList = null;
					Type userType = new TypeToken<List<DiscountGoods>>(){}.getType();
					Log.d("DisCountGoodsFragment", "goodsList="+ json.getString("content"));
					goodsList = new Gson().fromJson(json.getString("content"), userType);
					// The list is cleared only when the reply arrives, so the old items stay
					// visible while a refresh is pending.
					if(beginId==0){
						discountGoodsList.clear();
					}
					// An empty page toasts "no data" if the list is still empty and "all loaded"
					// otherwise; the adapter is notified either way.
					if(goodsList == null || goodsList.size() <= 0){
						//数据已经全部加载
						if(discountGoodsList.isEmpty()){
							showToast("暂时没有数据");
						}else{
							showToast("已经全部加载");
						}
						
					}
					
					if(goodsList != null){
						discountGoodsList.addAll(goodsList);
					}
					mDiscountGoodsListAdapter.notifyDataSetChanged();
					
				} else {
					showToast(json.getString("content"));
				
				}
			} catch (Exception e) {
				showToast(R.string.data_parse_error);
			}
		}

		@Override
		public void onNetworkError(Message msg) {
			//刷新停止
			if (pullView.isRefreshing()) {
				pullView.onHeaderRefreshFinish();
			}
			if(pullView.isLoading()){
				//加载停止
				pullView.onFooterLoadFinish();
			}
			showToast(R.string.no_net);
		}

		@Override
		public void onUnknownError(Message msg) {
			showToast(R.string.unknown_error);
		}
		
	};


	@Override
	protected int findContentView() {
		
		return R.layout.fragment_discount;
	}

	@Override
	protected void findViews() {
		imgBack=findAndCastView(R.id.fragmentDiscount_img_back);
		pullView=findAndCastView(R.id.fragmentDiscount_pull_view);
		listview=findAndCastView(R.id.fragmentDiscount_listview);
		// The header is inflated against the list for its layout params but not attached;
		// addHeaderView attaches it below.
		topAdView=LayoutInflater.from(this).inflate(R.layout.discount_goods_head_viewpager, listview, false);
		progressBar=(ProgressBar)topAdView.findViewById(R.id.fragmentDiscount_pb_ads);
		points_ll=(LinearLayout)topAdView.findViewById(R.id.fragmentDiscount_points_ll);
		viewPager=(ViewPager)topAdView.findViewById(R.id.fragmentDiscount_ads_viewpager);
		
		//数据初始化
		imageViews = new ArrayList<ImageView>();
		imagepoints = new ArrayList<ImageView>();
		advertisementInfos=new ArrayList<DiscountGoods>();
		discountGoodsList=new ArrayList<DiscountGoods>();
		
		pullView.setLoadMoreEnable(true);
		pullView.setPullRefreshEnable(true);
		mDiscountGoodsListAdapter=new DiscountGoodsListAdapter(this, discountGoodsList);
		// Added before setAdapter, so the list starts out with the ad header at position 0.
		listview.addHeaderView(topAdView);
		listview.setAdapter(mDiscountGoodsListAdapter);
	}

	@Override
	protected void setViews(Bundle savedInstanceState) {
		loadData();
	}

	@Override
	protected void registerListeners() {

		//维护图片和圆点的切换
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Setting vcurrentIndex here lets the next tick go on from a page the user swiped
				// to.
				vcurrentIndex=arg0;
				for (int i = 0; i < imagepoints.size(); i++) {
					if(i==arg0){
						imagepoints.get(i).setImageDrawable(getResources().getDrawable(R.drawable.msg_count_bg));		
					}else{
						imagepoints.get(i).setImageDrawable(getResources().getDrawable(R.drawable.point_checked));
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
		//启动消息队列
		pointsChangeHandler.sendEmptyMessageDelayed(CHANGE_POINTS, 3000);
		pullView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// A pull-down starts over from the first page, and the reply then replaces the
				// list.
				beginId= 0;
				requestDiscountGoodsList();
				requestAds();
			}
		});
		
		pullView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// Pages are keyed by the id of the last loaded goods, not by a count: if the last
				// item has id 57, the next request sends beginId 57.
				if(discountGoodsList.isEmpty()){
					beginId=0;
				}else{
					beginId = discountGoodsList.get(discountGoodsList.size()-1).getId();
				}
				requestDiscountGoodsList();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//统计点击
				MobclickAgent.onEvent(DiscountGoodsListActivity.this, UmengEvents.RECOMMEND_GOODS_PAGE_LIST_CLICK);
				// Position 0 is the ad header while it is attached, so clicks on it never open a
				// goods detail; without the header position 0 is the first goods.
				if(discountGoodsList==null||(isAddHeadView&&position<=0)){
					return;
				}
				int realPosition=position;
				if(isAddHeadView){
					// For example, position 3 with the header attached maps to goods index 2.
					realPosition=realPosition-1;
				}
				
				DiscountGoods discountGoods=discountGoodsList.get(realPosition);
				//推送到详情页面
				Intent intent=new Intent(DiscountGoodsListActivity.this,DiscountGoodsDetailActivity.class);
				// The goods object goes in as an intent extra, which requires DiscountGoods to be
				// Serializable or Parcelable.
				intent.putExtra("discountGoods", discountGoods);
				startActivity(intent);
			}
		});
		
		imgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void doOtherEvents() {
		
	}

	@Override
	protected void onDestroy() {
		// Removing pending ticks ends the carousel loop, which would otherwise keep reposting
		// itself.
		pointsChangeHandler.removeMessages(CHANGE_POINTS);
		super.onDestroy();
	}
	
	/**
	 * Pages are the views in the given list, added to and removed from the pager container as the
	 * pager asks.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		private ArrayList<? extends View> list;
		public MyPagerAdapter(ArrayList<? extends View> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list != null && list.size() > 0 ? list.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			
			// instantiateItem returns the view itself as the page key, so an identity check is
			// enough.
			return arg0 == arg1;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			container.addView(list.get(position));
			list.get(position).setOnClickListener(
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//活动广告点击次数
							MobclickAgent.onEvent(DiscountGoodsListActivity.this, UmengEvents.RECOMMEND_GOODS_AD);
							Intent intent=new Intent(DiscountGoodsListActivity.this,DiscountGoodsDetailActivity.class);
							// position indexes advertisementInfos directly, relying on one image
							// per ad in the same order.
							intent.putExtra("discountGoods", advertisementInfos.get(position));
							startActivity(intent);
						}
					});
			return list.get(position);
		}
	}

	

}
