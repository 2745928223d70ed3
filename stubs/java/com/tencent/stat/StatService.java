// Stand-in for com.tencent.stat.StatService, the Tencent MTA analytics service: accepts the calls
// the app makes and records nothing.
package com.tencent.stat;

import android.app.Application;
import android.content.Context;

public class StatService {

    public static boolean startStatService(Context context, String appKey, String sdkVersion)
            throws MtaSDkException {
        return true;
    }

    public static void registerActivityLifecycleCallbacks(Application application) {
    }

    public static void trackCustomEvent(Context context, String eventId, String... args) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
