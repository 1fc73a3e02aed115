/*
 * Shows the images passed in the "PathList" extra as swipeable ViewPager pages, opening at
 * "CurIndex", and keeps the title bar showing position over total. The adapter reads mPaths
 * directly. A deletion removes the entry from that list and then calls notifyDataSetChanged, which
 * rebuilds every page. After each page change and each deletion, showIndex rewrites the title from
 * the pager's current item and the list size.
 */
package com.cyvanex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.utils.ImageLoader;
import com.cyvanex.utils.ImgPathHelper;

import java.util.ArrayList;

/**
 * 浏览图片：PathList里的图片左右翻页，从CurIndex那张开始；标题显示第几张。
 * 选图的页面（startActivityForResult）可以删掉当前这张，剩下的图片路径以"paths"返回
 */
public class BrowsePicsActivity extends BaseActivity {
    private ViewPager mPager;
    /**
     * Shared by the adapter and deleteCurrent, so removing an entry here changes the page count on
     * the next adapter refresh.
     */
    private ArrayList<ImgPathHelper> mPaths;

    @Override
    public int getChildView() {
        return R.layout.activity_browse_pics;
    }

    @Override
    public void findViews() {
        mPager = findAndCastView(R.id.browse_pics_vp);
    }

    @Override
    public void setViews(Bundle savedInstanceState) {
        mPaths = getIntent().getParcelableArrayListExtra("PathList");
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPaths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(BrowsePicsActivity.this);
                String path = mPaths.get(position).getPath();
                ImageLoader.getInstance().loadImage(path.startsWith("/") ? "file://" + path : path, image, R.drawable.default_album);
                container.addView(image);
                return image;
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged discard and re-create every page, so no
                // page keeps showing a removed image.
                return POSITION_NONE;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        int index = getIntent().getIntExtra("CurIndex", 0);
        mPager.setCurrentItem(index);
        showIndex(index);
        // getCallingActivity is non-null only when the screen was started for a result, so only
        // then does the right button get its text.
        if (getCallingActivity() != null) {
            mTitleBarView.setBtnRightText("删除");
        }
    }

    @Override
    public void registerListeners() {
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        mTitleBarView.setBtnRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCurrent();
            }
        });
    }

    private void deleteCurrent() {
        // When the last page is removed, the pager moves to the new last page on refresh. For
        // example, deleting index 2 of 3 leaves two images, and the title then reads "2/2".
        mPaths.remove(mPager.getCurrentItem());
        ArrayList<String> paths = new ArrayList<>();
        for (ImgPathHelper p : mPaths) {
            paths.add(p.getPath());
        }
        // The result is set on every deletion, so the caller gets the latest remaining list even
        // if the user leaves with the back key afterwards.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        // With nothing left, the screen closes with an empty "paths" list already set as its
        // result, and the title is not redrawn.
        if (mPaths.isEmpty()) {
            finish();
            return;
        }
        mPager.getAdapter().notifyDataSetChanged();
        showIndex(mPager.getCurrentItem());
    }

    @Override
    public void doOtherEvents() {
    }

    private void showIndex(int index) {
        // Positions are zero-based, so index 1 of 3 images shows "2/3".
        mTitleBarView.setTitleText((index + 1) + "/" + mPaths.size());
    }
}
