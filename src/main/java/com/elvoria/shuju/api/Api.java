/*
 * Sends the app's requests to its server and reports each answer back on the main thread. Each
 * public method builds an ordered parameter map and hands it to post. post queues onStart on the
 * main looper, runs the HTTP form POST on the single worker thread, then queues onSucceed or
 * onFailed followed by onFinish. The executor has one thread, so requests run one at a time in the
 * order they were made. Every callback receives the caller's what value as its request id, so one
 * callback object can tell several requests apart.
 */
package com.elvoria.shuju.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elvoria.shuju.R;
import com.elvoria.shuju.enity.ResponseEnity;
import com.google.gson.Gson;
import com.yolanda.nohttp.NoHttp;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's calls to its server: form POSTs on one worker thread, answers on the main thread.
 * The server address is R.string.api_url, or the system property "api.url" when set.
 * The session cookie (PHPSESSID) is kept by NoHttp's CookieManager, the default CookieHandler.
 */
public class Api {
    private static Api instance;
    /**
     * One worker thread for the life of the singleton; requests queue behind each other, so a slow
     * one delays the rest.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private Api() {
        // Installed once, when the singleton is first built, which comes before any request can
        // run, so every connection opened in request shares these cookies.
        CookieHandler.setDefault(NoHttp.getCookieManager());
    }

    public static synchronized Api getInstance() {
        if (instance == null) {
            instance = new Api();
        }
        return instance;
    }

    public void login(Context context, int what, String email, String md5Psw, BaseCallBack2 callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("email", email);
        params.put("passwd", md5Psw);
        post(context, what, "user/login", params, callBack);
    }

    public void register(Context context, int what, String email, String md5Psw, String userName, final BaseCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("email", email);
        params.put("passwd", md5Psw);
        params.put("username", userName);
        // Adapts the JSON callback to BaseCallBack: Gson maps a successful answer to
        // ResponseEnity, and a failed request reaches the caller only as onFinish.
        post(context, what, "user/register", params, callBack == null ? null : new BaseCallBack2() {
            @Override
            public void onStart(int requestId) {
                callBack.onStart(requestId);
            }

            @Override
            public void onFinish(int requestId) {
                callBack.onFinish(requestId);
            }

            @Override
            public void onSucceed(int requestId, JSONObject object) {
                callBack.onSucceed(requestId, new Gson().fromJson(object.toString(), ResponseEnity.class));
            }

            @Override
            public void onFailed(int requestId, JSONObject object) {
            }
        });
    }

    public void logout(Context context, int what, BaseCallBack2 callBack) {
        // An empty map still sends a POST, with a zero-length body.
        post(context, what, "user/logout", new LinkedHashMap<String, String>(), callBack);
    }

    public void getTransfer(Context context, int what, String port, BaseCallBack2 callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("port", port);
        post(context, what, "user/transfer", params, callBack);
    }

    public void getArticleList(Context context, int what, int category, int size, BaseCallBack2 callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("category", String.valueOf(category));
        params.put("size", String.valueOf(size));
        post(context, what, "article/list", params, callBack);
    }

    public void getGoodList(Context context, int what, int categoryId, BaseCallBack2 callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("category", String.valueOf(categoryId));
        post(context, what, "goods/list", params, callBack);
    }

    public void getGoodDetail(Context context, int what, int id, BaseCallBack2 callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", String.valueOf(id));
        post(context, what, "goods/detail", params, callBack);
    }

    public void getMyOrder(Context context, int what, int pageSize, int page, BaseCallBack2 callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("pagesize", String.valueOf(pageSize));
        params.put("page", String.valueOf(page));
        post(context, what, "order/list", params, callBack);
    }

    public void deleteOrder(Context context, int what, String orderId, BaseCallBack2 callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", orderId);
        post(context, what, "order/delete", params, callBack);
    }

    public void submitOrder(Context context, int what, String goodsId, String coupon, int payType, BaseCallBack2 callBack) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("goods_id", goodsId);
        // A null coupon is sent as an empty value, since request replaces null values with empty
        // strings.
        params.put("coupon", coupon);
        params.put("paytype", String.valueOf(payType));
        post(context, what, "order/submit", params, callBack);
    }

    private String baseUrl(Context context) {
        // A non-empty system property takes precedence over the resource string.
        String url = System.getProperty("api.url");
        if (url == null || url.length() == 0) {
            url = context.getString(R.string.api_url);
        }
        return url.endsWith("/") ? url : url + "/";
    }

    private void post(Context context, final int what, String path, final Map<String, String> params, final BaseCallBack2 callBack) {
        final String url = baseUrl(context) + path;
        // Handler on the main looper: every callback method runs on the UI thread, whichever
        // thread called post.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Queued before the work is submitted, and the result is posted to the same looper later,
        // so onStart always runs before onSucceed or onFailed.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) callBack.onStart(what);
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject result = null;
                try {
                    // Any exception here leaves result null: a network error, a non-200 status, or
                    // a body that is not a JSON object.
                    result = new JSONObject(request(url, params));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied to a final local so the main-thread Runnable can capture it.
                final JSONObject answer = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack == null) return;
                        if (answer != null) {
                            callBack.onSucceed(what, answer);
                        } else {
                            // Failures pass null, so onFailed implementations must not read the
                            // object.
                            callBack.onFailed(what, null);
                        }
                        // onFinish follows both outcomes, so it is where work begun in onStart can
                        // be ended.
                        callBack.onFinish(what);
                    }
                });
            }
        });
    }

    private static String request(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) form.append('&');
            String value = entry.getValue() == null ? "" : entry.getValue();
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        byte[] body = form.toString().getBytes("UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting and reading each give up after 10 seconds; the resulting exception ends
            // in onFailed.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The exact length is known up front, so the body streams with a Content-Length header
            // instead of being buffered by the connection.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            // Any status other than 200, including other 2xx codes, is treated as a failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return new String(bytes.toByteArray(), "UTF-8");
        } finally {
            // Runs on success and on every exception, releasing the connection.
            conn.disconnect();
        }
    }
}
