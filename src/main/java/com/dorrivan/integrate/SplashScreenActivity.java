/*
 * Fills the screen with the application's label in white on black. After SPLASH_TIME it calls the
 * subclass's jumpMainActivity on the main thread.
 */
package com.dorrivan.integrate;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 闪屏：显示应用名片刻后调用jumpMainActivity()，由子类决定跳转目标
 */
public abstract class SplashScreenActivity extends Activity {

	/**
	 * Delay in milliseconds before jumpMainActivity runs.
	 */
	private static final long SPLASH_TIME = 1500;

	/**
	 * The splash activity itself, for subclasses to start the next screen and finish.
	 */
	protected Activity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;

		TextView splashView = new TextView(this);
		splashView.setText(getApplicationInfo().loadLabel(getPackageManager()));
		splashView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
		splashView.setTextColor(Color.WHITE);
		splashView.setBackgroundColor(Color.BLACK);
		splashView.setGravity(Gravity.CENTER);
		setContentView(splashView);

		// Uses the main looper, so jumpMainActivity runs on the UI thread even though it is called
		// from a delayed post.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				jumpMainActivity();
			}
		}, SPLASH_TIME);
	}

	/**
	 * Runs once for each onCreate, after the delay, on the main thread.
	 */
	protected abstract void jumpMainActivity();

}
