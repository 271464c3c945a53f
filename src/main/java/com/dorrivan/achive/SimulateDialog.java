package com.dorrivan.achive;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.callback.GamePayCallBack;
import com.dorrivan.integrate.helper.SDKHelper;

/**
 * 模拟模式（未加载渠道组件）下的接口测试弹框。recordType决定按钮结果：
 * 5 支付（成功/取消走传入的支付回调），8 退出游戏，12 退出账号，其它类型只做信息提示。
 * An empty button label hides that button.
 */
public class SimulateDialog {

    /**
     * Record types that give the buttons an effect; any other value only shows the message and
     * closes.
     */
    public static final int TYPE_PAY = 5;
    public static final int TYPE_EXIT = 8;
    public static final int TYPE_LOGOUT = 12;

    private Activity mActivity;
    private int mRecordType;
    private String mTitle;
    private String mMessage;
    private String mPositive;
    private String mNegative;

    private GamePayCallBack mPayCallBack;

    /**
     * A null or empty positive or negative label leaves that button out.
     */
    public SimulateDialog(Activity activity, int recordType, String title, String message, String positive, String negative) {
        mActivity = activity;
        mRecordType = recordType;
        mTitle = title;
        mMessage = message;
        mPositive = positive;
        mNegative = negative;
    }

    /**
     * Needed before show() for the pay type: its buttons answer through this callback. The params
     * themselves are already shown in the message.
     */
    public void setPayParams(PayParams params, GamePayCallBack callBack) {
        mPayCallBack = callBack;
    }

    /**
     * Built on the UI thread, as the pay test may be started from a game's other thread.
     */
    public void show() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                build().show();
            }
        });
    }

    private AlertDialog.Builder build() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle(mTitle)
                .setMessage(mMessage)
                // Not cancelable, so the game always gets the result of one of the buttons.
                .setCancelable(false);
        if (!TextUtils.isEmpty(mPositive)) {
            builder.setPositiveButton(mPositive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onPositive();
                }
            });
        }
        if (!TextUtils.isEmpty(mNegative)) {
            builder.setNegativeButton(mNegative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onNegative();
                }
            });
        }
        return builder;
    }

    /**
     * Runs after the dialog has closed itself, as AlertDialog buttons do.
     */
    private void onPositive() {
        switch (mRecordType) {
            case TYPE_PAY:
                // Throws if setPayParams was not called before show().
                mPayCallBack.paySuccess();
                break;
            case TYPE_EXIT:
                SDKHelper.exitSuccess();
                break;
            case TYPE_LOGOUT:
                // Logout has no negative outcome: its cancel button, if labelled, only closes the
                // dialog.
                SDKHelper.onLogout();
                break;
            default:
                break;
        }
    }

    /**
     * Pay and exit report a refusal here; every other type just closes.
     */
    private void onNegative() {
        switch (mRecordType) {
            case TYPE_PAY:
                mPayCallBack.payCancel();
                break;
            case TYPE_EXIT:
                SDKHelper.exitFail();
                break;
            default:
                break;
        }
    }
}
