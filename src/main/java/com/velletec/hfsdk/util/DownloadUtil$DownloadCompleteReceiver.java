package com.velletec.hfsdk.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

public class DownloadUtil$DownloadCompleteReceiver extends BroadcastReceiver {
			
			final DownloadUtil downloadUtil;

			public DownloadUtil$DownloadCompleteReceiver(DownloadUtil downloaduti) {
				downloadUtil=downloaduti;
			}
			
			@Override
			public void onReceive(Context context, Intent intent) {

				if (intent.getAction().equals(
						DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
					// 判断是哪个下载任务
					String[] ids = (String[]) DownloadUtil.downloadTasks.get(intent.getLongExtra(
							DownloadManager.EXTRA_DOWNLOAD_ID, -1));
					
					// 取出文件路径
					File file = new File(ids[0]);
					DownloadUtil.webButtonStatc.onDownOVER(ids[1]);
					context.startActivity(downloadUtil.getInstallIntent(file));

				}
			}

		}
