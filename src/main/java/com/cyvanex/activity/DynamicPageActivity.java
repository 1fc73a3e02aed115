/*
 * Shows a full-screen splash image and closes after 3 seconds, or opens the stored link in
 * JustWebActivity when tapped. The image and link come from preferences and the local cache that
 * an earlier start filled, while doOtherEvents fetches the current page data and saves it for the
 * next start. onDestroy cancels the pending delayed finish.
 */
package com.cyvanex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.constants.NetAddress;
import com.cyvanex.http.HttpManager;
import com.cyvanex.http.ResponseHandler;
import com.cyvanex.manager.PrefersConfig;
import com.cyvanex.util.ImageLoader;
import com.cyvanex.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicPageActivity extends BaseActivity {

	private ImageView iv;
	/**
	 * Used only to post the delayed finish; cleared in onDestroy.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected int findContentView() {
		return R.layout.activity_dynamic_page;
	}

	@Override
	protected void findViews() {
		
	}

	@Override
	protected void setViews(Bundle savedInstanceState) {
		// The view is looked up here because findViews is empty.
		iv = findAndCastView(R.id.iv);
		String url = PrefersConfig.getInstance().getDynamicPageUrl();
		// The image is read from the local cache under "dynamic_page": the one that an earlier start
		// stored (requestDynamicPage keeps this start's for the next).
		Bitmap bitmap = ImageLoader.getInstance().getBitmap("dynamic_page", StringUtils.getCacheName(url));
		iv.setImageBitmap(bitmap);
	}

	@Override
	protected void registerListeners() {
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(DynamicPageActivity.this, JustWebActivity.class);
				intent.putExtra("adtitle", "详情");
				intent.putExtra("adurl", PrefersConfig.getInstance().getDynamicPageLink());
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void doOtherEvents() {
		requestDynamicPage();
		// Closes the page after 3 seconds unless a tap has already moved on.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				finish();
			}
		}, 3000);
	}
	
	/** 查询启动页：记下图片和链接，图片存到本地，下次打开时显示 */
	private void requestDynamicPage() {
		HttpManager.getInstance().post(NetAddress.GET_DYNAMIC_PAGE_URL, "{}", new ResponseHandler() {
			@Override
			public void onSuccess(Message msg) {
				try {
					JSONObject json = new JSONObject((String) msg.obj);
					// Only a GOOD reply updates the stored URL, link and cached image; other
					// replies leave them unchanged.
					if ("GOOD".equals(json.getString("code"))) {
						JSONObject page = json.getJSONObject("content");
						String url = page.getString("url");
						PrefersConfig.getInstance().setDynamicPageUrl(url);
						PrefersConfig.getInstance().setDynamicPageLink(page.getString("link"));
						ImageLoader.getInstance().saveImage(url, "dynamic_page", StringUtils.getCacheName(url));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Dropping pending callbacks keeps the delayed finish from running after destruction.
		handler.removeCallbacksAndMessages(null);
		handler = null;
		super.onDestroy();
	}

}
