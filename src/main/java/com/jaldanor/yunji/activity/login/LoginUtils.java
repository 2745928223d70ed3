/*
 * Helpers for the login screens: phone validation and 86-prefix normalization, digit grouping for
 * display, a confirm dialog that triggers the SMS request through LoginModel, and reading a
 * six-digit code from recent SMS messages. The methods keep no state, so LoginModel simply creates
 * a new instance for each check.
 */
package com.jaldanor.yunji.activity.login;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.jaldanor.yunji.R;
import com.jaldanor.yunji.network.LoadCallBack;
import com.jaldanor.yunji.utils.CommonTools;
import com.jaldanor.yunji.utils.KLog;
import com.jaldanor.yunji.utils.StringUtils;
import com.jaldanor.yunji.view.AlertDialog;
import com.jaldanor.yunji.view.CustomPromptDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginUtils {

    /**
     * 是否显示删除
     *
     * @param hasFocus
     * @param delImg
     * @param value
     */
    public void setDelImgHidden(ImageView delImg,String value, boolean hasFocus){
        // Losing focus always hides the clear icon; gaining focus shows it only when value is
        // non-empty and otherwise leaves its visibility unchanged.
        if (!hasFocus) {
            delImg.setVisibility(View.GONE);
        } else {
            if (!StringUtils.isEmpty(value)) {
                delImg.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 获取编辑值
     *
     * @param editText
     * @return
     */
    public String getEditValue(EditText editText) {
        String value = "";
        if (editText != null) {
            value = editText.getText().toString().trim();
        }
        return value;
    }

    /**
     * @param activity
     * @param phone    手机号
     * @param head     是否加上 86 前缀
     * @return
     */
    public String checkPhone(Activity activity, String phone, boolean head) {
        KLog.e("检查手机号码" + phone);
        String result = "";
        if (StringUtils.isEmpty(phone)) {
            CommonTools.showToast(activity, activity.getString(R.string.phone_error_null));
        } else {
            if (!checkPhone(phone)) {
                CommonTools.showToast(activity, activity.getString(R.string.phone_error_msg));
            } else {
                // A valid number starts with "86" only in its 13-digit 861 form, so index 0 means
                // the prefix is already there; e.g. with head false "8613812345678" returns
                // "13812345678".
                int index = phone.indexOf("86");
                if (index == 0) {
                    if (!head) {
                        return phone.substring(2, phone.length());
                    } else {
                        return phone;
                    }
                } else {
                    if (head) {
                        return "86" + phone;
                    } else {
                        return phone;
                    }
                }
            }
        }
        // Reached only after a failed check, when the error toast has already been shown, so ""
        // signals invalid input.
        return result;
    }

    /**
     * 手机号验证
     *
     * @param phone
     * @return
     */
    public boolean checkPhone(String phone) {
        // Accepts 11 digits starting with 1, or 13 digits starting with 861.
        String telRegex = "^((1)|(861))\\d{10}$";
        Pattern pattern = Pattern.compile(telRegex);
        return pattern.matcher(phone).matches();
    }

    /**
     * 手机号，从末尾起每四位插入一个空格
     *
     * @param phone
     * @return
     */
    public String splitPhoneNum(String phone) {
        try {
            if (StringUtils.isEmpty(phone)) {
                phone = "";
            } else {
                StringBuilder builder = new StringBuilder(phone);
                builder.reverse();
                int len = builder.length();
                // Working on the reversed string groups the digits from the end: "13812345678"
                // reversed gets spaces at 4 and 9, and reversing back gives "138 1234 5678".
                for (int i = 4; i < len; i += 5) {
                    builder.insert(i, ' ');
                }
                builder.reverse();
                phone = builder.toString();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        return phone;
    }


    /**
     * @param activity
     * @param phone        手机号
     * @param callBack
     */
    public void showDialog(final Activity activity, final String phone, String code, final LoadCallBack callBack) {
        String phoneNum = "+" + code + " " + splitPhoneNum(phone);
        String content = String.format(activity.getString(R.string.send_code_msg), phoneNum);
        String left = activity.getString(R.string.cancel);
        String right = activity.getString(R.string.confirm);
        AlertDialog alertDialog = new AlertDialog(activity, "",
                content, left, right, new AlertDialog.CallBack() {
            @Override
            public void onRightBack() {
                // The raw phone goes to sendSMSCode, which validates it and adds the 86 prefix
                // itself; the formatted text is only for display.
                LoginModel model = new LoginModel(activity);
                model.sendSMSCode(phone, callBack);
            }

            @Override
            public void onLeftBack() {

            }
        });
        alertDialog.show();
    }

    public static final Uri SMS_INBOX = Uri.parse("content://sms/");

    /**
     * 读取最近十分钟内短信中的六位验证码
     *
     * @return
     */
    public String getSmsFromPhone(Context context) {
        String[] projection = new String[]{"body"};
        // Filters to one fixed sender address and to messages newer than ten minutes (10 * 60 *
        // 1000 = 600000 ms before now).
        String where = " address = '10690000000000' AND date >  "
                + (System.currentTimeMillis() - 10 * 60 * 1000);
        try {
            ContentResolver cr = context.getContentResolver();
            Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
            if (null == cur)
                return "";
            try {
                // Only the newest matching message is read; all non-digits are stripped, and the
                // result counts only when exactly six digits remain, so a message containing any
                // other digits yields "".
                if (cur.moveToNext()) {
                    String body = cur.getString(cur.getColumnIndex("body"));
                    String regEx = "[^0-9]";
                    Pattern p = Pattern.compile(regEx);
                    Matcher m = p.matcher(body);
                    String code = m.replaceAll("").trim();
                    if (code.length() == 6) {
                        return code;
                    }
                }
            } finally {
                cur.close();
            }
        } catch (Exception e) {
            // Any failure of the query, such as a missing permission to read SMS, is printed and
            // "" is returned.
            e.printStackTrace();
        }

        return "";
    }


    /**
     * 显示提示弹窗
     */
    public void showTip(Context context) {
        String shopTitle = context.getString(R.string.not_code_title);
        String shopContent = context.getString(R.string.not_code_title_content);
        CustomPromptDialog customPromptDialog = new CustomPromptDialog(context, shopContent, shopTitle, context.getString(R.string.confirm));
        customPromptDialog.setLoginStyle();
        customPromptDialog.show();
     }
}
