/*
 * Displays one purchase's lottery codes, taken entirely from intent extras: a title built from the
 * round number and award name, the buy count, and the code list. It makes no requests. Without
 * extras, it shows a toast and closes.
 */
package com.cyvanex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;

public class LotteryCodesActivity extends BaseActivity {

	private ImageView imgBack;
	private TextView txtTitle;
	private TextView txtBuyCount;
	private TextView txtCodeList;

	@Override
	protected int findContentView() {
		return R.layout.activity_lottery_codes;
	}

	@Override
	protected void findViews() {
		imgBack = findAndCastView(R.id.lotteryCodes_img_back);
		txtTitle = findAndCastView(R.id.lotteryCodes_txt_title);
		txtBuyCount = findAndCastView(R.id.lotteryCodes_txt_buyCount);
		txtCodeList = findAndCastView(R.id.lotteryCodes_txt_codesList);
	}

	@Override
	protected void setViews(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			// Read as an int, defaulting to 0 when the extra is absent.
			int roundName = intent.getIntExtra("roundName", 0);
			String awardName = intent.getStringExtra("awardName");
			String buyCount = intent.getStringExtra("buyCount");
			String lotteryCodes = intent.getStringExtra("lotteryCodes");

			StringBuffer buffer = new StringBuffer();
			// Round 12 with award "X" gives the title "(第12期)X".
			buffer.append("(第").append(roundName).append("期)").append(awardName);
			txtTitle.setText(buffer.toString());
			txtBuyCount.setText(buyCount);
			// Each comma becomes three spaces, so "101,102" shows as "101   102".
			String newCodes = lotteryCodes.replaceAll(",", "   ");
			txtCodeList.setText(newCodes);
		} else {
			showToast("获取数据失败");
			finish();
		}
	}

	@Override
	protected void registerListeners() {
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

}
