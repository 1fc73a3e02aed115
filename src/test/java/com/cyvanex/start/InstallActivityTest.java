/*
 * Checks the three-page guide. Its page indicator hides on the last page, and the enter button
 * records the install, opens the main screen, and finishes this guide screen and an earlier one.
 */
package com.cyvanex.start;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cyvanex.AppTestBase;
import com.cyvanex.R;
import com.cyvanex.activity.InstallActivity;
import com.cyvanex.activity.MainActivity;
import com.cyvanex.utils.SharedPreferUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class InstallActivityTest extends AppTestBase {

    @Test
    public void theLastOfThreePagesMarksTheAppInstalledAndOpensTheMainScreen() {
        // A first guide screen is started so the test can check that entering from the second one
        // finishes it too.
        Activity earlier = start(InstallActivity.class);
        Activity guide = start(InstallActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_install);
        View indicator = guide.findViewById(R.id.group_install);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, indicator.getVisibility());

        pager.setCurrentItem(2);
        // The page change runs on the clock; after 500 ms the indicator must be hidden.
        advance(500);
        assertEquals(View.GONE, indicator.getVisibility());
        // Reaching the last page alone does not mark the app installed; only the button does.
        assertFalse(SharedPreferUtil.getInstance().isInstall());
        guide.findViewById(R.id.bt_enter_install).performClick();

        assertTrue(SharedPreferUtil.getInstance().isInstall());
        assertEquals(MainActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());
        assertTrue(earlier.isFinishing());
    }
}
