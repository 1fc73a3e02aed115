/*
 * Context-based helpers for converting dp to pixels and hiding the soft keyboard.
 */
package com.cyvanex.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class BaseViewUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view only supplies the window token, so any attached view in that window works.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
