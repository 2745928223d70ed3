/*
 * Keeps one inflated RecyclerView footer and switches it between states by changing its tip text,
 * the visibility of its progress view, whether it is enabled, and its background. The constructor
 * inflates the footer, so every state method can rely on mFootView, mFootTip and mFootProgress
 * being set. Each state method also rewrites the isLoading flag, which is true only after
 * setLoadBegin and before the next state call. The caller adds getFootView() to its list and calls
 * the state methods as loading goes on.
 */
package com.jaldanor.yunji.recyclerview;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaldanor.yunji.R;

/**
 * 底部布局
 */
public class RecycleFootView {

    //1.声明变量

    //全局上下文
    private Activity activity;
    //全局RecyclerView对象
    private RecyclerView mRecyclerView;
    //底部布局i额文件
    private View mFootView;
    //底部提示文字
    private TextView mFootTip;
    //底部提示进度条
    private View mFootProgress;

    /**
     * Set to true by setLoadBegin and to false by every other state method; callers read it
     * through isLoading().
     */
    private boolean isLoading = false;

    /**
     * 0 means no custom text, so setAllLoadEnd and setAllLoadEnd2 fall back to R.string.nomore.
     */
    private int noMoreResID = 0;

    //2.底部布局的初始化（xml文件的引用）
    public RecycleFootView(Activity ctx, RecyclerView recyclerView) {
        this.activity = ctx;
        this.mRecyclerView = recyclerView;
        initFootView();
    }

    /**
     * attachToRoot is false, so the footer gets layout params from the RecyclerView but is not
     * added to it. Calling this again replaces mFootView and its children, and a view returned
     * earlier no longer follows the state methods.
     */
    public View initFootView() {
        mFootView = LayoutInflater.from(activity).inflate(R.layout.recycle_footview, mRecyclerView, false);

        mFootProgress = mFootView.findViewById(R.id.progress);
        mFootTip = (TextView) mFootView.findViewById(R.id.tips);
        return mFootView;
    }

    /**
     * Leaves the footer idle and clickable with a literal hint text. Clearing the background
     * undoes the gray that setAllLoadEnd2 sets.
     */
    public void startLoad() {
        //3. 开始加载数据的时候要进行的操作
        isLoading = false;
        mFootTip.setText("点击加载更多");
        mFootProgress.setVisibility(View.GONE);
        mFootView.setEnabled(true);
        mFootView.setBackgroundResource(0);
    }

    /**
     * Disabling the footer makes clicks do nothing while isLoading is true.
     */
    public void setLoadBegin() {
        //4. 开始加载数据的时候要进行的操作
        isLoading = true;
        mFootProgress.setVisibility(View.GONE);
        mFootTip.setText(R.string.loading_data);
        mFootProgress.setVisibility(View.VISIBLE);
        mFootView.setEnabled(false);

    }

    public void setLoadEnd() {
        //5. 加载完成的时候要进行的操作
        isLoading = false;
        mFootTip.setText(R.string.loading_more);
        mFootProgress.setVisibility(View.GONE);
        mFootView.setEnabled(true);
        mFootView.setBackgroundResource(0);
    }

    /**
     * Disabled so the footer no longer responds to clicks. The background is left as it is, so a
     * gray background set earlier by setAllLoadEnd2 stays.
     */
    public void setAllLoadEnd() {
        //6.全部加载结束的时候要进行的操作
        isLoading = false;
        if (noMoreResID != 0) {
            mFootTip.setText(noMoreResID);
        } else {
            mFootTip.setText(R.string.nomore);
        }

        mFootProgress.setVisibility(View.GONE);
        mFootView.setEnabled(false);
    }

    public void setAllLoadEnd2() {
        //6.全部加载结束的时候要进行的操作
        isLoading = false;
        if (noMoreResID != 0) {
            mFootTip.setText(noMoreResID);
        } else {
            mFootTip.setText(R.string.nomore);
        }

        mFootProgress.setVisibility(View.GONE);
        mFootView.setEnabled(false);
        // This is the only difference from setAllLoadEnd(): the footer also gets a gray
        // background, which the loadable states clear again.
        mFootView.setBackgroundColor(activity.getResources().getColor(R.color.bg_gray_05));
    }

    /**
     * Same view state as setLoadEnd, enabled with the progress hidden and the background cleared,
     * but with the R.string.loading_again text.
     */
    public void setAgainLoad() {
        isLoading = false;
        mFootTip.setText(R.string.loading_again);
        mFootProgress.setVisibility(View.GONE);
        mFootView.setEnabled(true);
        mFootView.setBackgroundResource(0);
    }

    public boolean isLoading() {
        return isLoading;
    }

    public View getFootView() {
        return mFootView;
    }

    /**
     * Passing 0 restores the default R.string.nomore text; the value is read only when
     * setAllLoadEnd or setAllLoadEnd2 runs.
     */
    public void setNoMoreResID(int resID) {
        this.noMoreResID = resID;
    }

}
