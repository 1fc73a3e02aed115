/*
 * Checks the settings, about, "more" and recommended-apps screens by clicking their rows and list
 * items and reading where each click navigated, what it saved in preferences or which dialog it
 * opened. The "more" list is exercised twice: signed out, where one entry leads to login, and
 * signed in, where the same entry leads to address management and logout is offered.
 */
package com.cyvanex.older;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvanex.AppTestBase;
import com.cyvanex.R;
import com.cyvanex.activity.AboutActivity;
import com.cyvanex.activity.AddressManagementActivity;
import com.cyvanex.activity.FeedBackActivity;
import com.cyvanex.activity.MoreActivity;
import com.cyvanex.activity.QuickLoginActivity;
import com.cyvanex.activity.RecommandAppActivity;
import com.cyvanex.activity.SettingsActivity;
import com.cyvanex.customview.CustomUpdateDialog;
import com.cyvanex.activity.WebViewActivity;
import com.cyvanex.manager.PrefersConfig;
import com.cyvanex.ui.ShareDialog;
import com.cyvanex.utils.SharedPreferUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoreTest extends AppTestBase {

    /**
     * Returns the class name of the next activity that a started, so a click's destination can be
     * compared with an expected screen.
     */
    private static String started(Activity a) {
        return nextStarted(a).getComponent().getClassName();
    }

    @Test
    public void settingsSwitchAlertsAndOpenTheirPages() throws Exception {
        SettingsActivity a = start(SettingsActivity.class);
        ImageView reply = a.findViewById(R.id.settings_imgSwitch_reply);
        a.findViewById(R.id.settings_layout_replyAlert).performClick();
        // The first click selects the switch image and saves REPLY_ALERT as true. The second click
        // must turn the preference back off.
        assertTrue(reply.isSelected());
        assertTrue(PrefersConfig.getInstance().getBoolean(PrefersConfig.SETTINGS.REPLY_ALERT));
        a.findViewById(R.id.settings_layout_replyAlert).performClick();
        assertFalse(PrefersConfig.getInstance().getBoolean(PrefersConfig.SETTINGS.REPLY_ALERT));
        a.findViewById(R.id.settings_layout_suggest).performClick();
        assertEquals(FeedBackActivity.class.getName(), started(a));
        a.findViewById(R.id.settings_layout_apps).performClick();
        assertEquals(RecommandAppActivity.class.getName(), started(a));
        a.findViewById(R.id.settings_layout_about).performClick();
        assertEquals(AboutActivity.class.getName(), started(a));
        a.findViewById(R.id.settings_layout_updateCheck).performClick();
        // The update check answers asynchronously, so the test waits for a CustomUpdateDialog to
        // become the latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomUpdateDialog);
        AboutActivity about = start(AboutActivity.class);
        assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void moreListsItsEntriesInClickOrderAndLogsOut() throws Exception {
        // A file placed in the image loader's disk cache must be deleted by the first list entry.
        // It is created before the screen starts so the screen sees it.
        File cached = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "x.jpg");
        assertTrue(cached.createNewFile());
        MoreActivity a = start(MoreActivity.class);
        ListView list = a.findViewById(R.id.fragment_more_lv);
        assertEquals(8, list.getAdapter().getCount());
        // Signed out, the list has eight entries and the logout button is hidden.
        assertFalse(a.findViewById(R.id.btn_exit_login).isShown());
        shadowOf(list).performItemClick(0);
        assertFalse(cached.exists());
        // Signed out, entry 7 leads to the quick login screen. After signIn below, the same entry
        // opens address management instead.
        shadowOf(list).performItemClick(7);
        assertEquals(QuickLoginActivity.class.getName(), started(a));
        shadowOf(list).performItemClick(5);
        Intent earn = nextStarted(a);
        assertEquals(WebViewActivity.class.getName(), earn.getComponent().getClassName());
        assertEquals("怎么赚金币", earn.getStringExtra("title"));
        shadowOf(list).performItemClick(1);
        // Entry 1 opens a ShareDialog, and its SMS option fires an ACTION_SENDTO intent.
        ShareDialog share = (ShareDialog) ShadowDialog.getLatestDialog();
        share.findViewById(R.id.tv_to_sms).performClick();
        assertEquals(Intent.ACTION_SENDTO, nextStarted(a).getAction());

        signIn("13800000001");
        MoreActivity in = start(MoreActivity.class);
        shadowOf((ListView) in.findViewById(R.id.fragment_more_lv)).performItemClick(7);
        assertEquals(AddressManagementActivity.class.getName(), started(in));
        in.findViewById(R.id.btn_exit_login).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("已退出");
        assertFalse(server.store.accounts.get("13800000001").loggedIn);
        assertEquals("", PrefersConfig.getInstance().getAccountPhone());
        // Logout clears the stored phone but keeps the stored login interface URL.
        assertTrue(SharedPreferUtil.getInstance().getInterfaceUrl("interface_login").startsWith("http://"));
    }

    @Test
    public void recommendedAppsOpenInTheWebScreen() throws Exception {
        RecommandAppActivity a = start(RecommandAppActivity.class);
        ListView list = a.findViewById(R.id.recommandapp_lv);
        // The list fills asynchronously. populateItems then creates the item views so that texts
        // can read them.
        waitFor(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).populateItems();
        assertTrue(texts(list).contains("天天记账"));
        shadowOf(list).performItemClick(1);
        Intent open = nextStarted(a);
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://apps.example/paiti.html", open.getStringExtra("goodurl"));
    }
}
