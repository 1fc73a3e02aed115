/*
 * Sends POST requests on a shared pool of three worker threads and reports each outcome to a
 * ResponseHandler as messages. post sends a JSON body, upload wraps bytes as one multipart file
 * part, and both go through send. send checks the network first and posts START. A worker then
 * writes the body, classifies the reply as SUCCESS, EMPTY, ERROR or FAILURE, and posts FINISH
 * after it.
 */
package com.cyvanex.http;

import android.os.Message;

import com.cyvanex.net.NetLooker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求：POST一个JSON字符串或上传一张图片，在后台线程执行，结果经ResponseHandler回到主线程。
 */
public class HttpManager {
    private static final int TIMEOUT_MS = 15000;
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * The instance is created lazily under the class lock in getInstance, so all callers share one
     * instance and one pool.
     */
    private static HttpManager instance;
    /**
     * At most three requests run at once; any further requests wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /** POST请求，请求体为JSON字符串 */
    public void post(String url, String json, ResponseHandler handler) {
        // json must not be null; the request body is its UTF-8 bytes.
        send(url, "application/json;charset=UTF-8", json.getBytes(UTF8), handler);
    }

    /**
     * This method and the next two only forward to post.
     */
    public void sendRequest(String url, String json, ResponseHandler handler) {
        post(url, json, handler);
    }

    public void request(String url, String json, ResponseHandler handler) {
        post(url, json, handler);
    }

    public void postJson(String url, String json, ResponseHandler handler) {
        post(url, json, handler);
    }

    /** 上传图片（表单文件head.jpg），回复 {"success":"true","content":{"head.jpg":图片地址}} */
    public void upload(String url, byte[] data, ResponseHandler handler) {
        // The time-based boundary makes the separator differ between uploads.
        String boundary = "----cyvanex" + System.currentTimeMillis();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // One part named file with the filename head.jpg. The blank line after Content-Type ends
        // the part headers, and the raw bytes follow.
        byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"head.jpg\"\r\n"
                + "Content-Type: image/jpeg\r\n\r\n").getBytes(UTF8);
        // The closing delimiter adds two dashes after the boundary to end the body.
        byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(UTF8);
        body.write(head, 0, head.length);
        body.write(data, 0, data.length);
        body.write(tail, 0, tail.length);
        send(url, "multipart/form-data; boundary=" + boundary, body.toByteArray(), handler);
    }

    public void postBytes(String url, byte[] data, ResponseHandler handler) {
        upload(url, data, handler);
    }

    private void send(final String url, final String contentType, final byte[] body, final ResponseHandler handler) {
        // With no network nothing is queued: the handler gets NO_NETWORK and then FINISH, without
        // any START.
        if (!NetLooker.isNetworkAvailable()) {
            handler.sendEmptyMessage(ResponseHandler.NO_NETWORK);
            handler.sendEmptyMessage(ResponseHandler.FINISH);
            return;
        }
        // START is sent from the calling thread before the task is queued, so it reaches the
        // handler ahead of the result.
        handler.sendEmptyMessage(ResponseHandler.START);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", contentType);
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    out.close();
                    int status = conn.getResponseCode();
                    if (status == HttpURLConnection.HTTP_OK) {
                        String text = read(conn.getInputStream());
                        // A 200 reply that is blank after trimming counts as EMPTY rather than
                        // SUCCESS. The message still carries the untrimmed text.
                        msg = handler.obtainMessage(text.trim().isEmpty() ? ResponseHandler.EMPTY : ResponseHandler.SUCCESS, text);
                    } else {
                        InputStream err = conn.getErrorStream();
                        // Any other status sends ERROR with the error body, or with the status
                        // number as text, such as "500", when there is no error body.
                        msg = handler.obtainMessage(ResponseHandler.ERROR, err == null ? String.valueOf(status) : read(err));
                    }
                    conn.disconnect();
                } catch (IOException e) {
                    // Connection, timeout and read failures land here as FAILURE, carrying the
                    // exception's text.
                    msg = handler.obtainMessage(ResponseHandler.FAILURE, String.valueOf(e));
                }
                handler.sendMessage(msg);
                handler.sendEmptyMessage(ResponseHandler.FINISH);
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at the end of the stream, so looping while the count is positive stops
        // there.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        // The bytes are collected first and decoded once, so a UTF-8 character split across two
        // reads stays intact.
        return new String(out.toByteArray(), UTF8);
    }
}
