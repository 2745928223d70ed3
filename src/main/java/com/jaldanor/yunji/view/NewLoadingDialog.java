/*
 * Works like the other loading wrapper: an inner Dialog, built in the constructor with a started
 * frame animation, is what show, dismiss and setLoadMsg operate on. It uses its own style and
 * layout, and it turns off the dimming of the screen behind the dialog. The back key cancels it,
 * but a touch outside does not. show() shows the inner dialog only while it is not already
 * visible.
 */
package com.jaldanor.yunji.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldanor.yunji.R;

public class NewLoadingDialog extends Dialog {
    private Activity activity;
    private ImageView loadImg;
    private Dialog dialog = null;
    private TextView loadText;

    public NewLoadingDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        onCreateDialog();
    }

    @SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private Dialog onCreateDialog() {
        dialog = new Dialog(activity, R.style.new_loading_dialog);
        View v = LayoutInflater.from(activity).inflate(R.layout.new_loading_dialog, null, false);
        dialog.setContentView(v);
        loadImg = (ImageView) v.findViewById(R.id.loading_img);
        AnimationDrawable drawable = (AnimationDrawable) loadImg.getBackground();
        drawable.start();
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // On SDK 15 and above, a dim amount of 0 leaves the background undimmed. Older versions
        // clear the dim-behind flag to get the same effect.
        if(Build.VERSION.SDK_INT > 14 ){
        	dialog.getWindow().setDimAmount(0f);   //可以取消弹出框后，背景不变暗
        }else{
        	dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        // The message view is looked up in the inner dialog, so setLoadMsg changes the text on the
        // dialog that is actually shown.
        loadText = (TextView) dialog.findViewById(R.id.loading_msg);
        return dialog;

    }

    public void setLoadMsg(String msg) {
        loadText.setText(msg);
    }

    /**
     * 显示dialog之前，先判断activity不为空且dialog未显示
     */
    public void show() {
        if (this.activity != null && !dialog.isShowing()) {
            dialog.show();
        }

    }

    public void onStart() {
        show();
    }

    /**
     * Closes only the inner dialog. The Dialog this class extends is never shown here.
     */
    public void dismiss() {
    	dialog.dismiss();
    }

}
