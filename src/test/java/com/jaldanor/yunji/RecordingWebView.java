package com.jaldanor.yunji;

import android.graphics.Picture;
import android.view.View;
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

    /** Takes the size its layout offers and keeps its frame, as a page does (both go to the absent engine). */
    @Implementation
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ((WebView) realView).new PrivateAccess().setMeasuredDimension(
                View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
    }

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return ((WebView) realView).new PrivateAccess().super_setFrame(left, top, right, bottom);
    }

    /** The page as drawn at the view's size (a device's holds the whole page, as long as it is). */
    @Implementation
    protected Picture capturePicture() {
        Picture picture = new Picture();
        picture.beginRecording(realView.getWidth(), realView.getHeight());
        picture.endRecording();
        return picture;
    }

    /** The page is as high as the view, shown unzoomed. */
    @Implementation
    protected int getContentHeight() {
        return realView.getHeight();
    }

    @Implementation
    protected float getScale() {
        return 1f;
    }

    /** Every URL the given web view was asked to load, oldest first. */
    public static List<String> loaded(WebView web) {
        return ((RecordingWebView) Shadow.extract(web)).loaded;
    }
}
