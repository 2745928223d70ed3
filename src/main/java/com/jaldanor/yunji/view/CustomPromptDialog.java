/*
 * Shows a single-button message dialog built from R.layout.custom_prompt_dialog, with a title,
 * content and confirm label fixed at construction. init creates the dialog and fills the views,
 * and the style methods afterwards adjust fonts, gravity, margins and cancel behaviour. Tapping
 * the confirm text dismisses the dialog and then notifies the OnClickInterface, if one has been
 * set. By default the dialog can be closed with back or an outside tap.
 */
package com.jaldanor.yunji.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldanor.yunji.R;
import com.jaldanor.yunji.utils.PhoneUtil;
import com.jaldanor.yunji.utils.StringUtils;

/**
 * 通用弹窗
 */

public class CustomPromptDialog {

   private Context context;

    private Dialog dialog;

    private TextView titleTv, contentTv;

    private TextView confirmTv;

    private OnClickInterface clickInterface;

    private String msg;
    private String title;
    private String confirm;

    /**
     * Note the argument order: content comes before title. All text is applied once, in init.
     */
    public CustomPromptDialog(Context context, String content, String title, String confirm) {
        this.context = context;
        this.msg = content;
        this.title = title;
        this.confirm = confirm;
        init();
    }

    private void init() {
        dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setContentView(R.layout.custom_prompt_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        titleTv = (TextView) dialog.findViewById(R.id.custom_prompt_title_tv);
        contentTv = (TextView) dialog.findViewById(R.id.custom_prompt_content_tv);
        confirmTv = (TextView) dialog.findViewById(R.id.custom_prompt_ok_tv);
        confirmTv.setVisibility(View.VISIBLE);

        // An empty title removes the title row with GONE. The text is still set, so the view holds
        // the value either way.
        if (StringUtils.isEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setVisibility(View.VISIBLE);
        }
        titleTv.setText(title);
        contentTv.setText(msg);
        confirmTv.setText(confirm);

        confirmTv.setOnClickListener(new ConfirmOnClickListener());
    }

    public void setClickInterface(OnClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    public void show() {
        // Calling show while the dialog is already showing does nothing.
        if ((dialog != null) && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void setRegisterStyle() {
        if (titleTv != null) {
            titleTv.setGravity(Gravity.LEFT);
            titleTv.setTextSize(12);
        }
        if (contentTv != null) {
            contentTv.setGravity(Gravity.LEFT);
            contentTv.setTextSize(12);
        }
        // With the confirm text gone, the dialog closes only by back press, outside tap or
        // dismiss(). Back press and outside tap stay enabled unless banBack or setLoginStyle
        // turned them off.
        confirmTv.setVisibility(View.GONE);
    }

    public void setLoginStyle() {
        setTitleStyle();
        setContentStyle();
        setConfirmStyle();
        // The login style keeps the confirm button visible and blocks back press and outside taps,
        // so confirm and dismiss() are the only ways to close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    private void setTitleStyle() {
        if (titleTv != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleTv.getLayoutParams();
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            titleTv.setTextColor(context.getResources().getColor(R.color.text_black_02));
            titleTv.setTextSize(18);
            titleTv.setLayoutParams(lp);
        }
    }

    private void setContentStyle() {
        if (contentTv != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentTv.getLayoutParams();
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            contentTv.setTextColor(context.getResources().getColor(R.color.text_black_03));
            contentTv.setGravity(Gravity.CENTER_VERTICAL);
            contentTv.setTextSize(16);
            contentTv.setLayoutParams(lp);
        }
    }

    private void setConfirmStyle() {

        if (confirmTv != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) confirmTv.getLayoutParams();
            // The 50 goes through PhoneUtil.dip2px before it is used as a pixel margin.
            lp.topMargin = PhoneUtil.dip2px(context, 50);
            confirmTv.setLayoutParams(lp);
        }
    }

    public void dismiss() {
        // Does nothing if the dialog is not showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * isCan true lets back press and outside taps close the dialog; false blocks both.
     */
    public void banBack(boolean isCan) {
        dialog.setCancelable(isCan);
        dialog.setCanceledOnTouchOutside(isCan);
    }

    public void hiddenLeftBtn() {

    }

    public void hiddenRightBtn() {

    }

    class ConfirmOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The dialog is dismissed before the callback runs, so the callback sees it closed.
            dialog.dismiss();
            if (clickInterface != null) {
                clickInterface.onConfirmListener();
            }
        }
    }


    public interface OnClickInterface {

        void onConfirmListener();
    }
}
