/*
 * Settings screen that shows the image disk cache size, the installed version and a new-version
 * marker. From it the user can clear the cache, open the about page, switch the network scheme,
 * check for updates and log out. onCreate reads an optional VersionBo from the launching intent
 * and the installed version number, then setView fills the views and builds the dialogs that later
 * clicks reuse. A version check either uses the passed VersionBo or asks the server, whose reply
 * arrives on the shared handler; that handler also runs the delayed refresh after a cache clear.
 * Logging out goes through a confirmation dialog whose callback calls logOut.
 */
package com.jaldanor.yunji.activity.setting;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.login.ACT_LoginChoice;
import com.jaldanor.yunji.activity.webview.ACT_CommonWebView;
import com.jaldanor.yunji.activity.webview.WebViewUtils;
import com.jaldanor.yunji.common.ACT_Base;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.entity.VersionBo;
import com.jaldanor.yunji.network.YJHttpHelper;
import com.jaldanor.yunji.utils.ActivityManagers;
import com.jaldanor.yunji.utils.CommonTools;
import com.jaldanor.yunji.utils.DataCleanManager;
import com.jaldanor.yunji.utils.KLog;
import com.jaldanor.yunji.utils.VersionUtils;
import com.jaldanor.yunji.view.AlertDialog;
import com.jaldanor.yunji.view.CustomDialog;
import com.jaldanor.yunji.view.CustomPromptDialog;
import com.jaldanor.yunji.view.UpdateVersionView;

//系统设置界面
public class ACT_Setting extends ACT_Base {

    @Bind(R.id.tv_http)
    TextView tvhttp;

    @Bind(R.id.base_title_tv)
    TextView baseTitleTv;

    @Bind(R.id.setting_tv_cache)
    TextView setting_tv_cache;

    @Bind(R.id.setting_tv_versionCode)
    TextView setting_tv_versionCode;

    @Bind(R.id.setting_newversion_bv)
    ImageView newVersionBv;

    /**
     * versionView and promptDialog are created once in setView and shared by update and the
     * handler, so they exist before any click or server reply.
     */
    private UpdateVersionView versionView;
    private CustomPromptDialog promptDialog;
    private AlertDialog dialog;
    /**
     * Static, so one loading dialog reference is shared by every instance of this screen; clear
     * sets it and its delayed task dismisses it.
     */
    private static Dialog mProgressDlg;
    /**
     * Version info handed in through launch; null when the caller passes none, which makes update
     * ask the server instead.
     */
    private VersionBo bo;
    /**
     * Installed version number, compared with VersionBo.getVersionNum to decide whether a newer
     * build exists.
     */
    private int versionNum;

    public final static String VERSIONBO_KEY = "versionBo";

    private Context mContext;

    /**
     * Size in bytes from the latest showCacheSize; the clear row uses it to skip clearing when it
     * is zero or less.
     */
    private long cacheSize = 0;


    /**
     * bo goes under VERSIONBO_KEY, the key onCreate reads back with getSerializableExtra.
     */
    public static void launch(Activity activity, VersionBo bo) {
        Intent intent = new Intent(activity, ACT_Setting.class);
        intent.putExtra(VERSIONBO_KEY, bo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting);
        // Binding has to follow setContentView so the views exist; setView below then uses the
        // bound fields.
        ButterKnife.bind(this);

        mContext = this;
        bo = (VersionBo) getIntent().getSerializableExtra(VERSIONBO_KEY);
        versionNum = VersionUtils.getAPPVersionNum(this);

        setView();
    }

    //初始化界面
    private void setView() {

        //切换https请求参数
        if (YJPreference.getInstance().getNetworkMethod() == 0) {
            // Stored value 0 pairs with the btn_changehttps label and 1 with btn_changehttp;
            // onClick keeps the same pairing when it flips the value.
            tvhttp.setText(R.string.btn_changehttps);
        } else {
            tvhttp.setText(R.string.btn_changehttp);
        }

        baseTitleTv.setText(getResources().getString(R.string.mine_setting));

        //设置版本
        setting_tv_versionCode.setText(VersionUtils.getAPPVersion(this));

        // showCacheSize also sets cacheSize, which decides what the clear row does later.
        showCacheSize();

        // callback is a field initialised before onCreate runs, so it is already non-null when the
        // dialog is built here.
        dialog = new AlertDialog(this, "", getString(R.string.confirm_logout_str), getString(R.string.confirm), getString(R.string.cancel), callback);
        versionView = new UpdateVersionView(this);
        promptDialog = new CustomPromptDialog(this, getString(R.string.upgrade_notice), "", getString(R.string.confirm));

        // The marker shows only when a VersionBo was passed and its number is greater than the
        // installed one; an equal or lower number hides it.
        if (bo != null && bo.getVersionNum() > versionNum) {
            newVersionBv.setVisibility(View.VISIBLE);
        } else {
            newVersionBv.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the unit from the size: below 1 KB it prints the raw byte count, below 1 MB the KB
     * value, otherwise the MB value, each passed through DataCleanManager.changToTwoDecimal. For
     * example 512 bytes gives 0.5 KB and prints "512B", while 1536 bytes gives 1.5 KB and well
     * under 1 MB, so "1.5KB" is shown.
     */
    private void showCacheSize() {
        //获取缓存数加到TextView里面
        cacheSize = Fresco.getImagePipelineFactory().getMainDiskStorageCache().getSize();
        KLog.i("缓存=" + cacheSize);
        // Zero or a negative size prints a fixed "0.00B" and skips the unit arithmetic.
        if (cacheSize <= 0) {
            setting_tv_cache.setText("0.00B");
        } else {
            float cacheSizeKB = DataCleanManager.changToTwoDecimal(cacheSize / (1024f));
            float cacheSizeMB = DataCleanManager.changToTwoDecimal(cacheSize / (1024f) / (1024));
            if (cacheSizeKB < 1) {
                setting_tv_cache.setText(cacheSize + "B");
            } else if (cacheSizeKB >= 1 && cacheSizeMB < 1) {
                setting_tv_cache.setText(cacheSizeKB + "KB");
            } else if (cacheSizeMB >= 1) {
                setting_tv_cache.setText(cacheSizeMB + "MB");
            }
        }
    }

    @OnClick({R.id.setting_rl_out, R.id.base_title_back_tv, R.id.setting_rl_clear, R.id.setting_rl_about, R.id.setting_rl_current, R.id.setting_rl_http})
    public void onClick(View view) {
        // Each case matches one of the six ids bound to this method; any other id falls through
        // the switch and does nothing.
        switch (view.getId()) {
            case R.id.setting_rl_clear://清空缓存

                // cacheSize comes from the latest showCacheSize, so an already empty cache only
                // gets the setting_clearOk toast.
                if (cacheSize > 0) {
                    clear();
                } else {
                    toast(getResources().getString(R.string.setting_clearOk));
                }

                KLog.a("清理");
                break;

            case R.id.setting_rl_about: //关于
                ACT_CommonWebView.launch(this, URIConstants.ABOUT);

                KLog.a("关于");
                break;

            case R.id.setting_rl_http://切换http
                // Flips the stored method between 0 and 1 and calls the matching URIConstants
                // change method; the label is set as setView would set it for the new value.
                if (YJPreference.getInstance().getNetworkMethod() == 0) {
                    new URIConstants().changeToHttp();
                    YJPreference.getInstance().setNetworkMethod(1);
                    tvhttp.setText(R.string.btn_changehttp);
                } else {
                    new URIConstants().changeToHttps();
                    YJPreference.getInstance().setNetworkMethod(0);
                    tvhttp.setText(R.string.btn_changehttps);
                }
                toast("切换成功");
                break;

            case R.id.setting_rl_current://当前版本

                KLog.a("当前版本");

                // The version check runs only once WRITE_EXTERNAL_STORAGE is granted; otherwise
                // permission is requested and onRequestPermissionsResult resumes through doNext.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            URIConstants.WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                } else {
                    update();
                }
                break;

            case R.id.setting_rl_out:
                if (dialog != null)
                    dialog.show();
                break;
            case R.id.base_title_back_tv:
                finish();
                break;

        }
    }

    /**
     * With a VersionBo from launch, a version no newer than the installed one shows the upgrade
     * notice prompt. A newer one shows the update view, with setCancel and setOnTouchoutside set
     * to false before init and show. Without a VersionBo it asks the server, and handler decides
     * what to show.
     */
    private void update() {
        if (bo != null) {
            versionView.setData(bo);
            versionView.setDownUrl(bo.getVersionUrl());

            if (bo.getVersionNum() <= versionNum) {
                promptDialog.show();
            } else {
                versionView.setCancel(false);
                versionView.setOnTouchoutside(false);
                versionView.init();
                versionView.show();
            }

        } else {
            YJHttpHelper.getInstance().downVersionFile(URIConstants.UPDATE_VERSION, handler);
        }
    }


    /**
     * Receives the server reply, where what 0 carries a VersionBo in obj and what 1 just shows the
     * prompt; the Runnable posted by clear also runs here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        VersionBo bo = (VersionBo) msg.obj;

                        // A level of -1 shows the notice prompt; any other level shows the update
                        // view set up the same way update does for a newer passed VersionBo.
                        int level = VersionUtils.isForcedUpdate(mContext, bo);

                        if (level != -1) {
                            versionView.setData(bo);
                            versionView.setDownUrl(bo.getVersionUrl());
                            versionView.setCancel(false);
                            versionView.setOnTouchoutside(false);
                            versionView.init();
                            versionView.show();
                        } else {
                            promptDialog.show();
                        }

                        break;
                    case 1:
                        promptDialog.show();
                        break;
                }

            } catch (Exception e) {
                // Any exception while reading the reply or showing a dialog is printed and
                // dropped, so the screen stays as it was.
                e.printStackTrace();
            }
        }

    };

    /**
     * Only the left button acts: onLeftBack logs out, while onRightBack does nothing here.
     */
    AlertDialog.CallBack callback = new AlertDialog.CallBack() {
        @Override
        public void onRightBack() {

        }

        @Override
        public void onLeftBack() {
            logOut();
        }
    };

    /**
     * After clearing stored login state, it reloads the buyer cart page in a WebView that is not
     * added to any layout, then opens the login choice screen, clears the other activities and
     * finishes this one.
     */
    private void logOut() {

        // The log-out call carries the stored ticket, so it goes out before that is cleared.
        new SettingModel().logOut(ACT_Setting.this);

        //清除登录信息
        YJPreference.getInstance().clearLoginResult();
        YJPreference.getInstance().clearWXTag();

        //用WebView加载购物车页面
        WebView webView = new WebView(this);
        new WebViewUtils().setWebSetting(this, webView);
        // WebView calls belong on the UI thread; runOnUiThread runs the load at once when already
        // there and posts it otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The t parameter holds the current time, so every load requests a different URL.
                webView.loadUrl(URIConstants.BUYERS + "apprecart.xhtml?t=" + System.currentTimeMillis());
            }
        });

        //登录页面
        launch(this, ACT_LoginChoice.class);
        ActivityManagers.getInstance().killOtherActivitys(ACT_LoginChoice.class);
        finish();
    }

    /**
     * Resets the USERSTATUS preference to 0 and shows a loading dialog while Fresco's caches are
     * cleared. After 2000 ms it re-reads the size into the cache label and dismisses the dialog.
     */
    private void clear() {
        YJPreference.getInstance().saveInt("USERSTATUS",0);
        mProgressDlg = CustomDialog.createLoadingDialog(ACT_Setting.this, getResources().getString(R.string.setting_cleancache));
        mProgressDlg.show();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.clearCaches();
        // Posted on the screen's handler, which onDestroy empties, so a screen closed within the
        // two seconds is not refreshed.
        handler.postDelayed(new Runnable() {
            public void run() {
                showCacheSize();
                // Dismisses only when the dialog is still showing.
                if (mProgressDlg.isShowing())
                    mProgressDlg.dismiss();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        // Unbinding nulls the view fields, which is why the handler is emptied below so no delayed
        // refresh or version reply touches them afterwards.
        ButterKnife.unbind(this);
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }


    /**
     * Acts only on the storage request made in onClick. An empty result array, which Android
     * returns when the request is interrupted, counts as a denial and shows the permission toast.
     */
    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == URIConstants.WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                update();
            } else {
                CommonTools.showToast(ACT_Setting.this, R.string.permision);
            }
        }
    }
}
