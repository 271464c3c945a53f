/*
 * Lets channel code subclass IActivityListener and override only the callbacks it needs instead of
 * implementing all of them. Each method takes the same arguments as the Activity callback of the
 * same name.
 */
package com.dorrivan.integrate.adapter;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dorrivan.integrate.callback.IActivityListener;

/**
 * Every lifecycle method is a no-op, so a channel overrides only the events it needs.
 */
public class ActivityListenerAdapter implements IActivityListener {

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	public void onBackPressed() {
		
	}

	public void onCreate(Bundle savedInstanceState) {
		
	}

	public void onStart() {
		
	}

	public void onRestart() {
		
	}

	public void onResume() {
		
	}

	public void onPause() {
		
	}

	public void onStop() {
		
	}

	public void onDestroy() {
		
	}

	public void onNewIntent(Intent newIntent) {
		
	}

	public void onSaveInstanceState(Bundle outState) {
		
	}

	public void onConfigurationChanged(Configuration newConfig) {
		
	}

	/**
	 * Overriding this is how a channel sees permission results; doing nothing here ignores them.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		
	}
}
