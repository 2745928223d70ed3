/*
 * Wires up a title bar that is already part of an activity's layout: it finds the back button,
 * title text, title image and right-hand action views by id, and routes their taps to two listener
 * interfaces. The views are looked up with activity.findViewById in the constructor, so the
 * activity's content view must be set before this object is built. The right-hand action area
 * holds either an image or text, and showing one hides the other. Both start INVISIBLE.
 */
package com.jaldanor.yunji.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldanor.yunji.R;
import com.jaldanor.yunji.utils.StringUtils;

/**
 * 标题的自定义实现
 */
public class BaseTitleView implements View.OnClickListener {
    private Activity activity;
    //返回键的控件
    private TextView backTv;
    //标题内容的控件
    private TextView titleTv;
    //标题为图片的控件
    private ImageView titleImg;
    //右侧内容的文字控件
    private TextView actionTv;
    //右侧内容的图片控件
    private ImageView actionImg;
    //右侧内容的父布局控件
    private LinearLayout actionLayout;
    //返回按钮监听事件
    private BackClickListener clickListener;
    private ActionClickListener actionClickListener;

    public void setActionClickListener(ActionClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }

    /**
     * @param activity
     * @param textId 标题
     */
    public BaseTitleView(Activity activity, int textId, BackClickListener listener){
        this.activity= activity;
        this.clickListener = listener;
        // Resolves the string resource here so both constructors share the same init path.
        String textStr = activity.getResources().getString(textId);
        init(textStr);
    }

    public BaseTitleView(Activity activity, String textStr, BackClickListener listener){
        this.activity= activity;
        this.clickListener = listener;
        init(textStr);
    }

    private void init(String textStr){
        backTv = (TextView)activity.findViewById(R.id.base_title_back_tv);
        backTv.setOnClickListener(this);
        titleTv = (TextView)activity.findViewById(R.id.base_title_tv);
        titleImg = (ImageView)activity.findViewById(R.id.public_topnav_iv_title);
        // An empty title leaves whatever text the layout already had.
        if(!StringUtils.isEmpty(textStr)){
            titleTv.setText(textStr);
        }
        actionTv = (TextView)activity.findViewById(R.id.base_title_right_tv);
        // INVISIBLE rather than GONE keeps the right-hand views' space in the layout while nothing
        // is shown.
        actionTv.setVisibility(View.INVISIBLE);
        actionImg = (ImageView)activity.findViewById(R.id.base_title_right_img);
        actionImg.setVisibility(View.INVISIBLE);
        actionLayout = (LinearLayout)activity.findViewById(R.id.base_title_right_layout);
        actionLayout.setVisibility(View.INVISIBLE);
        // Taps are handled on the surrounding layout, not on the text or the image, so either kind
        // of action reaches actionClickListener.
        actionLayout.setOnClickListener(this);
    }

    /**设置标题为图片*/
    public void setTitleImg(int id) {
        // Hides the text title with GONE so the image takes its place.
        titleTv.setVisibility(View.GONE);
        titleImg.setVisibility(View.VISIBLE);
        titleImg.setImageResource(id);
    }

    public void setBackShow(boolean isShow) {
        if (isShow){
            backTv.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the back button's space in the layout.
            backTv.setVisibility(View.INVISIBLE);
        }

    }

    public ImageView getActionImg() {
        return actionImg;
    }

    /**
     * 设置右侧内容为图片，并显示
     * @param id 图片资源id
     */
    public void setActionBg(int id) {
        actionImg.setImageResource(id);
        setActionShow(true);
    }


    /**
     * 设置右侧内容为字符，并显示
     * @param action 字符
     */
    public void setActionTv(String action){
        actionTv.setText(action);
        setActionTvShow(true);
    }

    /**
     * 设置右侧内容为字符，并显示
     * @param action 字符
     */
    public void setActionTv(String action, int color, float size){
        actionTv.setText(action);
        // color is a color resource id. size goes to setTextSize(float), which reads it as scaled
        // pixels (sp).
        actionTv.setTextColor(activity.getResources().getColor(color));
        actionTv.setTextSize(size);
        setActionTvShow(true);
    }

    /**
     * 设置标题内容的字符
     * @param title 字符
     */
    public void setTitle(String title){
        titleTv.setText(title);
    }

    /**
     * 设置右侧内容为图片是的显示与隐藏
     * @param isShow
     */
    public void setActionShow(boolean isShow){
        if(isShow){
            actionLayout.setVisibility(View.VISIBLE);

            actionImg.setVisibility(View.VISIBLE);
            // Showing the image hides the text, so only one action form is visible at a time.
            // Hiding clears only the layout and the image and leaves the text's visibility as it
            // was.
            actionTv.setVisibility(View.INVISIBLE);
        }else{
            actionLayout.setVisibility(View.INVISIBLE);

            actionImg.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 设置右侧内容为文字的显示与隐藏
     * @param isShow
     */
    private void setActionTvShow(boolean isShow){
        if(isShow){
            actionLayout.setVisibility(View.VISIBLE);

            actionTv.setVisibility(View.VISIBLE);
            actionImg.setVisibility(View.INVISIBLE);
        }else{
            actionLayout.setVisibility(View.INVISIBLE);

            actionTv.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.base_title_back_tv:
                // Both listeners are optional; with none set, a tap does nothing.
                if(clickListener != null)
                    clickListener.backOnClickListener();
                break;
            case R.id.base_title_right_layout:
                if(actionClickListener != null)
                    actionClickListener.actionOnClickListener();
                break;
        }
    }

    public interface ActionClickListener{
        public void actionOnClickListener();
    }

    public interface BackClickListener{
        public void backOnClickListener();
    }
}
