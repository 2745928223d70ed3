/*
 * Builds a two-button dialog from R.layout.dialog and passes button taps to a CallBack. The
 * constructors run init, which creates the Dialog and looks up its views. setTextData, setMsgText
 * and the style setters only change those views, so they rely on init having run first. A tap on
 * either button calls the matching CallBack method, if one is set, and then dismisses the dialog.
 * By default back press and outside taps do nothing; setShowStyle turns both on.
 */
package com.jaldanor.yunji.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldanor.yunji.R;
import com.jaldanor.yunji.utils.StringUtils;

/**
 * 弹出框提示
 */
public class AlertDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    // 整个弹窗布局
    private LinearLayout allLayout;
    // 标题布局
    private LinearLayout titleLayout;
    // 标题
    private TextView titleText;
    // 消息内容
    private LinearLayout msgLayout;
    private TextView msgText;
    // 横线
    private TextView lineTv;
    // 左右按钮
    private Button leftBtn, rightBtn;
    private CallBack callBack;

    public interface CallBack{
        /**
         * 左侧点击
         */
        public void onLeftBack();

        /**
         * 右侧点击
         */
        public void onRightBack();

    }

    public AlertDialog(Context context,CallBack callBack) {
        this.context = context;
        this.callBack = callBack;
        init();
    }

    /**
     * Runs init before setTextData because setTextData writes into views that init looks up.
     */
    public AlertDialog(Context context, String titleText, String msgText,String leftBtn,String rightBtn,CallBack callBack) {
        this.context = context;
        this.callBack = callBack;
        init();
        setTextData(titleText, msgText,leftBtn,rightBtn);
    }

    /**
     * 设置标题、消息和按钮文字
     *
     * @param title 标题内容
     */
    public void setTextData(String title, String msg, String left,String right) {
        // An empty title removes the whole title row with GONE so it takes no space. Otherwise the
        // row is made visible again, so the same instance can be reused with and without a title.
        if (StringUtils.isEmpty(title)) {
            titleLayout.setVisibility(View.GONE);
        }else{
            titleLayout.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
        // The left button and the divider line are shown or hidden together, so with no left text
        // the right button stands alone with no separator.
        if (StringUtils.isEmpty(left)){
            leftBtn.setVisibility(View.GONE);
            lineTv.setVisibility(View.GONE);
        }else{
            leftBtn.setVisibility(View.VISIBLE);
            lineTv.setVisibility(View.VISIBLE);
        }
        // The message is parsed as HTML, so markup tags render as styled text rather than as
        // literal characters.
        msgText.setText(Html.fromHtml(msg));
        this.leftBtn.setText(left);
        this.rightBtn.setText(right);
    }

    /**
     * 设置消息
     *
     * @param msg
     */
    public void setMsgText(String msg) {
        // Clears first so an empty msg leaves no earlier text behind. Unlike setTextData, the text
        // here is set as plain text, not HTML.
        msgText.setText("");
        if (!TextUtils.isEmpty(msg)) {
            msgText.setText(msg);
            msgText.setLineSpacing(1.5f, 1.5f);
        }
    }

    /**
     * 确定和取消选项的样式
     * @param rightColor
     * @param leftColor
     */
    public void setBtnStyle(int rightColor, int leftColor){
        // A value of 0 keeps the current color. Nonzero values are read as color resource ids, not
        // ARGB values.
        if (rightColor != 0 && rightBtn!=null){
            rightBtn.setTextColor(context.getResources().getColor(rightColor));
        }
        if (leftColor!=0 && leftBtn != null){
            leftBtn.setTextColor(context.getResources().getColor(leftColor));
        }

    }

    public void show() {
        if (context != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private void init() {
        // 获取Dialog布局
        dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setContentView(R.layout.dialog);
        // With both flags false, the dialog closes only through a button or dismiss().
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        allLayout = (LinearLayout) dialog.findViewById(R.id.dialog_layout);
        // 获得控件
        titleLayout = (LinearLayout) dialog.findViewById(R.id.title_layout);
        titleText = (TextView) dialog.findViewById(R.id.title);

        msgLayout = (LinearLayout) dialog.findViewById(R.id.msg_layout);
        msgText = (TextView) dialog.findViewById(R.id.message);
        // Forces the message view to fill its parent's width, whatever the layout declares. The
        // cast requires the message to sit inside a LinearLayout.
        LinearLayout.LayoutParams lpMsg = (LinearLayout.LayoutParams) msgText.getLayoutParams();
        lpMsg.width = LinearLayout.LayoutParams.MATCH_PARENT;
        msgText.setLayoutParams(lpMsg);
        lineTv = (TextView) dialog.findViewById(R.id.btn_split_line);
        leftBtn = (Button) dialog.findViewById(R.id.positiveButton);
        rightBtn = (Button) dialog.findViewById(R.id.negativeButton);

        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
    }

    /**
     * 设置可取消
     */
    public  void setShowStyle(){
        if (dialog!=null){
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        }
    }
    /** 标题和按钮文字颜色改为#181818 */
    public void setVipTxtColor(){
        titleText.setTextColor(Color.parseColor("#181818"));
        leftBtn.setTextColor(Color.parseColor("#181818"));
        rightBtn.setTextColor(Color.parseColor("#181818"));
    }


    @Override
    public void onClick(View v) {
        // The view with id positiveButton is the left button and negativeButton is the right one,
        // matching the fields assigned in init.
        switch (v.getId()) {
            case R.id.positiveButton:
                // The callback runs before dismiss, so it sees the dialog still showing.
                if (callBack!=null){
                    callBack.onLeftBack();
                }
                dismiss();
                break;
            case R.id.negativeButton:
                if (callBack!=null){
                    callBack.onRightBack();
                }
                dismiss();
                break;

        }
    }

}
