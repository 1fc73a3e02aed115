package com.cyvanex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cyvanex.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.PointsServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the server stand-in, opens the app at WelcomeActivity, follows the screens it
 * opens, prints each one's texts and saves a picture of it under target/. On a first start the
 * guide opens; its last page leads to the main screen. Run with: mvn -B -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        PointsServer server = PointsServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        try {
            Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            show(screen, "welcome");
            // Ends when a screen has started nothing by the end of its settle time.
            while ((screen = follow(screen)) != null) {
                show(screen, screen.getClass().getSimpleName());
                // Only the guide screen has this pager, so other screens skip these steps.
                ViewPager guide = (ViewPager) screen.findViewById(R.id.vp_install);
                if (guide != null) {
                    // Page 2 is the guide's last page, the one holding the enter button.
                    guide.setCurrentItem(2);
                    settle(500);
                    show(screen, "InstallActivity-last");
                    screen.findViewById(R.id.bt_enter_install).performClick();
                }
            }
        } finally {
            server.stop();
        }
    }

    /** Lets the screen run (timers, server answers), then opens what it started, if anything. */
    private static Activity follow(Activity from) throws Exception {
        settle(2500);
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        // The started intent is passed on, so the new screen gets its extras.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    private static void settle(long millis) throws InterruptedException {
        for (long i = 0; i < millis / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Idling moves only the looper's clock. The real sleep gives server answers on other
            // threads time to arrive.
            Thread.sleep(50);
        }
    }

    private static void show(Activity screen, String name) throws Exception {
        settle(1000);
        View root = screen.getWindow().getDecorView();
        System.out.println("=== " + screen.getClass().getSimpleName() + " ===");
        System.out.print(AppTestBase.texts(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", "start-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(picture: " + png + ")");
    }
}
