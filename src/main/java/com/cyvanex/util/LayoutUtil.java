/*
 * Sets list item padding from dimension resources. The first item gets a different top value, and
 * the right edge always uses the zero dimension.
 */
package com.cyvanex.util;

import android.content.res.Resources;
import android.view.View;

import com.cyvanex.R;

/** 列表项的内边距：首项上边距大些 */
public class LayoutUtil {
    private static final LayoutUtil INSTANCE = new LayoutUtil();

    public static LayoutUtil getInstance() {
        return INSTANCE;
    }

    /** 四边内边距，参数为dimen资源id（左、上、右、下） */
    public void setPadding(View view, int left, int top, int right, int bottom) {
        Resources res = view.getResources();
        // The arguments are resource ids, not pixels. getDimensionPixelSize converts each one and
        // throws if an id is not a dimension resource.
        view.setPadding(res.getDimensionPixelSize(left), res.getDimensionPixelSize(top),
                res.getDimensionPixelSize(right), res.getDimensionPixelSize(bottom));
    }

    public void applyPadding(View view, int left, int top, int right, int bottom) {
        setPadding(view, left, top, right, bottom);
    }

    public void setFirstItemPadding(View view) {
        // Differs from setItemPadding only in the top value, which is top_padding2 instead of
        // top_padding1.
        setPadding(view, R.dimen.top_padding1, R.dimen.top_padding2, R.dimen.zero, R.dimen.top_padding1);
    }

    public void setItemPadding(View view) {
        setPadding(view, R.dimen.top_padding1, R.dimen.top_padding1, R.dimen.zero, R.dimen.top_padding1);
    }

    public void applyFirstItemPadding(View view) {
        setFirstItemPadding(view);
    }

    public void applyItemPadding(View view) {
        setItemPadding(view);
    }
}
