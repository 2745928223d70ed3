/*
 * Shows the user's coins split into three tabs. Each tab is a YunBiFragement hosted in its own
 * layout container, and the radio buttons show or hide the containers. onCreate binds the views,
 * then initView and initTab look up the containers, the guide image and the buttons, and initData
 * sets up the title bar, zero tab counts and the three fragments. Only the first tab, type 0,
 * loads at start; types 1 and -1 load the first time their tab is clicked, and flags limit each
 * load to one per activity instance.
 */
package com.jaldanor.yunji.activity.yunbi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.webview.ACT_CommonWebView;
import com.jaldanor.yunji.common.ACT_Base;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.utils.KLog;

public class ACT_YunBi extends ACT_Base {
    @Bind(R.id.base_title_right_tv)
    TextView baseTitleRightTv;
    @Bind(R.id.base_title_tv)
    TextView baseTitleTv;
    @Bind(R.id.public_topnav_iv_title)
    ImageView publicTopnavIvTitle;
    @Bind(R.id.base_title_back_tv)
    TextView tv_back;
    @Bind(R.id.ll_unused)
    LinearLayout llUnused;
    @Bind(R.id.ll_ineffective)
    LinearLayout llIneffective;
    @Bind(R.id.ll_expired)
    LinearLayout llExpired;
    @Bind(R.id.base_title_right_layout)
    LinearLayout linearLayout;

    @Bind(R.id.yunbi_guide)
    ImageView yunbiGuide;
    /**
     * 代金券-立即使用界面
     */
    private LinearLayout unusedLayout;
    /**
     * 代金券-未生效界面
     */
    private LinearLayout ineffectiveLayout;
    /**
     * 代金券-已过期界面
     */
    private LinearLayout expiredLayout;
    /**
     * 3个界面对应的RadioButton
     */
    private RadioButton noteffectView, unusetedView, expiredView;
    /**
     * Each fragment has a type: unused is 0, ineffective is 1 and expired is -1, matching the
     * values passed to setType and getYunBiData.
     */
    private YunBiFragement fragment_unused, fragment_ineffective, fragment_expired;
    /**
     * Each flag is set once its fragment's first load has been requested, so repeat tab clicks do
     * not fetch again.
     */
    private boolean loadUnesed = false, loadExpired = false, loadIneffective = false;
    private View mGruideView;
    /**
     * The activity itself, used as the preference context for the guide flag.
     */
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_yunbi);
        ButterKnife.bind(this);
        // initTab must run before initData, because initData calls setTabText, which uses the
        // radio buttons that initTab looks up.
        initView();
        initTab();
        initData();
    }

    public static void launch(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, ACT_YunBi.class));
        }
    }

    private void initView() {
        // These lookups return the same views ButterKnife already bound to yunbiGuide, llUnused,
        // llExpired and llIneffective, kept here in separately typed fields.
        mGruideView = findViewById(R.id.yunbi_guide);
        unusedLayout = (LinearLayout) findViewById(R.id.ll_unused);
        expiredLayout = (LinearLayout) findViewById(R.id.ll_expired);
        ineffectiveLayout = (LinearLayout) findViewById(R.id.ll_ineffective);
        setGuideImage();
    }

    private void initData() {
        baseTitleTv.setText("云币列表");
        linearLayout.setVisibility(View.VISIBLE);
        baseTitleRightTv.setText("帮助");
        baseTitleRightTv.setVisibility(View.VISIBLE);

        // Every tab shows a count of zero until setTabText is called again with real sizes.
        setTabText(0, 0, 0);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        //第一次展示为未使用卡券
        fragment_unused = new YunBiFragement();
        fragment_unused.setType(0);
        if (!loadUnesed) {
            // Only the unused list is requested here, with this activity passed in; the other two
            // wait for their tab.
            fragment_unused.getYunBiData(0, this);
            loadUnesed = true;
        }

        fragment_expired = new YunBiFragement();
        fragment_expired.setType(-1);

        fragment_ineffective = new YunBiFragement();
        fragment_ineffective.setType(1);

        // Each fragment replaces whatever sits in the container with that layout's id, and all
        // three changes are committed together.
        fragmentTransaction.replace(unusedLayout.getId(), fragment_unused);
        fragmentTransaction.replace(ineffectiveLayout.getId(), fragment_ineffective);
        fragmentTransaction.replace(expiredLayout.getId(), fragment_expired);
        fragmentTransaction.commit();
    }

    private void initTab() {
        unusetedView = (RadioButton) findViewById(R.id.rb_unused);
        noteffectView = (RadioButton) findViewById(R.id.rb_noteffect);
        expiredView = (RadioButton) findViewById(R.id.rb_expired);
    }

    /**
     * 未引导过时显示引导图，否则隐藏
     */
    private void setGuideImage() {
        // The flag is keyed on the class name, the same key the guide click writes, so the overlay
        // keeps appearing until it is first tapped.
        boolean isGuided = YJPreference.getInstance().activityIsGuided(context, getClass().getName());
        if (!isGuided) {
            mGruideView.setVisibility(View.VISIBLE);
        } else {
            mGruideView.setVisibility(View.GONE);
        }
    }

    /**
     * @param unusedSize    未使用代金券的数量
     * @param noteffectSize 未生效代金券的数量
     * @param expiredSize   已过期的数量
     */
    public void setTabText(int unusedSize, int noteffectSize, int expiredSize) {

        // Each label is its string resource followed by the count in parentheses, so 3 unused
        // coins gives the unused label plus (3).
        unusetedView.setText(getString(R.string.ticket_unused) + "(" + unusedSize + ")");
        noteffectView.setText(getString(R.string.ticket_nottake) + "(" + noteffectSize + ")");
        expiredView.setText(getString(R.string.ticket_expired) + "(" + expiredSize + ")");

    }

    @OnClick({R.id.rb_unused, R.id.rb_noteffect, R.id.base_title_back_tv, R.id.rb_expired, R.id.base_title_right_tv,
            R.id.ll_unused, R.id.ll_ineffective, R.id.ll_expired, R.id.yunbi_guide})
    public void onClick(View view) {
        // Tabs are switched by hand: the chosen button is checked, the other two are unchecked,
        // and only the matching container is made visible. Clicks on ll_unused, ll_ineffective and
        // ll_expired match no case and have no effect.
        switch (view.getId()) {
            // No load happens here, since initData already requested the unused list.
            case R.id.rb_unused://可使用
                unusetedView.setChecked(true);
                noteffectView.setChecked(false);
                expiredView.setChecked(false);
                unusedLayout.setVisibility(View.VISIBLE);
                ineffectiveLayout.setVisibility(View.GONE);
                expiredLayout.setVisibility(View.GONE);
                break;
            case R.id.rb_expired://已过期
                // The expired list loads on the first selection only; later selections just switch
                // visibility.
                if (!loadExpired) {
                    fragment_expired.getYunBiData(-1, this);
                    loadExpired = true;
                }
                unusedLayout.setVisibility(View.GONE);
                ineffectiveLayout.setVisibility(View.GONE);
                expiredLayout.setVisibility(View.VISIBLE);

                unusetedView.setChecked(false);
                noteffectView.setChecked(false);
                expiredView.setChecked(true);
                break;
            case R.id.rb_noteffect://未生效
                if (!loadIneffective) {
                    fragment_ineffective.getYunBiData(1, this);
                    loadIneffective = true;
                }
                ineffectiveLayout.setVisibility(View.VISIBLE);

                unusetedView.setChecked(false);
                noteffectView.setChecked(true);
                expiredView.setChecked(false);

                unusedLayout.setVisibility(View.GONE);
                expiredLayout.setVisibility(View.GONE);
                break;
            case R.id.yunbi_guide:
                // Saves the guided flag under this class's name and hides the overlay at once, so
                // setGuideImage keeps it hidden on later launches.
                YJPreference.getInstance().setIsGuided(context, getClass().getName());
                mGruideView.setVisibility(View.GONE);
                break;
            case R.id.base_title_back_tv:
                KLog.i("返回");
                finish();
                break;
            case R.id.base_title_right_tv:
                KLog.i("帮助");
                // Opens the help page URL from URIConstants in the shared web view activity.
                String url = URIConstants.getHelpUrl();
                ACT_CommonWebView.launch(this,url);
                break;
        }

    }


    @Override
    protected void onDestroy() {
        // Drops the bound view references before the base class finishes destruction.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
