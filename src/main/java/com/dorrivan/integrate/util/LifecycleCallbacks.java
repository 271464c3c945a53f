/*
 * Keeps a list of the app's live activities in creation order. A single instance registers itself
 * once with the Application, adds each activity when it is created and drops it when it is
 * destroyed, so callers can finish them all or fetch the most recently created one.
 */
package com.dorrivan.integrate.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

	public static LifecycleCallbacks mInstance;
	List<Activity> mActivitys = new ArrayList<>();

	private LifecycleCallbacks() {
	}

	/**
	 * Only the first call registers; later calls, even with another Application, do nothing.
	 * getInstance returns null until this runs.
	 */
	public static void init(Application application) {
		if (mInstance == null) {
			mInstance = new LifecycleCallbacks();
			application.registerActivityLifecycleCallbacks(mInstance);
		}
	}

	public static LifecycleCallbacks getInstance() {
		return mInstance;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle bundle) {
		if (mActivitys != null) {
			mActivitys.add(activity);
		}
	}

	@Override
	public void onActivityStarted(Activity activity) {

	}

	@Override
	public void onActivityResumed(Activity activity) {

	}

	@Override
	public void onActivityPaused(Activity activity) {

	}

	@Override
	public void onActivityStopped(Activity activity) {

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		if (activity == null && mActivitys.isEmpty()) {
			return;
		}
		if (mActivitys.contains(activity)) {
			mActivitys.remove(activity);
		}
	}

	public void closeAllActivity() {
		if (mActivitys != null) {
			for (Activity activity : mActivitys) {
				activity.finish();
			}
		}
	}

	/**
	 * The last element is the newest activity not yet destroyed, which need not be the one in the
	 * foreground; returns null when the list is empty.
	 */
	public Activity getTopActivity() {
		return mActivitys != null && !mActivitys.isEmpty() ? mActivitys.get(mActivitys.size() - 1) : null;
	}
}
