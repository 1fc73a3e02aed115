/*
 * Shows one talk topic's details and a paged list of articles posted under it, taking the topic id
 * and title from the launching intent. doOtherEvents fires two POST requests. The detail response
 * fills the list header with the image, score, description, media gallery and first goods ad. The
 * list response fills articleInfos, which the adapter shows below that header. Pull-down refresh
 * reloads from beginId "0", and pull-up loading continues from the last loaded article's id. A
 * score returned from the scoring screen updates the shown average locally from the running totals
 * mStarManNum and mSubStars, which the detail response first sets.
 */
package com.cyvanex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvanex.R;
import com.cyvanex.adapter.ArticleAdapter;
import com.cyvanex.adapter.GalleryRealBaseAdapter;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.entity.Goods;
import com.cyvanex.entity.OtherArticleInfo;
import com.cyvanex.entity.TalkDetailInfoInner;
import com.cyvanex.entity.TalkDetailInfoOuter;
import com.cyvanex.http.HttpManager;
import com.cyvanex.http.ResponseHandler;
import com.cyvanex.manager.DatabaseManager;
import com.cyvanex.manager.PrefersConfig;
import com.cyvanex.ui.AbPullToRefreshView;
import com.cyvanex.ui.AbPullToRefreshView.OnFooterLoadListener;
import com.cyvanex.ui.AbPullToRefreshView.OnHeaderRefreshListener;
import com.cyvanex.util.ImageLoader;
import com.cyvanex.utils.ImgPathHelper;
import com.cyvanex.util.LoginChecker;
import com.cyvanex.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import com.cyvanex.constants.UmengEvents;
import com.cyvanex.db.FavoriteDao;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TalkDetailActivity extends BaseActivity {

	private ImageView imgTalk, imgAd, imgShowMore, imgBack;
	private AbPullToRefreshView pullToRefreshView;
	private ListView listView;
	private TextView txtDescription, btnSendComment, tv_to_score,
			tv_simple_des, txtScore, tv_media_count, tv_title, tv_media_label;
	private RatingBar scoreRatingBar;
	private Gallery picGallery;
	private GalleryRealBaseAdapter galleryAdapter;
	/**
	 * True while the description is collapsed to three ellipsized lines; collipOrScrollTalkDesc
	 * flips it each time the description or arrow is tapped.
	 */
	private boolean isCollip = true;
	/**
	 * Identifies the scoring screen's result in onActivityResult.
	 */
	private static final int REQUEST_CODE_FOR_SCORE = 3000;
	private ResponseHandler handlerforTalkDetails, handlerforCommentList;
	private List<OtherArticleInfo> articleInfos;
	private ArticleAdapter adapter;
	/**
	 * beginId is the paging cursor: "0" means load from the start and replace the list, otherwise
	 * it is the id of the last loaded article. count is the page size sent with every list
	 * request, and goodsUrl stays empty until a detail response carries goods.
	 */
	private String talkId = "", beginId = "0", count = "20", goodsUrl = "";
	/**
	 * Number of ratings and sum of their values in the doubled units that TalkScoringActivity
	 * returns; the detail response seeds them and each local score adds to them, so the average
	 * can be redrawn without refetching.
	 */
	private int mStarManNum = 0;
	private float mSubStars = 0;
	/**
	 * The gallery adapter is built over this same list, so it is cleared and refilled in place
	 * rather than replaced.
	 */
	private List<String> pictureUrls;
	private RelativeLayout rl_media;
	private View view_divider_above_media, view_divider_above_ad;

	@Override
	protected int findContentView() {
		return R.layout.activity_talkdetail;
	}

	@Override
	protected void findViews() {
		articleInfos = new ArrayList<OtherArticleInfo>();
		pictureUrls = new ArrayList<String>();
		adapter = new ArticleAdapter(this, articleInfos);
		imgBack = findAndCastView(R.id.iv_talkdetail_back);
		tv_title = findAndCastView(R.id.tv_talkdetail_title);
		pullToRefreshView = findAndCastView(R.id.pull_view_talkdetail);
		listView = findAndCastView(R.id.lv_talkdetail);
		View headerView = LayoutInflater.from(this).inflate(
				R.layout.listview_head_talkdetails, listView, false);
		imgTalk = (ImageView) headerView.findViewById(R.id.iv_main_pic);
		tv_simple_des = (TextView) headerView
				.findViewById(R.id.tv_simple_des);
		scoreRatingBar = (RatingBar) headerView.findViewById(R.id.rb_score);
		txtScore = (TextView) headerView.findViewById(R.id.tv_score);
		tv_to_score = (TextView) headerView.findViewById(R.id.tv_to_score);
		txtDescription = (TextView) headerView.findViewById(R.id.tv_describe);
		imgShowMore = (ImageView) headerView.findViewById(R.id.iv_expand_arrow);
		rl_media = (RelativeLayout) headerView.findViewById(R.id.rl_media);
		tv_media_label = (TextView) headerView.findViewById(R.id.tv_media_label);
		tv_media_count = (TextView) headerView.findViewById(R.id.tv_all);
		picGallery = (Gallery) headerView.findViewById(R.id.gy_pic);
		imgAd = (ImageView) headerView.findViewById(R.id.iv_ad);
		view_divider_above_media = headerView.findViewById(R.id.view_divider_above_media);
		view_divider_above_ad = headerView.findViewById(R.id.view_divider_above_ad);
		btnSendComment = (TextView) headerView.findViewById(R.id.tv_to_comment);
		// The header is inflated against the list only for layout params; adding it as a
		// non-selectable header puts it at position 0, which is why the item click handler
		// subtracts one.
		listView.addHeaderView(headerView, null, false);
		listView.setAdapter(adapter);
		
	}

	@SuppressLint("NewApi")
	@Override
	protected void setViews(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (null != intent && null != intent.getExtras()) {
			Bundle bundle = intent.getExtras();
			// Missing extras leave talkId empty, and it is then sent as-is in both requests.
			talkId = bundle.getString("TalkInfoId", "");
			String artticleTitle = bundle.getString("articleTitle", "");
			tv_title.setText(artticleTitle);
		}
		
	}

	@Override
	protected void registerListeners() {
		
		// One listener serves six views and dispatches on view id; each branch logs an analytics
		// event before acting.
		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.iv_talkdetail_back:
					// 返回
					MobclickAgent.onEvent(TalkDetailActivity.this, UmengEvents.TALKDETAIL_BACK);
					finish();
					break;
				case R.id.iv_expand_arrow:
				case R.id.tv_describe:
					// 伸缩talk简介
					MobclickAgent.onEvent(TalkDetailActivity.this, UmengEvents.FIND_TALK_SHOW_DESC);
					collipOrScrollTalkDesc();
					break;
				case R.id.tv_to_score:
					// 跳转到talk评分
					MobclickAgent.onEvent(TalkDetailActivity.this, UmengEvents.FIND_TALK_SCORING);
					// Without a login the tap only logs the event; the scoring screen's result
					// comes back through onActivityResult.
					if(LoginChecker.isLogin(TalkDetailActivity.this)){
						Intent intent = new Intent(TalkDetailActivity.this,
								TalkScoringActivity.class);
						intent.putExtra("topicId", talkId);
						startActivityForResult(intent, REQUEST_CODE_FOR_SCORE);
					}
					break;
				case R.id.iv_ad:
					// 跳转广告
					MobclickAgent.onEvent(TalkDetailActivity.this,
							UmengEvents.FIND_TALK_AD);
					Intent adIntent = new Intent(TalkDetailActivity.this,
							GoodsInfoWebActivity.class);
					adIntent.putExtra("goodsUrl", goodsUrl);
					startActivity(adIntent);
					break;
				case R.id.tv_to_comment:
					// 发表评论
					MobclickAgent.onEvent(TalkDetailActivity.this, UmengEvents.FIND_TALK_SEND_COMMENT);
					sendComment();
					break;
				}
			}
		};
		imgBack.setOnClickListener(onClickListener);
		tv_to_score.setOnClickListener(onClickListener);
		txtDescription.setOnClickListener(onClickListener);
		imgShowMore.setOnClickListener(onClickListener);
		imgAd.setOnClickListener(onClickListener);
		btnSendComment.setOnClickListener(onClickListener);
		
		picGallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ArrayList<ImgPathHelper> pathList = new ArrayList<ImgPathHelper>();
				// Each picture URL becomes an ImgPathHelper named by its file name; the browser
				// then opens at the tapped index after a 300 ms delay posted on the gallery.
				for (String imUrl : pictureUrls) {
					ImgPathHelper imgPath = new ImgPathHelper("orginal",
							StringUtils.getFileName(imUrl), imUrl);
					pathList.add(imgPath);
				}
				final Intent nextIntent = new Intent(TalkDetailActivity.this,
						BrowsePicsActivity.class);
				nextIntent.putParcelableArrayListExtra("PathList", pathList);
				nextIntent.putExtra("CurIndex", position);
				picGallery.postDelayed(new Runnable() {

					@Override
					public void run() {
						startActivity(nextIntent);
					}
				}, 300);
			}
		});
		pullToRefreshView
				.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						// Resetting the cursor makes the response clear the list before adding the
						// first page.
						beginId = "0";
						requestcomments();
					}
				});
		pullToRefreshView.setOnFooterLoadListener(new OnFooterLoadListener() {

			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// With articles loaded, the next page starts from the last one's id; an empty list
				// falls back to a full reload.
				if (null != articleInfos && articleInfos.size() > 0) {
					beginId = articleInfos.get(articleInfos.size() - 1)
							.getId();
				} else {
					beginId = "0";
				}
				requestcomments();
			}
		});
		
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Position 0 is the header, so article n sits at position n+1.
				if (position > 0) {
					OtherArticleInfo articleInfo = articleInfos.get(position - 1);
					Intent intent = new Intent(TalkDetailActivity.this,
							PostDetailActivity.class);
					intent.putExtra("postId", articleInfo.getId());
					intent.putExtra("postTitle", articleInfo.getTitle());
					intent.putExtra("postImg", articleInfo.getImageUrls());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void doOtherEvents() {
		requestTalkInfo();
		requestcomments();
	}
	
	@Override
	protected void onResume() {
		// Either stored marker triggers a header refresh, and both are reset right after so the
		// refresh happens once per marker.
		if(PrefersConfig.getInstance().isFlag()||PrefersConfig.getInstance().getJudgeBackResource().equals("1")){
			pullToRefreshView.headerRefreshing();
			PrefersConfig.getInstance().setJudgeBackResource("0");
			PrefersConfig.getInstance().setFlag(false);
		}
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_FOR_SCORE
				&& resultCode == Activity.RESULT_OK) {
			if (null != data) {
				// Adds the new score to the totals and recomputes. With a sum of 45 over 5
				// ratings, a returned 8 gives 53 / 6 / 2 ≈ 4.42 stars on the bar and "8.8" as
				// text, which is the value doubled with one decimal.
				int stars = data.getIntExtra("stars", 0);

				mSubStars += stars;
				mStarManNum++;
				txtScore.setText(mStarManNum + "");
				float rating = mSubStars / mStarManNum / 2.0f;
				DecimalFormat df = new DecimalFormat(".0");
				txtScore.setText(df.format(rating * 2));
				scoreRatingBar.setRating(rating);
			}
		}
	}

	private void requestcomments() {
		// A new handler is built for each request. On a GOOD code, content is parsed as a JSON
		// array of articles; a first page replaces the list and later pages append to it.
		handlerforCommentList = new ResponseHandler() {
			
			@Override
			public void onUnknownError(Message msg) {
				showToast(R.string.unknown_error);
			}
			@Override
			public void onSuccess(Message msg) {
				try {
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					String code = jsonObject.getString("code");
					String content = jsonObject.getString("content");
					if (StringUtils.isNotEmpty(code) && code.equals("GOOD")) {
						 Type type = new TypeToken<List<OtherArticleInfo>>() {
						 }.getType();
						 List<OtherArticleInfo> articles = new Gson().fromJson(
						 content, type);
						if (beginId.equals("0")) {
							articleInfos.clear();
						}
						if (null != articles && articles.size() > 0) {
							// Articles whose id appears among the locally stored praised ids for
							// the current account are flagged as praised; every article is
							// compared with every praised id.
							List<String> praisedIds = FavoriteDao
									.getPraisedIds(PrefersConfig.getInstance()
											.getAccountPhone(),
											DatabaseManager.getInstance()
													.getDatabase());
							for (OtherArticleInfo articleInfo : articles) {
								for (String favoriteId : praisedIds) {
									if (articleInfo.getId().equals(favoriteId)) {
										articleInfo.setIspraise(true);
									}
								}
							}
						} else {
							// An empty page shows one of two toasts: everything is loaded if
							// something is already listed, otherwise there are no comments yet.
							if (null != articleInfos && articleInfos.size() > 0) {
								showToast("已全部加载");
							} else {
								showToast("暂时没有评论数据");
							}
						}
						articleInfos.addAll(articles);
						adapter.notifyDataSetChanged();
					}else{
						showToast(content);
					}
				} catch (Exception e) {
					showToast(R.string.data_parse_error);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Message msg) {
				// Failure and finish both stop whichever pull indicator is active, so the list is
				// never left spinning.
				if (pullToRefreshView.isRefreshing()) {
					pullToRefreshView.onHeaderRefreshFinish();
				}
				if (pullToRefreshView.isLoading()) {
					pullToRefreshView.onFooterLoadFinish();
				}
				showToast(R.string.no_net);
			}

			@Override
			public void onFinish(Message msg) {
				if (pullToRefreshView.isRefreshing()) {
					pullToRefreshView.onHeaderRefreshFinish();
				}
				if (pullToRefreshView.isLoading()) {
					pullToRefreshView.onFooterLoadFinish();
				}
				// The detail handler shows the progress dialog in onStart and has no onFinish, so
				// in this class the dialog is dismissed here.
				removeProgressDialog();
			}
		};
		try {
			// The request body carries topicId, the beginId cursor and the page size; JSON errors
			// are only logged.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("topicId", talkId);
			jsonObject.put("beginId", beginId);
			jsonObject.put("count", count);
			HttpManager.getInstance().post("http://203.0.113.10:54321/service/points/article?methods=list",
					jsonObject.toString(), handlerforCommentList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void requestTalkInfo() {
		// Unlike the list request, a GOOD response is parsed whole into TalkDetailInfoOuter; any
		// other code shows the server's content text as a toast.
		handlerforTalkDetails = new ResponseHandler() {
			
			@Override
			public void onUnknownError(Message msg) {
				showToast(R.string.unknown_error);
			}
			
			@Override
			public void onSuccess(Message msg) {
				try {
					JSONObject json = new JSONObject((String) msg.obj);
					String code = json.getString("code");
					if (StringUtils.isNotEmpty(code) && code.equals("GOOD")) {
						Gson gson = new Gson();
						TalkDetailInfoOuter outer = gson.fromJson(
								(String) msg.obj, TalkDetailInfoOuter.class);
						loadTalkDetails(outer);
					}else{
						showToast(json.getString("content"));
					}
				} catch (Exception e) {
					showToast(R.string.data_parse_error);
					e.printStackTrace();
				}

			}

			@Override
			public void onStart(Message msg) {
				showProgressDialog(R.string.is_loading);
			}

			@Override
			public void onFailure(Message msg) {
				showToast(R.string.no_net);
			}
		};
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", talkId);
			HttpManager.getInstance().post("http://203.0.113.10:54321/service/points/topic?methods=detail",
					jsonObject.toString(), handlerforTalkDetails);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 加载Talk的信息
	private void loadTalkDetails(TalkDetailInfoOuter outer) {
		// A null response or null content leaves the header as it was.
		if (null != outer && null != outer.getContent()) {
			TalkDetailInfoInner inner = outer.getContent();
			tv_title.setText(inner.getTitle());
			String url = inner.getImgUrl();
			// The URL is stored as the view's tag alongside the ImageLoader call, and a
			// placeholder drawable shows until the image arrives.
			imgTalk.setTag(url);
			ImageLoader.getInstance().display(url, StringUtils.getFileName(url), imgTalk, R.drawable.loading_default);

			String scoreCount = inner.getUserScoreCount();
			// Seeds the running totals used by onActivityResult; empty strings count as zero.
			mStarManNum = StringUtils.isEmpty(scoreCount) ? 0 : Integer
					.parseInt(scoreCount);

			String scoreSum = inner.getUserScoreSum();
			mSubStars = StringUtils.isEmpty(scoreSum) ? 0 : Float
					.parseFloat(scoreSum);

			if (StringUtils.isEmpty(scoreSum)) {
				txtScore.setText("0");
				scoreRatingBar.setRating(0);
			} else {
				// The average in stars is sum / (count × 2): a sum of 45 over 5 ratings gives 4.5
				// stars and "9.0" as text, the doubled value with one decimal.
				float rating = Float.valueOf(scoreSum)
						/ (Integer.valueOf(scoreCount) * 2);
				DecimalFormat df = new DecimalFormat(".0");
				txtScore.setText(df.format(rating * 2));
				scoreRatingBar.setRating(rating);
			}
			tv_simple_des.setText(inner.getSubTitle());
			txtDescription.setText(inner.getIntroduction());
			String[] medias = inner.getMedia();
			// The media block and its divider show only with at least one picture, and the label
			// formats all_pic_size with the picture count.
			if(null!=medias&&medias.length>0){
				view_divider_above_media.setVisibility(View.VISIBLE);
				rl_media.setVisibility(View.VISIBLE);
				tv_media_count.setText(getString(R.string.all_pic_size,
						medias.length));
				// Refilled in place because the gallery adapter holds this same list.
				pictureUrls.clear();
				for (int i = 0; i < medias.length; i++) {
					pictureUrls.add(medias[i]);
				}
				loadGalleryData(pictureUrls);
			}else{
				view_divider_above_media.setVisibility(View.GONE);
				rl_media.setVisibility(View.GONE);
			}
			
			Goods[] goods = inner.getGoods();
			// Only the first goods entry is shown, and its URL becomes the ad's click target.
			if (null != goods && goods.length > 0) {
				view_divider_above_ad.setVisibility(View.VISIBLE);
				imgAd.setVisibility(View.VISIBLE);
				String adUrl = goods[0].getGoodsImageUrl();
				imgAd.setTag(adUrl);
				ImageLoader.getInstance().display(adUrl, StringUtils.getFileName(adUrl), imgAd,
						R.drawable.loading_default);
				goodsUrl = goods[0].getGoodsUrl();
			}else{
				view_divider_above_ad.setVisibility(View.GONE);
				imgAd.setVisibility(View.GONE);
			}

		}

	}

	// 加载图片Gallery
	private void loadGalleryData(List<String> pictureUrls) {
		// The adapter is created once; on later loads the shared list has already been refilled,
		// so notifying it is enough.
		if (null == galleryAdapter) {
			galleryAdapter = new GalleryRealBaseAdapter(pictureUrls,
					this);
			picGallery.setAdapter(galleryAdapter);
			// With two or more pictures, the gallery starts with the second item selected.
			if (galleryAdapter.getCount() >= 2) {
				picGallery.setSelection(1);
			}
		} else {
			galleryAdapter.notifyDataSetChanged();
		}

	}

	// 设置是否折叠Talk簡介
	private void collipOrScrollTalkDesc() {
		// Expanding drops the ellipsis and the single-line limit. Collapsing restores three lines
		// ending in an ellipsis. The arrow icon follows the state.
		if (isCollip) {
			isCollip = false;
			txtDescription.setEllipsize(null);
			txtDescription.setSingleLine(isCollip);
			imgShowMore.setImageResource(R.drawable.icon_talk_details_arrow_up);
		} else {
			isCollip = true;
			txtDescription.setEllipsize(TextUtils.TruncateAt.END);
			txtDescription.setLines(3);
			imgShowMore.setImageResource(R.drawable.icon_talk_details_arrow_down);
		}
	}

	private void sendComment() {
		// Logged-in users go to the article editor for this topic unless isCanComment blocks them;
		// anyone else is sent to the quick login screen.
		if (LoginChecker.isLogin()) {
			if(isCanComment()){
				Intent intent = new Intent(this, AddArticleActivity.class);
				intent.putExtra("topicId", talkId);
				startActivity(intent);
			}else{
				showToast("您评论过于频繁");
			}	
		}else{
			Intent intent = new Intent(this, QuickLoginActivity.class);
			startActivity(intent);
		}
	}
	
	// 最近三条评论都是当前用户发表时，不允许再评论
	private boolean isCanComment(){
		// Compares the account phone with the posters of the first three loaded articles and
		// refuses only when all three match; with fewer than three articles it allows commenting.
		if(articleInfos!=null&&articleInfos.size()>=3){
			boolean canComment=true;
			String phoneNum=PrefersConfig.getInstance().getAccountPhone();
			if(phoneNum.equals(articleInfos.get(0).getPhoneNum())&&phoneNum.equals(articleInfos.get(1).getPhoneNum())&&phoneNum.equals(articleInfos.get(2).getPhoneNum())){
				canComment=false;
			}
			return canComment;
		}else{
			return true;
		}
	}
}
