/*
 * Sends Volley requests that expect a JSON reply: form POST, GET, and an upload of raw image
 * bytes. Each public method builds a JsonRequest and hands it to add, which sets the timeout and
 * retry policy and queues the request on the application's request queue. JsonRequest decodes the
 * reply body into a JSONObject and passes it to the success listener, or turns any decode failure
 * into a ParseError for the error listener. The image upload puts its own listener in front of the
 * handler so that a "GOOD" reply stores the returned content under IMG_URL before the handler is
 * told.
 */
package com.cyvanex.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.cyvanex.base.BaseApplication;
import com.cyvanex.utils.SharedPreferUtil;

import org.json.JSONObject;

import java.util.Map;

/** Volley请求：表单POST、GET和图片上传，回复都是JSON */
public class MyClient {
    private static final int TIMEOUT_MS = 15000;
    private static MyClient mInstance;

    /**
     * The instance is created on the first call and reused after that.
     */
    public static MyClient getInstance() {
        if (mInstance == null) {
            mInstance = new MyClient();
        }
        return mInstance;
    }

    public void post(Context context, String url, Map<String, String> params, QGHttpHandler<?> handler) {
        // The handler is passed as both the success listener and the error listener, so
        // QGHttpHandler must implement Response.Listener<JSONObject> and Response.ErrorListener.
        post(context, url, params, handler, handler);
    }

    public void post(Context context, String url, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The params map is returned from getParams, so Volley form-encodes it as the body,
        // because no raw body is set.
        add(new JsonRequest(Request.Method.POST, url, params, null, listener, errorListener));
    }

    public void get(Context context, String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A GET has neither params nor a body, so any query must already be in the url.
        add(new JsonRequest(Request.Method.GET, url, null, null, listener, errorListener));
    }

    /** 上传图片；成功后图片地址存在IMG_URL（调用方从那里取，回调的数据为空） */
    public void upLoadImgpost(Context context, String url, byte[] data, final QGHttpHandler<?> handler) {
        // The handler is also the error listener (last argument), so timeouts and parse errors
        // reach it directly and skip this wrapper.
        add(new JsonRequest(Request.Method.POST, url, null, data, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Only a "GOOD" code saves the image address; any other reply goes to
                // handler.onResponse unchanged.
                if ("GOOD".equals(response.optString("code"))) {
                    SharedPreferUtil.getInstance().setString("IMG_URL", response.optString("content"));
                    handler.onGetDataSuccess(null);
                    handler.onFinish();
                } else {
                    handler.onResponse(response);
                }
            }
        }, handler));
    }

    private void add(Request<JSONObject> request) {
        // A 15000 ms timeout with 0 retries and a backoff multiplier of 1 means each request is
        // tried once and fails after 15 s without a reply.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        BaseApplication.getInstance().getmRequestQueue().add(request);
    }

    private static class JsonRequest extends Request<JSONObject> {
        private final Map<String, String> params;
        private final byte[] body;
        private final Response.Listener<JSONObject> listener;

        JsonRequest(int method, String url, Map<String, String> params, byte[] body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            this.params = params;
            this.body = body;
            this.listener = listener;
        }

        @Override
        protected Map<String, String> getParams() {
            return params;
        }

        @Override
        public String getBodyContentType() {
            // Raw bytes go out as application/octet-stream. Without a body, Volley's default
            // form-encoded type is used.
            return body != null ? "application/octet-stream" : super.getBodyContentType();
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            // Without a body, super.getBody encodes getParams. For a GET with null params, this
            // gives no body.
            return body != null ? body : super.getBody();
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            try {
                // The charset comes from the Content-Type header, with UTF-8 used when none is
                // given.
                String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
            } catch (Exception e) {
                // Any failure, including invalid JSON or an unknown charset, becomes a ParseError
                // that is sent to the error listener.
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(JSONObject response) {
            // Volley's default delivery calls this on the main thread.
            listener.onResponse(response);
        }
    }
}
