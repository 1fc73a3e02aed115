/*
 * Renders article list rows (title, author, time, floor, like and reply counts, up to three
 * thumbnails) and lets a logged-in user like or unlike an article. A tap on the like count posts a
 * JSON request and stores the row in clickedItem. One of two response handlers then updates that
 * item's flag and count, records or removes the like in the local database, and refreshes the
 * list. The handlers cast the inherited context to BaseActivity for toasts and, when liking, a
 * progress dialog, so the adapter must be built with a BaseActivity.
 */
package com.cyvanex.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.activity.QuickLoginActivity;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.entity.OtherArticleInfo;
import com.cyvanex.http.HttpManager;
import com.cyvanex.http.ResponseHandler;
import com.cyvanex.manager.DatabaseManager;
import com.cyvanex.manager.PrefersConfig;
import com.cyvanex.ui.CustomAdapter;
import com.cyvanex.util.DateUtils;
import com.cyvanex.util.ImageLoader;
import com.cyvanex.util.LoginChecker;
import com.cyvanex.util.StringUtils;

import com.cyvanex.db.FavoriteDao;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ArticleAdapter extends CustomAdapter<OtherArticleInfo> {
	/**
	 * Database handle passed to FavoriteDao to mirror like state locally.
	 */
	private SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
	private Context mContext;
	private Drawable drawablePraised;
	private Drawable drawableUnPraised;
	/**
	 * Row whose like or unlike request was sent most recently; both handlers update whichever row
	 * this points to when the reply arrives.
	 */
	private OtherArticleInfo clickedItem;

	public ArticleAdapter(Context context, List<OtherArticleInfo> list) {
		super(context, list);
		this.mContext = context;
		drawablePraised = context.getResources().getDrawable(R.drawable.icon_like_light);
		// Bounds are set once here because setCompoundDrawables draws each drawable at its
		// existing bounds.
		drawablePraised.setBounds(0, 0, drawablePraised.getMinimumWidth(), drawablePraised.getMinimumHeight());
		drawableUnPraised = context.getResources().getDrawable(R.drawable.icon_like_normal);
		drawableUnPraised.setBounds(0, 0, drawableUnPraised.getMinimumWidth(), drawableUnPraised.getMinimumHeight());

	}

	@Override
	protected View createItemView(final int position, View convertView, ViewGroup parent) {
		final OtherArticleInfo info = lists.get(position);
		ArticleViewHolder holder;
		if (convertView == null) {
			holder = new ArticleViewHolder();
			convertView = inflater.inflate(R.layout.item_articleinfo_layout, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.tv_article_title);
			holder.headImage = (ImageView) convertView.findViewById(R.id.iv_articleauthor_head);
			holder.nickName = (TextView) convertView.findViewById(R.id.tv_articleauthor_name);
			holder.createTime = (TextView) convertView.findViewById(R.id.tv_article_createtime);
			holder.praiseCount = (TextView) convertView.findViewById(R.id.tv_article_praisenum);
			holder.commentCount = (TextView) convertView.findViewById(R.id.tv_article_commentnum);
			holder.picsLayout = (LinearLayout) convertView.findViewById(R.id.ll_pics);
			holder.floorView = (TextView) convertView.findViewById(R.id.tv_articleauthor_floor);
			// Three fixed thumbnail slots; the binding loop below relies on exactly three.
			holder.picViews = new ImageView[] { (ImageView) convertView.findViewById(R.id.iv_0), (ImageView) convertView.findViewById(R.id.iv_1), (ImageView) convertView.findViewById(R.id.iv_2), };
			convertView.setTag(holder);
		} else {
			holder = (ArticleViewHolder) convertView.getTag();
		}

		// Shows the floor number with a floor suffix, or clears the text so a recycled row keeps
		// no old value.
		if (StringUtils.isNotEmpty(info.getFloor())) {
			holder.floorView.setText(info.getFloor() + "楼");
		} else {
			holder.floorView.setText("");
		}
		if (info.isIspraise()) {
			holder.praiseCount.setCompoundDrawables(drawablePraised, null, null, null);// 是否被赞
		} else {
			holder.praiseCount.setCompoundDrawables(drawableUnPraised, null, null, null);
		}
		String createTime = null;
		String head = info.getHeadImgUrl();
		// Negative counts are clamped to 0 on the item itself, so the label shows the like word
		// instead of a negative number.
		if (info.getPraiseCount() < 0) {
			info.setPraiseCount(0);
		}
		String praiseCount = info.getPraiseCount() + "";
		String commentCount = info.getCommentCount() + "";
		// 为话题标题、图片赋值
		holder.title.setText(info.getTitle());
		holder.headImage.setTag(head);
		ImageLoader.getInstance().displayImage(head, StringUtils.getFileName(head), holder.headImage, R.drawable.icon_default_user_head);
		holder.nickName.setText(info.getNickName());
		holder.praiseCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logged-out users are sent to login. Otherwise the current isIspraise flag picks
				// unlike (isPraise "0") or like (isPraise "1"), posted with the article id and
				// account phone.
				if (LoginChecker.isLoggedIn()) {
					clickedItem = info;
					if (info.isIspraise()) {// 已赞的帖子，点击后取消点赞请求
						try {
							JSONObject object = new JSONObject();
							object.put("articleId", info.getId());
							object.put("phoneNum", PrefersConfig.getInstance().getAccountPhone());
							object.put("isPraise", "0");
							String urlforlove = "http://203.0.113.10:54321/service/points/article?methods=praise";
							HttpManager.getInstance().post(urlforlove, object.toString(), handlerforlose);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					} else {// 未赞的帖子，点击后点赞
						try {
							JSONObject object = new JSONObject();
							object.put("articleId", info.getId());
							object.put("phoneNum", PrefersConfig.getInstance().getAccountPhone());
							object.put("isPraise", "1");
							String urlforlove = "http://203.0.113.10:54321/service/points/article?methods=praise";
							HttpManager.getInstance().post(urlforlove, object.toString(), handlerforgive);
						} catch (Exception e1) {
						}
					}

				} else {
					mContext.startActivity(new Intent(mContext, QuickLoginActivity.class));
				}
			}
		});
		try {
			createTime = DateUtils.formatRelativeTime(info.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
		} catch (ParseException e) {
			createTime = info.getCreateTime();
		}
		// Uses the raw createTime when parsing fails and also when the relative format comes back
		// empty.
		holder.createTime.setText(!StringUtils.isNotEmpty(createTime) ? info.getCreateTime() : createTime);
		// Zero counts show the words for like and reply instead of "0".
		if ("0".equals(praiseCount)) {
			holder.praiseCount.setText("赞");
		} else {
			holder.praiseCount.setText(praiseCount);
		}
		if ("0".equals(commentCount)) {
			holder.commentCount.setText("回复");
		} else {
			holder.commentCount.setText(commentCount);
		}
		// 为图片组设置数据
		ArrayList<String> pics = info.getImageUrls();
		if (pics == null || pics.isEmpty()) {
			holder.picsLayout.setVisibility(View.GONE);
		} else {
			holder.picsLayout.setVisibility(View.VISIBLE);
			// Fills at most three slots. For example, 2 pictures fill slots 0 and 1, and the
			// second loop makes slot 2 invisible, keeping its space but hiding any picture from a
			// recycled row.
			int count = pics.size() >= 3 ? 3 : pics.size();
			int i = 0;
			for (; i < count; i++) {
				holder.picViews[i].setVisibility(View.VISIBLE);
				holder.picViews[i].setTag(pics.get(i));
				ImageLoader.getInstance().displayImage(pics.get(i), StringUtils.getFileName(pics.get(i)), holder.picViews[i], R.drawable.default_album);
			}
			for (; i < 3; i++) {
				holder.picViews[i].setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Only code GOOD with an empty content counts as success: the item is marked liked, its count
	 * rises by 1, the like is stored and the list redraws. GOOD with non-empty content changes
	 * nothing, any other code shows content as a toast, and parse errors show a generic message.
	 */
	private ResponseHandler handlerforgive = new ResponseHandler() {

		@Override
		public void onStart(Message msg) {
			((BaseActivity) context).showProgressDialog(R.string.is_submitting);
		}

		@Override
		public void onFinish(Message msg) {
			((BaseActivity) context).removeProgressDialog();
		}

		@Override
		public void onSuccess(Message msg) {
			try {
				JSONObject object = new JSONObject((String) msg.obj);
				Log.i("123", "点赞成功：" + msg.obj);
				if (object.getString("code").equals("GOOD")) {
					if (object.getString("content").equals("")) {
						clickedItem.setIspraise(true);
						clickedItem.setPraiseCount(clickedItem.getPraiseCount() + 1);
						FavoriteDao.addPraise(PrefersConfig.getInstance().getAccountPhone(), clickedItem.getId(), db);
						notifyDataSetChanged();
					}
				} else {
					((BaseActivity) context).showToast(object.getString("content"));
				}
			} catch (Exception e) {
				((BaseActivity) context).showToast(R.string.data_parse_error);
			}
		}

		@Override
		public void onFailure(Message msg) {
			((BaseActivity) context).showToast(R.string.unknown_error);
		}

		@Override
		public void onNetError(Message msg) {
			((BaseActivity) context).showToast(R.string.no_net);
		}

	};
	/**
	 * Unlike reply, with the same checks as the like handler; it decrements the count, removes the
	 * stored like and shows no progress dialog.
	 */
	private ResponseHandler handlerforlose = new ResponseHandler() {

		@Override
		public void onSuccess(Message msg) {
			try {
				JSONObject object = new JSONObject((String) msg.obj);
				Log.i("123", "取消点赞:" + msg.obj);
				if (object.getString("code").equals("GOOD")) {
					if (object.getString("content").equals("")) {
						clickedItem.setIspraise(false);
						clickedItem.setPraiseCount(clickedItem.getPraiseCount() - 1);
						// Keeps the count from going negative, so 0 minus 1 stays 0.
						if (clickedItem.getPraiseCount() < 0) {
							clickedItem.setPraiseCount(0);
						}
						FavoriteDao.removePraise(PrefersConfig.getInstance().getAccountPhone(), clickedItem.getId(), db);
						notifyDataSetChanged();
					}
				} else {
					((BaseActivity) context).showToast(object.getString("content"));
				}
			} catch (Exception e) {
				((BaseActivity) context).showToast(R.string.data_parse_error);
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Message msg) {
			((BaseActivity) context).showToast(R.string.unknown_error);
		}

		@Override
		public void onNetError(Message msg) {
			((BaseActivity) context).showToast(R.string.no_net);
		}

	};

	/**
	 * Caches the row's views in the convertView tag so recycled rows skip findViewById.
	 */
	private class ArticleViewHolder {
		private ImageView headImage;
		private TextView nickName;
		private TextView createTime;
		private TextView title;
		private TextView praiseCount;
		private TextView commentCount;
		private TextView floorView;
		private LinearLayout picsLayout;
		private ImageView[] picViews;

	}
}
