/*
 * Shows an anti-addiction message as a dialog whose buttons steer the flow in UserAuthManage. The
 * static entry points pack the message, mode and a checked flag into the arguments. onCreate reads
 * them back, and onCreateView picks the visible buttons from the mode. In forced-offline mode,
 * checked decides whether the main button logs out (true) or leads to real-name verification
 * (false). Every click acts on the mode and then dismisses the dialog.
 */
package com.dorrivan.integrate.auth;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dorrivan.integrate.util.ResourceUtil;

public class UserAuthTipsFragment extends DialogFragment {
	
	private static final String KEY_MODE = "key_mode";
	private static final String KEY_MSG = "key_msg";
	private static final String KEY_CHECKED = "key_checked";
	
	/**
	 * 不限制模式
	 */
	public static final int MODE_NOT_CHECK = 1;
	/**
	 * 提示模式，可以玩到时间
	 */
	public static final int MODE_TIPS = 2;
	/**
	 * 强制下线模式
	 */
	public static final int MODE_FORCE_OFFLINE = 0;
	
	/**
	 * Warning shown by the timer before the forced offline; it keeps only an acknowledge button,
	 * and clicking it only dismisses the dialog.
	 */
	public static final int MODE_PRE_OFFLINE = 3;

	private int mMode;
	private String msg;
	private boolean mChecked;
	
	private static final double LANDSCAPE_SCREEN_SIZE = 0.6;
	private static final double PORTRAIT_SCREEN_SIZE = 0.8;

	/**
	 * Callers that pass no flag get checked=true.
	 */
	public static void forUserTipsFragment(Activity activity,String message,int mode) {
		show(activity, message, mode,true);
	}
	
	public static void forUserTipsFragment(Activity activity,String message,int mode,boolean checked){
		show(activity, message, mode,checked);
	}

	private static void show(Activity activity,String message,int mode,boolean checked) {
		UserAuthTipsFragment fragment = new UserAuthTipsFragment();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_MSG, message);
		bundle.putInt(KEY_MODE, mode);
		bundle.putBoolean(KEY_CHECKED, checked);
		fragment.setArguments(bundle);
		FragmentManager fm = activity.getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// commitAllowingStateLoss lets the dialog be added even after the activity has saved its
		// state, at the cost of the dialog not being restored. The tag is empty.
		ft.add(fragment, "").commitAllowingStateLoss();
	}
	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The width is a share of screen width, 60% in landscape and 80% in portrait; a
			// 1920-pixel-wide landscape screen gives a 1152-pixel dialog. The height fills the
			// screen.
			if (UserAuthUtils.isScreenLandscape(getActivity())) {
				dialog.getWindow().setLayout((int) (dm.widthPixels * LANDSCAPE_SCREEN_SIZE), LayoutParams.MATCH_PARENT);
			}else{
				dialog.getWindow().setLayout((int) (dm.widthPixels * PORTRAIT_SCREEN_SIZE), LayoutParams.MATCH_PARENT);
			}
		}
		
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getString with a default also returns the default for a stored null, so the contains
		// checks in the listeners never see null.
		msg = getArguments().getString(KEY_MSG, "");
		mMode = getArguments().getInt(KEY_MODE, MODE_NOT_CHECK);
		mChecked = getArguments().getBoolean(KEY_CHECKED, true);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);  
	    getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	    View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "dyb_auth_tips"), container);
	    TextView tvMsg = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "tv_msg"));
	    Button btnCheck = (Button) view.findViewById(ResourceUtil.getId(getActivity(), "btn_check"));
	    btnCheck.setOnClickListener(checkListener);
	    Button btnCancel = (Button) view.findViewById(ResourceUtil.getId(getActivity(), "btn_cancel"));
	    btnCancel.setOnClickListener(cancelListener);
	  
	    tvMsg.setText(msg);
	    // MODE_NOT_CHECK keeps both buttons with the layout's own labels.
	    switch (mMode) {
		case MODE_NOT_CHECK:
			
			break;
        case MODE_TIPS:
        case MODE_PRE_OFFLINE:
            btnCancel.setVisibility(View.GONE);
            btnCheck.setText("好的");
			break;
		case MODE_FORCE_OFFLINE:
			if (mChecked) {
				 btnCancel.setVisibility(View.GONE);
				 btnCheck.setText("下线");
			}else{
				btnCancel.setText("下线");
			}
			// The forced-offline dialog cannot be closed by back or an outside touch, and showing
			// it stops the countdown without reporting minutes.
			setCancelable(false);
			UserAuthManage.cancelTimerAndSubmit(false);
			break;

		default:
			break;
		}
	    return view;
	}
	
	
    OnClickListener checkListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// MODE_PRE_OFFLINE falls to default, so its button only dismisses.
			switch (mMode) {
			case MODE_FORCE_OFFLINE:
				if (!mChecked) {
					// A message with this phrase is always passed on to verification. Any other
					// message is passed only while logged in, and null opens the platform screen
					// without it.
					if (msg.contains("不得重复体验游客")) {
						//弹实名界面
						UserAuthManage.showDybOrChannels(getActivity(), msg);
					}else{
						if (UserAuthManage.isLogin()) {
							UserAuthManage.showDybOrChannels(getActivity(), msg);
						}else{
							UserAuthManage.showDybOrChannels(getActivity(), null);
						}
					}
				}else{
					UserAuthManage.logout();
				}
				break;
			case MODE_NOT_CHECK:
				UserAuthManage.showDybOrChannels(getActivity(), msg);
				break;
			case MODE_TIPS:
				UserAuthManage.involkLogin(getActivity());
				UserAuthManage.startTimer(getActivity());
				break;
			default:
				break;
			}
			
			UserAuthTipsFragment.this.dismiss();
		}
	};

	OnClickListener cancelListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// With checked=true, which includes MODE_NOT_CHECK shown through the three-argument
			// call, cancel lets the user keep playing: login is reported and the countdown starts.
			// With checked=false, cancel logs out, unless the message has the phrase above or a
			// payment dialog is showing.
			if (!mChecked) {

				if (msg.contains("不得重复体验游客")) {
					UserAuthManage.involkLogin(getActivity());
				} else {
					if (UserAuthManage.mIsPay) {
						// 支付弹框时，取消只关闭弹框
						UserAuthTipsFragment.this.dismiss();
					} else {
						// 点击关闭，直接登出
						UserAuthManage.logout();
					}
				}
			} else {
				UserAuthManage.involkLogin(getActivity());
				UserAuthManage.startTimer(getActivity());
			}

			UserAuthTipsFragment.this.dismiss();
		}
	};
}
