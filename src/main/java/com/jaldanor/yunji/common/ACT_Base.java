/*
 * Registers every screen with ActivityManagers from onCreate to onDestroy and gives subclasses
 * short launch and toast helpers.
 */
package com.jaldanor.yunji.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jaldanor.yunji.utils.ActivityManagers;
import com.jaldanor.yunji.utils.CommonTools;

/**
 * 所有界面的基类：创建时加入 ActivityManagers，销毁时移除
 */
public class ACT_Base extends FragmentActivity {

    /**
     * 打开另一个界面
     */
    public static void launch(Activity activity, Class<?> cls) {
        // Opens a screen with no extras. Screens that need arguments use their own launch methods.
        activity.startActivity(new Intent(activity, cls));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManagers.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // The screen leaves the registry before the platform's own teardown runs.
        ActivityManagers.getInstance().removeActivity(this);
        super.onDestroy();
    }

    protected void toast(String text) {
        CommonTools.showToast(this, text);
    }

    protected void toast(int resId) {
        CommonTools.showToast(this, resId);
    }
}
