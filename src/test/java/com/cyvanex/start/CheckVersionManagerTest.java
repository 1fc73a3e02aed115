/*
 * Checks the update flow that the main screen starts on its own. A newer release shows an update
 * dialog; a download signed like the app is handed to the package installer; a download that fails
 * or is not matched to the app shows a failure toast and reopens the main screen; and a release
 * whose minimum version is above the app's hides the close button. roomToDownload fakes mounted
 * storage, free space, the save folder and memory, and it runs before the update button is
 * pressed.
 */
package com.cyvanex.start;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.cyvanex.AppTestBase;
import com.cyvanex.R;
import com.cyvanex.activity.MainActivity;
import com.cyvanex.customview.CustomUpdateDialog;
import com.cyvanex.manager.DownLoadApkTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CheckVersionManagerTest extends AppTestBase {

    /** A device with room to download: mounted storage, free space and memory. */
    private static void roomToDownload(Context context) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1000 blocks, all free and available, for the external storage directory, so a
        // free-space check sees room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // Creates the apk save folder ahead of the download.
        new File(DownLoadApkTask.savepath).mkdirs();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 512 shifted left by 20 is 512 MiB of available memory.
        memory.availMem = 512L << 20;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    private static Dialog updateDialog() throws Exception {
        // The check runs after the screen starts and its dialog may appear later, so this waits
        // until a CustomUpdateDialog is the latest dialog before returning it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomUpdateDialog);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        File apk = new File(DownLoadApkTask.savepath, "cyvanex-2.apk");
        MainActivity main = start(MainActivity.class);
        roomToDownload(main);
        // The installed package and the downloaded archive get the same signature here; the
        // unsigned test registers no archive info and gets a failure instead.
        Signature ours = new Signature("0a0b0c");
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo("com.cyvanex").signatures = new Signature[]{ours};
        PackageInfo archive = new PackageInfo();
        archive.packageName = "com.cyvanex";
        archive.signatures = new Signature[]{ours};
        shadowOf(main.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);

        Dialog dialog = updateDialog();
        assertEquals("1. 夺宝记录分页\n2. 修复已知问题", ((TextView) dialog.findViewById(R.id.dialog_update_message)).getText().toString());
        // A visible close button means this update is optional.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_update_btn_close).getVisibility());
        dialog.findViewById(R.id.dialog_update_btn_update).performClick();

        final Intent[] installer = new Intent[1];
        // The started intent is kept while polling, because getNextStartedActivity removes it from
        // the queue and a second call would miss it.
        waitFor(() -> (installer[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        // The installer gets the downloaded file's path, cyvanex-2.apk under the save folder.
        assertEquals(apk.getAbsolutePath(), installer[0].getData().getPath());
        assertTrue(apk.length() > 0);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aDownloadNotSignedAsThisAppFailsAndReturnsToTheMainScreen() throws Exception {
        downloadFailsAndReturnsToTheMainScreen();
    }

    @Test
    public void aDownloadTheServerDoesNotHaveFailsAndReturnsToTheMainScreen() throws Exception {
        // With the store's downloads cleared, the server has no apk to send.
        server.store.downloads.clear();
        downloadFailsAndReturnsToTheMainScreen();
    }

    /** The update's download shows 下载失败 and, two seconds later, opens the main screen again. */
    private void downloadFailsAndReturnsToTheMainScreen() throws Exception {
        MainActivity main = start(MainActivity.class);
        roomToDownload(main);
        updateDialog().findViewById(R.id.dialog_update_btn_update).performClick();
        waitForToast("下载失败");
        // The return to the main screen is delayed; advancing the clock 2000 ms runs it.
        advance(2000);
        assertEquals(MainActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void aVersionBelowTheMinimumMustUpdate() throws Exception {
        // Raising minVersionCode to 2 puts the minimum above the installed version, so the dialog
        // cannot be closed.
        server.store.seed.getAsJsonObject("release").addProperty("minVersionCode", 2);
        start(MainActivity.class);
        assertEquals(View.GONE, updateDialog().findViewById(R.id.dialog_update_btn_close).getVisibility());
    }
}
