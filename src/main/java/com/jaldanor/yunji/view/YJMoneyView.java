package com.jaldanor.yunji.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jaldanor.yunji.R;
import com.jaldanor.yunji.utils.CommonTools;

/**
 * Shows a price as the currency sign, the yuan part at the view's text size and the cents in
 * smaller type. For example 12.5 shows "¥12.50". With the point-end status on, a ".00" ending is
 * dropped, so 12.0 shows "¥12".
 */
public class YJMoneyView extends TextView {

    /**
     * Size of the currency sign and the cents, relative to the yuan part.
     */
    private static final float SMALL_PART = 0.6f;

    private boolean pointEndStatue = false;

    public YJMoneyView(Context context) {
        super(context);
    }

    public YJMoneyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPointEndStatue(boolean pointEndStatue) {
        this.pointEndStatue = pointEndStatue;
    }

    public void setText(double money) {
        String number = CommonTools.doubleToString(2, money);
        if (pointEndStatue && number.endsWith(".00")) {
            number = number.substring(0, number.length() - 3);
        }
        String rmb = getResources().getString(R.string.rmb);
        SpannableString text = new SpannableString(rmb + number);
        text.setSpan(new RelativeSizeSpan(SMALL_PART), 0, rmb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int point = number.indexOf('.');
        if (point >= 0) {
            text.setSpan(new RelativeSizeSpan(SMALL_PART), rmb.length() + point, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
    }
}
