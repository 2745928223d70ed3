/*
 * Lets the consumer pick a way to pay an order and pay it. payTypes and items are parallel lists:
 * row i shows way i, and select and pay both walk them by index. payingType connects the two
 * phases. pay sets it before leaving for WeChat or the pay page, and every onResume after that
 * asks the server whether the order is paid. Only a confirmed paid order ends the screen with a
 * result.
 */
package com.jaldanor.yunji.activity.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldanor.yunji.R;
import com.jaldanor.yunji.common.ACT_Base;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.network.LoadCallBack;
import com.jaldanor.yunji.network.YJHttpHelper;
import com.jaldanor.yunji.utils.CommonTools;
import com.jaldanor.yunji.view.BaseTitleView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择支付方式: shows the order's pay types (queryByPayment.json data.payTypes) and amounts
 * (data.orderInfo), pays the chosen way (WeChat through PayChoiceModel's PayReq, any other way by
 * opening ACT_OtherPay on its pay URL) and, back from paying, asks the server (payDone.json with
 * status 0: the app itself has no success to report) for the order's status; once it is paid
 * (status 1) the caller gets RESULT_OK.
 */
public class ACT_PayChoice extends ACT_Base {

    /** payType of WeChat pay; every other type pays through its payUrl. */
    public static final int PAY_TYPE_WEIXIN = 1;

    /**
     * One model serves both the order query and the WeChat pay request.
     */
    private PayChoiceModel model;
    private String orderId;
    private LinearLayout orderLayout;
    private LinearLayout typeLayout;
    private final List<PayChoiceBo> payTypes = new ArrayList<>();
    private final List<PayChoiceItem> items = new ArrayList<>();
    private int payingType = -1; // the way a started payment went, -1 before any

    /**
     * The caller learns the outcome in onActivityResult under requestCode. RESULT_OK comes only
     * once the server reports the order paid.
     */
    public static void launch(Activity activity, String orderId, String paymentMode, String paySource, int requestCode) {
        Intent intent = new Intent(activity, ACT_PayChoice.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("paymentMode", paymentMode);
        intent.putExtra("pay_source", paySource);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_paychoice);
        new BaseTitleView(this, "选择支付方式", new BaseTitleView.BackClickListener() {
            @Override
            public void backOnClickListener() {
                finish();
            }
        });
        orderLayout = findViewById(R.id.pay_choice_order_layout);
        typeLayout = findViewById(R.id.pay_choice_type_layout);
        TextView payBtn = findViewById(R.id.pay_choice_pay_btn);
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        model = new PayChoiceModel(this);
        orderId = getIntent().getStringExtra("orderId");
        model.getOrderInfo(orderId, getIntent().getStringExtra("paymentMode"), new LoadCallBack() {
            @Override
            public void onSuccess(final JSONObject result) {
                // Answers arrive on OkHttp's thread: the rows are built on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showOrder(result);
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

    /**
     * With no data object the screen stays empty. If payTypes is missing or cannot be parsed, no
     * rows are built, and pay then does nothing.
     */
    private void showOrder(JSONObject result) {
        JSONObject data = result.optJSONObject("data");
        if (data == null) {
            return;
        }
        PayChoiceUtils utils = new PayChoiceUtils(this);
        JSONArray types = data.optJSONArray("payTypes");
        if (types != null) {
            List<PayChoiceBo> list = utils.parsingPayType(types);
            if (list != null) {
                payTypes.addAll(list);
            }
        }
        utils.parsingSetOrderInfo(orderLayout, data.optJSONArray("orderInfo"));
        // If the server marked no way as chosen, the first way becomes chosen. Example: three
        // ways, none marked, gives [true, false, false]. Marks the server already set are kept as
        // they are.
        boolean selected = false;
        for (PayChoiceBo bo : payTypes) {
            selected |= bo.isSelect();
        }
        if (!selected && !payTypes.isEmpty()) {
            payTypes.get(0).setSelect(true);
        }
        for (int i = 0; i < payTypes.size(); i++) {
            // A final copy of the index, needed because the click listener captures it.
            final int position = i;
            PayChoiceItem item = new PayChoiceItem(this);
            item.setData(payTypes.get(i));
            item.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
            items.add(item);
            typeLayout.addView(item.getView());
        }
    }

    /**
     * Exactly one way is left selected. Tapping index 1 of three gives [false, true, false], and
     * every row is redrawn from its way.
     */
    private void select(int position) {
        for (int i = 0; i < payTypes.size(); i++) {
            payTypes.get(i).setSelect(i == position);
            items.get(i).setData(payTypes.get(i));
        }
    }

    private void pay() {
        // The loop keeps the last selected way it finds. If none is selected, nothing happens.
        PayChoiceBo chosen = null;
        for (PayChoiceBo bo : payTypes) {
            if (bo.isSelect()) {
                chosen = bo;
            }
        }
        if (chosen == null) {
            return;
        }
        // Set before the payment starts, so that coming back to this screen triggers checkPaid.
        payingType = chosen.getPayType();
        if (payingType == PAY_TYPE_WEIXIN) {
            model.getWeiXinPayInfo(orderId, new LoadCallBack() {
                @Override
                public void onSuccess(JSONObject data) {
                    // Each field is read with optString, so a missing field is passed as an empty
                    // string.
                    model.sendWeiXinPay(ACT_PayChoice.this, data.optString("appId"), data.optString("partnerId"),
                            data.optString("prepayId"), data.optString("packageValue"), data.optString("nonceStr"),
                            data.optString("timeStamp"), data.optString("paySign"));
                }

                @Override
                public void onFailure(int code, String message) {
                }

                @Override
                public void onTimeOut() {
                }
            });
        } else {
            // Every way other than WeChat pays in a web page at the way's payUrl.
            ACT_OtherPay.launch(this, chosen.getPayUrl());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs when the screen first appears. payingType is still -1 then, so no
        // check is made.
        if (payingType != -1) {
            checkPaid();
        }
    }

    /** Back from a payment: the server tells whether the order is paid now. */
    private void checkPaid() {
        // Only status 1 closes the screen. Any other status leaves it open so the consumer can
        // choose again, and a failure shows the server's message.
        YJHttpHelper.getInstance().get(this, URIConstants.getPayResultInfo(orderId, 0), new YJHttpHelper.HttpCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {
                JSONObject data = obj.optJSONObject("data");
                if (data != null && data.optInt("status") == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The result is set before finish so the caller receives RESULT_OK.
                            setResult(Activity.RESULT_OK, new Intent());
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                CommonTools.showToast(ACT_PayChoice.this, msg);
            }

            @Override
            public void onConnection() {
            }
        });
    }
}
