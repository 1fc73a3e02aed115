/*
 * Image view whose height follows the given width and the drawable's aspect ratio.
 */
package com.cyvanex.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** 宽度占满，高度按图片比例 */
public class FitImageView extends ImageView {

    public FitImageView(Context context) {
        super(context);
        setAdjustViewBounds(true);
        // FIT_XY stretches the image to the measured box, which already has the image's
        // proportions, so the picture is not distorted.
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        // Without a drawable, or when it has no intrinsic size (a plain color drawable reports
        // -1), normal measuring applies.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer arithmetic: a 1080 px width with a 400×300 image gives 1080*300/400 = 810 px
        // high; the width is taken from the spec whatever its mode.
        setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
    }
}
