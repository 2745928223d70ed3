// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask, the billing service that takes over
// Alipay's H5 cashier pages. It always answers unpaid ("6001", user cancelled, no return page).
// Only a test may set answerer to answer otherwise.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {

    /** For tests only: when set, h5Pay answers with its result. */
    public static volatile Answerer answerer;

    public interface Answerer {
        H5PayResultModel h5Pay(String orderInfo);
    }

    public PayTask(Activity activity) {
    }

    /** The order info of an Alipay cashier URL (its query), "" for any other URL. */
    public String fetchOrderInfoFromH5PayUrl(String url) {
        if (url == null) {
            return "";
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null || !(host.equals("alipay.com") || host.endsWith(".alipay.com"))) {
            return "";
        }
        String query = uri.getEncodedQuery();
        return query == null ? "" : query;
    }

    public H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
        Answerer a = answerer;
        if (a != null) {
            return a.h5Pay(orderInfo);
        }
        H5PayResultModel result = new H5PayResultModel();
        result.setResultCode("6001");
        return result;
    }
}
