/*
 * Shows local photos in a grid and returns the chosen picture to the caller. The caller gets only
 * RESULT_OK; the file path itself is stored through SharedPreferUtil.setPhotoPath. Position 0 is
 * always a blank LocalPic placeholder that opens the camera. Any other cell either starts a crop,
 * using a fixed output path when isGetHead is set, or returns that photo's path right away.
 * onActivityResult completes the camera and crop flows. The first load runs on a worker thread,
 * paced by Handler messages. The static hasLoaded flag makes later instances load synchronously.
 */
package com.cyvanex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cyvanex.R;
import com.cyvanex.adapter.GetPhotoAdapter;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.constants.IntentCode;
import com.cyvanex.customview.SelectAlbumDialog;
import com.cyvanex.entity.LocalPic;
import com.cyvanex.utils.AlbumHelper;
import com.cyvanex.utils.ClipPhotoUtil;
import com.cyvanex.utils.FileHelper;
import com.cyvanex.utils.SharedPreferUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks a photo from the local album or the camera, optionally cropping it.
 */
public class GetPhotoActivity extends BaseActivity {
	/**
	 * This request code must stay distinct from IntentCode.REQUEST_FOR_CLIP, since
	 * onActivityResult tells the two flows apart by it.
	 */
	private static final int REQUEST_FOR_CAMERA = 3001;
	private GridView gridview;
	/**
	 * Because the flag is static, it lasts across instances for the life of the process. It is set
	 * only after the delayed first load completes.
	 */
	private static boolean hasLoaded = false; // whether the photo list has been loaded once
	private ArrayList<LocalPic> mList;
	private GetPhotoAdapter mAdapter;
	private boolean isGetHead;// picking a head photo
	private boolean isCliped;// crop the picked photo

	@Override
	public int getChildView() {
		return R.layout.activity_get_photo;
	}

	@Override
	protected void findViews() {
		gridview = findAndCastView(R.id.gridview);

	}

	@Override
	public void setViews(Bundle savedInstanceState) {
		mTitleBarView.setTitleText("胶卷相册");
		mTitleBarView.setBtnRight(R.drawable.select_album);
		Intent intent=getIntent();
		isGetHead = intent.getBooleanExtra("isGetHead", false);
		// Cropping is on unless the caller turns it off; head mode is off unless requested.
		isCliped = intent.getBooleanExtra("isCliped", true);
	}

	@Override
	public void registerListeners() {
		mTitleBarView.setBtnRightOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectAlbumDialog dialog = new SelectAlbumDialog(GetPhotoActivity.this);
				dialog.setSelectListener(new SelectAlbumDialog.ISelectAlbum() {
					
					@Override
					public void onSelect(ArrayList<LocalPic> picList) {
						// The list is rebuilt in place with the placeholder put back at index 0,
						// so position 0 still opens the camera and photo positions still line up.
						mList.clear();
						mList.add(0, new LocalPic());
						mList.addAll(picList);
						mAdapter.notifyDataSetChanged();
					}

				});
				dialog.show();
			}
		});
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(position==0){
					String path = FileHelper.getInstance().getCurrentPhotoPath();
					// The target path is stored before the camera starts, because onActivityResult
					// reads it back from preferences rather than from the result Intent.
					SharedPreferUtil.getInstance().setPhotoPath(path);
					Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(path)));
					startActivityForResult(intent, REQUEST_FOR_CAMERA);
				}else{
					if(isCliped){
						if(isGetHead){
							// In head mode, the crop output path is stored first, so the caller
							// later reads the cropped file rather than the original.
							String resultPath = FileHelper.getInstance().getClipPhotoPath();
							SharedPreferUtil.getInstance().setPhotoPath(resultPath);
							ClipPhotoUtil.startHeadPhotoZoom(GetPhotoActivity.this,
									Uri.fromFile(new File(mList.get(position).getImagePath())),
									Uri.fromFile(new File(resultPath)));
						}else{
							ClipPhotoUtil.startPhotoZoom(GetPhotoActivity.this, mList.get(position).getImagePath());
						}
					}else{
						// Without cropping, the chosen photo's own path becomes the result.
						SharedPreferUtil.getInstance().setPhotoPath(mList.get(position).getImagePath());
						setResult(RESULT_OK);
						finish();
					}
				}
			}
		});
		gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The adapter is told whether the grid is moving, and the grid is redrawn once
				// scrolling stops.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					mAdapter.setScrollState(false);
					mAdapter.notifyDataSetChanged();
				} else {
					mAdapter.setScrollState(true);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	public void doOtherEvents() {
		// Later instances build the list and set the adapter directly, with no dialog or delay.
		if (hasLoaded) {
			getList();
			gridview.setAdapter(mAdapter);
		} else {
			// Handler() binds to the looper of the thread that calls doOtherEvents, so the dialog
			// and adapter work in handleMessage run there, not on the worker thread.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 100:
						showProgressDialog(R.string.is_loading);
						break;
					case 200:
						gridview.setAdapter(mAdapter);
						// Message 200 arrives 2000 ms after getList returns, and 300 follows 2000
						// ms later. The loading dialog therefore stays up about 4 s after the list
						// is built, and hasLoaded is set only then.
						this.sendEmptyMessageDelayed(300, 2000);
						break;
					case 300:
						hasLoaded = true;
						disMissDialog();
						break;
					default:
						break;
					}
				}
			};
			new Thread(new Runnable() {
				@Override
				public void run() {
					handler.sendEmptyMessage(100); // show loading dialog
					getList();
					handler.sendEmptyMessageDelayed(200, 2000);
				}
			}).start();
		}
	}
	private void getList(){
		// A null result is replaced by an empty list, so the grid always has at least the camera
		// cell. For example, 5 photos give 6 items, with photo k at position k + 1 for k from 0.
		mList = AlbumHelper.getLocalPicList2();
		if(mList==null){
			mList = new ArrayList<LocalPic>();
		}
		mList.add(0, new LocalPic());
		mAdapter = new GetPhotoAdapter(this, mList);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 5001: result of the crop activity
		if(requestCode==IntentCode.REQUEST_FOR_CLIP&&resultCode==RESULT_OK&&data!=null){
			setResult(RESULT_OK);
			finish();
		}else if(requestCode==REQUEST_FOR_CAMERA&&resultCode==RESULT_OK){
			if(isCliped){
				// The camera's source path is read back, and the stored value is then replaced
				// with the crop output path. After this branch, preferences hold resultPath in
				// both crop modes.
				String srcPath=SharedPreferUtil.getInstance().getPhotoPath();
				String resultPath = FileHelper.getInstance().getClipPhotoPath();
				SharedPreferUtil.getInstance().setPhotoPath(resultPath);
				if(isGetHead){
					ClipPhotoUtil.startHeadPhotoZoom(this,
							Uri.fromFile(new File(srcPath)),
							Uri.fromFile(new File(resultPath)));
				}else{
					ClipPhotoUtil.startPhotoZoom(this, srcPath);
				}
			}else{
				// Without cropping, the camera path stored before capture is returned as it is.
				setResult(RESULT_OK);
				finish();
			}
		}
	}

}
