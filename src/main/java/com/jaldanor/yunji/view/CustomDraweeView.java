/*
 * A Fresco SimpleDraweeView that, when given a bitmap drawable, resizes its layout params so that
 * the view's height follows the image's aspect ratio at the current width. setImageDrawable stores
 * the bitmap and calls setLayout, which computes the new size. Any other drawable is set unchanged
 * and leaves the size alone.
 */
package com.jaldanor.yunji.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.jaldanor.yunji.utils.KLog;

/**
 * 按图片宽高比调整自身高度的图片控件
 */
public class CustomDraweeView extends SimpleDraweeView{

    public CustomDraweeView(Context context) {
        super(context);
        init(context);
    }

    public CustomDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }
    private Bitmap bitmap;
    private int screenWidth,dpi;
    private void init(Context context){
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int dpiTemp = context.getResources().getDisplayMetrics().densityDpi;
        // Integer division: 480 dpi gives 3, and anything under 160 dpi gives 0. The result is
        // used only as a small width threshold in setLayout.
        dpi = dpiTemp / 160;
        setAdjustViewBounds(true);
        setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    public CustomDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    ControllerListener controllerListener = new BaseControllerListener<ImageInfo>(){
        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
        }
    };


    @Override
    public void setImageDrawable(Drawable resource) {
        KLog.i("进来了");
        // 非位图的Drawable没有bitmap，直接按原样设置
        bitmap = resource instanceof BitmapDrawable ? ((BitmapDrawable)resource).getBitmap() : null;
        if(null == bitmap){
            super.setImageDrawable(resource);
        } else {
            super.setImageDrawable(new BitmapDrawable(bitmap));
            setLayout();
        }
    }

    private void setLayout(){
        if(bitmap==null){
            return ;
        }
        int viewWidth = getWidth();
        // A view not yet laid out reports a width of 0 or close to it, and in that case the screen
        // width is used. For example, with dpi 3, any width up to 6 px falls back to the screen
        // width.
        if (viewWidth <= dpi * 2) {
            viewWidth = screenWidth;
        }
        ViewGroup.LayoutParams lp;
        int viewHigth;

        double proportion;
        double w = bitmap.getWidth();
        KLog.i("图片宽度"+w);
        int h = bitmap.getHeight();
        // w is a double, so this is floating-point division. Example: a 1080 px width and an
        // 800x400 bitmap give proportion 2.0 and a height of 540.
        proportion = w / h;
        lp = getLayoutParams();
        lp.width = viewWidth;
        viewHigth = (int) (viewWidth / proportion);
        lp.height = viewHigth;
        setLayoutParams(lp);
    }
}
