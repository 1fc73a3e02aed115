/*
 * Runs a three-page swipe guide in full-screen immersive mode. Each page is a new InstallFragment
 * that receives its index in its arguments. A RadioGroup of page indicators follows the selected
 * page by child index, and it is hidden on the last page.
 */
package com.cyvanex.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.fragment.InstallFragment;

public class InstallActivity extends BaseActivity {

	private ViewPager vp_install;
	private RadioGroup mGroup;

	@Override
	public int getChildView() {
		return R.layout.activity_install;
	}

	@Override
	protected void findViews() {
		// mGroup's children are indexed by page position in onPageSelected, so the layout must
		// hold at least three RadioButtons.
		vp_install = (ViewPager) findViewById(R.id.vp_install);
		mGroup = findAndCastView(R.id.group_install);
	}

	@Override
	public void setViews(Bundle savedInstanceState) {
		initViewpager();
		// On API 16 and above, these flags hide the status and navigation bars and lay the content
		// out behind them, so the guide fills the whole screen.
		if (Build.VERSION.SDK_INT >= 16) {
			View decorView = getWindow().getDecorView();
			int option = View.SYSTEM_UI_FLAG_IMMERSIVE
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN;
			decorView.setSystemUiVisibility(option);
		}
	}

	@Override
	public void registerListeners() {

	}

	@Override
	public void doOtherEvents() {
	}

	private void initViewpager() {

		FragmentPagerAdapter adapter = new FragmentPagerAdapter(
				this.getSupportFragmentManager()) {

			@Override
			public int getCount() {
				// The fixed page count of 3 must match the indicator children and the last-page
				// check for position 2.
				return 3;
			}

			@Override
			public Fragment getItem(int position) {
				// A new fragment is built per call, and INSTALL_ITEM carries the page position (0,
				// 1 or 2) so the fragment can pick its content.
				InstallFragment fragment = new InstallFragment();
				Bundle bundle = new Bundle();
				bundle.putInt(InstallFragment.INSTALL_ITEM, position);
				fragment.setArguments(bundle);
				return fragment;
			}
		};

		vp_install.setAdapter(adapter);

		vp_install.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				((RadioButton) mGroup.getChildAt(position)).setChecked(true);

				// Position 2 is the last page, so the indicators disappear there; swiping back to
				// page 0 or 1 makes them visible again.
				if (position == 2) {
					mGroup.setVisibility(View.GONE);
				} else {
					mGroup.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

}
