/*
 * Builds a tracking report for one of two campaign events, serializes it to JSON and POSTs it
 * asynchronously to the report address from URIConstants. Both public entry points funnel into
 * post, which reuses one lazily created OkHttpClient with 30-second connect, read and write
 * timeouts. Callers get no result back: failures and response codes only reach KLog, and the
 * callback closes the response body.
 */
package com.jaldanor.yunji.report;

import android.content.Context;

import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.utils.GsonUtils;
import com.jaldanor.yunji.utils.KLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * 埋点上报：把上报对象转成 JSON，作为请求体 POST 到上报地址。发出即不管，结果只记日志。
 */
public class ReportRequest {

    /**
     * Content type for every report body; its charset tells the server the JSON text is encoded as
     * UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** 双十一的业务ID */
    private static final String DOUBLE_ELEVEN_BUSINESS_ID = "1111";

    /**
     * Null until the first report is posted, then shared by all later reports.
     */
    private static OkHttpClient client;

    /**
     * Synchronized so that two threads posting their first report at the same time cannot each
     * build a client; later calls return the same instance with its timeouts already set.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
            client.setConnectTimeout(30, TimeUnit.SECONDS);
            client.setReadTimeout(30, TimeUnit.SECONDS);
            client.setWriteTimeout(30, TimeUnit.SECONDS);
        }
        return client;
    }

    /**
     * 双十一埋点
     */
    public static void requestYJDoubleElevenReport(String event_id, String skip_page_id, String source_page_id,
                                                   String present_page_id, String operation_area_id, String item_id,
                                                   String subject_id, String zone_id, Context context) {
        // The fixed business ID goes first; the other arguments pass through in the order the
        // constructor takes them.
        ReportYJDoubleEleven report = new ReportYJDoubleEleven(DOUBLE_ELEVEN_BUSINESS_ID, event_id, skip_page_id,
                source_page_id, present_page_id, operation_area_id, item_id, subject_id, zone_id, context);
        post(report);
    }

    /**
     * 双十二埋点
     */
    public static void requestYJDouble12Report(Context context, String event_id, String event_type,
                                               String last_page_id, String operation_area_id, String subject_id) {
        ReportDouble12Bo report = new ReportDouble12Bo(context, event_id, event_type, last_page_id,
                operation_area_id, subject_id);
        post(report);
    }

    private static void post(Object report) {
        // Final because the anonymous callback reads it in its log lines.
        final String url = URIConstants.getReportByJsonString();
        String json = GsonUtils.getInstance().toJson(report);
        // Logged before sending; KLog.json pretty-prints it when the text is a JSON object or
        // array.
        KLog.json("report", json);
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        // enqueue returns at once and the callback runs later on an OkHttp thread, so nothing in
        // it may touch views.
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                KLog.e("report", "failed: " + url + " " + e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                KLog.i("report", response.code() + " " + url);
                // The body is never read, and closing it lets the connection be released for
                // reuse.
                response.body().close();
            }
        });
    }
}
