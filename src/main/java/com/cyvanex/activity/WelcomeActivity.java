/*
 * Splash screen that goes full screen, waits two seconds, then finishes itself after opening the
 * install screen if install is not yet flagged, or the main screen otherwise. Meanwhile it fetches
 * the tab URLs and stores the first three in preferences. onDestroy drops any pending navigation
 * message, so a destroyed splash starts nothing.
 */
package com.cyvanex.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.entity.TabUrl;
import com.cyvanex.http.MyHttpRequest;
import com.cyvanex.http.QGHttpHandler;
import com.cyvanex.utils.SharedPreferUtil;

import java.util.List;

public class WelcomeActivity extends BaseActivity {
	
    private static final int EmptyMsg=0;
	private static final int InstallMsg=1;
    /**
     * Turns the delayed message into navigation: InstallMsg opens InstallActivity and EmptyMsg
     * opens MainActivity. The splash then finishes, so Back does not return to it.
     */
    private Handler handler=new Handler(){
    @Override
    public void handleMessage(Message msg) {
				Intent intent = new Intent();
				switch(msg.what){
						case EmptyMsg:
							intent.setClass(WelcomeActivity.this, MainActivity.class);
							break;
						case InstallMsg:
							intent.setClass(WelcomeActivity.this, InstallActivity.class);
							break;
						
				}
				startActivity(intent);
				WelcomeActivity.this.finish();
    		}
    };
    @Override
    protected void onStop() {
    	super.onStop();
    }
    @Override
    public int getChildView() {
    	return R.layout.activity_welcome;
    }
    
    @Override
    public void findViews() {
    }
    
    @Override
    public void setViews(Bundle savedInstanceState) {
		// Only on API 16 and up, these flags hide the status and navigation bars and lay the
		// content out behind them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			 View decorView = getWindow().getDecorView();
			 int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					 | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					 | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
			 decorView.setSystemUiVisibility(uiOptions);
			}
		if(!SharedPreferUtil.getInstance().isInstall()){
			// InstallMsg opens the install screen, EmptyMsg the main screen.
			handler.sendEmptyMessageDelayed(InstallMsg, 2000);
		}else
		handler.sendEmptyMessageDelayed(EmptyMsg, 2000);	
    }
    @Override
    public void registerListeners() {
    }
    @Override
    public void doOtherEvents() {
    	MyHttpRequest.getInstance().getTabUrlRequest(this,new QGHttpHandler<List<TabUrl>>(this){
    		@Override
    		public void onGetDataSuccess(List<TabUrl> data) {
    			// If fewer than three tabs come back, nothing is stored. Otherwise the first three
    			// items map by position to the home, ticket and nine URLs, and any extra items are
    			// ignored.
    			if(data!=null&&data.size()>=3){
    				SharedPreferUtil.getInstance().setString("homeUrl", data.get(0).getTabUrl());
    				SharedPreferUtil.getInstance().setString("ticketURL", data.get(1).getTabUrl());
    				SharedPreferUtil.getInstance().setString("nineURL", data.get(2).getTabUrl());
				}
    		}
    	});
    }
    
    @Override
    protected void onDestroy() {
    	// Removing every pending message stops a delayed navigation from firing after the screen
    	// is gone, for example when the user leaves within the two seconds.
    	handler.removeCallbacksAndMessages(null);
    	super.onDestroy();
    }
}
