/*
 * Shows a dialog that cannot be cancelled and describes one YunbiInfo record. newInstance stores
 * the record in a field and also as a serializable argument, and onCreate reads it back from the
 * arguments. onCreateView styles the dialog window, binds the views and calls initView. initView
 * fills llUseag with styled text rows: the order number and time when the record has an order id,
 * otherwise its usage, share status and share time. tvXq opens an order page only when an order id
 * was recorded, and btnClose dismisses the dialog.
 */
package com.jaldanor.yunji.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.webview.ACT_CommonWebView;
import com.jaldanor.yunji.activity.webview.WebViewUtils;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.entity.YunbiInfo;
import com.jaldanor.yunji.utils.DateUtils;
import com.jaldanor.yunji.utils.KLog;

import java.util.ArrayList;
import java.util.List;

public class YunbiDialog extends DialogFragment {

    private Window mWindow;
    public static String TAG = YunbiDialog.class.getSimpleName();

    @Bind(R.id.ll_useag)
    LinearLayout llUseag;
    @Bind(R.id.tv_xq)
    TextView tvXq;
    @Bind(R.id.btn_close)
    Button btnClose;
    private static String data = "";
    /**
     * Stays empty unless initView finds an order id; onClick checks it to decide whether tvXq
     * opens anything.
     */
    private String orderId = "";
    @Bind(R.id.ll_itedtl)
    LinearLayout ll_itedtl;

    YunbiInfo yunbiInfo = null;
    public static YunbiDialog newInstance(YunbiInfo info) {
        YunbiDialog fragment = new YunbiDialog();
        // Fills the field straight away; onCreate then replaces it with the copy held in the
        // arguments.
        fragment.yunbiInfo=info;
        Bundle bundle = new Bundle();
        bundle.putSerializable("data",info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A fragment the framework recreates has only its arguments, not this field, so the
            // record is read back from them here.
            yunbiInfo=(YunbiInfo) getArguments().get("data");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // getDialog() already exists at this point. requestFeature has to come before the dialog
        // receives its content view.
        mWindow = getDialog().getWindow();
        mWindow.requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_yunbi_dialog, container);
        mWindow.setWindowAnimations(R.style.popuwindow_style); //添加动画
        // The back key and taps outside the dialog no longer close it, so only btnClose, or tvXq
        // when it opens an order, dismisses it.
        setCancelable(false);
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Binding has to come before initView, which writes into llUseag and ll_itedtl.
        ButterKnife.bind(this,view);
        KLog.e("111111111111111111111111111111111111111111"+yunbiInfo.toString());
        initView();
        return view;
    }

    /**
     * Replaces the view's layout params with wrap-content params and sets msg at 14sp with a top
     * padding of 5.
     */
    public void settv14(TextView tv, String msg) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(layoutParams);
        tv.setText(msg);
        tv.setTextColor(0x212121);
        tv.setTextSize(14);
        tv.setPadding(0, 5, 0, 0);
    }
    public void settv8e(TextView tv, String msg) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(layoutParams);
        tv.setText(msg);
        tv.setTextColor(0x8e8e8e);
        tv.setTextSize(14);
        tv.setPadding(0, 5, 0, 0);
    }
    /**
     * Rebuilt on every initView call; it holds the rows in the order they are inserted into
     * llUseag.
     */
    private List<TextView> list  = null;
    private void initView() {
        TextView tv;
        list = new ArrayList<>();
        // The order branch runs only for a non-null, non-empty order id. TextUtils.isEmpty also
        // covers null on its own.
        if (!(yunbiInfo.getOrderId() == null || TextUtils.isEmpty(yunbiInfo.getOrderId()))){
            orderId = yunbiInfo.getOrderId();
            ll_itedtl.setVisibility(View.VISIBLE);
            tv = new TextView(getActivity());
            setHtml2(tv, "消费订单：", yunbiInfo.getOrderId());
            list.add(tv);

            tv = new TextView(getActivity());
            // orderTime is parsed as a long; a non-numeric value throws NumberFormatException,
            // which propagates out of onCreateView.
            setHtml2(tv, "消费时间：", DateUtils.formatTime4(Long.parseLong(yunbiInfo.getOrderTime())));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A top margin of 15 separates the time row from the order row above it.
            params.setMargins(0, 15, 0, 0);//设置间距
            tv.setLayoutParams(params);
            list.add(tv);
        }else {
            ll_itedtl.setVisibility(View.GONE);

            tv = new TextView(getActivity());
            // An isInUse value of 6 chooses the claim label; every other value chooses the usage
            // label.
            if (yunbiInfo.getIsInUse()==6){
                setHtml(tv, "领取情况：", yunbiInfo.getValue());
            }else {
                setHtml(tv, "使用情况：", yunbiInfo.getValue());
            }
            list.add(tv);
            tv = new TextView(getActivity());
            tv.setPadding(0,15,0,0);
            setHtml(tv, "分享状态：", yunbiInfo.getType());
            list.add(tv);

            tv = new TextView(getActivity());
            tv.setPadding(0,15,0,0);
            setHtml(tv, "分享时间：", DateUtils.formatTime4(yunbiInfo.getShareTime()));
            list.add(tv);
        }

        // Row i is inserted at index i, so the new rows keep list order and appear ahead of any
        // children llUseag already has.
        for (int i = 0; i < list.size(); i++) {
            llUseag.addView(list.get(i), i);
        }
    }

    /**
     * Builds the text from HTML, for example label A and value B become <font
     * color='#212121'>A</font><font color='#8E8E8E'>B</font>, which shows the label dark and the
     * value lighter on one line.
     */
    public void setHtml(TextView tv, String label, String value) {
        tv.setTextSize(14);
        tv.setText(
                Html.fromHtml(
                        "<font color='#212121'>" + label + "</font><font color='#8E8E8E'>" + value + "</font>"));
    }
    /**
     * Identical to setHtml except that two <br> tags place the value two lines below the label.
     */
    public void setHtml2(TextView tv, String label, String value) {
        tv.setTextSize(14);
        tv.setText(
                Html.fromHtml(
                        "<font color='#212121'>" + label + "</font><font color='#8E8E8E'><br><br>" + value
                                + "</font>"));
    }

    @Override
    public void onDetach() {
        ButterKnife.unbind(this);
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ButterKnife.unbind(this);
    }

    @OnClick({R.id.tv_xq, R.id.btn_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_xq:
                // With no recorded order id a tap does nothing, and the dialog stays open.
                if (!TextUtils.isEmpty(orderId)){
                    // The detail URL is URIConstants.BUYERS plus the detail page and orderId
                    // query, passed through WebViewUtils.addShopId before being launched.
                    String orderDetailUrl = WebViewUtils.addShopId(URIConstants.BUYERS +
                            "buyerOrderDetailModel.xhtml?appCont=2&orderId=" + orderId);
                    ACT_CommonWebView.launch(getActivity(), orderDetailUrl);
                    dismiss();
                }
                break;
            case R.id.btn_close:
                dismiss();
                break;
            default:
                break;

        }
    }
}
