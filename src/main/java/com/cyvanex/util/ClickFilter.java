/*
 * Both methods ask OnClickUtil.isTooFast, so they give the same answer.
 */
package com.cyvanex.util;

import com.cyvanex.utils.OnClickUtil;

/** 防止快速重复点击 */
public class ClickFilter {

    public static boolean isFastClick() {
        return OnClickUtil.isTooFast();
    }

    public static boolean isRepeatClick() {
        return OnClickUtil.isTooFast();
    }
}
