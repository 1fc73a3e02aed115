/*
 * Builds a post from text plus photos and submits it in two stages. picPath always ends with an
 * empty-string entry that the grid shows as the add cell. Picking inserts paths before that entry,
 * and browsing replaces the real paths. On submit, the photos upload one at a time, each success
 * starting the next and adding its URL to imgUrls. After the last upload, requestPurchaseShow
 * sends the post with those URLs and the ids taken from the intent, and a progress dialog spans
 * the whole chain.
 */
package com.cyvanex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.cyvanex.R;
import com.cyvanex.adapter.PurchaseShowPicAdapter;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.constants.UmengEvents;
import com.cyvanex.http.MyClient;
import com.cyvanex.http.MyHttpRequest;
import com.cyvanex.http.QGHttpHandler;
import com.cyvanex.utils.ImageLoader;
import com.cyvanex.utils.ImgPathHelper;
import com.cyvanex.utils.OnClickUtil;
import com.cyvanex.utils.SharedPreferUtil;
import com.cyvanex.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 
 * @ClassName: PurchaseShowActivity
 * @Description: 晒单发布界面
 *
 */
public class PurchaseShowActivity extends BaseActivity {
	private static final int REQUEST_FOR_PIC = 3001;
	private static final int REQUEST_FOR_PIC_BROWSE = 3002;
	private EditText ed_content; // 晒单内容
	private GridView grid_view;
	/**
	 * Local photo paths followed by one trailing empty string, so the number of real photos is
	 * size() - 1.
	 */
	private ArrayList<String> picPath;
	private PurchaseShowPicAdapter mAdapter;
	LinearLayout animLayout;
	/**
	 * Uploaded image URLs, each followed by a comma; for example "a,b," after two uploads. The
	 * trailing comma is cut off when the post is sent.
	 */
	private StringBuffer imgUrls = new StringBuffer();
	/**
	 * Index into picPath of the next photo to upload; only a successful upload advances it.
	 */
	private int mIndex = 0;
	private JSONArray jArray;
	private int awardId;
	private int roundId;
	private int roundName;
	@Override
	public int getChildView() {
		return R.layout.activity_purchase_show;
	}

	@Override
	protected void findViews() {
		ed_content = findAndCastView(R.id.purchaseShow_et_content);
		grid_view = findAndCastView(R.id.purchaseShow_gridview);
	}

	@Override
	public void setViews(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent == null || intent.getExtras() == null ) {
			showToast("获取数据失败");
			finish();
		}
		mTitleBarView.setTitleText("晒单");
		awardId = getIntent().getIntExtra("awardId", 0);
		roundId = getIntent().getIntExtra("roundId", 0);
		roundName = getIntent().getIntExtra("roundName", 0);
		picPath = new ArrayList<String>();
		picPath.add("");
		mAdapter = new PurchaseShowPicAdapter(picPath, this);
		grid_view.setAdapter(mAdapter);
	}

	@Override
	public void registerListeners() {
		findAndCastView(R.id.feedBack_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(PurchaseShowActivity.this,
						UmengEvents.PURCHASE_SHOW_PAGE_SUBMIT);
				if (!OnClickUtil.isTooFast(2000)) {
					checkSubmit();
				}
			}
		});
		grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An empty path marks the add cell, which opens the picker. Any other cell opens
				// the browser starting at the tapped position, over the real photos only; the loop
				// stops before size - 1 so the placeholder is left out.
				if (picPath.get(position).isEmpty()) {
					Intent intent = new Intent(PurchaseShowActivity.this, GetPhotoActivity.class);
					intent.putExtra("isCliped", false);
					startActivityForResult(intent, REQUEST_FOR_PIC);
				} else {
					ArrayList<ImgPathHelper> pList = new ArrayList<ImgPathHelper>();
					int size = picPath.size();
					for (int i = 0; i < size - 1; i++) {
						pList.add(new ImgPathHelper("clip", StringUtil
								.getNameFromUrl(picPath.get(i)), picPath.get(i)));
					}
					Intent intent = new Intent(PurchaseShowActivity.this, BrowsePicsActivity.class);
					intent.putParcelableArrayListExtra("PathList", pList);
					intent.putExtra("CurIndex", position);
					startActivityForResult(intent, REQUEST_FOR_PIC_BROWSE);
				}
			}
		});
	}

	@Override
	public void doOtherEvents() {

	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		if (arg0 == REQUEST_FOR_PIC && arg1 == RESULT_OK) {
			// The picker's result is read from the preference store rather than from the returned
			// intent.
			String path = SharedPreferUtil.getInstance().getPhotoPath();
			// A new path goes just before the placeholder, and only while size is below 3: [""]
			// becomes [p1, ""], then [p1, p2, ""], and after that further picks are dropped.
			if (picPath.size() < 3) {
				picPath.add(picPath.size() - 1, path);
				mAdapter.notifyDataSetChanged();
			}
		} else if (arg0 == REQUEST_FOR_PIC_BROWSE && arg1 == RESULT_OK && arg2 != null) {
			// The browser returns the remaining paths, which replace the list. The placeholder is
			// appended again so the add cell stays last.
			picPath.clear();
			picPath.addAll(arg2.getStringArrayListExtra("paths"));
			picPath.add("");
			mAdapter.notifyDataSetChanged();
		}
	}

	private void checkSubmit() {
		String content = ed_content.getText().toString().trim();
		if (content.isEmpty()) {
			showToast("内容不能为空");
		} else if (picPath == null || picPath.size() <= 1) {// 说明不含图片
			showToast("请至少添加一张图片");
		} else {
			// The dialog opened here is closed by a failed upload or by the post's onFinish.
			showProgressDialog();
			if (picPath.size() > 1) { // 有图片
				upLoadPic();
			} else { // 没有图片
				jArray = new JSONArray();
				requestPurchaseShow();
			}
		}
	}

	private void upLoadPic() {
			// The chain stops once mIndex passes the last real photo at size - 2. With two photos,
			// indexes 0 and 1 are uploaded, and at mIndex 2 the post is sent.
			if (mIndex > picPath.size() - 2) {
				requestPurchaseShow();
			}else{
				Bitmap mBm = ImageLoader.getInstance().getLocalBitmap(picPath.get(mIndex),"clip");
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Each photo is re-encoded as JPEG at quality 100 and sent as a single byte array.
				mBm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				byte[] photoBytes = baos.toByteArray();
				MyClient.getInstance().upLoadImgpost(this,
						"http://203.0.113.10:80/upload/document", photoBytes,
						new QGHttpHandler<Object>(this) {
							@Override
							public void onGetDataSuccess(Object data) {
								// The uploaded URL is read from the preference key IMG_URL. The
								// method then calls itself, so uploads run strictly one after
								// another.
								String imgUrl = SharedPreferUtil.getInstance().getString("IMG_URL");
								if (jArray == null) {
									jArray = new JSONArray();
								}
								jArray.put(imgUrl);
								imgUrls.append(imgUrl).append(",");
								mIndex++;
								upLoadPic();
							}
					
							@Override
							public void onFailure(int statusCode, String headers, String responseString, Throwable throwable) {
								super.onFailure(statusCode, headers, responseString, throwable);
								// A failed upload ends the chain. After a success the next upload
								// or the post goes on, and the post closes the dialog.
								disMissDialog();
							}
						});
			}
			
			
	}

	public void requestPurchaseShow() {
		// The three ids go out as decimal strings, 0 when the intent lacked them. The substring
		// drops the last comma of imgUrls, turning "a,b," into "a,b".
		MyHttpRequest.getInstance().requestPurchaseShow(this,
				String.valueOf(awardId),String.valueOf(roundId),String.valueOf(roundName),"aa",
				ed_content.getText().toString().trim(),
				imgUrls.substring(0, imgUrls.length() - 1),
				new QGHttpHandler<Object>(this) {

					@Override
					public void onGetDataSuccess(Object data) {
						showToast("晒单成功");
						finish();
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after success or failure of the post, so the progress dialog always
						// closes here.
						disMissDialog();
					}

				});
	}

	private String JsonArrayToString(JSONArray jsonArray) throws JSONException {
		// Joins the strings with commas and no trailing comma, so ["a","b"] gives "a,b"; a null or
		// empty array gives an empty string.
		if (jsonArray == null || jsonArray.length() == 0) {
			return "";
		}
		int size = jsonArray.length();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < size - 1; i++) {
			sb.append(jsonArray.getString(i)).append(",");
		}
		sb.append(jsonArray.getString(size - 1));
		return sb.toString();

	}

}
