/*
 * Lets the user rate one interaction item, named by the "interactId" extra, on a rating bar, and
 * sends the score to the points service. In setViews, the score already stored for this account
 * and item is read from the local database and shown at half its value, because the bar holds half
 * the score. Submitting doubles the bar value. A "GOOD" reply with empty content saves the score
 * locally, clears the cache and closes the screen.
 */
package com.cyvanex.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.http.HttpManager;
import com.cyvanex.http.ResponseHandler;
import com.cyvanex.manager.DatabaseManager;
import com.cyvanex.manager.PrefersConfig;
import com.cyvanex.util.CacheCleaner;
import com.cyvanex.util.ClickFilter;
import com.cyvanex.util.StringUtils;

import com.cyvanex.db.FavoriteDao;

import org.json.JSONObject;

public class InteractScoringActivity extends BaseActivity {

	/**
	 * Taken in findViews and passed to FavoriteDao both to read the stored score and to save a new
	 * one.
	 */
	private SQLiteDatabase db;

	private String interactId = "";
	/**
	 * Holds the submitted score as a string; requestScoringTopic sets it before sending, so the
	 * handler can save it after success.
	 */
	private String score = "";

	private ImageView imgBack;// 返回按钮
	private TextView btnSubmit;// 提交按扭
	private RatingBar mRatingBar;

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

		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			interactId = intent.getExtras().getString("interactId", "");
		}
		// Without an id there is nothing to rate, so the activity closes.
		if (StringUtils.isEmpty(interactId)) {
			finish();
		}
	}

	@Override
	protected void setViews(Bundle savedInstanceState) {
		score = FavoriteDao.getScore(PrefersConfig.getInstance()
				.getAccountPhone(), interactId, db);
		// Stored scores use the doubled scale; a saved "7" shows as 3.5 stars.
		if (StringUtils.isNotEmpty(score)) {
			// 回显分数，分数占ratingBar的分值
			mRatingBar.setRating((Float.valueOf(score) / 2));
		}
	}

	@Override
	protected void registerListeners() {
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.talkdetail_scoring_back:// 返回按钮
					finish();
					break;
				case R.id.talkdetail_scoring_submit:// 提交按钮
					// ClickFilter drops rapid repeat taps, so one press sends one request.
					if (!ClickFilter.isFastClick()) {
						submitCheck();
					}
					break;
				default:
					break;
				}
			}
		};
		imgBack.setOnClickListener(clickListener);
		btnSubmit.setOnClickListener(clickListener);
	}

	ResponseHandler handlerScoring = new ResponseHandler() {

		@Override
		public void onNoNet(Message msg) {
			showToast(R.string.no_net);
		}

		@Override
		public void onUnknownError(Message msg) {
			showToast(R.string.unknown_error);
		}

		@Override
		public void onSuccess(Message msg) {
			try {
				JSONObject obj = new JSONObject((String) msg.obj);
				String retCode = obj.getString("code");

				// Only a "GOOD" code with empty content counts as success; "GOOD" with any content
				// leaves the screen open with no toast.
				if (retCode.equals("GOOD")) {
				    String reply = obj.getString("content");
					if (StringUtils.isEmpty(reply)) {
						showToast("评分成功!");
						// Saves this.score, the value requestScoringTopic stored when it sent the
						// request.
						FavoriteDao.saveScore(PrefersConfig.getInstance().getAccountPhone(), 
	                            interactId, String.valueOf(score), db);
						CacheCleaner.clean();
						finish();
					}
				} else {
					showToast(obj.getString("content"));
					return;
				}

			} catch (Exception e) {
				showToast(R.string.data_parse_error);
				e.printStackTrace();
			}
		}
	};

	/**
	 * Stores the score in the field first, then posts id, phone and score; the reply goes to
	 * handlerScoring.
	 */
	private void requestScoringTopic(int score, String fromUserPhone) {
		JSONObject jsonParams = new JSONObject();
		this.score = String.valueOf(score);
		try {
			jsonParams.put("id", interactId);
			jsonParams.put("phoneNum", PrefersConfig.getInstance().getAccountPhone());
			jsonParams.put("score", score);
			HttpManager.getInstance().request("http://203.0.113.10:54321/service/points/interaction?methods=markTvplay",
					jsonParams.toString(), handlerScoring);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A bar at 3.5 stars is sent as 7; the int cast drops any fraction left after doubling.
	 */
	private void submitCheck() {
		// 评分条的值乘以2后提交
		requestScoringTopic((int) (mRatingBar.getRating() * 2), "");
	}

	@Override
	protected void doOtherEvents() {

	}

}
