/*
 * Holds one process-wide base URL in a lazily created singleton, substituting an empty string for
 * null on both set and get.
 */
package com.dorrivan.integrate.network;

import com.dorrivan.integrate.util.LogUtil;

public class HttpUrl {
	
	private static HttpUrl instance;

	public static synchronized HttpUrl getInstance() {
		if (instance == null) {
			instance = new HttpUrl();
		}
		return instance;
	}
	
	private HttpUrl() {}

	private String url;

	public String getUrl() {
		return url == null ? "" : url;
	}
	
	public void setUrl(String url) {
		LogUtil.d("setUrl="+url);
		this.url = url == null ? "" : url;
	}
}
