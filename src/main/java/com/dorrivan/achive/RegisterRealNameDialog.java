/*
 * Builds a real-name form inside a non-cancelable AlertDialog, with a name field, an ID-number
 * field and a submit button. Submit sends both values through AuthRequest.checkIdCard and reports
 * the outcome to SDKHelper. On success the dialog closes and registerRealNameSuccess gets an age
 * class worked out from the birth digits of the ID number. If the server or network refuses
 * well-formed input, the dialog closes and registerRealNameFail is reported.
 */
package com.dorrivan.achive;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorrivan.integrate.auth.SignUtil;
import com.dorrivan.integrate.auth.UserAuthBean;
import com.dorrivan.integrate.auth.http.AuthRequest;
import com.dorrivan.integrate.auth.http.HttpResult;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.LogUtil;

import java.util.Calendar;

/**
 * SDK实名认证表单（渠道不支持实名时使用）：姓名、身份证号提交到服务器认证，
 * 成功回调按出生日期得出的用户类型，失败或取消回调失败。
 * Empty or invalid input is only refused with a toast, so the form stays open for a retry.
 */
public class RegisterRealNameDialog {

    /** 认证失败或用户取消时回调的错误码 */
    private static final int CODE_FAILED = -1;

    /**
     * Set once in the constructor; every view, dialog and toast below is built on it.
     */
    private Activity mActivity;
    /**
     * Created by show(); the request callbacks dismiss it, so show() must run before any submit.
     */
    private AlertDialog mDialog;
    private EditText etName, etIdCard;
    private Button btnSure;

    public RegisterRealNameDialog(Activity activity) {
        mActivity = activity;
    }

    public void show() {
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = DeviceUtil.dip2px(16);
        layout.setPadding(padding, padding, padding, 0);

        etName = new EditText(mActivity);
        etName.setHint("请输入真实姓名");
        etName.setSingleLine();
        layout.addView(etName);

        etIdCard = new EditText(mActivity);
        etIdCard.setHint("请输入身份证号");
        etIdCard.setSingleLine();
        // Capital letters are the default, so an 18-digit number whose check code is X is typed as
        // X.
        etIdCard.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        layout.addView(etIdCard);

        btnSure = new Button(mActivity);
        btnSure.setText("提交认证");
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exceptions are only printed, like UserAuthFragment's submit.
                try {
                    checkIdCard();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        layout.addView(btnSure);

        // The back key does not close the form. It ends only through Cancel, which reports
        // failure, or through a finished request.
        mDialog = new AlertDialog.Builder(mActivity)
                .setTitle("实名认证")
                .setView(layout)
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // AlertDialog closes itself after a negative-button click, so only the
                        // failure has to be reported here.
                        SDKHelper.registerRealNameFail(CODE_FAILED, "用户取消实名认证");
                    }
                })
                .show();
    }

    private void checkIdCard() throws Exception {  //提交身份信息
        // Blocks repeat taps while the request runs. The listener runs on the request thread;
        // Dialog.dismiss posts itself to the UI thread.
        btnSure.setClickable(false);
        // Read once per submit and captured as finals, so the callback judges the same text that
        // was sent even if the fields are edited meanwhile.
        final String name = etName.getEditableText().toString();
        final String idCard = etIdCard.getEditableText().toString();
        AuthRequest.checkIdCard(name, idCard, new AuthRequest.AuthRequestListener() {
            @Override
            public void onSuccess(HttpResult result) {
                mDialog.dismiss();
                // The server has accepted idCard, so getUserType reads its birth digits without
                // checking the length again.
                SDKHelper.registerRealNameSuccess(getUserType(idCard));
            }

            @Override
            public void onFailed(String backMsg) {
                LogUtil.e(backMsg);
                toast(backMsg);
                // AuthRequest refuses empty or invalid input itself; only a refusal of valid input
                // by the server (or the network) ends the registration.
                if (!TextUtils.isEmpty(name) && SignUtil.isIDNumber(idCard)) {
                    mDialog.dismiss();
                    SDKHelper.registerRealNameFail(CODE_FAILED, backMsg);
                } else {
                    btnSure.setClickable(true);
                }
            }
        });
    }

    /**
     * 按身份证出生日期得出用户类型（见UserAuthBean）：18岁以上、8岁以下、8-16岁、16-18岁
     */
    private static String getUserType(String idCard) {
        // A 15-digit number holds yyMMdd from index 6 and gets the century 19; an 18-digit number
        // holds yyyyMMdd at indexes 6 to 13.
        String birth = idCard.length() == 15 ? "19" + idCard.substring(6, 12) : idCard.substring(6, 14);
        int year = Integer.parseInt(birth.substring(0, 4));
        int month = Integer.parseInt(birth.substring(4, 6));
        int day = Integer.parseInt(birth.substring(6, 8));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        // One year less until this year's birthday is reached.
        if (now.get(Calendar.MONTH) + 1 < month || (now.get(Calendar.MONTH) + 1 == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        // In this order, age 8 falls in the 8-16 class and age 16 in the 16-18 class. Example:
        // born month 6 day 20 and checked on month 6 day 19 sixteen years later gives 16, lowered
        // to 15, so TYPE_BETWEEN_8_16; a day later it is TYPE_BETWEEN_16_18.
        if (age >= 18) {
            return UserAuthBean.TYPE_ADULT;
        } else if (age < 8) {
            return UserAuthBean.TYPE_UNDER_8;
        } else if (age < 16) {
            return UserAuthBean.TYPE_BETWEEN_8_16;
        }
        return UserAuthBean.TYPE_BETWEEN_16_18;
    }

    private void toast(final String msg) {
        // A Toast has to be shown from the UI thread, so the call is posted there whichever thread
        // asks.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
