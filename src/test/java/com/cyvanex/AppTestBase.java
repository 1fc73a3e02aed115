package com.cyvanex;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.cyvanex.activity.GetPhotoActivity;
import com.cyvanex.base.BaseApplication;
import com.cyvanex.utils.OnClickUtil;
import com.cyvanex.utils.SharedPreferUtil;
import com.cyvanex.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.PointsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh server stand-in, reached through the JVM's proxy setting, with the
 * app's singletons cleared (Robolectric makes a new Application for every test).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Each entry is class#field. Every listed static is set to null after a test, so the next
     * Application builds it afresh.
     */
    private static final String[] SINGLETONS = {
            "com.cyvanex.utils.SharedPreferUtil#instance",
            "com.cyvanex.manager.MyActivityManager#instance",
            "com.cyvanex.db.MyDbHelper#mInstance",
            "com.cyvanex.manager.DatabaseManager#instance",
            "com.cyvanex.util.AdUtils#instance",
    };

    protected PointsServer server;

    @Before
    public void startServer() throws Exception {
        server = PointsServer.start(0);
        // Only http goes through this proxy. https calls need the rewrite in answerWeChatSignIn.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    /** After the test, so that the next test's Application.onCreate (settings loaded) fills fresh ones. */
    @After
    public void stopServer() throws Exception {
        // answers still on their way land while this test's app is alive, not in the next test's setup
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        server.stop();
        // a Taobao sign-in that the test set ends with it
        AlibcLogin.testSession = null;
        for (String singleton : SINGLETONS) {
            String[] parts = singleton.split("#");
            try {
                // Only a missing class is skipped. A missing field throws NoSuchFieldException and
                // fails the test.
                Field field = Class.forName(parts[0]).getDeclaredField(parts[1]);
                field.setAccessible(true);
                field.set(null, null);
            } catch (ClassNotFoundException e) {
                // left out of the build: nothing to clear
            }
        }
    }

    /** Signs a user in on both sides, as a finished login leaves it. */
    protected void signIn(String phone) {
        // Server and app both mark the account as signed in, as tests check login on either side.
        server.store.account(phone).loggedIn = true;
        SharedPreferUtil.getInstance().setAccountPhone(phone);
    }

    /** Runs the main looper until the condition holds (server answers arrive there). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of about 20 ms, roughly ten seconds, before failing.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    /** Waits until a toast with this text shows. */
    protected static void waitForToast(final String text) throws Exception {
        // Only the latest toast counts. A matching toast followed by another one is not found.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent());
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        intent.setClassName("com.cyvanex", cls.getName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        return controller.setup().get();
    }

    /** The activity that this one started last, or fails. */
    protected static Intent nextStarted(Activity activity) {
        // getNextStartedActivity takes the intent off the queue, so a second call sees the one
        // after it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            fail("no activity started");
        }
        return intent;
    }

    /** Every text shown under the view, in order. */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // Hidden and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields count too, as TextView subclasses. Empty texts add no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** Taps as a user does, a moment apart: the app drops taps that follow each other too fast. */
    protected static void tap(View view) throws Exception {
        Field last = OnClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Clearing the shared time means OnClickUtil never rejects this tap, however soon it
        // follows the last one.
        last.setLong(null, 0);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A finger pulling the list up. */
    protected static void pullUp(View view) {
        long t = SystemClock.uptimeMillis();
        // Down at y 400, move to 300, up at 200, all at x 100 and the same time: an upward drag of
        // 200 pixels.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 200}}) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
    }

    /** GetPhotoActivity's answer: the picked picture under its photo-path key. */
    protected static void pickPhoto(Activity screen, Intent pick) throws Exception {
        // A real 40 by 30 JPEG, so code that decodes the picked file gets a picture.
        File photo = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        SharedPreferUtil.getInstance().setPhotoPath(photo.getPath());
        // The intent must be the one aimed at GetPhotoActivity. Anything else fails here.
        assertEquals(GetPhotoActivity.class.getName(), pick.getComponent().getClassName());
        // No data is returned. The path travels only through the preferences key set above.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, null);
    }

    /** WeChat answering the app's sign-in with this code; the app's https calls to WeChat reach the sign-in stand-in behind the proxy. */
    protected static WXEntryActivity answerWeChatSignIn(String code) throws Exception {
        Field queue = BaseApplication.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        queue.set(BaseApplication.getInstance(), Volley.newRequestQueue(BaseApplication.getInstance(),
                new HurlStack(url -> url.replace("https://api.weixin.qq.com/", "http://api.weixin.qq.com/"))));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        // Handed back as WeChat's answer once WXEntryActivity starts.
        WXAPIFactory.testResponse = resp;
        return start(WXEntryActivity.class);
    }

    /** Lets the app's clock run on (delayed messages, timers). */
    protected static void advance(long millis) {
        // Moves only the looper's clock. Nothing on other threads gets time to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A content provider of the phone that only answers queries. */
    public abstract static class QueryOnlyProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are ignored: insert gives null, delete and update report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The phone's SMS store: its newest message. Install with Robolectric.setupContentProvider(Sms.class, "sms"). */
    public static class Sms extends QueryOnlyProvider {
        /**
         * Static so a test sets it before the app queries. It keeps its value into later tests
         * unless reset.
         */
        public static String newest;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"body"});
            // Always one row, even when newest is null.
            cursor.addRow(new Object[]{newest});
            return cursor;
        }
    }
}
