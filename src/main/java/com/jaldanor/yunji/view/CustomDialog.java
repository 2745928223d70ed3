package com.jaldanor.yunji.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaldanor.yunji.R;

/**
 * Ready-made dialogs; the caller shows and dismisses them.
 */
public class CustomDialog {

    /**
     * A spinner over msg. Back cancels it; a touch outside does not.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        View v = LayoutInflater.from(context).inflate(R.layout.custom_loading_dialog, null);
        TextView msgText = (TextView) v.findViewById(R.id.custom_loading_msg);
        msgText.setText(msg);
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setContentView(v);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
