/*
 * A one-field screen where the right title-bar button checks the entered nickname and either
 * returns it as RESULT_OK or shows a toast and stays open.
 */
package com.cyvanex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.utils.StringUtil;

/**
 * 修改昵称：确定后把新昵称放在extra "nick"里返回，由调用的页面保存
 */
public class ChangeNickActivity extends BaseActivity {
	private EditText mEtNick;

	@Override
	public int getChildView() {
		return R.layout.activity_change_nick;
	}

	@Override
	protected void findViews() {
		mEtNick = findAndCastView(R.id.change_nick_et);
	}

	@Override
	public void setViews(Bundle savedInstanceState) {
		mTitleBarView.setTitleText("修改昵称");
		mTitleBarView.setBtnRightText("确定");
	}

	@Override
	public void registerListeners() {
		mTitleBarView.setBtnRightOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming before the check means input of only spaces counts as blank, and the
				// returned value never has leading or trailing spaces.
				String nick = mEtNick.getText().toString().trim();
				if (StringUtil.isBlank(nick)) {
					showToast("请输入昵称");
					return;
				}
				setResult(RESULT_OK, new Intent().putExtra("nick", nick));
				finish();
			}
		});
	}
}
