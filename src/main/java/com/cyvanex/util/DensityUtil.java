/*
 * Converts dp to pixels and reads the screen width using the application's display metrics.
 */
package com.cyvanex.util;

import com.cyvanex.base.BaseApplication;

/** dp与px换算 */
public class DensityUtil {

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 3dp at density 1.5 gives 4.5 +
     * 0.5 = 5px.
     */
    public static int dip2px(float dp) {
        return (int) (dp * BaseApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(int dp) {
        return dip2px(dp);
    }

    public static int getScreenWidth() {
        return BaseApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }
}
