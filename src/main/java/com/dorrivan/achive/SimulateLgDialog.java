package com.dorrivan.achive;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dorrivan.integrate.api.UserManager;
import com.dorrivan.integrate.helper.SDKHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模拟模式下的登录弹框：确定后以测试账号走SDK服务器登录，取消则回调登录失败。
 * The record type only labels the caller (login or switch); both log in the same way.
 */
public class SimulateLgDialog {

    /**
     * 测试账号的渠道uid
     */
    private static final String TEST_UID = "dyb_test_account";

    private Activity mActivity;
    private String mTitle;
    private String mPositive;
    private String mNegative;

    public SimulateLgDialog(Activity activity, int recordType, String title, String positive, String negative) {
        mActivity = activity;
        mTitle = title;
        mPositive = positive;
        mNegative = negative;
    }

    /**
     * Not cancelable, so the game gets either a login answer or loginCancel.
     */
    public void show() {
        new AlertDialog.Builder(mActivity)
                .setTitle(mTitle)
                .setMessage("未加载渠道登录组件，将使用测试账号登录")
                .setCancelable(false)
                .setPositiveButton(mPositive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        login();
                    }
                })
                .setNegativeButton(mNegative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reports loginCancel, which is kept apart from the loginFail of a failed
                        // login.
                        SDKHelper.loginCancel();
                    }
                })
                .show();
    }

    /**
     * Sends the same channel data a channel login would: the uid and a token for this login. No
     * channel verified the test account, so its user type is left empty for the server to decide.
     */
    private void login() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", TEST_UID);
            // The current time in milliseconds, so each test login sends a different token.
            jsonObject.put("token", String.valueOf(System.currentTimeMillis()));
            // The answer comes later on the request thread, through SDKHelper.
            UserManager.getInstance().login(jsonObject.toString(), mActivity, "");
        } catch (JSONException e) {
            e.printStackTrace();
            SDKHelper.loginFail();
        }
    }
}
