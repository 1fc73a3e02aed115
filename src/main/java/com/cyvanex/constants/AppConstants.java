/*
 * Two parallel arrays read by position: index i of each describes the same row, e.g. index 2 pairs
 * the feedback icon with "意见反馈".
 */
package com.cyvanex.constants;

import com.cyvanex.R;

/** “更多”页的列表项：图标与标题，顺序即点击位置 */
public class AppConstants {
    public static final int[] MORE_ICON_IDS = {
            R.drawable.icon_more_clear_cache,
            R.drawable.icon_more_recommend,
            R.drawable.icon_more_feedback,
            R.drawable.icon_more_about,
            R.drawable.icon_more_app_recommend,
            R.drawable.icon_more_earn_coins,
            R.drawable.icon_more_collection,
            R.drawable.icon_more_address,
    };

    /**
     * Must stay the same length and order as MORE_ICON_IDS; both hold eight entries.
     */
    public static final String[] MORE_TITLES = {
            "清除缓存", "推荐给好友", "意见反馈", "关于", "应用推荐", "如何赚金币", "我的收藏", "收货地址管理",
    };
}
