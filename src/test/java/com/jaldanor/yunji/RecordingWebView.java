package com.jaldanor.yunji;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The web view's shadow, keeping every URL it was asked to load, not only the last (loadUrl(url)
 * comes here too). A test class takes it with {@code @Config(shadows = RecordingWebView.class)}.
 */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    public final List<String> loaded = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        loaded.add(url);
        super.loadUrl(url, headers);
    }

    /** Every URL the given web view was asked to load, oldest first. */
    public static List<String> loaded(WebView web) {
        return ((RecordingWebView) Shadow.extract(web)).loaded;
    }
}
