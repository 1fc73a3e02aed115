/*
 * Shows one shared winning post in full: the poster's avatar, name and time, the round and award,
 * the win details and text, then every image of the post stacked in a vertical layout. The
 * SunShare comes from the intent extra under SunShare, read in findViews and used throughout
 * setViews.
 */
package com.cyvanex.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.customview.FitImageView;
import com.cyvanex.entity.SunShare;
import com.cyvanex.utils.ImageLoader;

public class ShareDetailsActivity extends BaseActivity {

    private SunShare mSunShare;
    private LinearLayout mLayout;

    @Override
    public int getChildView() {
        return R.layout.activity_share_details;
    }

    @Override
    protected void findViews() {
        // The activity needs this extra; setViews reads fields of mSunShare without a null check.
        mSunShare = (SunShare) getIntent().getSerializableExtra("SunShare");
        mLayout = findAndCastView(R.id.share_details_layout);
        mTitleBarView.setTitleText("晒单详情");
    }

    @Override
    public void setViews(Bundle savedInstanceState) {
        // The avatar falls back to the default user head image, as in the list row.
        ImageLoader.getInstance().loadImage(
                mSunShare.getHeaderUrl(),
                findAndCastView(R.id.share_details_roundImg),
                R.drawable.icon_default_user_head
        );
        ((TextView) findAndCastView(R.id.share_details_nickName)).setText(mSunShare.getNickName());
        ((TextView) findAndCastView(R.id.share_details_time)).setText(mSunShare.getTime());
        ((TextView) findAndCastView(R.id.share_details_award)).setText("[第" + mSunShare.getRoundName() + "期]" + mSunShare.getAwardName());
        ((TextView) findAndCastView(R.id.share_details_winBuyCount)).setText(mSunShare.getWinBuyCount());
        ((TextView) findAndCastView(R.id.share_details_winLotteryCode)).setText(mSunShare.getWinLotteryCode());
        ((TextView) findAndCastView(R.id.share_details_winTime)).setText(mSunShare.getWinTime());
        ((TextView) findAndCastView(R.id.share_details_content)).setText(mSunShare.getContent());

        // Unlike the list row, which draws at most three images, every comma-separated URL gets
        // its own full-width FitImageView, added in URL order and then loaded with default_album
        // as placeholder.
        String[] urls = mSunShare.getImgUrls().split(",");
        for (String url : urls) {
            FitImageView imageView = new FitImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mLayout.addView(imageView);
            ImageLoader.getInstance().loadImage(url, imageView, R.drawable.default_album);
        }
    }

    @Override
    public void registerListeners() {

    }

    @Override
    public void doOtherEvents() {

    }

}
