/*
 * Collects feedback text, rejects input that is blank after trimming, and sends it with
 * feedBackRequest while a progress dialog is shown. On success it shows a toast, closes the dialog
 * and finishes. On failure it only closes the dialog and stays open so the user can retry.
 */
package com.cyvanex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.customview.TitleBarView;
import com.cyvanex.http.MyHttpRequest;
import com.cyvanex.http.QGHttpHandler;
import com.cyvanex.utils.StringUtil;

public class FeedBackActivity extends BaseActivity {
	private TitleBarView mTitleBarView;
	private EditText mEt;
	private Button mBtn;
	@Override
	public int getChildView() {
		return R.layout.activity_feed_back;
	}

	@Override
	protected void findViews() {
		mTitleBarView = findAndCastView(R.id.title_bar);
		mEt = findAndCastView(R.id.feedBack_et);
		mBtn = findAndCastView(R.id.feedBack_btn);
	}

	@Override
	public void setViews(Bundle savedInstanceState) {
		mTitleBarView.setTitleText("意见反馈");
	}

	@Override
	public void registerListeners() {
		mBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming first means input made only of spaces is treated as empty and never
				// sent.
				String content = mEt.getText().toString().trim();
				if(StringUtil.isBlank(content)){
					showToast("请输入内容");
				}else{
					showProgressDialog();
					MyHttpRequest.getInstance().feedBackRequest(FeedBackActivity.this, content, new QGHttpHandler<Object>(FeedBackActivity.this) {

						@Override
						public void onGetDataSuccess(Object data) {
							showToast("提交成功");
							disMissDialog();
							finish();
						}

						@Override
						public void onFailure(int statusCode, String str, String responseString,
								Throwable throwable) {
							// The base handler's failure handling runs first, then the dialog is
							// dismissed so the button can be used again.
							super.onFailure(statusCode, str, responseString, throwable);
							disMissDialog();
						}
						
					});
				}
			}
		});
	}

	@Override
	public void doOtherEvents() {
		
	}

}
