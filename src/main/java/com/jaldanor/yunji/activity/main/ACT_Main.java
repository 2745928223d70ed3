/*
 * Hosts the five-tab main screen. A pager holds five fragments whose list order matches the TAB_
 * constants, and each tab container's click switches the page, restyles the bottom bar and asks
 * the chosen fragment to reload. On creation it also asks MainModel for version info, whose answer
 * arrives on a Handler and may switch the tab icons to event art and show an update dialog. It
 * further fetches the newest message id and may prompt a phone-login user to bind WeChat. Each
 * resume compares the newest discover id with a saved one to show or hide the found-tab dot, and
 * back must be pressed twice within two seconds to exit.
 */
package com.jaldanor.yunji.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.stat.StatService;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.common.ACT_Base;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.entity.FindResponse;
import com.jaldanor.yunji.entity.LoginResultEntity;
import com.jaldanor.yunji.entity.UserInfoEntity;
import com.jaldanor.yunji.entity.VersionBo;
import com.jaldanor.yunji.listener.DataCallBack;
import com.jaldanor.yunji.listener.PermissionListener;
import com.jaldanor.yunji.listener.TableChangeListener;
import com.jaldanor.yunji.network.LoadListCallBack;
import com.jaldanor.yunji.utils.ActivityManagers;
import com.jaldanor.yunji.utils.CommonTools;
import com.jaldanor.yunji.utils.FrescoHelper;
import com.jaldanor.yunji.utils.KLog;
import com.jaldanor.yunji.utils.PhoneUtil;
import com.jaldanor.yunji.utils.VersionUtils;
import com.jaldanor.yunji.view.AlertDialog;
import com.jaldanor.yunji.view.NoScrollViewPager;
import com.jaldanor.yunji.view.UpdateVersionView;
import com.jaldanor.yunji.wxapi.WXUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：项目首页
 */

public class ACT_Main extends ACT_Base implements View.OnClickListener {
    /**
     * 导航栏店长
     **/
    public static final int TAB_SHOPKEEPER = 1;
    /**
     * 导航栏发现
     **/
    public static final int TAB_FOUND = 2;
    /**
     * 导航栏购物车
     **/
    public static final int TAB_CART = 3;
    /**
     * 导航栏我的
     **/
    public static final int TAB_MINE = 4;
    /**
     * 导航栏首页
     **/
    public static final int TAB_HOME = 0;

    /**
     * Changed only from code in this class; initView turns scrolling off on it and sets the
     * adapter.
     */
    @Bind(R.id.main_viewpager)
    NoScrollViewPager viewPager;
    @Bind(R.id.tab_home_img)
    SimpleDraweeView tabHomeImg;
    @Bind(R.id.tab_home_tv)
    TextView tabHomeTv;
    @Bind(R.id.main_tab_home)
    RelativeLayout mainTabHome;
    @Bind(R.id.tab_shopkeeper_img)
    SimpleDraweeView tabShopkeeperImg;
    @Bind(R.id.tab_shopkeeper_tv)
    TextView tabShopkeeperTv;
    @Bind(R.id.main_tab_shopkeeper)
    RelativeLayout mainTabShopkeeper;
    @Bind(R.id.tab_found_img)
    SimpleDraweeView tabFoundImg;
    @Bind(R.id.tab_found_tv)
    TextView tabFoundTv;
    @Bind(R.id.main_tab_found)
    RelativeLayout mainTabFound;
    @Bind(R.id.tab_cart_img)
    SimpleDraweeView tabCartImg;
    @Bind(R.id.tab_cart_tv)
    TextView tabCartTv;
    @Bind(R.id.tab_cart_num_tv)
    TextView tabCartNumTv;
    @Bind(R.id.main_tab_cart)
    RelativeLayout mainTabCart;
    @Bind(R.id.tab_mine_img)
    SimpleDraweeView tabMineImg;
    @Bind(R.id.tab_mine_tv)
    TextView tabMineTv;
    @Bind(R.id.main_tab_mine)
    RelativeLayout mainTabMine;


    /**
     * Fragment容器
     */
    private List<Fragment> fragments;

    /**
     * 当前购物车商品数量
     */

    public int cartNum = 0;

    /**
     * 当前fragment索引
     */

    private int curFragmentIndex = -1;

    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
     * toast.
     */
    private long mExitTime;//点击退出的时间


    /**
     * The index is stored as currentIndex, which only onNewIntent reads; onCreate opens on the
     * home tab regardless of it.
     */
    public static void launch(Activity activity, int index) {
        Intent intent = new Intent(activity, ACT_Main.class);
        intent.putExtra("currentIndex", index);
        activity.startActivity(intent);
    }

    /**
     * Only one listener is kept, and a later call replaces it; it receives
     * versionBo.getIsDoubleTwelve() whenever the handler gets version info.
     */
    public void setImgInterface(StyleElevenImgInterface imgInterface) {
        this.imgInterface = imgInterface;
    }

    //登录后的页面跳转
    public static void launch(Activity activity, boolean isPhoneLogin) {
        // isPhoneLogin is read in onCreate and decides whether showWXDialog may prompt for
        // binding.
        Intent intent = new Intent(activity, ACT_Main.class);
        intent.putExtra("isPhoneLogin", isPhoneLogin);
        activity.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            // A missing currentIndex extra falls back to 0, the home tab; setFragmentIndex then
            // clamps it and clicks the matching tab.
            int index = intent.getIntExtra("currentIndex", 0);
            setFragmentIndex(index);
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_newmain);
        ButterKnife.bind(this);
        StatService.trackCustomEvent(this, "onCreate", "1");
        // The order of the five adds must match TAB_HOME through TAB_MINE (0 to 4), since onClick,
        // the handler and onActivityResult all index this list by those constants.
        fragments = new ArrayList<>();
        isPhoneLogin = getIntent().getBooleanExtra("isPhoneLogin", false);
        fragments.add(HomeFragment.getInstance());
        fragments.add(ShopkeeperFragment.getInstance());
        fragments.add(FoundFragment.getInstance());
        // Only the cart fragment gets a callback, so its count changes reach changeInterface and
        // update the badge.
        CartFragment cartFragment = CartFragment.getInstance();
        cartFragment.setChangeInterface(changeInterface);
        fragments.add(cartFragment);
        fragments.add(MineFragment.getInstance());
        // Registered here and removed in onDestroy; the back-key exit path goes through
        // ActivityManagers.AppExit.
        ActivityManagers.getInstance().addActivity(this);
        // initView needs the full fragment list for the adapter and the offscreen limit, so it
        // must follow the five adds.
        initView();
        addListener();
        // mModel must exist before onResume calls setFoundNum; updateVersion answers later through
        // handler rather than returning a value.
        mModel = new MainModel(this);
        mModel.updateVersion(handler);
        loadMessageLatestID();
        showWXDialog();
        // Runs before any version data arrives, so isActivity is 0 here and the plain icons are
        // used; the handler restyles again once version info lands.
        setTabBarStyle(TAB_HOME);
    }

    private boolean isPhoneLogin;
    private MainModel mModel;


    /**
     * The dialog shows only when every condition holds: the activity came from launch(activity,
     * true), a saved login result with a consumer exists, and its bindWx is 0. Missing login data
     * skips it without any message.
     */
    private void showWXDialog() {
        if (isPhoneLogin) {
            //如果是从登录页面过来的就提示手机登录的用户没有绑定如何操作
            LoginResultEntity entity = YJPreference.getInstance().getLoginResult();
            if (entity != null) {
                UserInfoEntity infoEntity = entity.getConsumer();
                if (infoEntity != null) {
                    int bindStats = infoEntity.getBindWx();//1：绑定了微信，0：没绑定微信
                    if (bindStats == 0) {
                        AlertDialog dialog = new AlertDialog(ACT_Main.this,
                                "",
                                getString(R.string.phone_binding_wx_msg),
                                getString(R.string.mine_binding_wx),
                                getString(R.string.cancel),
                                new AlertDialog.CallBack() {
                                    @Override
                                    public void onLeftBack() {
                                        YJPreference.getInstance().saveWXTag(4);//4:微信绑定
                                        // Sends the WX auth request right after the tag is saved,
                                        // so the tag is already stored when the request goes out.
                                        WXUtils.getInstance(ACT_Main.this).sendAuth();
                                    }

                                    @Override
                                    public void onRightBack() {
                                    }
                                });
                        dialog.show();
                    }
                }
            }
        }
    }

    private StyleElevenImgInterface imgInterface;

    public interface StyleElevenImgInterface {
        void styleElevenImg(long isStyle);
    }

    /**
     * Both getters return 0 until the handler has stored version info, and again if a later
     * message carries a null VersionBo.
     */
    public long getIsDoubleEleven() {
        return null != versionBo ? versionBo.getIsDoubleEleven() : 0;
    }

    public long getisDoubleTwelve() {
        return null != versionBo ? versionBo.getIsDoubleTwelve() : 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen refreshes the found-tab dot.
        setFoundNum();
        KLog.i("onResume更新购物车数量");
        StatService.onResume(this);
    }

    private int discoverId = 0;//最新的发现ID

    /**
     * Asks the model for discover data and compares the first entry's id, the newest, with the id
     * saved under foundNum when the found tab was last opened. For example, saved 40 and newest 42
     * show the dot, while saved 42 and newest 42 hide it. Failure and timeout leave the dot as it
     * was. The comparison runs on the UI thread because it changes view visibility.
     */
    private void setFoundNum() {
        mModel.loadFindData(0, new LoadListCallBack<FindResponse>() {
            @Override
            public void onSuccess(final FindResponse data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty list has no newest entry, so the dot stays as it was.
                        if (null != data && !data.getData().isEmpty()) {
                            // Kept for onClick, which saves it under foundNum when the found tab
                            // is opened.
                            discoverId = data.getData().get(0).getDiscoverId();
                            int savedDiscoverId = YJPreference.getInstance().getInt("foundNum");
                            KLog.i("发现数量:data.getData().get(0).getDiscoverId()" + discoverId + "以前保存的i=" + savedDiscoverId);
                            if (savedDiscoverId < discoverId) {
                                // The null checks cover a reply that lands after onDestroy, when
                                // unbind has already cleared this field.
                                if (tab_found_num_tv != null) {
                                    tab_found_num_tv.setVisibility(View.VISIBLE);
                                }
                            } else if (tab_found_num_tv != null) {
                                tab_found_num_tv.setVisibility(View.INVISIBLE);

                            }
                        }
                    }
                });

            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }

            @Override
            public void onTimeOut() {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }


    /**
     * 版本信息
     */
    private VersionBo versionBo;


    /**
     * Receives the model's version reply. Only what == 0 is handled, and its obj must be a
     * VersionBo or null. A non-null VersionBo first restyles the bar for the current tab so event
     * icons apply at once, then passes its style to the mine fragment, and then decides whether an
     * update dialog is needed.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                versionBo = (VersionBo) msg.obj;
                if (null != versionBo) {
                    // curFragmentIndex is -1 before any page is selected and 0 for home, and both
                    // of these fall to TAB_HOME.
                    if (curFragmentIndex > 0) {
                        setTabBarStyle(curFragmentIndex);
                    } else {
                        setTabBarStyle(TAB_HOME);
                    }

                    if (null != imgInterface) {
                        imgInterface.styleElevenImg(versionBo.getIsDoubleTwelve());
                    }
                    KLog.i(versionBo.toString());
                    // Relies on the list order set in onCreate; if index TAB_MINE did not hold a
                    // MineFragment, this cast would throw.
                    MineFragment mineFragment = (MineFragment) fragments.get(TAB_MINE);
                    mineFragment.setVersionStyle(versionBo);
                    int versionNum = VersionUtils.getAPPVersionNum(ACT_Main.this);
                    KLog.i("当前app版本versionNum=" + versionNum + "服务器版本当前app版本versionNum=" + versionBo.getVersionNum());
                    //更新
                    if (versionNum < versionBo.getVersionNum()) {
                        int ignoreNum = YJPreference.getInstance().getUpdateVersion();
                        //不强制且忽略当前版本更新，就不更新
                        if (versionBo.getIsforce() != 0 || (ignoreNum != versionBo.getVersionNum())) {
                            UpdateVersionView versionView = new UpdateVersionView(ACT_Main.this);
                            versionView.setData(versionBo);
                            versionView.setDownUrl(versionBo.getVersionUrl());
                            versionView.setIsForceUpdate(versionBo.getIsforce());
                            versionView.setCancel(false);
                            versionView.setOnTouchoutside(false);
                            // Only the non-forced dialog gets callBack, so cancelling it records
                            // this version as ignored; the forced dialog shows no cancel button.
                            if (versionBo.getIsforce() == 0) {//非强制更新
                                versionView.setOnCallBack(callBack);
                                versionView.setShowCancel(true);
                            } else if (versionBo.getIsforce() == 1) {//强制更新
                                versionView.setShowCancel(false);
                            }
                            versionView.init();
                            versionView.show();
                        }
                    }
                }
            }

        }
    };

    private void initView() {
        viewPager.setNoScroll(true);
        // A limit of size - 1, here 4, keeps all five pages loaded once created instead of
        // dropping the far ones.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(TAB_HOME);
    }

    /**
     * 设置当前fragment
     *
     * @param index
     */
    private void setFragmentIndex(int index) {
        // Clamps to 0 through 4, so -3 becomes 0 and 7 becomes 4. performClick then runs the tab's
        // click listener, taking the same path as a user tap, including its guard against the tab
        // that is already current.
        if (index < 0) {
            index = 0;
        }
        if (index > 4) {
            index = 4;
        }
        switch (index) {
            case TAB_HOME:
                mainTabHome.performClick();
                break;
            case TAB_SHOPKEEPER:
                mainTabShopkeeper.performClick();
                break;
            case TAB_FOUND:
                mainTabFound.performClick();
                break;
            case TAB_CART:
                mainTabCart.performClick();
                break;
            case TAB_MINE:
                mainTabMine.performClick();
                break;
            default:
                break;
        }
    }

    private void addListener() {
        // Every page change updates curFragmentIndex, which the click guards, the handler and
        // onActivityResult all read.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                curFragmentIndex = position;
                // onClick has already styled the bar; this call keeps it matching the page when
                // the page changes by any other route.
                setTabBarStyle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * 根据导航栏选中的tab设置样式
     * false:未选中
     * true:选中
     *
     * @param index
     */
    private void setTabBarStyle(int index) {
        // isActivity is the double-twelve flag from version info, and it is 0 until that arrives.
        // Above 0, setImageSrc on the selected tab also resets the other four tabs to their event
        // icons, so the isActivity == 0 blocks only have to set the plain icons.
        long isActivity = 0;
        if (null != versionBo) {
            KLog.i("版本versionBo==" + versionBo.toString());
            isActivity = versionBo.getIsDoubleTwelve();
        }
        // Each case turns one tab's text red and the other four black; TAB_MINE does the same
        // steps in a different order.
        switch (index) {
            case TAB_HOME:
                setImageSrc(TAB_HOME, isActivity, R.drawable.tab_main_check, tabHomeImg);
                setViewStyle(true, tabHomeTv);
                setViewStyle(false, tabShopkeeperTv);
                setViewStyle(false, tabCartTv);
                setViewStyle(false, tabFoundTv);
                setViewStyle(false, tabMineTv);
                if (isActivity == 0) {
                    setImageSrc(TAB_SHOPKEEPER, isActivity, R.drawable.tab_shop_nocheck, tabShopkeeperImg);
                    setImageSrc(TAB_FOUND, isActivity, R.drawable.tab_found_nocheck, tabFoundImg);
                    setImageSrc(TAB_CART, isActivity, R.drawable.tab_cart_nocheck, tabCartImg);
                    setImageSrc(TAB_MINE, isActivity, R.drawable.tab_mine_nocheck, tabMineImg);
                }
                break;
            case TAB_FOUND:
                setImageSrc(TAB_FOUND, isActivity, R.drawable.tab_found_check, tabFoundImg);
                setViewStyle(true, tabFoundTv);
                setViewStyle(false, tabHomeTv);
                setViewStyle(false, tabShopkeeperTv);
                setViewStyle(false, tabCartTv);
                setViewStyle(false, tabMineTv);
                if (isActivity == 0) {
                    setImageSrc(TAB_HOME, isActivity, R.drawable.tab_main_nocheck, tabHomeImg);
                    setImageSrc(TAB_SHOPKEEPER, isActivity, R.drawable.tab_shop_nocheck, tabShopkeeperImg);
                    setImageSrc(TAB_CART, isActivity, R.drawable.tab_cart_nocheck, tabCartImg);
                    setImageSrc(TAB_MINE, isActivity, R.drawable.tab_mine_nocheck, tabMineImg);
                }
                break;
            case TAB_CART:
                setImageSrc(TAB_CART, isActivity, R.drawable.tab_cart_check, tabCartImg);
                setViewStyle(true, tabCartTv);
                setViewStyle(false, tabHomeTv);
                setViewStyle(false, tabShopkeeperTv);
                setViewStyle(false, tabFoundTv);
                setViewStyle(false, tabMineTv);
                if (isActivity == 0) {
                    setImageSrc(TAB_HOME, isActivity, R.drawable.tab_main_nocheck, tabHomeImg);
                    setImageSrc(TAB_SHOPKEEPER, isActivity, R.drawable.tab_shop_nocheck, tabShopkeeperImg);
                    setImageSrc(TAB_FOUND, isActivity, R.drawable.tab_found_nocheck, tabFoundImg);
                    setImageSrc(TAB_MINE, isActivity, R.drawable.tab_mine_nocheck, tabMineImg);
                }
                break;
            case TAB_MINE:
                setViewStyle(false, tabHomeTv);
                setViewStyle(false, tabShopkeeperTv);
                setViewStyle(false, tabFoundTv);
                setViewStyle(false, tabCartTv);
                if (isActivity == 0) {
                    setImageSrc(TAB_HOME, isActivity, R.drawable.tab_main_nocheck, tabHomeImg);
                    setImageSrc(TAB_SHOPKEEPER, isActivity, R.drawable.tab_shop_nocheck, tabShopkeeperImg);
                    setImageSrc(TAB_FOUND, isActivity, R.drawable.tab_found_nocheck, tabFoundImg);
                    setImageSrc(TAB_CART, isActivity, R.drawable.tab_cart_nocheck, tabCartImg);
                }
                setImageSrc(TAB_MINE, isActivity, R.drawable.tab_mine_check, tabMineImg);
                setViewStyle(true, tabMineTv);
                break;
            case TAB_SHOPKEEPER:
                setImageSrc(TAB_SHOPKEEPER, isActivity, R.drawable.tab_shop_check, tabShopkeeperImg);
                setViewStyle(true, tabShopkeeperTv);
                setViewStyle(false, tabHomeTv);
                setViewStyle(false, tabFoundTv);
                setViewStyle(false, tabCartTv);
                setViewStyle(false, tabMineTv);
                if (isActivity == 0) {
                    setImageSrc(TAB_HOME, isActivity, R.drawable.tab_main_nocheck, tabHomeImg);
                    setImageSrc(TAB_FOUND, isActivity, R.drawable.tab_found_nocheck, tabFoundImg);
                    setImageSrc(TAB_CART, isActivity, R.drawable.tab_cart_nocheck, tabCartImg);
                    setImageSrc(TAB_MINE, isActivity, R.drawable.tab_mine_nocheck, tabMineImg);
                }
                break;

        }
    }

    /**
     * When isActivity > 0, tab picks the pressed event icon for tabImg and resets the other four
     * tabs to their normal event icons, and defeatImg is unused. Otherwise only tabImg changes, to
     * defeatImg, and a defeatImg of 0 leaves it untouched.
     */
    private void setImageSrc(int tab, long isActivity, int defeatImg, SimpleDraweeView tabImg) {
        if (isActivity > 0) {
            int pressedImg = 0;
            switch (tab) {
                case TAB_HOME:
                    pressedImg = R.drawable.tab_1_icon_pressed;
                    FrescoHelper.setImageResource(this, tabShopkeeperImg, R.drawable.tab_2_icon_normal);
                    FrescoHelper.setImageResource(this, tabFoundImg, R.drawable.tab_3_icon_normal);
                    FrescoHelper.setImageResource(this, tabCartImg, R.drawable.tab_4_icon_normal);
                    FrescoHelper.setImageResource(this, tabMineImg, R.drawable.tab_5_icon_normal);
                    break;
                case TAB_SHOPKEEPER:
                    pressedImg = R.drawable.tab_2_icon_pressed;
                    FrescoHelper.setImageResource(this, tabHomeImg, R.drawable.tab_1_icon_normal);
                    FrescoHelper.setImageResource(this, tabFoundImg, R.drawable.tab_3_icon_normal);
                    FrescoHelper.setImageResource(this, tabCartImg, R.drawable.tab_4_icon_normal);
                    FrescoHelper.setImageResource(this, tabMineImg, R.drawable.tab_5_icon_normal);
                    break;
                case TAB_FOUND:
                    pressedImg = R.drawable.tab_3_icon_pressed;
                    FrescoHelper.setImageResource(this, tabShopkeeperImg, R.drawable.tab_2_icon_normal);
                    FrescoHelper.setImageResource(this, tabHomeImg, R.drawable.tab_1_icon_normal);
                    FrescoHelper.setImageResource(this, tabCartImg, R.drawable.tab_4_icon_normal);
                    FrescoHelper.setImageResource(this, tabMineImg, R.drawable.tab_5_icon_normal);
                    break;
                case TAB_CART:
                    pressedImg = R.drawable.tab_4_icon_pressed;
                    FrescoHelper.setImageResource(this, tabShopkeeperImg, R.drawable.tab_2_icon_normal);
                    FrescoHelper.setImageResource(this, tabFoundImg, R.drawable.tab_3_icon_normal);
                    FrescoHelper.setImageResource(this, tabHomeImg, R.drawable.tab_1_icon_normal);
                    FrescoHelper.setImageResource(this, tabMineImg, R.drawable.tab_5_icon_normal);
                    break;
                case TAB_MINE:
                    pressedImg = R.drawable.tab_5_icon_pressed;
                    FrescoHelper.setImageResource(this, tabShopkeeperImg, R.drawable.tab_2_icon_normal);
                    FrescoHelper.setImageResource(this, tabFoundImg, R.drawable.tab_3_icon_normal);
                    FrescoHelper.setImageResource(this, tabCartImg, R.drawable.tab_4_icon_normal);
                    FrescoHelper.setImageResource(this, tabHomeImg, R.drawable.tab_1_icon_normal);
                    break;
            }
            // pressedImg is set only inside the switch above, so tab must be one of the five
            // constants; every call in this class passes one.
            FrescoHelper.setImageResource(this, tabImg, pressedImg);
        } else {
            if (defeatImg != 0) {
                FrescoHelper.setImageResource(this, tabImg, defeatImg);
            }
        }

    }

    /**
     * 设置view样式
     *
     * @param isCheck
     * @param textView
     */
    private void setViewStyle(boolean isCheck, TextView textView) {
        // Each call resets the size to 10 as well as the color, so a tab's text size never depends
        // on how it was styled before.
        textView.setTextSize(10);
        if (isCheck) {
            textView.setTextColor(getResources().getColor(R.color.text_red_03));
        } else {
            textView.setTextColor(getResources().getColor(R.color.text_black_04));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //未切换过页面时索引为-1，此时显示的是首页
        Fragment f = fragments.get(curFragmentIndex > 0 ? curFragmentIndex : 0);
        f.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        ActivityManagers.getInstance().removeActivity(this);//从Activity管理中移除
        ButterKnife.unbind(this);
        if (handler != null) {
            // Removing queued messages and nulling handler stops a late version reply from
            // restyling views that unbind has just cleared.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        YJPreference.getInstance().saveInt("USERSTATUS", 0);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            // Example: a second press 1500 ms after the toast exits the app, while one 2500 ms
            // after shows the toast again and starts a new window.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                CommonTools.showToast(ACT_Main.this, R.string.quit_confirm);
                mExitTime = System.currentTimeMillis();
            } else {
                ActivityManagers.getInstance().AppExit();
                finish();
            }
            // Back is consumed in both branches, so the default back handling never runs, and the
            // only exit is the explicit finish.
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Attached only to non-forced update dialogs; the version number saved here is what the
     * handler later reads back as ignoreNum.
     */
    UpdateVersionView.CallBack callBack = new UpdateVersionView.CallBack() {
        @Override
        public void onCancelListener() {
            //点击取消
            if (null != versionBo) {
                YJPreference.getInstance().saveUpdateVersion(versionBo.getVersionNum());
            }
        }
    };

    /**
     * Reloads the newest message id through the model and, once that completes, calls the
     * registered tab listener with 1 on the UI thread. It runs at creation and again whenever home
     * is chosen from another tab.
     */
    private void loadMessageLatestID() {
        mModel.loadLatestMessageId(new DataCallBack() {
            @Override
            public void onComplete() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (onTableChangeListener != null) {
                            onTableChangeListener.onChange(1);
                        }
                    }
                });
            }
        });

    }

    /**
     * Holds at most one listener; setOnTableChangeListener replaces it, and with none set the
     * completion is dropped.
     */
    private TableChangeListener onTableChangeListener;

    /**
     * 设置选项卡改变监听
     *
     * @param onTableChangeListener
     */
    public void setOnTableChangeListener(TableChangeListener onTableChangeListener) {
        this.onTableChangeListener = onTableChangeListener;
    }

    public interface CartNumChangeInterface {
        void onCartNumChange(int num);
    }

    /**
     * Handed to CartFragment in onCreate. It touches tabCartNumTv directly, so it has to be called
     * on the UI thread while the views are still bound.
     */
    private CartNumChangeInterface changeInterface = new CartNumChangeInterface() {

        @Override
        public void onCartNumChange(int num) {
            // cartNum keeps the raw count, even 0 or a negative, while the badge below caps what
            // is displayed.
            cartNum = num;
            if (num > 0) {

                String str = num + "";
                // Counts above 99 show "99+" at text size 9; for example, 150 shows "99+". Zero or
                // negative counts hide the badge with GONE. Other counts get the layout's size 10.
                tabCartNumTv.setTextSize(10);
                if (num > 99) {
                    tabCartNumTv.setTextSize(9);
                    str = "99+";
                }
                tabCartNumTv.setText(str);
                tabCartNumTv.setVisibility(View.VISIBLE);
            } else {
                tabCartNumTv.setText("");
                tabCartNumTv.setVisibility(View.GONE);
            }

        }
    };

    @Override
    @OnClick({R.id.main_tab_home, R.id.main_tab_shopkeeper, R.id.main_tab_found, R.id.main_tab_cart, R.id.main_tab_mine})
    public void onClick(View v) {
        // Each branch runs only when its tab is not already current, so tapping the current tab
        // does nothing, and since curFragmentIndex starts at -1 even home runs on the first tap.
        // Within a branch the steps are: style the bar, switch the page without animation, then
        // ask that fragment to reload.
        switch (v.getId()) {
            case R.id.main_tab_home://首页
                if (curFragmentIndex != TAB_HOME) {
                    loadMessageLatestID();
                    setTabBarStyle(TAB_HOME);
                    viewPager.setCurrentItem(TAB_HOME, false);
                    HomeFragment home = (HomeFragment) fragments.get(TAB_HOME);
                    home.getShopInfoData();
                }
                break;
            case R.id.main_tab_shopkeeper://店长
                if (curFragmentIndex != TAB_SHOPKEEPER) {
                    setTabBarStyle(TAB_SHOPKEEPER);
                    viewPager.setCurrentItem(TAB_SHOPKEEPER, false);
                    ShopkeeperFragment shopkeep = (ShopkeeperFragment) fragments.get(TAB_SHOPKEEPER);
                    shopkeep.getData();
                }
                break;
            case R.id.main_tab_found:
                if (curFragmentIndex != TAB_FOUND) {
                    setTabBarStyle(TAB_FOUND);
                    viewPager.setCurrentItem(TAB_FOUND, false);
                    FoundFragment foundFragment = (FoundFragment) fragments.get(TAB_FOUND);
                    foundFragment.getData();
                    // A discoverId of 0 means no discover data has loaded yet, so nothing is saved
                    // and the old foundNum stays as it was.
                    if (discoverId != 0) {
                        YJPreference.getInstance().saveInt("foundNum", discoverId);
                    }
                    // Hidden right away; the next setFoundNum shows the dot again only if a newer
                    // id than the one just saved appears.
                    tab_found_num_tv.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.main_tab_cart:
                if (curFragmentIndex != TAB_CART) {
                    setTabBarStyle(TAB_CART);
                    viewPager.setCurrentItem(TAB_CART, false);
                    CartFragment cartFragment = (CartFragment) fragments.get(TAB_CART);
                    cartFragment.getData();
                    // The cart branch is the only one that also calls setWebViewUrl on each switch
                    // to this tab.
                    cartFragment.setWebViewUrl();
                }
                break;
            case R.id.main_tab_mine:
                if (curFragmentIndex != TAB_MINE) {
                    setTabBarStyle(TAB_MINE);
                    viewPager.setCurrentItem(TAB_MINE, false);
                    MineFragment mineFragment = (MineFragment) fragments.get(TAB_MINE);
                    mineFragment.getData();
                }
                break;
        }
    }

    private PermissionListener permissionListener;

    /**
     * Holds at most one listener, and a later call replaces it; results reach it only for
     * PhoneUtil.REQUEST_CODE_STORAGE.
     */
    public void setPermissionListener(PermissionListener permissionListener) {
        this.permissionListener = permissionListener;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PhoneUtil.REQUEST_CODE_STORAGE) {
            // Only the first grant result decides the outcome, and an empty results array, which
            // an interrupted request produces, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (null != permissionListener) {
                    permissionListener.permissionGranted(requestCode);
                }
            } else {
                if (null != permissionListener) {
                    permissionListener.permissionDenied(requestCode);
                }
            }
        }

    }

    /**
     * Declared apart from the other bound views but bound the same way; setFoundNum and the
     * found-tab click show and hide it.
     */
    @Bind(R.id.tab_found_num_tv)
    TextView tab_found_num_tv;
}
