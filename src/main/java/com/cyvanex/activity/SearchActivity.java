/*
 * Lets the user type or tap a keyword and opens a web page with search results for it. A search
 * started from the text box first saves the word through MyDbHelper. onResume rebuilds the history
 * buttons from the saved words and requests the hot word list from the server, so both lists
 * refresh each time the screen returns. The title bar's right button acts as cancel or search
 * depending on whether the box is blank. The clear button asks for confirmation before deleting
 * the saved history.
 */
package com.cyvanex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.customview.MaterialDialog;
import com.cyvanex.customview.TitleBarView;
import com.cyvanex.db.MyDbHelper;
import com.cyvanex.entity.HotWord;
import com.cyvanex.http.MyHttpRequest;
import com.cyvanex.http.QGHttpHandler;
import com.cyvanex.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 搜索界面
 * 
 * 
 */
public class SearchActivity extends BaseActivity {
	private ImageButton mBtnClearHistory;

	private RadioGroup mGroupHistory;
	private RadioGroup mGroupHot;

	/**
	 * Looked up in this activity's layout by R.id.title_bar; all access to the search box goes
	 * through it.
	 */
	private TitleBarView mTitleBarView;

	private MaterialDialog mMaterialDialog;

	@Override
	public int getChildView() {
		return R.layout.activity_search;
	}

	@Override
	protected void findViews() {
		mTitleBarView = findAndCastView(R.id.title_bar);
		mBtnClearHistory = findAndCastView(R.id.search_btn_clear);
		mGroupHistory = findAndCastView(R.id.search_group_history);
		mGroupHot = findAndCastView(R.id.search_group_hot_word);
	}

	@Override
	public void setViews(Bundle savedInstanceState) {
		mTitleBarView.setBtnRightText("取消");
		mTitleBarView.setLayoutLeftShow(View.GONE);
		mTitleBarView.showSearch();
	}

	@Override
	public void registerListeners() {
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ll_title_right_img:
					// With a blank box the right button acts as cancel and closes the screen;
					// otherwise the trimmed word is saved before the search opens.
					String searchWord = mTitleBarView.getEt_search().getText().toString().trim();
					if (StringUtil.isBlank(searchWord)) {
						finish();
					} else {
						MyDbHelper.getInstance().addWord(searchWord);
						goSearch(searchWord);
					}
					break;

				case R.id.search_btn_clear:
					// Whether any history exists is judged by the number of history buttons shown,
					// without reading the database.
					if (mGroupHistory.getChildCount() < 1) {
						showToast("暂无历史搜索");
					} else {
						showDialog("确定清空历史搜索吗？");
					}
					break;
				default:
					break;
				}
			}
		};

		mBtnClearHistory.setOnClickListener(onClickListener);
		mTitleBarView.setBtnRightOnclickListener(onClickListener);
		mTitleBarView.getEt_search().addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the right button's label in step with its click handling: blank text shows
				// the cancel label, any other text shows the search label.
				if (StringUtil.isBlank(mTitleBarView.getEt_search().getText().toString().trim())) {
					mTitleBarView.setBtnRightText("取消");
				} else {
					mTitleBarView.setBtnRightText("搜索");
				}
			}
		});

		mTitleBarView.getEt_search().setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Both the IME send action and an Enter key press start a search. Returning false
				// leaves the event to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String searchWord = mTitleBarView.getEt_search().getText().toString().trim();
					if (StringUtil.isNotBlank(searchWord)) {
						MyDbHelper.getInstance().addWord(searchWord);
						goSearch(searchWord);
					}
				}
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Clearing the box also fires afterTextChanged, which resets the right button to cancel.
		mTitleBarView.getEt_search().setText("");

		// The buttons are removed before being added again, so each resume shows every stored word
		// once instead of appending duplicates.
		mGroupHistory.removeAllViews();
		final List<String> words = MyDbHelper.getInstance().getAllWords();
		for (int i = 0; i < words.size(); i++) {
			RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(
					R.layout.button_search_item, null);
			radioButton.setText(words.get(i));
			mGroupHistory.addView(radioButton);
			// The loop index is copied into a final local so each click listener keeps its own
			// position.
			final int position = i;
			radioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goSearch(words.get(position));
				}
			});
		}

		MyHttpRequest.getInstance().hotSearchListRequest(this,
				new QGHttpHandler<List<HotWord>>(this) {

					@Override
					public void onGetDataSuccess(final List<HotWord> data) {
						// The hot group is emptied only inside the success callback, so a failed
						// request leaves the previous hot words on screen.
						mGroupHot.removeAllViews();
						for (int i = 0; i < data.size(); i++) {
							RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(
									R.layout.button_search_item, null);
							radioButton.setText(data.get(i).getHotWord());
							mGroupHot.addView(radioButton);
							final int position = i;
							radioButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									goSearch(data.get(position).getHotWord());
								}
							});
						}
					}
				});
	}

	/**
	 * 根据关键词搜索
	 * 
	 * @param keyWord
	 */
	private void goSearch(String keyWord) {
		// 关键词需编码后再拼接到url
		String encodedWord;
		try {
			// The keyword is encoded as UTF-8 form data, so "a b&c" becomes "a+b%26c"; the raw
			// word is used only if UTF-8 were unsupported. The page title keeps the unencoded
			// word.
			encodedWord = URLEncoder.encode(keyWord, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			encodedWord = keyWord;
		}

		Intent intent = new Intent(this, NewWebActivity.class);
		intent.putExtra("isHideTitle", false);
		intent.putExtra("url", "http://search.mall.example/?s=" + encodedWord);
		intent.putExtra("title", keyWord);
		startActivity(intent);
	}

	@Override
	public void doOtherEvents() {

	}

	private void showDialog(String message) {
		// The dialog is built once and reused, and later calls only replace its message.
		// Confirming deletes all saved words and empties the history group in the same step.
		if (mMaterialDialog == null) {
			mMaterialDialog = new MaterialDialog(this).setPositiveButton("确定",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mMaterialDialog.dismiss();
							MyDbHelper.getInstance().deleteAllWords();
							mGroupHistory.removeAllViews();
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mMaterialDialog.dismiss();
				}
			});
		}

		mMaterialDialog.setMessage(message);
		mMaterialDialog.show();
	}
}
