// Stand-in for com.github.jdsjlzx.view.LoadingFooter of the LRecyclerView library (not served by
// any registry): the footer row of an LRecyclerView that shows the load-more state. Written from
// the app's callers; its views are built in code.
package com.github.jdsjlzx.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Normal shows nothing (the row has no height); Loading a spinner and a text; TheEnd and
 * NetWorkError a text (the error row can be tapped to retry).
 */
public class LoadingFooter extends LinearLayout {

    public enum State {
        Normal, TheEnd, Loading, NetWorkError
    }

    private State mState = State.Normal;
    private final ProgressBar mProgress;
    private final TextView mText;

    public LoadingFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = dp(12);
        int size = dp(20);
        mProgress = new ProgressBar(context);
        addView(mProgress, new LayoutParams(size, size));
        mText = new TextView(context);
        mText.setTextColor(Color.parseColor("#999999"));
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mText.setPadding(dp(8), pad, dp(8), pad);
        addView(mText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setState(State.Normal);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        setState(state, true);
    }

    /**
     * showView false records the state but shows nothing.
     */
    public void setState(State state, boolean showView) {
        mState = state;
        boolean show = showView && state != State.Normal;
        mProgress.setVisibility(show && state == State.Loading ? View.VISIBLE : View.GONE);
        mText.setVisibility(show ? View.VISIBLE : View.GONE);
        switch (state) {
            case Loading:
                mText.setText("正在加载...");
                break;
            case TheEnd:
                mText.setText("已经全部为你呈现了");
                break;
            case NetWorkError:
                mText.setText("网络不给力，点击重试");
                break;
            default:
                mText.setText("");
                break;
        }
    }
}
