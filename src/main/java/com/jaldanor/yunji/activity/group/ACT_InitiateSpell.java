/*
 * Starts a group-buy or shows one already joined, then lets the consumer share it through WeChat.
 * lanch packs type, title and id into the Intent, and onCreate turns type and id into the query
 * URL. The answer is parsed into spellBo on the network thread, and show then fills the views on
 * the main thread. spellBo is the state the display and the share button have in common: share
 * does nothing until the answer has arrived.
 */
package com.jaldanor.yunji.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldanor.yunji.R;
import com.jaldanor.yunji.common.ACT_Base;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.entity.InitiateSpellBo;
import com.jaldanor.yunji.entity.ShareBo;
import com.jaldanor.yunji.network.LoadCallBack;
import com.jaldanor.yunji.utils.FrescoHelper;
import com.jaldanor.yunji.utils.GsonUtils;
import com.jaldanor.yunji.view.BaseTitleView;
import com.jaldanor.yunji.view.WeChatPopuWindow;

import org.json.JSONObject;

/**
 * 发起拼团 / 拼团分享: type 1 starts a group on the group-buy offer groupId, type 2 shows the
 * group groupItemId already joined. Either way the server answers the group (InitiateSpellBo at
 * the top level of the answer), which is shown with its WeChat share.
 */
public class ACT_InitiateSpell extends ACT_Base {

    // 拼单状态 1.等待拼单 2：拼单正常中 3：拼单失败 4：拼单成功进行中 5:成功关单 6：未拼单成功
    private static final String[] STATUS = {"", "等待拼单", "拼单正常中", "拼单失败", "拼单成功进行中", "成功关单", "未拼单成功"};

    /**
     * Null until the first successful answer; share checks for null, and show runs only after it
     * has been set.
     */
    private InitiateSpellBo spellBo;
    /**
     * The last share window opened; while it is showing, further taps on the share button are
     * ignored.
     */
    private WeChatPopuWindow popuWindow;

    /**
     * The extra keys "type", "title" and "id" must match the ones onCreate reads. Type 1 starts a
     * group on offer id; any other value shows the group item id.
     */
    public static void lanch(Activity activity, int type, String title, int id) {
        Intent intent = new Intent(activity, ACT_InitiateSpell.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_initiatespell);
        new BaseTitleView(this, getIntent().getStringExtra("title"), new BaseTitleView.BackClickListener() {
            @Override
            public void backOnClickListener() {
                finish();
            }
        });
        findViewById(R.id.initiatespell_share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(v);
            }
        });
        // A missing id reads as 0, and a missing type as 1, which starts a group. Example: type 2
        // with id 57 asks groupItemDetail.json?groupItemId=57.
        int id = getIntent().getIntExtra("id", 0);
        String url = getIntent().getIntExtra("type", 1) == 1
                ? URIConstants.SPELL_GROUP + "initiateGroup.json?groupId=" + id
                : URIConstants.SPELL_GROUP + "groupItemDetail.json?groupItemId=" + id;
        new GroupModel(this).get(url, new LoadCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // Gson reads the whole answer, not a data member, so the group's fields sit at the
                // top level of the JSON.
                spellBo = GsonUtils.getInstance().fromJson(result.toString(), InitiateSpellBo.class);
                // Answers arrive on OkHttp's thread: the group is shown on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        show();
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onTimeOut() {
            }
        });
    }

    private void show() {
        // The count line reads, for inCount 2 and attendCount 5, "已参团 2 人，5 人成团".
        FrescoHelper.setImage(findViewById(R.id.initiatespell_img), spellBo.getListImg());
        ((TextView) findViewById(R.id.initiatespell_title_tv)).setText(spellBo.getTitle());
        ((TextView) findViewById(R.id.initiatespell_desc_tv)).setText(spellBo.getDesc());
        ((TextView) findViewById(R.id.initiatespell_count_tv)).setText("已参团 " + spellBo.getInCount() + " 人，" + spellBo.getAttendCount() + " 人成团");
        // Only 1 to 6 index STATUS, so 3 shows 拼单失败. A 0, a negative number or anything past 6
        // shows an empty text and never throws.
        int status = spellBo.getStatus();
        ((TextView) findViewById(R.id.initiatespell_status_tv)).setText(status > 0 && status < STATUS.length ? STATUS[status] : "");
        findViewById(R.id.initiatespell_share_btn).setVisibility(View.VISIBLE);
    }

    private void share(View v) {
        if (spellBo == null || (popuWindow != null && popuWindow.isShowing())) {
            return;
        }
        ShareBo shareBo = new ShareBo();
        // A group not yet started (groupItemId 0) shares the offer's page, a started one its own.
        if (spellBo.getGroupItemId() != 0) {
            shareBo.setUrl("http://p.shop.example/yunjigroup/groupItemDetail.xhtml?groupItemId=" + spellBo.getGroupItemId());
        } else {
            shareBo.setUrl("http://p.shop.example/yunjigroup/groupDetail.xhtml?groupId=" + spellBo.getGroupId());
        }
        shareBo.setTitle(spellBo.getTitle());
        shareBo.setDesc(spellBo.getDesc());
        shareBo.setImg(spellBo.getListImg());
        // A new window is built for each share, holding that share's link, title, description and
        // image.
        popuWindow = new WeChatPopuWindow(this);
        popuWindow.shareSubjectInfo(shareBo);
        popuWindow.show(v);
        popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popuWindow.popuwindowDismiss();
            }
        });
    }
}
