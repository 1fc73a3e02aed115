/*
 * Runs DownLoadApkTask's download logic directly on the caller's thread and returns the file. When
 * a file is returned, its length is copied into the bean.
 */
package com.cyvanex.net;

import android.content.Context;
import android.os.Handler;

import com.cyvanex.entity.DownloadBean;
import com.cyvanex.manager.DownLoadApkTask;

import java.io.File;

/** 同步下载文件（在调用线程里跑DownLoadApkTask的下载），进度与结果发给handler */
public class NetworkTool extends DownLoadApkTask {

    private NetworkTool(Handler handler) {
        super(handler);
    }

    public static File download2File(Context context, DownloadBean bean, Handler handler) {
        // doInBackground is called directly instead of being run as a task, so this call blocks
        // until the download ends.
        File file = new NetworkTool(handler).doInBackground(bean.getUrl());
        if (file != null) {
            // size and loadedSize are both set to the file length. A null result leaves the bean
            // as it was.
            bean.size = bean.loadedSize = file.length();
        }
        return file;
    }
}
