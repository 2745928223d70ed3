/*
 * Base fragment that records its host activity, holds the application instance and shows
 * rate-limited toasts; Android calls onAttach before onCreate, which lets initView fall back to
 * the shared activity.
 */
package com.jaldanor.yunji.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jaldanor.yunji.YJAppliction;
import com.jaldanor.yunji.activity.main.ACT_Main;
import com.jaldanor.yunji.utils.CommonTools;
import com.jaldanor.yunji.utils.KLog;

public class BaseFragment extends Fragment {

    private static final String TAG = BaseFragment.class.getSimpleName();

    protected static final int NO_MENU = -1;
    protected static final int PAGE_NUMBER = 20;
    protected static final int ROW_SINGLE = 1;
    protected static final int ROW_TWO = 2;

    protected static final String ARG_DATA = "data";

    /**
     * Static, so every fragment shares it and the most recently attached activity wins.
     */
    protected static ACT_Main mMainActivity = null;

    protected Context mContext = null;
    protected YJAppliction app = null;

    private long oldTime = 0;

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is not ACT_Main.
        mMainActivity = (ACT_Main) activity;
        mContext = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment is not recreated on configuration change, so initView runs once;
        // onAttach points mContext at each new activity.
        this.setRetainInstance(true);
        KLog.i(TAG);
        initView();
    }

    private void initView() {
        if (app == null) {
            app = YJAppliction.getInstance();
        }

        if (null == mContext) {
            mContext = mMainActivity;
        }
    }

    protected void toast(int id) {
        // getResources needs the fragment attached to an activity.
        String text = getResources().getString(id);
        toast(text);
    }

    protected void toast(String text) {
        long newTime = System.currentTimeMillis();
        // Drops, not queues, any toast within 3000 ms of the last shown one: shown at t, dropped
        // at t+2000, shown at t+3500.
        if ((newTime - oldTime) > 3000) {
            oldTime = newTime;
            CommonTools.showToast(mMainActivity, text);
        }
    }
}
