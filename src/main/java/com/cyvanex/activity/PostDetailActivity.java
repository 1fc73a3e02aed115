/*
 * Shows a post's floors in a pull-to-refresh list, paged by floor id, and lets a logged-in user
 * reply to the post or to a chosen floor. setViews reads the postId, postTitle and postImg extras
 * from the intent. Each image becomes a PostFloorInfo with id "-1", and these placeholders are
 * inserted right after the first floor when the first page loads. Header refresh resets beginId to
 * "0", while footer load and a successful send set it to the last real floor id. mHandler clears
 * the list only when beginId is "0", and otherwise appends.
 */
package com.cyvanex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvanex.R;
import com.cyvanex.adapter.PostDetailAdapter;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.entity.PostFloorInfo;
import com.cyvanex.http.HttpManager;
import com.cyvanex.http.ResponseHandler;
import com.cyvanex.manager.PrefersConfig;
import com.cyvanex.ui.AbPullToRefreshView;
import com.cyvanex.utils.ImgPathHelper;
import com.cyvanex.util.LoginChecker;
import com.cyvanex.util.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PostDetailActivity extends BaseActivity {

	private ImageView iv_back;
	private AbPullToRefreshView pull_view;
	private ListView list_view;
	private EditText et_comment;
	private TextView tv_send;

	private TextView tv_post_title;

	/**
	 * Id of the post being shown, sent with both the list and the add-comment requests.
	 */
	private String articleId;// 帖子id
	/**
	 * Paging cursor: "0" means load the first page and replace the list; any other value is the id
	 * of the last floor already shown.
	 */
	private String beginId = "0";
	/**
	 * Page size, sent to the server as a string.
	 */
	private String count = "20";
	/**
	 * Floor that a new comment replies to; "1" is the default and is restored after each
	 * successful send.
	 */
	private String comment_floor = "1";// 回复楼层

	private ArrayList<PostFloorInfo> mList;
	private PostDetailAdapter mAdapter;
	/**
	 * Placeholder entries for the post's images, built once from the intent and spliced into mList
	 * on each first-page load.
	 */
	private ArrayList<PostFloorInfo> mImgList;

	@Override
	protected int findContentView() {
		return R.layout.activity_post_detail;
	}

	@Override
	protected void findViews() {
		iv_back = findAndCastView(R.id.iv_back);
		pull_view = findAndCastView(R.id.pull_view);
		list_view = findAndCastView(R.id.listview);
		et_comment = findAndCastView(R.id.et_comment);
		tv_send = findAndCastView(R.id.tv_send);
	}

	@Override
	protected void setViews(Bundle savedInstanceState) {
		View header = LayoutInflater.from(this).inflate(
				R.layout.item_post_detail_header, list_view, false);
		tv_post_title = (TextView) header.findViewById(R.id.tv_post_tilte);

		// 帖子图片
		ArrayList<String> tempList = getIntent().getStringArrayListExtra(
				"postImg");
		mImgList = new ArrayList<PostFloorInfo>();
		// A missing postImg extra leaves the image list empty, so no placeholders are added.
		if (tempList != null) {
			for (String str : tempList) {
				mImgList.add(new PostFloorInfo("-1", str));
			}
		}

		mList = new ArrayList<PostFloorInfo>();
		mAdapter = new PostDetailAdapter(mList, this);
		list_view.setAdapter(mAdapter);

		articleId = getIntent().getStringExtra("postId");
		tv_post_title.setText(getIntent().getStringExtra("postTitle"));
	}

	@Override
	protected void registerListeners() {
		View.OnClickListener mListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.iv_back:
					finish();
					break;
				case R.id.tv_send:
					// 判断登陆
					if (LoginChecker.isLogin()) {
						if (!et_comment.getText().toString().trim().isEmpty())
							sendComment();
						else
							showToast(R.string.input_content);
					} else {
						startActivity(new Intent(PostDetailActivity.this,
								QuickLoginActivity.class));
					}
					break;
				}
			}
		};
		iv_back.setOnClickListener(mListener);
		tv_send.setOnClickListener(mListener);

		pull_view.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				beginId = "0";
				getFloorList();
			}
		});
		pull_view.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// Uses the last floor's id as the cursor. If the last entry is an image
				// placeholder, it falls back to the first floor's id. Example: mList = [floor 10,
				// img -1, img -1] gives beginId "10". If mList is empty, beginId keeps its
				// previous value.
				if (!mList.isEmpty()) {
					beginId = mList.get(mList.size() - 1).getId();
					beginId = beginId.equals("-1") ? mList.get(0).getId()
							: beginId;
				}
				getFloorList();
			}
		});
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

				// A placeholder row opens the image browser with every post image. CurIndex is
				// position - 1 because the images start at index 1, just after the first floor.
				// Example: position 2 opens the second image.
				if (mList.get(position).getId().equals("-1")) {
					ArrayList<ImgPathHelper> pathList = new ArrayList<ImgPathHelper>();
					for (PostFloorInfo info : mImgList) {
						pathList.add(new ImgPathHelper("orginal", StringUtils
								.getThumbPath(info.getContent()), info
								.getContent()));
					}
					Intent intent = new Intent(PostDetailActivity.this,
							BrowsePicsActivity.class);
					intent.putParcelableArrayListExtra("PathList", pathList);
					intent.putExtra("CurIndex", position - 1);
					startActivity(intent);
				} else {
					// Tapping a real floor makes it the reply target, shows its number in the
					// hint, focuses the field and opens the keyboard.
					comment_floor = mList.get(position).getFloor();
					et_comment.setHint(getString(R.string.reply_floor,
							comment_floor));
					et_comment.performClick();
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
							.showSoftInput(et_comment, 0);
				}
			}
		});
	}

	@Override
	protected void doOtherEvents() {
		// 加载数据
		pull_view.headerRefreshing();
	}

	/**
	 * Builds the body from the articleId, beginId and count fields, so a caller must set beginId
	 * before calling.
	 */
	private void getFloorList() {
		JSONObject object = new JSONObject();
		try {
			object.put("articleId", articleId);
			object.put("beginId", beginId);
			object.put("count", count);
			HttpManager.getInstance().post("http://203.0.113.10:54321/service/points/comment?methods=list",
					object.toString(), mHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private ResponseHandler mHandler = new ResponseHandler() {

		@Override
		public void onFinish(Message msg) {
			// Closes whichever indicator is active, checking the header refresh first.
			if (pull_view.isRefreshing())
				pull_view.onHeaderRefreshFinish();
			else if (pull_view.isLoading())
				pull_view.onFooterLoadFinish();
		}

		@Override
		public void onFailure(Message msg) {
			showToast(R.string.no_net);
			if (pull_view.isRefreshing())
				pull_view.onHeaderRefreshFinish();
			else if (pull_view.isLoading())
				pull_view.onFooterLoadFinish();
		}

		@Override
		public void onSuccess(Message msg) {
			try {
				JSONObject object = new JSONObject((String) msg.obj);
				if (object.get("code").equals("GOOD")) {
					Type listType = new TypeToken<List<PostFloorInfo>>() {
					}.getType();
					ArrayList<PostFloorInfo> tempList = new Gson().fromJson(
							object.getString("content"), listType);

					// 清空
					if (beginId.equals("0")) {
						mList.clear();
					}

					// An empty page shows "no comments yet" when the list is also empty, and
					// "already all" otherwise.
					if (tempList.isEmpty()) {
						if (mList.isEmpty()) {
							showToast("暂时没有评论");
						} else {
							showToast(R.string.already_all);
						}
					}

					// 楼主要显示主题内容
					if (beginId.equals("0") && !tempList.isEmpty()) {
						tempList.get(0).setContent(
								getIntent().getStringExtra("postTitle"));

						mList.add(tempList.get(0));
						mList.addAll(mImgList);
						mList.addAll(tempList.subList(1, tempList.size()));

					} else {
						mList.addAll(tempList);
					}

					mAdapter.notifyDataSetChanged();
				} else {
					// For a non-GOOD reply, the server's content string is shown as the message.
					showToast(object.getString("content"));
				}
			} catch (JSONException e) {
				showToast(R.string.data_parse_error);
				e.printStackTrace();
			}
		}

		@Override
		public void onError(Message msg) {
			showToast(R.string.unknown_error);
		}

	};

	/**
	 * Posts a comment with the stored account phone, the trimmed text and comment_floor. On
	 * success it hides the keyboard, resets the hint and floor, works out the cursor the same way
	 * as a footer load, and fetches the newer floors so the new comment is appended. If the list
	 * is empty, the cursor stays unchanged.
	 */
	private void sendComment() {
		ResponseHandler handler = new ResponseHandler() {

			// A progress dialog is shown from onStart until onFinish removes it.
			@Override
			public void onStart(Message msg) {
				showProgressDialog(R.string.is_submitting);
			}

			@Override
			public void onFinish(Message msg) {
				removeProgressDialog();
			}

			@Override
			public void onFailure(Message msg) {
				showToast(R.string.no_net);
			}

			@Override
			public void onSuccess(Message msg) {
				try {
					JSONObject object = new JSONObject((String) msg.obj);
					if (object.getString("code").equals("GOOD")) {
						showToast(R.string.submit_success);
						((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
								.hideSoftInputFromWindow(
										et_comment.getWindowToken(), 0);
						et_comment.setHint(R.string.reply_post);
						et_comment.setText("");
						comment_floor = "1";

						if (!mList.isEmpty()) {
							beginId = mList.get(mList.size() - 1).getId();
							beginId = beginId.equals("-1") ? mList.get(0)
									.getId() : beginId;
						}
						getFloorList();
					} else {
						showToast(object.getString("content"));
					}
				} catch (JSONException e) {
					showToast(R.string.data_parse_error);
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Message msg) {
				showToast(R.string.unknown_error);
			}
		};

		JSONObject object = new JSONObject();
		try {
			object.put("articleId", articleId);
			object.put("phoneNum",
					PrefersConfig.getInstance().getAccountPhone());
			object.put("content", et_comment.getText().toString().trim());
			object.put("replyFloor", comment_floor);
			HttpManager.getInstance().post("http://203.0.113.10:54321/service/points/comment?methods=add",
					object.toString(), handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
