/*
 * Parses payment-related JSON from the server and renders order summary rows. parsingPayType maps
 * a JSON array to PayChoiceBo objects with Gson, and parsingSetOrderInfo flattens the order array
 * into key/value pairs that setOrderInfo turns into rows built by createOrderInfoLayout, with the
 * last row styled as the total.
 */
package com.jaldanor.yunji.activity.pay;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.utils.GsonUtils;
import com.jaldanor.yunji.utils.KLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayChoiceUtils {

    /**
     * Used for resources, display metrics and creating the row views.
     */
    private Context context;

    public PayChoiceUtils(Context context) {
        this.context = context;
    }

    /**
     * 支付方式解析
     *
     * @param jsonArray
     * @return
     */
    public List<PayChoiceBo> parsingPayType(JSONArray jsonArray) {
        // The anonymous TypeToken subclass keeps the generic List<PayChoiceBo> type for Gson,
        // which reads the array from its string form.
        Type type = new TypeToken<List<PayChoiceBo>>() {
        }.getType();
        return GsonUtils.getInstance().fromJson(jsonArray.toString(), type);
    }

    /**
     * 解析订单信息 并设置到订单详情
     *
     * @param orderLayout
     * @param orderArray
     */
    public void parsingSetOrderInfo(final LinearLayout orderLayout, JSONArray orderArray) {
        // Every key/value pair becomes its own one-entry map, in array order and then keys()
        // order: [{a:1,b:2},{c:3}] gives three maps, a, b and c, so c becomes the total row. A
        // JSONException stops parsing and no rows are added, and a null array does nothing at all.
        List<Map<String, String>> orderList = new ArrayList<>();
        if (orderArray != null) {
            try {
                for (int i = 0; i < orderArray.length(); i++) {
                    JSONObject jsonObject = orderArray.getJSONObject(i);
                    Iterator iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        Map<String, String> map = new HashMap<>();
                        String key = (String) iterator.next();
                        String value = jsonObject.getString(key);
                        map.put(key, value);
                        orderList.add(map);
                    }
                }
                setOrderInfo(orderList, orderLayout);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 将订单信息设置到界面
     *
     * @param orderList
     * @param orderLayout
     */
    private void setOrderInfo(List<Map<String, String>> orderList, final LinearLayout orderLayout) {
        // An empty list hides the container; otherwise each map yields one row, grey for ordinary
        // entries and red with the larger money size for the last.
        if (orderList != null && orderList.size() > 0) {
            try {
                orderLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < orderList.size(); i++) {
                    Map<String, String> map = orderList.get(i);
                    String key = "";
                    String value = "";
                    Iterator iterator = map.keySet().iterator();
                    // Keeps the last pair of the map; each map built by parsingSetOrderInfo holds
                    // exactly one.
                    while (iterator.hasNext()) {
                        key = (String) iterator.next();
                        value = map.get(key);
                        KLog.i("layout-->key=" + key + "value=" + value);
                    }
                    final LinearLayout finalLinearLayout;
                    if (i != orderList.size() - 1) {
                        finalLinearLayout = createOrderInfoLayout(key, value, false, context.getResources().getColor(R.color.text_black_07));
                    } else {
                        finalLinearLayout = createOrderInfoLayout(key, value, true, context.getResources().getColor(R.color.text_red_02));
                    }
                    // Rows are added through post, so they appear when the container's message
                    // queue runs them, after this method returns.
                    orderLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            orderLayout.addView(finalLinearLayout);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            orderLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 创建订单信息界面
     *
     * @param key
     * @param value
     * @param isTotal
     * @param color
     * @return
     */
    private LinearLayout createOrderInfoLayout(String key, String value, boolean isTotal, int color) {
        // Text sizes are dimension pixels divided by scaledDensity because setTextSize takes sp: a
        // 14sp dimension at scaledDensity 3 is 42px and gives back 14.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float dens = dm.scaledDensity;
        LinearLayout.LayoutParams layoutLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutLp.topMargin = 0;
        LinearLayout layout = new LinearLayout(context);
        if (isTotal) {
            // Margins here are raw pixels: 15 above the total row and 6 above the others.
            layoutLp.topMargin = 15;
        } else {
            layoutLp.topMargin = 6;
        }
        layout.setLayoutParams(layoutLp);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Key and value share one weighted params object, so each takes half the row width, with
        // the key on the left and the value on the right.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.weight = 1.0f;
        TextView keyTv = new TextView(context);
        keyTv.setLayoutParams(lp);
        keyTv.setGravity(Gravity.LEFT | Gravity.CENTER);
        keyTv.setText(key + ":");
        keyTv.setTextSize(context.getResources().getDimension(R.dimen.size_orderdetail_01) / dens);
        keyTv.setTextColor(context.getResources().getColor(R.color.text_black_9));
        layout.addView(keyTv);
        TextView valueTv = new TextView(context);
        valueTv.setLayoutParams(lp);
        valueTv.setGravity(Gravity.RIGHT | Gravity.CENTER);
        valueTv.setTextColor(color);
        if (isTotal) {
            valueTv.setTextSize(context.getResources().getDimension(R.dimen.size_money) / dens);
        } else {
            valueTv.setTextSize(context.getResources().getDimension(R.dimen.size_orderdetail_01) / dens);
        }
        // The value is shown through the show_money format string and colored with the color the
        // caller chose.
        valueTv.setText(String.format(context.getResources().getString(R.string.show_money), value));
        layout.addView(valueTv);
        return layout;
    }

}
