/*
 * Shows the user's articles with title, praise and comment counts, plus a per-row delete button
 * when the article asks for it. Tapping delete stores the article in clickArticleInfo, asks for
 * confirmation, then posts its id through HttpManager. On a success reply, netHandler removes that
 * stored article from the list, refreshes the view, and hides the caller's delete control once the
 * list is empty. Because the article travels through the shared clickArticleInfo field, another
 * tap before the reply arrives changes which article the reply removes.
 */
package com.cyvanex.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.entity.MyArticleInfo;
import com.cyvanex.http.HttpManager;
import com.cyvanex.http.ResponseHandler;

import java.util.List;

import org.json.JSONObject;

public class MyArticleListAdapter extends BaseAdapter {
	private Context context;
	private List<MyArticleInfo> list;
	private BaseActivity baseActivity;
	private MyArticleInfo clickArticleInfo;// 记录当前点击了删除按钮的文章

	private TextView tv_delete;

	public MyArticleListAdapter(Context context, List<MyArticleInfo> myArticle,
			TextView tv_delete) {
		this.context = context;
		this.list = myArticle;
		// The context is cast to BaseActivity for dialogs and toasts, so passing any other Context
		// throws ClassCastException here.
		baseActivity = (BaseActivity) context;
		this.tv_delete = tv_delete;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MyArticleInfo articleInfo = list.get(position);
		final MyArticleViewHolder vh;

		if (convertView == null) {
			vh = new MyArticleViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_myarticlelist_layout, parent, false);

			vh.title = (TextView) convertView
					.findViewById(R.id.tv_mylist_articletitle);
			vh.praiseImage = (ImageView) convertView
					.findViewById(R.id.iv_myarticlelist_praise);
			vh.praiseCount = (TextView) convertView
					.findViewById(R.id.tv_myarticlelist_praisenum);
			vh.commentImage = (ImageView) convertView
					.findViewById(R.id.iv_myarticlelist_comment);
			vh.commentCount = (TextView) convertView
					.findViewById(R.id.tv_myarticlelist_commentnum);
			vh.deleteText = (TextView) convertView
					.findViewById(R.id.tv_delete_article);// 删除文章的显示按钮
			convertView.setTag(vh);
		} else {
			vh = (MyArticleViewHolder) convertView.getTag();
		}
		final String praiseCount = articleInfo.getPraiseCount();
		final String commentCount = articleInfo.getCommentCount();

		// Visibility is set both ways since rows are reused.
		if (articleInfo.isShowBtn()) {
			vh.deleteText.setVisibility(View.VISIBLE);
		} else {
			vh.deleteText.setVisibility(View.GONE);
		}

		vh.deleteText.setOnClickListener(new View.OnClickListener() {// 删除

					@Override
					public void onClick(View v) {
						clickArticleInfo = articleInfo;

						AlertDialog.Builder b = new AlertDialog.Builder(
								baseActivity);
						b.setMessage("您确定要删除这一条记录么？");
						b.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										requestdeletearticle(clickArticleInfo);
										dialog.dismiss();
									}
								});
						b.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						AlertDialog alertDiag = b.create();
						alertDiag.show();
					}
				});

		vh.title.setText(articleInfo.getTitle());
		vh.praiseCount.setText(praiseCount);
		vh.commentCount.setText(commentCount);

		return convertView;
	}

	private ResponseHandler netHandler = new ResponseHandler() {
		// 删除请求开始时调用
		@Override
		public void onStart(Message msg) {
			baseActivity.showProgressDialog(R.string.is_submitting);
		}

		// 删除请求成功时调用
		@Override
		public void onSuccess(Message msg) {
			try {
				// A failure while parsing the reply, a missing code or content key, or msg.obj not
				// being a String all end in the catch and show the data_parse_error toast.
				JSONObject object = new JSONObject((String) msg.obj);
				String json = (String) msg.obj;
				// Success needs code "GOOD" and an empty content; with "GOOD" and any other
				// content nothing changes. For other codes the server's content is shown as a
				// toast.
				if (object.getString("code").equals("GOOD")) {
					String content = object.getString("content");
					if (content.equals("")) {
						if (list.isEmpty() == false) {
							// remove(Object) drops the first element equal to the stored article,
							// and the refresh redraws the list without it.
							list.remove(clickArticleInfo);
							notifyDataSetChanged();
							if (list.isEmpty()) {// 判断list里面是否还有数据，没有数据就隐藏删除操作按钮
								tv_delete.setVisibility(View.GONE);
							}
						}
					}
				} else {
					baseActivity.showToast(object.getString("content"));
				}

			} catch (Exception e) {
				baseActivity.showToast(R.string.data_parse_error);
				e.printStackTrace();
			}

		}

		// 请求结束时调用
		@Override
		public void onFinish(Message msg) {
			// Closes the progress dialog opened in onStart.
			baseActivity.removeProgressDialog();
		}

		// 没网络时调用
		@Override
		public void onNetError(Message msg) {
			baseActivity.showToast(R.string.no_net);
		}

		// 请求失败时调用
		@Override
		public void onError(Message msg) {
			baseActivity.showToast(R.string.unknown_error);
		}
	};

	/** 发送删除文章的请求 */
	private void requestdeletearticle(MyArticleInfo articleInfo) {
		try {
			JSONObject json = new JSONObject();
			// The body is a JSON object carrying only the article id. Any exception from building
			// it or from post is only printed, so no toast appears in that case.
			json.put("id", articleInfo.getId());
			HttpManager.getInstance()
					.post("http://203.0.113.10:54321/service/points/article?methods=delete",
							json.toString(), netHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	class MyArticleViewHolder {
		TextView title;
		ImageView praiseImage;
		TextView praiseCount;
		ImageView commentImage;
		TextView commentCount;
		TextView deleteText;
	}
}
