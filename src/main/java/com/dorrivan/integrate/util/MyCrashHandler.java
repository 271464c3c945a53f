package com.dorrivan.integrate.util;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception, then hands it on to the handler that was installed before, so the
 * crash still ends the process as usual.
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {

	private static MyCrashHandler instance;

	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private MyCrashHandler() {

	}

	public static MyCrashHandler getInstance() {
		if (instance == null) {
			instance = new MyCrashHandler();
		}
		return instance;
	}

	/**
	 * A second call keeps the handler found the first time, so the crash is never handed back to
	 * this handler itself.
	 */
	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// mContext is always set here, because this handler is installed only inside init, after
		// the assignment.
		Log.e(ConstantUtil.TAG, "crash in " + mContext.getPackageName() + " " + DeviceUtil.getVersion(mContext)
				+ ", thread " + thread.getName(), ex);
		if (mDefaultHandler != null) {
			// Passing the crash on lets the platform handler end the process; otherwise it would
			// keep running without the crashed thread.
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			// No earlier handler (a plain JVM): print it as the JVM itself would.
			ex.printStackTrace();
		}
	}
}
