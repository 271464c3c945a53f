package com.dorrivan.integrate.bean;

import java.util.Arrays;

/**
 * A permission result kept by PermissionUtils until an activity listener can receive it.
 */
public class PermissionBean {

	public int requestCode;
	public String[] permissions;
	public int[] grantResults;

	/**
	 * The arrays are stored as given, not copied, so later changes to the caller's arrays show up
	 * in this bean.
	 */
	public PermissionBean(int requestCode, String[] permissions, int[] grantResults) {
		this.requestCode = requestCode;
		this.permissions = permissions;
		this.grantResults = grantResults;
	}

	@Override
	public String toString() {
		return "PermissionBean{" +
				"requestCode=" + requestCode +
				", permissions=" + Arrays.toString(permissions) +
				", grantResults=" + Arrays.toString(grantResults) +
				'}';
	}
}
