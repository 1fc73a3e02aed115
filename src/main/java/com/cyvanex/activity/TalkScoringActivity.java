/*
 * Rates a topic with an optional comment and posts the score to the server. The score saved
 * earlier for this account and topic is read from the local database to preset the rating bar. On
 * a successful response the score is saved locally and returned as the "stars" extra with
 * RESULT_OK, which the talk detail screen adds to its running average.
 */
package com.cyvanex.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.http.HttpManager;
import com.cyvanex.http.ResponseHandler;
import com.cyvanex.manager.DatabaseManager;
import com.cyvanex.manager.PrefersConfig;
import com.cyvanex.util.ClickFilter;
import com.cyvanex.util.StringUtils;

import com.cyvanex.db.FavoriteDao;

import org.json.JSONObject;

public class TalkScoringActivity extends BaseActivity {

	private ImageView imgBack;
	private TextView btnSubmit,txtCommentHint;
	private RatingBar mRatingBar;
	private EditText etComments;
	private RelativeLayout moreInfoCheck;
	/**
	 * Local database passed to FavoriteDao, both to read the earlier score and to save the new
	 * one.
	 */
	private SQLiteDatabase db;
	/**
	 * talkId comes from the topicId extra; score holds the earlier saved value as a string in
	 * doubled units.
	 */
	private String talkId = "", score = "";

	@Override
	protected int findContentView() {
		return R.layout.activity_talkdetail_scoring;
	}

	@Override
	protected void findViews() {
		db = DatabaseManager.getInstance().getDatabase();
		imgBack = findAndCastView(R.id.talkdetail_scoring_back);
		btnSubmit = findAndCastView(R.id.talkdetail_scoring_submit);
		mRatingBar = findAndCastView(R.id.talkdetail_scoring_ratingBar);
		etComments = findAndCastView(R.id.talkdetail_scoring_input);
		txtCommentHint=findAndCastView(R.id.talkdetail_scoring_inputLimitHint);
		moreInfoCheck=findAndCastView(R.id.talkdetail_scoring_layout_moreInfo);
		Intent intent = getIntent();
		if (null != intent && null != intent.getExtras()) {
			Bundle bundle = intent.getExtras();
			talkId = bundle.getString("topicId", "");
		}
		
	}

	@Override
	protected void setViews(Bundle savedInstanceState) {
		// Saved scores are doubled, so a stored 7 presets the bar to 3.5; with none saved, the bar
		// keeps its layout default.
		score = FavoriteDao.getScore(PrefersConfig.getInstance()
				.getAccountPhone(), talkId, db);
		if (StringUtils.isNotEmpty(score)) {
			mRatingBar.setRating(Float.valueOf(score) / 2f);
		}
	}

	@Override
	protected void registerListeners() {
		OnClickListener onClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.talkdetail_scoring_back:
					finish();
					break;
				case R.id.talkdetail_scoring_submit:
					// ClickFilter drops rapid repeat taps, so one quick burst of presses sends a
					// single request.
					if(!ClickFilter.isFastClick()){
						submitCheck();
					}
					break;
				}
			}
		};
		imgBack.setOnClickListener(onClickListener);
		btnSubmit.setOnClickListener(onClickListener);
		moreInfoCheck.setOnClickListener(onClickListener);
		etComments.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the characters left out of 500: after 120 characters the hint reads 380.
				txtCommentHint.setText("您还可以输入"+String.valueOf(500-s.length())+"个字");
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	protected void doOtherEvents() {
		
	}
	
	private void requestScoringTopic(final int stars,final String comment){
		ResponseHandler handler = new ResponseHandler() {

			@Override
			public void onUnknownError(Message msg) {
				showToast(R.string.unknown_error);
			}

			@Override
			public void onSuccess(Message msg) {
				try {
					JSONObject json = new JSONObject((String)msg.obj);
					String code = json.getString("code");
					// Success needs a GOOD code and empty content; only then is the score saved
					// locally, returned to the caller and the screen closed.
					if(code.equals("GOOD")){
						String content = json.getString("content");
						if(StringUtils.isEmpty(content)){
							showToast("评分成功!");
							FavoriteDao.saveScore(PrefersConfig.getInstance().getAccountPhone(), talkId,String.valueOf(stars), db);
							Intent intent = new Intent();
							intent.putExtra("stars", stars);
							setResult(RESULT_OK, intent);
							finish();
						}
					}else{
						String content = json.getString("content");
						showToast(content);
					}
				} catch (Exception e) {
					showToast(R.string.data_parse_error);
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Message msg) {
				showToast(R.string.no_net);
			}
		};
		try{
			JSONObject json = new JSONObject();
			json.put("topicId", talkId);
			json.put("phoneNum", PrefersConfig.getInstance().getAccountPhone());
			// The score is sent in the doubled units produced by submitCheck.
			json.put("score", stars);
			json.put("commentString", comment);
			HttpManager.getInstance().post("http://203.0.113.10:54321/service/points/topic?methods=score", json.toString(), handler);	
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	

	private void submitCheck(){
		// Doubles the bar value and truncates it to an int, so 3.5 stars becomes 7; the comment is
		// trimmed before sending.
		int stars = (int)(mRatingBar.getRating()*2);
		requestScoringTopic(stars, etComments.getText().toString().trim());
	}
	
}
