/*
 * Lets the user write a post under the topic whose id came in the "topicId" extra, attach photos
 * through a grid, and submit it. On submit the content is checked, then each chosen picture is
 * uploaded one at a time. The name the server returns for each picture is collected into jArray,
 * and after the last upload the post is sent with those names. picPath is shared by the grid
 * adapter, the click handler, the result handler and the uploader, and every path here keeps an
 * empty-string placeholder as its last entry. A successful post ends with the screen closing,
 * after a coin animation when points were awarded.
 */
package com.cyvanex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.adapter.AddArticlePicAdapter;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.http.HttpManager;
import com.cyvanex.http.ResponseHandler;
import com.cyvanex.manager.PrefersConfig;
import com.cyvanex.utils.ImgPathHelper;
import com.cyvanex.util.ImageLoader;
import com.cyvanex.util.ClickFilter;
import com.cyvanex.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import com.cyvanex.constants.UmengEvents;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddArticleActivity extends BaseActivity {

	private static final int REQUEST_FOR_PIC = 3001;
	private static final int REQUEST_FOR_PIC_BROWSE = 3002;
	private TextView tv_submit;
	private ImageView iv_back;
	private EditText ed_title, ed_content;
	/**
	 * Real photo paths followed by one trailing "" entry, which is the add-photo cell, so the
	 * count of real pictures is size() - 1.
	 */
	private ArrayList<String> picPath;
	private AddArticlePicAdapter mAdapter;
	private GridView grid_view;
	private int mIndex = 0;// 0为第一张需要上传,用来记录上传图片的张数
	/**
	 * Server-side image names gathered in upload order and sent as "ImageUrl"; it is an empty
	 * array when no picture is attached.
	 */
	private JSONArray jArray;
	private String TalkId;
	/**
	 * Handles only the final post request; it is built in setViews, so it exists before any submit
	 * click can use it.
	 */
	private ResponseHandler netHandler;
	@Override
	protected int findContentView() {
		return R.layout.activity_addarticle;
	}

	@Override
	protected void findViews() {
		tv_submit = findAndCastView(R.id.tv_acplusarticle_submit);
		iv_back = findAndCastView(R.id.iv_acplusarticle_back);
		ed_title = findAndCastView(R.id.et_shuru_articletitle);
		ed_content = findAndCastView(R.id.et_shuru_articlecontent);
		grid_view = findAndCastView(R.id.grid_view);
	}

	@Override
	protected void setViews(Bundle savedInstanceState) {
		TalkId = getIntent().getStringExtra("topicId");
		netHandler = new ResponseHandler() {

			@Override
			public void onNoNet(Message msg) {
				showToast(R.string.no_net);
			}

			@Override
			public void onStart(Message msg) {
				showProgressDialog(R.string.is_submitting);
			}

			@Override
			public void onFinish(Message msg) {
				removeProgressDialog();
			}

			@Override
			public void onError(Message msg) {
				showToast(R.string.unknown_error);
			}

			@Override
			public void onSuccess(Message msg) {
				try {
					JSONObject dataJson = new JSONObject((String) msg.obj);
					// Both success branches set the flag and finish; with a positive score that
					// happens only when the coin animation ends.
					if (dataJson.getString("code").equals("GOOD")) {
						showToast("发帖成功");
						int score = dataJson.getJSONObject("content").getInt("score");
						if (score > 0) {
							showAddCoinAnim(score);
						} else {
							PrefersConfig.getInstance().setFlag(true);
							finish();
						}
					} else {
						// On any other code the "content" field is shown as the message.
						showToast(dataJson.getString("content"));
					}
				} catch (Exception e) {
					showToast(R.string.data_parse_error);
				}
			}

		};
		picPath = new ArrayList<String>();
		// Seeds the placeholder so the grid starts with a single add-photo cell.
		picPath.add("");
		mAdapter = new AddArticlePicAdapter(picPath, this);
		grid_view.setAdapter(mAdapter);
	}
	LinearLayout animLayout;

	private void showAddCoinAnim(int score) {

		// 加载动画
		Animation pushUpIn = AnimationUtils.loadAnimation(this,
				R.anim.anim_add_coin);

		((TextView) findViewById(R.id.addCoinAnim_txt_coin)).setText("+"
				+ String.valueOf(score));

		animLayout = (LinearLayout) findViewById(R.id.layout_anim_addCoin);
		animLayout.setVisibility(View.VISIBLE);
		animLayout.startAnimation(pushUpIn);
		// The listener runs finish() in onAnimationEnd, so the "+score" overlay stays visible for
		// the whole animation before the screen closes.
		pushUpIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animLayout.setVisibility(View.GONE);

				PrefersConfig.getInstance().setFlag(true);
				finish();

			}
		});

	}

	@Override
	protected void registerListeners() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(AddArticleActivity.this, UmengEvents.FIND_TALK_ADD_ARTICLE);
				finish();
			}
		});

		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(AddArticleActivity.this,UmengEvents.FIND_TALK_ADD_ARTICLE);
				if (!ClickFilter.isFastClick()) {
					checkPublish();
				}
			}
		});
		grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// An empty path marks the placeholder cell, which opens the picker; a real photo
				// opens the browser at that position.
				if (picPath.get(position).isEmpty()) {
					Intent intent = new Intent(AddArticleActivity.this,
							GetPhotoActivity.class);
					intent.putExtra("isCliped", false);
					startActivityForResult(intent, REQUEST_FOR_PIC);
				} else {
					ArrayList<ImgPathHelper> imgs = new ArrayList<>();
					int length = picPath.size();
					// Stops before the last index to leave out the placeholder; e.g. [a, b, ""]
					// yields two entries, and CurIndex still matches because the placeholder is
					// last.
					for (int i = 0; i < length - 1; i++) {
						ImgPathHelper h = new ImgPathHelper("clip",
								StringUtils.getFileName(picPath.get(i)),
								picPath.get(i));
						imgs.add(h);
					}
					Intent intent = new Intent(AddArticleActivity.this,
							BrowsePicsActivity.class);
					intent.putParcelableArrayListExtra("PathList", imgs);
					intent.putExtra("CurIndex", position);
					startActivityForResult(intent, REQUEST_FOR_PIC_BROWSE);
				}
			}
		});

	}

	@Override
	protected void doOtherEvents() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_FOR_PIC && resultCode == RESULT_OK) {
			String path = PrefersConfig.getInstance().getTakePhotoPath();
			// Inserts before the placeholder so it stays last, e.g. [a, ""] becomes [a, new, ""].
			picPath.add(picPath.size() - 1, path);
			mAdapter.notifyDataSetChanged();
		} else if (requestCode == REQUEST_FOR_PIC_BROWSE
				&& resultCode == RESULT_OK) {
			if (data != null) {
				// The browser returns the paths that remain, and the list is rebuilt with the
				// placeholder re-appended; a null intent leaves the list as it was.
				picPath.clear();
				picPath.addAll(data.getStringArrayListExtra("paths"));
				picPath.add("");
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 检查发布的数据
	 */
	private void checkPublish() {
		String content = ed_content.getText().toString().trim();
		if (content.isEmpty()) {
			showToast("内容不能为空");
		} else if (content.length() <= 4) {
			showToast("发帖不能少于5个字喔");
		} else {
			// More than one entry means at least one real picture besides the placeholder.
			if (picPath.size() > 1) {
				// 每次提交都从第一张图片重新上传
				mIndex = 0;
				jArray = new JSONArray();
				upLoadPics();
			} else {
				jArray = new JSONArray();
				requestAddArticle();
			}
		}
	}

	/**
	 * 上传文档图片
	 */
	private void upLoadPics() {
		// Ends the chain once mIndex passes the last real picture; with [a, b, ""] (size 3)
		// indices 0 and 1 are uploaded, and at 2 (> 1) the post is sent.
		if (mIndex > picPath.size() - 2) {
			// Closes the upload dialog before the post request's handler shows its own.
			removeProgressDialog();
			requestAddArticle();
		} else {
			Bitmap bitmap = ImageLoader.getInstance().loadBitmap(
					picPath.get(mIndex), "clip");
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			// Each picture is re-encoded as JPEG at quality 100 before upload.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
			byte[] data = bao.toByteArray();

			ResponseHandler handler = new ResponseHandler() {
				@Override
				public void onStart(Message msg) {
					// The dialog is shown only for the first picture, so the whole chain of
					// uploads shares one dialog.
					if (mIndex == 0)
						showProgressDialog("正在上传张图像");
				}

				@Override
				public void onSuccess(Message msg) {
					JSONObject dataJson;
					try {
						dataJson = new JSONObject((String) msg.obj);
						if (dataJson.getString("success").equals("true")) {
							JSONObject cJson = dataJson.getJSONObject("content");
							if (jArray == null) {
								jArray = new JSONArray();
							}
							// Each success appends the returned name and recurses for the next
							// index, so a picture is only sent after the previous one has
							// succeeded.
							jArray.put(cJson.getString("head.jpg"));
							mIndex++;
							upLoadPics();
						} else {
							// A failed upload stops the chain with jArray only partly filled, and
							// no post is sent.
							removeProgressDialog();
							showToast(dataJson.getString("content"));
						}
					} catch (JSONException e) {
						removeProgressDialog();
						showToast(R.string.data_parse_error);
						e.printStackTrace();
					}
				}

				@Override
				public void onError(Message msg) {
					removeProgressDialog();
					showToast("图片上传失败");
				}
			};
			String url = "http://203.0.113.1:80/upload/document";
			HttpManager.getInstance().upload(url, data, handler);
		}
	}

	public void requestAddArticle() {
		try {
			JSONObject datajo = new JSONObject();
			datajo.put("topicId",TalkId);
			datajo.put("title", ed_content.getText().toString().trim());
			datajo.put("phoneNum",
					PrefersConfig.getInstance().getAccountPhone());
			datajo.put("content", ed_content.getText().toString().trim());
			datajo.put("ImageUrl", jArray);
			String url = "http://203.0.113.2:54321/service/points/article?methods=add";
			HttpManager.getInstance().post(url, datajo.toString(), netHandler);
		} catch (Exception e) {
			// If building the body throws, the trace is only printed: no request goes out and the
			// user sees no message.
			e.printStackTrace();
		}
	}

}
