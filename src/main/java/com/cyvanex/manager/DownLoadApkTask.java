/*
 * Downloads one URL to external storage in an AsyncTask and reports to the caller's Handler by
 * message: progress percentages while reading, failure or no-space codes when it gives up, and the
 * finished File from onPostExecute. The first string parameter is the URL, and the file name is
 * whatever follows its last slash. No network at the start only shows a toast; losing it
 * mid-transfer also sends a failure.
 */
package com.cyvanex.manager;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.cyvanex.base.BaseApplication;
import com.cyvanex.net.NetLooker;
import com.cyvanex.utils.SpaceCheckUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadApkTask extends AsyncTask<String, Void, File> {
    private Handler handler;
    /**
     * Static, so it holds the length from the most recent connection of any task.
     */
    private static int filelength;
    /**
     * Holds the name of the last file this class started writing.
     */
    public static String apkname = "";
    public static final int DOWNLOAD_FAILED_ENOSPC = 4;
    public static final int DownLoading = 1;
    public static final int DownLoad_Success = 2;
    public static final int DownLoad_Failure = 0;
    public static final String  savepath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Download";
    public  DownLoadApkTask(Handler handler) {
        this.handler = handler;
    }

    protected void onPreExecute() {
        super.onPreExecute();//執行之前的操作

    }

    @Override
    protected File doInBackground(String... params) {
        if (!NetLooker.isNetworkAvailable()) {
            // doInBackground runs off the UI thread, so the toast is posted to the handler's
            // thread.
            handler.post(new Runnable() {
                public void run() {
                    Toast.makeText(BaseApplication.getInstance(),
                            "网络不可用，请检查", Toast.LENGTH_SHORT)
                            .show();
                }
            });
            return null;
        } else {
            InputStream is = null;
            FileOutputStream fos = null;
            File apkfile = null;

            try {
                URL url = new URL(params[0]);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();

                // Only the connect timeout, 8 seconds, is set here; reads get no timeout from this
                // code.
                conn.setConnectTimeout(8000);
                conn.connect();
                filelength = conn.getContentLength();
                is = conn.getInputStream();
                // A negative length, as when the server sends no Content-Length, counts as
                // failure, since the space check and progress need it.
                if(filelength<0){
                    handler.obtainMessage(DownLoad_Failure).sendToTarget();
                    return null;
                }
                //若SD卡存储空间不足
                if(filelength>= SpaceCheckUtil.getSDAvailableSize()) {
                    // A length equal to the available size already counts as too little space.
                    handler.obtainMessage(DOWNLOAD_FAILED_ENOSPC).sendToTarget();
                    return null;
                }
                // For example, a path ending in /dir/app.apk gives app.apk.
                apkname = params[0].substring(params[0].lastIndexOf("/")+1,params[0].length());
                apkfile = new File(savepath, apkname);

                fos = new FileOutputStream(apkfile);
                int count = 0;

                byte[] buf = new byte[1024];
                while (true) {
                    int numread = is.read(buf);
                    if (numread == -1) {
                        break;
                    }
                    if (!NetLooker.isNetworkAvailable()) {
                        handler.post(new Runnable() {
                            public void run() {
                                Toast.makeText(BaseApplication.getInstance(),
                                        "网络不可用，请检查", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });
                        handler.obtainMessage(DownLoad_Failure)
                                .sendToTarget();
                        // Losing the network ends the download as a failure: the partial file
                        // is not returned, so no success follows.
                        return null;
                    }
                    count += numread;
                    // The division is done in float before truncation, e.g. 512,000 of 2,048,000
                    // bytes gives 25; integer division would stay at 0 until the end.
                    int currentprogress=(int) ((float) count / filelength*100);
                    handler.obtainMessage(DownLoading, currentprogress)
                            .sendToTarget();
                    fos.write(buf, 0, numread);
                }
                fos.flush();

                return apkfile;

            } catch (Exception e) {
                e.printStackTrace();
                // Any URL or I/O error reports failure and falls through to the null return below.
                handler.obtainMessage(DownLoad_Failure).sendToTarget();
            }  finally {
                if (fos != null) {
                    try {
                        // Errors while closing are ignored so they cannot replace the result.
                        fos.close();
                    } catch (Exception e2) {

                    }
                }
            }



            return null;
        }
    }

    protected void onPostExecute(File result) {
        // Success is sent only for a non-null file, since each failure path has already sent its
        // own message or toast.
        if(result!=null){
            handler.obtainMessage(DownLoad_Success,
                    result).sendToTarget();
        }
    }

}
