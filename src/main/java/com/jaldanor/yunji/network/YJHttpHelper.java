/*
 * Wraps one shared OkHttp client that sends form requests to a JSON API, downloads images and
 * fetches a version descriptor, and reports results through callback interfaces. get(), post() and
 * postLogin() build a form body with getRequestBody(), which always adds the stored ticket.
 * runHttp() or runLoginHttp() then enqueue the call and map the JSON errorCode onto onSuccess,
 * onFailure or onConnection. runHttp() also handles errorCode 2 by clearing saved login state and
 * sending the user back to the login choice screen. downImage() and downVersionFile() send a
 * bodiless request carrying the same ticket header and return results through a Handler.
 */
package com.jaldanor.yunji.network;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.login.ACT_LoginChoice;
import com.jaldanor.yunji.activity.setting.SettingModel;
import com.jaldanor.yunji.activity.webview.WebViewUtils;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.entity.VersionBo;
import com.jaldanor.yunji.utils.ActivityManagers;
import com.jaldanor.yunji.utils.CommonTools;
import com.jaldanor.yunji.utils.KLog;
import com.jaldanor.yunji.utils.ParseXmlService;
import com.jaldanor.yunji.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Singleton obtained through getInstance(), so the client, its cookie store and its timeouts are
 * shared by every caller in the process.
 */
public class YJHttpHelper {

    /**
     * Header name under which getRequest() attaches the stored ticket to every request it builds.
     */
    private final String TICKET = "cookie";

    /**
     * Form field name under which getRequestBody() adds the ticket; it also appears in the verbose
     * log lines.
     */
    private String TICKET_KEY = "ticket";
    /**
     * Selectors switched on by runHttp() and runLoginHttp(); any other value builds no request, so
     * nothing is sent and no callback fires.
     */
    private final int HTTPGET = 1;
    private final int HTTPPOST = 2;

    /**
     * All three timeouts are in seconds and are applied once in the constructor.
     */
    public static final int READ_TIMEOUT = 100;
    public static final int WRITE_TIMEOUT = 60;
    public static final int CONNECT_TIMEOUT = 60;

    /**
     * Every call goes through this client, which is why cancel(tag) can reach calls started by any
     * method here.
     */
    private OkHttpClient mOkHttpClient = null;

    /**
     * Created lazily by getInstance() and kept for the life of the process.
     */
    private static YJHttpHelper mInstance;

    /**
     * Checks before and inside the class lock so that concurrent first callers create only one
     * instance.
     */
    public static YJHttpHelper getInstance() {
        if (mInstance == null) {
            synchronized (YJHttpHelper.class) {
                if (mInstance == null) {
                    mInstance = new YJHttpHelper();
                }
            }
        }
        return mInstance;
    }

    private YJHttpHelper() {
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient();
        }
        // 设置超时时间
        mOkHttpClient.setReadTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
        mOkHttpClient.setWriteTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
        mOkHttpClient.setConnectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        // A CookieManager with a null store falls back to an in-memory store, and
        // ACCEPT_ORIGINAL_SERVER keeps only cookies set by the host that was contacted; the
        // cookies therefore last as long as this singleton.
        mOkHttpClient.setCookieHandler(new CookieManager(
                null, CookiePolicy.ACCEPT_ORIGINAL_SERVER));

        // Field initializers run before the constructor body, so handler is null at this point and
        // is always replaced with a main-looper Handler, which downImage() uses to reach the UI
        // thread.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * If building or enqueueing the request throws, onConnection is called right away on the
     * caller's thread instead of on a network thread.
     */
    public void get(Activity activity, String url, HttpCallBack callBack) {
        try {
            runHttp(activity, HTTPGET, url, null, callBack);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onConnection();
        }

    }

    /**
     * Unlike get(), an exception thrown before the call is enqueued is only printed, and callBack
     * gets no notification.
     */
    public void post(Activity activity, String url, Map<String, String> params, HttpCallBack callBack) {
        try {
            runHttp(activity, HTTPPOST, url, params, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request path as post(), but the response goes through runLoginHttp(), whose onFailure
     * receives the whole JSON object.
     */
    public void postLogin(Activity activity, String url, Map<String, String> params, HttpCallBack2 callBack) {
        try {
            runLoginHttp(activity, HTTPPOST, url, params, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getRequest() tags each request with its URL, so passing a URL cancels every pending or
     * running call to that URL.
     */
    public void cancel(String tag) {
        if (mOkHttpClient != null) {
            mOkHttpClient.cancel(tag);
        }
    }

    /**
     * Bodiless request with the ticket header, so the builder's default GET method is used;
     * downImage() and downVersionFile() rely on it.
     */
    private Request getRequest(String url) {
        KLog.v("get  ---url=" + url + "---------------------------------------------------" + TICKET_KEY, "***");
        return new Request.Builder().addHeader(TICKET, YJPreference.getInstance().getTicket()).url(url).tag(url).build();
    }

    /**
     * Builds a POST carrying the given form body, plus the ticket header and the URL as tag.
     */
    private Request getRequest(String url, RequestBody postBody) {

        KLog.v("post ---url=" + url + "---------------------------------------------------" + TICKET_KEY, "***");
        return new Request.Builder().addHeader(TICKET, YJPreference.getInstance().getTicket()).url(url).post(postBody).tag(url).build();
    }

    /**
     * A null map is replaced by a new one. The ticket is written into the caller's map under
     * TICKET_KEY, replacing any value already there. For example, {"id":"5"} is sent as id=5 plus
     * ticket=<stored ticket>, in the map's iteration order.
     */
    private RequestBody getRequestBody(Map<String, String> params) {
        KLog.v(TICKET_KEY, "***");
        FormEncodingBuilder formBuilder = new FormEncodingBuilder();
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(TICKET_KEY, YJPreference.getInstance().getTicket());
        // If adding one pair throws, the pairs added before it are kept, the rest are skipped, and
        // the partial body is still built and returned.
        try {
            Set<Map.Entry<String, String>> entrySet = params.entrySet();
            for (Map.Entry<String, String> map : entrySet) {
                String key = map.getKey();
                String value = map.getValue();
                formBuilder.add(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formBuilder.build();
    }

    /**
     * Builds the form request and enqueues it, so this returns at once; all results arrive later
     * on an OkHttp worker thread.
     */
    private void runHttp(final Activity activity, int HTTP_TYPE, final String url, Map<String, String> params,
                         final HttpCallBack callBack) throws Exception {
        Request request = null;
        switch (HTTP_TYPE) {
            case HTTPGET:
                request = getRequest(url, getRequestBody(params));
                break;
            case HTTPPOST:
                request = getRequest(url, getRequestBody(params));
                break;
            default:
                break;
        }
        if (request != null) {
            KLog.i(url);
            // Enqueued rather than executed, so the calling thread, often the UI thread, never
            // blocks on the network.
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(Response response) throws IOException {
                    // A non-2xx response is treated like a connection error, as in postLogin().
                    if (response != null && response.isSuccessful()) {
                        // string() reads the whole body and closes it, so this path needs no
                        // separate close.
                        String respBody = response.body().string();
                        KLog.i(respBody);
                        try {
                            JSONObject json = new JSONObject(respBody);
                            // A missing errorCode stays -1 and a missing errorMessage stays empty.
                            // So {"errorMessage":"x"} leads to onFailure(-1, "x"), and
                            // {"errorCode":3} leads to onFailure(3, "").
                            int errorCode = -1;
                            if (json.has("errorCode")) {
                                errorCode = json.getInt("errorCode");
                            }
                            String errorMessage = "";
                            if (json.has("errorMessage")) {
                                errorMessage = json.getString("errorMessage");
                            }
                            if (errorCode == 0) {
                                if (callBack != null) {
                                    callBack.onSuccess(json);
                                }
                            } else if (errorCode == 2) {
                                // errorCode 2 skips every callback: it clears the saved status,
                                // the login result and the WX tag before leaving the current
                                // screen.
                                YJPreference.getInstance().saveInt("USERSTATUS", 0);
                                YJPreference.getInstance().clearLoginResult();
                                YJPreference.getInstance().clearWXTag();
                                // From API 19 on, a WebView must be used on the thread that
                                // created it, normally the UI thread, so the work is posted there.
                                // Below 19 it runs directly on this worker thread.
                                if (Build.VERSION.SDK_INT < 19) {
                                    clearWbview(activity);
                                } else {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            clearWbview(activity);
                                        }
                                    });
                                }
                                // Logs out, opens the login choice screen and closes every other
                                // activity, so only the login screen is left on the stack.
                                new SettingModel().logOut(activity);
                                ACT_LoginChoice.launch(activity, ACT_LoginChoice.class);
                                ActivityManagers.getInstance().killOtherActivitys(ACT_LoginChoice.class);

                                CommonTools.showToast(activity, R.string.tiker_failure);
                                new Thread() {
                                    public void run() {
                                        try {
                                            sleep(2000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }.start();

                                // Skips finish() when the activity is already finishing, so it is
                                // not requested twice.
                                if (!activity.isFinishing()) {
                                    activity.finish();
                                }
                            } else {
                                if (callBack != null) {
                                    callBack.onFailure(errorCode, errorMessage);
                                }
                            }
                        } catch (Exception e) {
                            // This catch covers JSON parse errors and also exceptions thrown by
                            // onSuccess or onFailure themselves; both end in onConnection.
                            e.printStackTrace();
                            KLog.e(e.toString());
                            if (callBack != null) {
                                callBack.onConnection();
                            }
                        }
                    } else if (response != null) {
                        // Closing the unread body releases the connection back to the client's
                        // pool.
                        response.body().close();
                        if (callBack != null) {
                            callBack.onConnection();
                        }
                    }
                }

                @Override
                public void onFailure(Request request, IOException exception) {
                    // Unlike runLoginHttp(), a transport failure here also shows a network toast,
                    // but only when a callback was supplied.
                    KLog.e("IOException", exception.toString() + "--------------url=" + url);
                    if (callBack != null) {
                        CommonTools.showToast(activity, R.string.network_failure);
                        callBack.onConnection();
                    }
                }
            });
        }
    }

    /**
     * Creates a WebView that is never shown, applies the app's web settings and loads the cart
     * page. The t parameter is the current time in milliseconds, so each call loads a different
     * URL, for example t=1700000000000.
     */
    private void clearWbview(Activity activity) {
        WebView webView = new WebView(activity);
        new WebViewUtils().setWebSetting(activity, webView);
        webView.loadUrl(URIConstants.BUYERS + "apprecart.xhtml?t=" + System.currentTimeMillis());
    }

    /**
     * Like runHttp(), but with no special errorCode 2 handling and no toast, and onFailure
     * receives the full JSON.
     */
    private void runLoginHttp(final Activity activity, int HTTP_TYPE, final String url, Map<String, String> params,
                              final HttpCallBack2 callBack) throws Exception {
        Request request = null;
        switch (HTTP_TYPE) {
            case HTTPGET:
                request = getRequest(url, getRequestBody(params));
                break;
            case HTTPPOST:
                request = getRequest(url, getRequestBody(params));
                break;
            default:
                break;
        }
        if (request != null) {
            KLog.i(url);
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(Response response) throws IOException {
                    if (response != null) {
                        // For a non-2xx status the body is closed and onConnection is called
                        // before the exception is thrown, so the callback has already been told.
                        if (!response.isSuccessful()) {
                            response.body().close();
                            if (callBack != null) {
                                callBack.onConnection();
                            }
                            throw new IOException("Unexpected code " + response);
                        }
                        String respBody = response.body().string();
                        KLog.i(respBody);
                        try {
                            JSONObject json = new JSONObject(respBody);
                            // Same defaults as in runHttp(): a missing errorCode becomes -1 and
                            // leads to onFailure.
                            int errorCode = -1;
                            if (json.has("errorCode")) {
                                errorCode = json.getInt("errorCode");
                            }
                            String errorMessage = "";
                            if (json.has("errorMessage")) {
                                errorMessage = json.getString("errorMessage");
                            }
                            if (errorCode == 0) {
                                if (callBack != null) {
                                    callBack.onSuccess(json);
                                }
                            } else {
                                if (callBack != null) {
                                    // The whole object is passed, so login callers can read fields
                                    // other than errorMessage.
                                    callBack.onFailure(errorCode, json);
                                }
                            }
                        } catch (Exception e) {
                            // Catches parse errors and exceptions from the callbacks; both lead to
                            // onConnection.
                            e.printStackTrace();
                            if (callBack != null) {
                                callBack.onConnection();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Request request, IOException exception) {
                    // Only logs and calls onConnection, with no toast.
                    KLog.e("IOException", exception.toString());
                    if (callBack != null) {
                        callBack.onConnection();
                    }

                }
            });
        }

    }

    /**
     * 下载图片
     *
     * @param url
     */
    public void downImage(final String url, final HttpDownImageCallBack imageCallBack) {
        // Uses the bodiless ticket-header request, tagged with the URL, so cancel(url) can stop
        // the download.
        final Request request = getRequest(url);
        Call call = mOkHttpClient.newCall(request);
        // Both outcomes are posted through the main-looper handler, so imageCallBack always runs
        // on the UI thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageCallBack.onFailure();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                InputStream is = null;
                try {
                    is = response.body().byteStream();
                    // The status code is not checked before decoding. BitmapFactory returns null
                    // for data it cannot decode, and that null is what onSuccess receives.
                    final Bitmap b = BitmapFactory.decodeStream(is);

                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            imageCallBack.onSuccess(b);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            imageCallBack.onFailure();
                        }
                    });
                } finally {
                    // The stream is closed in finally, whether decoding succeeded or threw.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

    }

    /**
     * 请求图片的回调
     */
    public interface HttpDownImageCallBack {
        /**
         * 请求成功回调
         */
        void onSuccess(Bitmap bitmap);

        /**
         * 数据请求失败回调方法
         */
        void onFailure();
    }

    /**
     * Main-looper Handler set in the constructor. downVersionFile() has a parameter of the same
     * name that hides it, so only downImage() uses this field.
     */
    private Handler handler = null;

    /**
     * 下载配置文件
     *
     * @param url
     * @param handler
     */
    public void downVersionFile(final String url, final Handler handler) {
        // An empty URL returns at once and sends no message, so the caller's handler never hears
        // about this request.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        KLog.i("配置文件的url=" + url);
        final Request request = getRequest(url);
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                KLog.d("h_bl", "onFailure");
                // what = 1 marks failure, both for transport errors here and for parse errors
                // below.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                ParseXmlService service = new ParseXmlService();
                InputStream is = null;
                try {
                    is = response.body().byteStream();
                    // The response body is parsed as XML into a VersionBo. Success is sent as what
                    // = 0 with the object in obj, and any exception is sent as what = 1.
                    VersionBo versionBo = service.parseVersionXml(is);
                    KLog.i("解析的bo=" + versionBo.toString());
                    if (versionBo != null) {
                        // Message.obtain() takes a message from the shared pool instead of
                        // allocating a new one.
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = versionBo;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Callbacks for get() and post(). They run on an OkHttp worker thread. onConnection covers
     * transport errors, non-2xx statuses and unreadable bodies, and onFailure covers a non-zero
     * errorCode.
     */
    public interface HttpCallBack {
        /**
         * 请求成功回调
         */
        void onSuccess(JSONObject jsonObject);

        /**
         * 错误回调
         */
        void onFailure(int errorCode, String errorMsg);

        /**
         * 数据连接错误回调方法
         */
        void onConnection();
    }

    /**
     * Callbacks for postLogin(). They run on an OkHttp worker thread. They match HttpCallBack
     * except that onFailure receives the full response JSON.
     */
    public interface HttpCallBack2 {
        /**
         * 请求成功回调
         */
        void onSuccess(JSONObject jsonObject);

        /**
         * 错误回调
         */
        void onFailure(int errorCode, JSONObject jsonObject);

        /**
         * 数据连接错误回调方法
         */
        void onConnection();
    }

    private static final String NET_FILE = "/mnt/sdcard/usher";
    private static final int NET_SIZE = 10 * 1024 * 1024;
}
