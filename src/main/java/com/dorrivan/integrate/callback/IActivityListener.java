/*
 * Lists the Activity callbacks a channel implementation receives, with the same names and
 * arguments as the Activity methods. This lets the host activity pass each event on unchanged.
 */
package com.dorrivan.integrate.callback;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Activity lifecycle events that SDKDYB forwards to the channel.
 */
public interface IActivityListener
{
	public void onActivityResult(int requestCode, int resultCode, Intent data);
	
	public void onBackPressed();
	
	public void onCreate(Bundle savedInstanceState);
	
	public void onStart();
	
	public void onRestart();
	
	public void onResume();
	
	public void onPause();
	
	public void onStop();
	
	public void onDestroy();
	
	public void onNewIntent(Intent newIntent);
	
	public void onSaveInstanceState(Bundle outState);
	
	public void onConfigurationChanged(Configuration newConfig);
	
	/**
	 * A result that arrives before a listener exists is held as a PermissionBean and delivered
	 * through this method later.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
