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
 * Tells the user that their shop is closed and offers two ways on: enter a new shop's invite
 * code, or change to another shop. What each button does is up to the caller's
 * ShopDialogFragmentClickImpl, which also dismisses the dialog. Back and outside touches don't
 * close it, so the user picks one of the two.
 */
public class ShopCloseDialog extends DialogFragment implements View.OnClickListener {

    public static String TAG = ShopCloseDialog.class.getSimpleName();

    public interface ShopDialogFragmentClickImpl {
        /**
         * 输入新的邀请码
         */
        void doNewCode();

        /**
         * 更换店铺
         */
        void doShop();
    }

    private ShopDialogFragmentClickImpl shopDialogFragment;

    /**
     * The text is not shown: the dialog has its own fixed wording.
     */
    public static ShopCloseDialog newInstance(String message) {
        return new ShopCloseDialog();
    }

    /**
     * May be set after show(): the buttons only read it when tapped.
     */
    public void setShopDialogFragment(ShopDialogFragmentClickImpl shopDialogFragment) {
        this.shopDialogFragment = shopDialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        View view = inflater.inflate(R.layout.dialog_shop_close, container);
        view.findViewById(R.id.shop_close_newcode_tv).setOnClickListener(this);
        view.findViewById(R.id.shop_close_changeshop_tv).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (shopDialogFragment == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.shop_close_newcode_tv:
                shopDialogFragment.doNewCode();
                break;
            case R.id.shop_close_changeshop_tv:
                shopDialogFragment.doShop();
                break;
            default:
                break;
        }
    }
}
