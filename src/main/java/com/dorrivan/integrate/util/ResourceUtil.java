package com.dorrivan.integrate.util;

import android.content.Context;

/**
 * Looks up resource ids by name in the app's package, so SDK code needs no R class.
 */
public class ResourceUtil {

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	/**
	 * Returns 0 when no resource of that name and type exists.
	 */
	private static int getIdentifier(Context context, String name, String type) {
		// Looking up by name is slower than using an R field, so cache ids that are used often. A
		// result of 0 must not reach findViewById or setContentView.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
