/*
 * Fills one message row from a MessageInfo: send time, HTML description, an icon chosen by message
 * type, and a text color marking messages newer than the stored read id. The constructor looks up
 * the three views once from a ViewHolder, and setData can then be called again to rebind them. Any
 * exception inside setData is printed, leaving the row partly updated.
 */
package com.jaldanor.yunji.activity.home;

import android.app.Activity;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldanor.yunji.R;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.entity.MessageInfo;
import com.jaldanor.yunji.recyclerview.base.ViewHolder;
import com.jaldanor.yunji.utils.DateUtils;
import com.jaldanor.yunji.utils.KLog;
import com.jaldanor.yunji.utils.StringUtils;

public class MessagetemView {
    private TextView mTime;
    private TextView mContent;
    private ImageView mImage;
    private Activity activity;

    public MessagetemView(Activity activity, ViewHolder viewHolder) {
        this.activity = activity;
        mTime = viewHolder.getView(R.id.item_message_time);
        mContent = viewHolder.getView(R.id.item_message_content);
        mImage = viewHolder.getView(R.id.item_message_icon);
    }

    public void setData(MessageInfo info) {
        // Calls info.toString(), so a null info throws here, outside the try.
        KLog.i("MessageInfo=" + info.toString());

        try {
            // sendDate must be a numeric string of milliseconds. If parsing fails, the time is left
            // blank and the remaining fields of this row are still updated.
            try {
                mTime.setText(DateUtils.getBoxTime(Long.parseLong(info.getSendDate())));
            } catch (NumberFormatException e) {
                mTime.setText("");
            }
            // An empty description clears whatever text the recycled view already held.
            if (!StringUtils.isEmpty(info.getMessageDesc())) {
                mContent.setText(Html.fromHtml(info.getMessageDesc()));
            } else {
                mContent.setText("");
            }
            // Type 2 gets the message icon and type 1 the return icon; any other type leaves the
            // image the view already had.
            if (info.getMessageType() == 2) {
                mImage.setImageResource(R.drawable.icon_msg);
            } else if (info.getMessageType() == 1) {
                mImage.setImageResource(R.drawable.icon_msg_return);
            }
            // Example: with a stored read id of 40, message 41 is drawn red and message 40 or
            // lower black.
            if (info.getMessageId() > YJPreference.getInstance().getReadMessageID()) {
                mContent.setTextColor(activity.getResources().getColor(R.color.text_red_01));
                if (!info.isReadStatue()) {
                    mContent.setTextColor(activity.getResources().getColor(R.color.text_red_01));
                }
            } else {
                mContent.setTextColor(activity.getResources().getColor(R.color.text_black_01));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
