/*
 * Shows a dialog that can't be cancelled, where the user types a name and an ID card number.
 * Pressing the sure button sends both through AuthRequest.checkIdCard; success hands the current
 * uid to UserAuthManage.reAuth and closes the dialog, failure shows the returned message. The
 * close button either passes the stored back message to a tips dialog or goes back to login, then
 * dismisses. The width follows the screen's orientation in onStart.
 */
package com.dorrivan.integrate.auth;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dorrivan.integrate.auth.http.AuthRequest;
import com.dorrivan.integrate.auth.http.HttpResult;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.util.ResourceUtil;

public class UserAuthFragment extends DialogFragment {

    private EditText etNameEditText, etIdCardNum;

    private Button btnSureButton;
    /**
     * Fraction of the screen width used in portrait; a 1080 px wide screen gives 1026 px.
     */
    private static final double PORTRAIT_SCREEN_SIZE = 0.95; //更改竖屏界面大小
    /**
     * Fraction used in landscape; a 1920 px wide screen gives 1152 px.
     */
    private static final double LANDSCAPE_SCREEN_SIZE = 0.6;   //更改横屏界面大小
    /**
     * Message shown after the dialog is closed; null or empty sends the user back to login
     * instead.
     */
    private String mBackMsg = null;


    public static void forUserAuthFragment(Activity activity) {
        show(activity, null);
    }

    public static void forUserAuthFragment(Activity activity, String backMsg) {
        show(activity, backMsg);
    }

    private static void show(Activity activity, String backMsg) {
        UserAuthFragment alertDialogFragment = new UserAuthFragment();
        alertDialogFragment.setBackMsg(backMsg);
        // Back presses and outside taps can't dismiss it; only the close button or a successful
        // check do.
        alertDialogFragment.setCancelable(false);
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state, at the cost of losing it if that state is restored.
        activity.getFragmentManager().beginTransaction().add(alertDialogFragment, "").commitAllowingStateLoss();

    }

    public String getBackMsg() {
        return mBackMsg;
    }

    public void setBackMsg(String mBackMsg) {
        this.mBackMsg = mBackMsg;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog; the default size then
        // stays.
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            if (UserAuthUtils.isScreenLandscape(getActivity())) {
                // Height always fills the screen; only the width depends on orientation.
                dialog.getWindow().setLayout((int) (dm.widthPixels * LANDSCAPE_SCREEN_SIZE), ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                dialog.getWindow().setLayout((int) (dm.widthPixels * PORTRAIT_SCREEN_SIZE), ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title must be removed before the dialog's content is set, which is why it happens
        // before inflating.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the layout's own background show.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Layout and view ids are looked up by name through ResourceUtil rather than through
        // generated R constants.
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "dyb_auth_layout"), container);

        etNameEditText = (EditText) view.findViewById(ResourceUtil.getId(getActivity(), "et_name"));
        etNameEditText.setHintTextColor(Color.WHITE);

        etIdCardNum = (EditText) view.findViewById(ResourceUtil.getId(getActivity(), "et_id_card_num"));
        etIdCardNum.setHintTextColor(Color.WHITE);

        btnSureButton = (Button) view.findViewById(ResourceUtil.getId(getActivity(), "btn_sure"));
        btnSureButton.setOnClickListener(onClickListener);

        ImageButton btnClose = (ImageButton) view.findViewById(ResourceUtil.getId(getActivity(), "dyb_auth_btn_close"));
        btnClose.setOnClickListener(onClickListener);
        return view;
    }

    /**
     * One listener serves both buttons: the close button is matched by id, and any other view is
     * treated as the sure button.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == ResourceUtil.getId(getActivity(), "dyb_auth_btn_close")) {
                if (!TextUtils.isEmpty(mBackMsg)) {
                    // Messages that contain this text get the not-check tips; every other message
                    // gets the forced-offline tips.
                    if (mBackMsg.contains("禁止消费")) {
                        UserAuthTipsFragment.forUserTipsFragment(getActivity(), mBackMsg, UserAuthTipsFragment.MODE_NOT_CHECK, false);
                    } else {
                        UserAuthTipsFragment.forUserTipsFragment(getActivity(), mBackMsg, UserAuthTipsFragment.MODE_FORCE_OFFLINE, false);
                    }
                } else {
                    UserAuthManage.involkLogin(getActivity());
                }

                // The dialog closes on both close paths, after the next step has been started.
                dismiss();
            } else {

                // A failed submit enables the button again and tells the user.
                try {
                    checkIdCard();
                } catch (Exception e) {
                    e.printStackTrace();
                    btnSureButton.setClickable(true);
                    toast("认证失败");
                }
            }
        }
    };

    /**
     * The button stays disabled until the request answers, so a second tap can't send it twice;
     * both callbacks enable it again.
     */
    private void checkIdCard() throws Exception {  //提交身份信息
        btnSureButton.setClickable(false);
        String name = etNameEditText.getEditableText().toString();
        String idCard = etIdCardNum.getEditableText().toString();
        AuthRequest.checkIdCard(name, idCard, new AuthRequest.AuthRequestListener() {
            @Override
            public void onSuccess(HttpResult result) {
                btnSureButton.setClickable(true);
                UserAuthManage.reAuth(getActivity(), UserAuthManage.getUid());
                dismiss();
            }

            @Override
            public void onFailed(String backMsg) {
                btnSureButton.setClickable(true);
                toast(backMsg);
                LogUtil.e(backMsg);
            }
        });
    }

    /**
     * Posts to the UI thread so it works from any callback thread, and is skipped once the
     * fragment has no activity.
     */
    private void toast(final String msg) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}
