/*
 * Builds one row of the payment-choice list from pay_choice_item and fills its icon, selection
 * mark and name from a PayChoiceBo.
 */
package com.jaldanor.yunji.activity.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.utils.FrescoHelper;

public class PayChoiceItem {

    public PayChoiceItem(Context context) {
        this.context = context;
        // Inflated without a parent, so the root's layout attributes are dropped until the caller
        // adds getView() to a container.
        this.view = LayoutInflater.from(context).inflate(R.layout.pay_choice_item, null);
        init();
    }

    private Context context;

    private View view;//界面

    private SimpleDraweeView iconImg;//图标

    private ImageView selectImg;//选中图标

    private TextView payNameTv;//支付说明

    private void init() {
        iconImg = view.findViewById(R.id.pay_choice_icon);
        selectImg = view.findViewById(R.id.pay_choice_select_img);
        payNameTv = view.findViewById(R.id.pay_choice_name_tv);
    }

    public void setData(PayChoiceBo choiceBo) {
        // A null item leaves the row as it was; otherwise the mark shows payment_choose when
        // selected and payment_no_choose when not.
        if (choiceBo != null) {
            FrescoHelper.setImage(iconImg, choiceBo.getImgUrl());
            if (choiceBo.isSelect()) {
                selectImg.setImageResource(R.drawable.payment_choose);
            } else {
                selectImg.setImageResource(R.drawable.payment_no_choose);
            }
            payNameTv.setText(choiceBo.getName());
        }
    }

    public View getView() {
        return view;
    }
}
