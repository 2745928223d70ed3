/*
 * Banner page holder that makes a Fresco image view and loads the item's URL into it through
 * FrescoHelper.
 */
package com.jaldanor.yunji.view.convenientbanner;

import android.content.Context;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaldanor.yunji.utils.FrescoHelper;
import com.jaldanor.yunji.view.convenientbanner.holder.Holder;

/**
 * Banner page showing the image at a URL through Fresco.
 */
public class NetworkImageHolderView implements Holder<String> {

    /**
     * Set by createView, which must run before UpdateUI. Each holder drives only the last view it
     * made.
     */
    private SimpleDraweeView imageView;

    @Override
    public View createView(Context context) {
        imageView = new SimpleDraweeView(context);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        FrescoHelper.setImage(imageView, data);
    }
}
