/*
 * Checks the splash screen. It runs fullscreen and stores the tab page urls the server sends.
 * After two seconds it opens the guide on first run, or the main screen once the app is marked
 * installed. A back press during the splash leaves nothing to open.
 */
package com.cyvanex.start;

import android.app.Activity;
import android.view.View;

import com.cyvanex.AppTestBase;
import com.cyvanex.activity.InstallActivity;
import com.cyvanex.activity.MainActivity;
import com.cyvanex.activity.WelcomeActivity;
import com.cyvanex.utils.SharedPreferUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeActivityTest extends AppTestBase {

    @Test
    public void firstRunStoresTheTabPagesAndOpensTheGuideAfterTwoSeconds() throws Exception {
        Activity welcome = start(WelcomeActivity.class);
        // The decor view's visibility flags must include the fullscreen flag.
        assertTrue((welcome.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        final SharedPreferUtil sp = SharedPreferUtil.getInstance();
        // A non-empty nineURL is taken as the sign that the config reply has been stored, and then
        // all three urls are checked.
        waitFor(() -> !sp.getString("nineURL").isEmpty());
        assertEquals("http://images.mall.example/h5/index.html", sp.getString("homeUrl"));
        assertEquals("http://images.mall.example/h5/ticket.html", sp.getString("ticketURL"));
        assertEquals("http://images.mall.example/h5/nine.html", sp.getString("nineURL"));

        // 1900 ms is just short of the two-second delay, so nothing has started yet; the next 100
        // ms reaches it.
        advance(1900);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        advance(100);
        assertEquals(InstallActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void laterRunsOpenTheMainScreen() {
        // Marking the app installed sends the splash to the main screen instead of the guide.
        SharedPreferUtil.getInstance().setInstall();
        Activity welcome = start(WelcomeActivity.class);
        advance(2000);
        assertEquals(MainActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
    }

    @Test
    public void backDuringTheSplashOpensNothing() {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The back press and the full teardown both happen before the delay ends, so the queued
        // switch must start no screen.
        welcome.get().onBackPressed();
        welcome.pause().stop().destroy();
        advance(2000);
        assertNull(shadowOf(welcome.get()).getNextStartedActivity());
    }
}
