/*
 * Manages a "load more" footer for a ListView. initFootView inflates the footer, adds it to the
 * list and keeps references to its progress view and tip text. The state methods then switch the
 * tip text, progress visibility and enabled flag between idle, loading, finished and retry states,
 * and set an isLoading flag that callers can read. Each state method touches the footer views only
 * while the list has at least one footer; otherwise it only changes the flag. initFootView must
 * run before the methods that use the footer views directly.
 */
package com.jaldanor.yunji.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldanor.yunji.R;
import com.jaldanor.yunji.utils.PhoneUtil;

/**
 * 滑动到底部的页面
 */
public class FootViewManager {
    private Context mContext;
    private ListView mlistView;
    private View mFootView;
    private TextView mFootTip;
    private View mFootProgress;
    private boolean isLoading = false;
    private int noMoreResID;
    public FootViewManager(Context context, ListView listView) {
        mContext=context;
        mlistView=listView;
    }

    public View initFootView(){
        // Passing the list as parent with attachToRoot false gives the footer layout params suited
        // to the list without attaching it. addFooterView attaches it.
        mFootView = LayoutInflater.from(mContext).inflate(R.layout.view_load_more_footer, mlistView,false);
        mFootProgress = mFootView.findViewById(R.id.progress);
        mFootTip = (TextView) mFootView.findViewById(R.id.tips);
        mlistView.addFooterView(mFootView);
        return mFootView;
    }

    public void setPadding(int l,int t,int r,int b) {
        mFootView.setPadding(l,t,r,b);
    }

    public void startLoad() {
        isLoading = false;
        // The footer is enabled in the idle and retry states, and disabled while loading and once
        // everything is loaded.
        if(mlistView.getFooterViewsCount() > 0) {
            mFootTip.setText("点击加载更多");
            mFootProgress.setVisibility(View.GONE);
            mFootView.setEnabled(true);
        }

    }

    public void setLoadBegin() {
        isLoading = true;
        if(mlistView.getFooterViewsCount() > 0) {
            mFootProgress.setVisibility(View.GONE);
            mFootTip.setText(R.string.loading_data);
            mFootProgress.setVisibility(View.VISIBLE);
            mFootView.setEnabled(false);
        }
    }

    public void setLoadBackGround(int bg,int txtColor){
        if (mFootView!=null){
            mFootView.setBackgroundColor(mContext.getResources().getColor(bg));
        }
        if (mFootTip!=null){
            mFootTip.setTextColor(mContext.getResources().getColor(txtColor));
        }
    }

    public void setLoadEnd() {
        isLoading = false;
        if(mlistView.getFooterViewsCount() > 0) {
            mFootTip.setText(R.string.loading_more);
            mFootProgress.setVisibility(View.GONE);
            mFootView.setEnabled(true);
        }
    }

    public void setAllLoadEnd() {
        isLoading = false;
        if(mlistView.getFooterViewsCount() > 0) {
            // A noMoreResID of 0 means none was set, so the default "no more" string is used.
            if(noMoreResID != 0) {
                mFootTip.setText(noMoreResID);
            } else{
                mFootTip.setText(R.string.nomore);
            }
            mFootProgress.setVisibility(View.GONE);
            mFootView.setEnabled(false);
        }
    }

    public void setAllLoadEnd2() {
        isLoading = false;
        if(mlistView.getFooterViewsCount() > 0) {
            if(noMoreResID != 0) {
                mFootTip.setText(noMoreResID);
            } else{
                mFootTip.setText(R.string.nomore);
            }
            mFootProgress.setVisibility(View.GONE);
            mFootView.setEnabled(false);
            // Same as setAllLoadEnd, plus a gray background on the footer.
            mFootView.setBackgroundColor(mContext.getResources().getColor(R.color.bg_gray_05));
        }
    }

    public void setAgainLoad() {
        isLoading = false;
        if(mlistView.getFooterViewsCount() > 0) {
            mFootTip.setText(R.string.loading_again);
            mFootProgress.setVisibility(View.GONE);
            mFootView.setEnabled(true);
        }
    }

    public void hiddenFooterView() {
        // Once the footer is removed, the state methods skip the view updates if the list has no
        // other footer.
        mlistView.removeFooterView(mFootView);
    }

    public void hiddenLoadImgSetTitle(String msg) {
        if (mFootProgress!=null){
            mFootProgress.setVisibility(View.GONE);
        }
        if(mFootTip!=null && !TextUtils.isEmpty(msg)){
            mFootTip.setText(msg);
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public View getmFootView() {
        return mFootView;
    }

    public void setmFootView(View mFootView) {
        this.mFootView = mFootView;
    }

    public void setInvisiable(){
        mlistView.removeFooterView(mFootView);
    }

    public void setVisiable(int visiable){
        mFootView.setVisibility(visiable);
    }
    public void hiddenPaddingView(){
        // A negative bottom padding equal to the footer's height pulls its content up out of view
        // while the footer stays in the list. showPaddingView restores fixed padding. getHeight()
        // is 0 before layout, so calling this too early leaves only zero padding.
        mFootView.setPadding(0,0,0,-mFootView.getHeight());

    }
    public void showPaddingView(){
        // The 15 and 20 go through PhoneUtil.dip2px before they are used as pixel padding.
        mFootView.setPadding(0,PhoneUtil.dip2px(mContext,15),0,PhoneUtil.dip2px(mContext,20));

    }
    public int getNoMoreResID() {
        return noMoreResID;
    }

    public void setNoMoreResID(int noMoreResID) {
        this.noMoreResID = noMoreResID;
    }
}
