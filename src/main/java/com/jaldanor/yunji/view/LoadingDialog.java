/*
 * Wraps an inner Dialog, built in the constructor from the loading layout, whose image background
 * is an AnimationDrawable started at once. show, dismiss and setLoadMsg all act on that inner
 * dialog, not on the Dialog this class extends. The back key cancels it, but a touch outside does
 * not.
 */
package com.jaldanor.yunji.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldanor.yunji.R;

public class LoadingDialog extends Dialog {
    private Activity activity;
    private ImageView loadImg;
    private Dialog dialog = null;
    private TextView loadText;
    public LoadingDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        onCreateDialog();
    }

    /**
     * Runs from the constructor, so loadText is assigned before setLoadMsg can be called. The cast
     * requires the loading image's background to be an AnimationDrawable.
     */
    @SuppressWarnings("deprecation")
	private Dialog onCreateDialog() {
        dialog = new Dialog(activity, R.style.loading_dialog);
        View v = LayoutInflater.from(activity).inflate(
                R.layout.loading_dialog, null, false);
        dialog.setContentView(v);
        loadImg = (ImageView) v.findViewById(R.id.loading_img);
        AnimationDrawable drawable = (AnimationDrawable) loadImg.getBackground();
        drawable.start();
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        loadText = (TextView) dialog.findViewById(R.id.loading_msg);
        return dialog;

    }
    
    
    public void setLoadMsg(String msg){
    	loadText.setText(msg);
    }

    /**
     * 显示dialog之前，先判断activity不为空且dialog未显示
     */
    public void show() {
        // The isShowing check keeps a second show() or onStart() from showing the inner dialog
        // again while it is visible.
        if (this.activity != null && !dialog.isShowing() ) 
        {
            dialog.show();
        }

    }

    public void onStart() {
        show();
    }

    /**
     * Always dismisses the inner dialog. This method does not check whether it is showing.
     */
    public void dismiss() {
        dialog.dismiss();
    }
}
