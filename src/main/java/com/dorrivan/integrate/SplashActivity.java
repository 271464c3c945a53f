/*
 * Ends the splash by starting the activity for the action "package name + .startAction", e.g.
 * com.example.game.startAction, then finishing.
 */
package com.dorrivan.integrate;

import android.content.Intent;

public class SplashActivity extends SplashScreenActivity {

	@Override
	protected void jumpMainActivity() {
		String action = getPackageName() + ".startAction";
		Intent intent = new Intent(action);
		this.instance.startActivity(intent);
		this.instance.finish();
		finish();
	}

}
