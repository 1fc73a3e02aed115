// Stand-in for the velletec offer-wall SDK's downloader: starts no downloads, so downloadTasks
// stays empty; getInstallIntent builds the package installer's intent for a file.
// DownloadCompleteReceiver below is the SDK's own code that the app's tree held (written out as
// DownloadUtil$DownloadCompleteReceiver.java), folded back in; only its no-argument constructor,
// which the manifest's receiver needs, belongs to the stand-in.
package com.velletec.hfsdk.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velletec.hfsdk.business.WEBButtonStatc;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadUtil {

    // download id -> {file path, url}
    public static Map<Long, String[]> downloadTasks = new HashMap<>();
    public static WEBButtonStatc webButtonStatc;

    public Intent getInstallIntent(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

public static class DownloadCompleteReceiver extends BroadcastReceiver {
			
			final DownloadUtil downloadUtil;

			// stand-in: the manifest makes the receiver with no arguments
			public DownloadCompleteReceiver() {
				this(new DownloadUtil());
			}

			public DownloadCompleteReceiver(DownloadUtil util) {
				downloadUtil=util;
			}
			
			@Override
			public void onReceive(Context context, Intent intent) {

				if (intent.getAction().equals(
						DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
					// 判断是哪个下载任务
					String[] task = DownloadUtil.downloadTasks.get(intent.getLongExtra(
							DownloadManager.EXTRA_DOWNLOAD_ID, -1));
					
					// 取出文件路径
					File file = new File(task[0]);
					DownloadUtil.webButtonStatc.onDownOVER(task[1]);
					context.startActivity(downloadUtil.getInstallIntent(file));

				}
			}

		}
}
