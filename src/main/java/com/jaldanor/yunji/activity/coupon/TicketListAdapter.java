/*
 * Binds coupon entries to rows built from the itemlist_ticket layout, filling in the amount,
 * validity range, description, scope and minimum-spend text. The constructor's type string chooses
 * between the normal coupon background and the used background. Only in the used mode does the
 * status code decide which stamp icon appears on the row.
 */
package com.jaldanor.yunji.activity.coupon;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jaldanor.yunji.R;
import com.jaldanor.yunji.utils.CommonTools;

import java.util.List;

public class TicketListAdapter extends EasyAdapter<TicketInfo.DataBean> {

    /**
     * Mode flag compared with ACT_Coupon.UNUSED_TYPE in applyData; any other value, including any
     * non-unused list, gets the used background and status stamps.
     */
    String type;

    public TicketListAdapter(List<TicketInfo.DataBean> itemList, String type) {
        super(itemList);
        this.type = type;
    }


    @Override
    public View createNewView(int position, ViewGroup parent, GenericViewHolder holder) {
        return createViewFromXml(R.layout.itemlist_ticket, parent);
    }

    @Override
    public void applyData(TicketInfo.DataBean item, int position, GenericViewHolder holder) {
        if (item != null) {
            holder.showText(R.id.tv_ticket_price, String.valueOf(item.getValue()));
            // Start and end times are each passed through CommonTools.formatTime7 and joined with
            // a hyphen into one range string.
            holder.showText(R.id.tv_ticket_times, CommonTools.formatTime7(item.getStartTime()) + "-" + CommonTools.formatTime7(item.getEndTime()));
            // A non-empty showName takes priority; without it, useScope 0 shows the fixed
            // storewide text and any other scope blanks the field.
            if (TextUtils.isEmpty(item.getShowName())) {
                if (item.getUseScope() == 0) {
                    holder.showText(R.id.tv_ticket_explain, "全场通用(除跨境商品)");
                } else {
                    holder.showText(R.id.tv_ticket_explain, "");
                }
            } else {
                holder.showText(R.id.tv_ticket_explain, item.getShowName());
            }
            holder.showText(R.id.tv_ticket_scope, item.getScopeName());
            // Wraps the minimum spend in the threshold phrase, so a useValue of 100 shows
            // "满100使用".
            holder.showText(R.id.tv_ticket_rules, "满" + String.valueOf(item.getUseValue()) + "使用");
            //区分可用优惠券和已使用的
            View contentView = holder.getChildView(R.id.rl_ticket_content);
            // type comes first in the comparison, so a null type throws here.
            if (type.equals(ACT_Coupon.UNUSED_TYPE)) {
                contentView.setBackgroundResource(R.drawable.icon_coupon_normal_bg);
            } else {
                contentView.setBackgroundResource(R.drawable.icon_coupon_used_bg);
                // Statuses 0 and 2 hide the stamp, while 1, 3 and 4 show their own icons; any
                // other value leaves iv_status untouched.
                switch (item.getStatus()) {
                    case 0:
                        holder.getChildView(R.id.iv_status).setVisibility(View.GONE);
                        break;
                    case 1://已使用
                        holder.getChildView(R.id.iv_status).setVisibility(View.VISIBLE);
                        holder.getChildView(R.id.iv_status).setBackgroundResource(R.drawable.icon_coupon_used_icon);
                        break;
                    case 2:
                        holder.getChildView(R.id.iv_status).setVisibility(View.GONE);
                        break;
                    case 3://已过期
                        holder.getChildView(R.id.iv_status).setVisibility(View.VISIBLE);
                        holder.getChildView(R.id.iv_status).setBackgroundResource(R.drawable.icon_coupon_overdue_icon);
                        break;
                    case 4://已作废
                        holder.getChildView(R.id.iv_status).setVisibility(View.VISIBLE);
                        holder.getChildView(R.id.iv_status).setBackgroundResource(R.drawable.icon_coupon_failure_icon);
                        break;
                }
            }
        }
    }
}
