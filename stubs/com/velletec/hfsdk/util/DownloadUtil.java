// Stand-in for the velletec offer-wall SDK's downloader: starts no downloads, so downloadTasks
// stays empty; getInstallIntent builds the package installer's intent for a file.
package com.velletec.hfsdk.util;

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
}
