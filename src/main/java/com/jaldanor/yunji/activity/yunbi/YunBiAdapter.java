/*
 * Binds coin entries of YunJiShareBo.DataBean to rows inflated from R.layout.yunbi_newitem. Each
 * row's background, status stamp and text are chosen from the entry's getIsInUse and getType
 * codes. Tapping a row's icon starts a detail request through YunBiModel.getCloundInfo. On success
 * the JSON is parsed into a YunbiInfo, given the entry's in-use code and handed to the
 * YunbiListener the owner registered. The context supplies resources and format strings while
 * binding and is cast to Activity for that request.
 */
package com.jaldanor.yunji.activity.yunbi;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldanor.yunji.R;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.entity.YunJiShareBo;
import com.jaldanor.yunji.entity.YunbiInfo;
import com.jaldanor.yunji.network.LoadFailureCallback;
import com.jaldanor.yunji.utils.GsonUtils;
import com.jaldanor.yunji.utils.KLog;

import java.util.List;

import org.json.JSONObject;

public class YunBiAdapter extends EasyAdapter<YunJiShareBo.DataBean> {
    /**
     * Used for drawables and format strings in applyData and cast to Activity in setGoto.
     */
    Context context;

    /**
     * Checked only when a detail response arrives, so a response that comes while no listener is
     * set is dropped.
     */
    private YunbiListener yunbiListener;

    public void setYunbiListener(YunbiListener yunbiListener) {
        this.yunbiListener = yunbiListener;
    }

    /**
     * Package-private callback, implemented by the list fragment, that receives fetched coin
     * details.
     */
    interface YunbiListener {
        void setGoto(YunbiInfo yunbiInfo);
    }

    public YunBiAdapter(List<YunJiShareBo.DataBean> items, Context context) {
        super(items);
        this.context = context;
    }

    @Override
    public View createNewView(int position, ViewGroup parent, GenericViewHolder holder) {
        // Every position uses the same layout. The holder is not touched here because children are
        // looked up lazily in applyData.
        return createViewFromXml(R.layout.yunbi_newitem, parent);
    }

    @Override
    public void applyData(final YunJiShareBo.DataBean item, int position, GenericViewHolder holder) {
        // Each lookup goes through the holder's cache, so a recycled row calls findViewById only
        // on its first bind. The casts assume the view types declared in the layout.
        RelativeLayout newItemLayout = (RelativeLayout) holder.getChildView(R.id.yunbi_newitem_layout);
        TextView newItemMoney = (TextView) holder.getChildView(R.id.yunbi_newitem_money_tv);
        TextView shop_header_name = (TextView) holder.getChildView(R.id.shop_header_name_tv);
        TextView newItemPeople = (TextView) holder.getChildView(R.id.yunbi_newitem_people_tv);
        TextView newItemUse = (TextView) holder.getChildView(R.id.yunbi_newitem_donotuse_tv);
        TextView newItemTypeName = (TextView) holder.getChildView(R.id.yunbi_newitem_typename_tv);
        TextView newItemDate = (TextView) holder.getChildView(R.id.yunbi_newitem_date_tv);
        ImageView newItemExpiredImg = (ImageView) holder.getChildView(R.id.yunbi_newitem_expired_img);
        TextView newItemEndDate = (TextView) holder.getChildView(R.id.yunbi_enditem_donotuse_tv);

        ImageView img_icon = (ImageView) holder.getChildView(R.id.yunbi_icon);
        img_icon.setVisibility(View.VISIBLE);
        // The icon shows only for in-use codes 1, 5 and 6 and is hidden for every other code, so a
        // recycled row never keeps the previous entry's visibility.
        if (item.getIsInUse() == 1 || item.getIsInUse() == 5 || item.getIsInUse() == 6) {
            img_icon.setVisibility(View.VISIBLE);
        } else {
            img_icon.setVisibility(View.GONE);
        }
        // A new listener is set on every bind and captures this row's item, so a recycled row
        // never opens the previous entry's details.
        img_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setGoto(item,item.getIsInUse());

            }
        });

        // Codes 0 to 6 each set the background and the stamp. Any other code leaves both as the
        // recycled row last had them.
        if (item.getIsInUse() == 0) {
            newItemLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yunbi_donot_use));
            newItemExpiredImg.setVisibility(View.GONE);
        } else if (item.getIsInUse() == 1) {
            newItemLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yunbi_been_used));
            newItemExpiredImg.setVisibility(View.VISIBLE);
            newItemExpiredImg.setImageResource(R.drawable.yunbi_use);
        } else if (item.getIsInUse() == 2) { // 已过期
            newItemLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yunbi_been_used));
            newItemExpiredImg.setVisibility(View.VISIBLE);
            newItemExpiredImg.setImageResource(R.drawable.yunbi_expired);
        } else if (item.getIsInUse() == 3) { // 未生效
            newItemLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yunbi_donot_use));
            newItemExpiredImg.setVisibility(View.VISIBLE);
            newItemExpiredImg.setImageResource(R.drawable.yunbi_valid);
        } else if (item.getIsInUse() == 4) { // 已失效
            newItemLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yunbi_been_used));
            newItemExpiredImg.setVisibility(View.VISIBLE);
            newItemExpiredImg.setImageResource(R.drawable.yunbi_invalid);
        }else if(item.getIsInUse() == 5 || item.getIsInUse() == 6){ //已分享
            newItemLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yunbi_been_used));
            newItemExpiredImg.setVisibility(View.VISIBLE);
            newItemExpiredImg.setImageResource(R.drawable.yunbi_shared);
        }
        // Concatenation turns the value into a String, so setText receives text; a bare int
        // argument would instead be read as a string resource id.
        newItemMoney.setText(item.getOperValue() + "");
        newItemTypeName.setText(item.getTypeName());
        newItemUse.setText(String.format(context.getString(R.string.user_yunbi_start), item.getBeginTime()));
        newItemEndDate.setText(String.format(context.getString(R.string.user_yunbi_end), item.getExpireTime()));
        newItemPeople.setText(item.getInviteName());
        newItemDate.setText(item.getLogTime());

        // Read from the preferences singleton on every bind, but compared with the entry's shop id
        // only for type 8.
        int myShopId = YJPreference.getInstance().getShopId();
        // Reset to visible before the type checks because type 8 hides both and the row may be
        // recycled.
        newItemPeople.setVisibility(View.VISIBLE);
        newItemUse.setVisibility(View.VISIBLE);

        if (item.getType() == 8) { //分享赠送
            newItemUse.setVisibility(View.GONE);
            newItemPeople.setVisibility(View.GONE);
            newItemEndDate.setText(String.format(context.getString(R.string.user_yunbi_use), item.getExpireTime()));

            // A shop id of 0 counts as this shop. With myShopId 12, an entry with shop 12 or 0
            // shows the shared-coin label, and one with shop 7 shows the other-shop message.
            if (item.getShopId() != myShopId && item.getShopId() != 0) {
                newItemDate.setText("非本店铺云币，请至微信端使用");
            } else {
                newItemDate.setText("分享云币");
            }
        }
        // Checked after the type 8 branch, so for types 9 and 12 the label and date text overwrite
        // the values set above.
        if (item.getType() == 9) { //退还时间
            newItemPeople.setText("退还时间:");
            newItemDate.setText(item.getReturnTime());
        } else if (item.getType() == 12) { //赠送时间
            newItemPeople.setText("赠送时间:");
            newItemDate.setText(item.getModifyTime());
        }
    }

    /**
     * Fetches the detail for the entry's coupon id and carries the caller's in-use code along, so
     * it can be copied onto the parsed result.
     */
    private void setGoto(final YunJiShareBo.DataBean item,final int isInUse) {
        // Any exception thrown while starting the request, including one from the Activity cast,
        // is only printed.
        try {
            YunBiModel.getCloundInfo((Activity) context, item.getCouponId(), new LoadFailureCallback() {
                @Override
                public void onSuccess(JSONObject res) {
                    KLog.i("云币回调信息",res.toString());
                    if (res != null && yunbiListener != null) {
                        // Parses the whole response as a YunbiInfo, then overwrites its in-use
                        // code with the one from the list entry.
                        YunbiInfo yunbiInfo = GsonUtils.getInstance().fromJson(res.toString(), YunbiInfo.class);
                        yunbiInfo.setIsInUse(isInUse);
                        yunbiListener.setGoto(yunbiInfo);
                    }
                }

                @Override
                public void onFailed(int errorCode, JSONObject error_desc) {

                }

                @Override
                public void onTimeOut() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
