/*
 * Shows an update dialog that downloads an APK through UpdateApkIntentService and then opens the
 * system installer on the file. A caller adds it with startFragment(activity, url, msg), which
 * stores the URL and message as arguments for onCreate to read back. onCreateView inflates the
 * layout by resource name and wires both buttons, and onStart sizes the window to a fraction of
 * the screen width. Pressing update swaps the buttons for progress views and starts the download.
 * A Handler made in upadte then receives size, progress and completion messages, and completion
 * passes the file path to installApk.
 */
package com.dorrivan.integrate.update;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.auth.UserAuthUtils;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.util.ResourceUtil;

import java.io.File;
import java.util.Locale;

public class UpdateDlgFragment extends DialogFragment {

	// 屏幕宽度为dialog的默认宽度比
	private final static double LANDSCAPE_SCREEN_SIZE = 0.6;
    private final static double PORTRAIT_SCREEN_SIZE = 0.9;
    
    /**
     * Bundle keys that startFragment writes and onCreate reads, so the URL and message survive the
     * framework recreating the fragment.
     */
    private static final String ARG_PARAM_URL = "url";
    private static final String ARG_PARAM_MSG = "msg";
    
    private String downloadUrl;
    private String dlgMsg;
    
    private ImageView dividerImg;
	private Button btnUpdate;
	private Button btnCancel;
	private ProgressBar progressBar;
	private TextView tvPercent;
	private TextView tvFileSize;
	
	private String mFilePath;

    private static final int TAG_UPDATE = 1;
    private static final int TAG_INSTALL = 2;
    /**
     * Last size label built from a 1001 message.
     */
    private String fileSize;
    
    public interface UpdateClickListener {
		public void onUpdate();
		public void onCannel();
	}
    
    /**
     * Static, so it outlives any one fragment, and a later call that passes null keeps the earlier
     * listener.
     */
    private static UpdateClickListener mUpdateClickListener;
    /**
     * This overload sets no arguments, so onCreate leaves downloadUrl and dlgMsg null, and the
     * dialog stays cancelable.
     */
    public static void startFragment(Activity context, UpdateClickListener listener) {
    	if (listener != null) {
    		mUpdateClickListener = listener;
    	}
    	UpdateDlgFragment fragment = new UpdateDlgFragment();
    	android.app.FragmentTransaction ft = context.getFragmentManager().beginTransaction();
        // With no container the DialogFragment shows itself as a dialog; commitAllowingStateLoss
        // lets the commit run even after the activity saved its state.
        ft.add(fragment, "");
        ft.commitAllowingStateLoss();
    }
    
    public static void startFragment(Activity context, String url, String dlgSg) {
    	UpdateDlgFragment fragment = new UpdateDlgFragment();
    	// Back and outside touches cannot dismiss it, so the user must choose update or cancel.
    	fragment.setCancelable(false);
    	
    	Bundle bundle = new Bundle();
    	bundle.putString(ARG_PARAM_URL, url);
    	bundle.putString(ARG_PARAM_MSG, dlgSg);
    	fragment.setArguments(bundle);
    	
    	android.app.FragmentTransaction ft = context.getFragmentManager().beginTransaction();
    	ft.add(fragment, "");
    	ft.commitAllowingStateLoss();
    }
    
    /**
     * The framework needs a public no-argument constructor to recreate the fragment; all inputs
     * travel in the arguments Bundle.
     */
    public UpdateDlgFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Absent keys fall back to "", so the isEmpty check in onCreateView covers both a missing
        // and a blank message.
        if (getArguments() != null) {
        	downloadUrl = getArguments().getString(ARG_PARAM_URL, "");
        	dlgMsg = getArguments().getString(ARG_PARAM_MSG, "");
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // Width example: a 1920 px landscape screen gives (int)(1920 * 0.6) = 1152 px, and a 1080
        // px portrait screen gives 972 px. Height fills the window.
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (UserAuthUtils.isScreenLandscape(getActivity())) {
            	dialog.getWindow().setLayout((int) (dm.widthPixels * LANDSCAPE_SCREEN_SIZE), ViewGroup.LayoutParams.MATCH_PARENT);
			} else {
				dialog.getWindow().setLayout((int) (dm.widthPixels * PORTRAIT_SCREEN_SIZE), ViewGroup.LayoutParams.MATCH_PARENT); 
			}
        }
    }
    
    /**
     * Set when a download starts and cleared only by the completion message, so repeat taps cannot
     * start a second download.
     */
    private boolean isRunning = false;
    @Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    	// A window feature has to be requested before content is added, so this comes before
    	// inflate. The transparent background lets the layout draw its own shape.
    	getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Layout and ids are looked up by name through ResourceUtil, so the layout must define
		// every id used below.
		View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "dyb_update_layout"), container);
		
		TextView tvDlgMsgTextView = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "tv_dlg_msg"));
		if (!TextUtils.isEmpty(dlgMsg)) {
			tvDlgMsgTextView.setText(dlgMsg);
		}
		
		dividerImg = (ImageView) view.findViewById(ResourceUtil.getId(getActivity(), "img_divider"));
		tvFileSize = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "tv_file_size"));
		btnUpdate = (Button) view.findViewById(ResourceUtil.getId(getActivity(), "btn_update"));
		btnUpdate.setTag(TAG_UPDATE);
		btnUpdate.setOnClickListener(onClickListener);
		btnCancel = (Button) view.findViewById(ResourceUtil.getId(getActivity(), "btn_cancel"));
		btnCancel.setOnClickListener(onClickListener);
		
		progressBar = (ProgressBar) view.findViewById(ResourceUtil.getId(getActivity(), "progress_bar"));
		
		tvPercent = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "tv_progress"));
		return view;
	}
    
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// Any view other than the update button, here the cancel button, ends the whole
			// process instead of only dismissing the dialog.
			if (view.getId() != ResourceUtil.getId(getActivity(), "btn_update")) {
				System.exit(0);
				return;
			}
			
			if (!isRunning) {
				LogUtil.i("开始更新");
				tvPercent.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				tvFileSize.setVisibility(View.VISIBLE);
				dividerImg.setVisibility(View.GONE);
				btnUpdate.setVisibility(View.GONE);
				btnCancel.setVisibility(View.GONE);
				isRunning = true;
				upadte();
			}
		}
	};
	
	/**
	 * The Handler binds to the calling thread's looper, the main thread since onClick calls this,
	 * so handleMessage may touch views. Contract: what 1000 means done, with the path in obj; 1001
	 * carries the size in MB in arg1; any other what is the percentage.
	 */
	private void upadte() {
		UpdateApkIntentService.startService(getActivity(), downloadUrl, new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1000:// 下载完成
					LogUtil.e("下载完成");
					isRunning = false;
					installApk((String) msg.obj);
					break;
					
				case 1001:
					LogUtil.d("文件大小:" + msg.arg1);
					// For example arg1 = 12 gives "文件大小:12MB".
					fileSize = String.format(Locale.CHINA, "文件大小:%dMB", msg.arg1);
					tvFileSize.setText(fileSize);
					break;
					
				default:
					// other message codes carry the download percentage
					int progress = msg.what;
					tvPercent.setText(String.format(Locale.CHINA, "%d%%", progress));
					progressBar.setProgress(progress);
					break;
				}
			};
		});
	}
	
	private void installApk(String filepath) {
		LogUtil.d("开始安装");
		File apk = new File(filepath);
		Intent intent = new Intent(Intent.ACTION_VIEW);
	    // Needed because the installer is started as a separate task.
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    String packageName = SDKDYB.getInstance().getContext().getPackageName();

	    Uri uri = null;
	    try {
	      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
	        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	        uri = FileProvider.getUriForFile(getActivity(), packageName + ".fileprovider", apk);
	        intent.setDataAndType(uri, "application/vnd.android.package-archive");
	      } else {
	        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
	      }
	      startActivity(intent);
	    } catch (Exception e) {
	      e.printStackTrace();
	      LogUtil.e("安装失败：" + e.getMessage());
	      // 下载或安装失败：重新显示更新、取消按钮
	      btnUpdate.setVisibility(View.VISIBLE);
	      btnCancel.setVisibility(View.VISIBLE);
	    }
	}
}
