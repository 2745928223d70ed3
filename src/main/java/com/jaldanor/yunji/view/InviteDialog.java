package com.jaldanor.yunji.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.jaldanor.yunji.R;

/**
 * Asks whether the user wants to change shop by entering another shop's invite code. The positive
 * button ("取消") reports doPositiveClick and closes the dialog; the negative one ("去更换")
 * reports doNegativeClick and leaves closing to the caller.
 */
public class InviteDialog extends DialogFragment implements View.OnClickListener {

    public static String TAG = InviteDialog.class.getSimpleName();

    public interface DialogFragmentClickImpl {
        void doPositiveClick();

        void doNegativeClick();
    }

    private DialogFragmentClickImpl dialogFragment;

    /**
     * May be set after show(): the buttons only read it when tapped.
     */
    public void setDialogFragment(DialogFragmentClickImpl dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_invite, container);
        view.findViewById(R.id.invite_dialog_positive_tv).setOnClickListener(this);
        view.findViewById(R.id.invite_dialog_negative_tv).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_dialog_positive_tv:
                if (dialogFragment != null) {
                    dialogFragment.doPositiveClick();
                }
                dismiss();
                break;
            case R.id.invite_dialog_negative_tv:
                if (dialogFragment != null) {
                    dialogFragment.doNegativeClick();
                }
                break;
            default:
                break;
        }
    }
}
