package com.cyvanex.mall;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyvanex.AppTestBase;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;


/** Confirms dialogs and pulls lists up as a user does. */
abstract class MallTestBase extends AppTestBase {
    /** Presses the positive button of the dialog showing last. */
    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    /** Scrolls the list to its end and drags it up past it, as a user does to load more. */
    static void scrollToTheEndAndPullUp(ViewGroup pullView) {
        // The list is the pull view's second child.
        ListView list = (ListView) pullView.getChildAt(1);
        // The list must sit at its last row for the pull up to load more; the idle lets it lay out
        // first.
        list.setSelection(list.getCount() - 1);
        ShadowLooper.idleMainLooper();
        pullUp(pullView);
        ShadowLooper.idleMainLooper();
    }
}
