package com.jaldanor.yunji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout as tall as it is wide while the measure status is on (the default). With it off
 * it measures like a plain RelativeLayout. getSetWidth gives the last measured width, 0 before
 * the first measure.
 */
public class SquareLayout extends RelativeLayout {

    private boolean measureStatu = true;
    private int setWidth = 0;

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMeasureStatu(boolean measureStatu) {
        this.measureStatu = measureStatu;
        requestLayout();
    }

    public int getSetWidth() {
        return setWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (measureStatu) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int squareSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            super.onMeasure(squareSpec, squareSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        setWidth = getMeasuredWidth();
    }
}
