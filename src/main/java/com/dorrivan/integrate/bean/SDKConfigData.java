/*
 * Wraps java.util.Properties as the SDK's key-value configuration, read with the key names in
 * Params. Values are stored as given and re-decoded when getValue reads them, while toString lists
 * the raw stored values.
 */
package com.dorrivan.integrate.bean;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

public class SDKConfigData {
	private Properties configs = new Properties();
	
	
	public SDKConfigData(){
		
	}
	
	/**
	 * Copies every key of pro through put; a null pro yields an empty configuration.
	 */
	public SDKConfigData(Properties pro){
		this();
		if(pro != null) {
			for(Object key:pro.keySet()) {
				String paramKey = key.toString();
				String paramValue = pro.getProperty(paramKey);
				put(paramKey, paramValue);
			}
		}
	}
	
	/**
	 * Properties extends Hashtable, so a null key or value throws NullPointerException here.
	 */
	public void put(String key, String value){
		configs.put(key, value);
	}
	
	public boolean contains(String key){
		return configs.containsKey(key);
	}
	
	/**
	 * Properties.load reads files as ISO-8859-1, so UTF-8 text arrives as one char per byte.
	 * Encoding back to ISO-8859-1 restores those bytes, and decoding them as UTF-8 recovers the
	 * text, while plain ASCII values come back unchanged. Returns null for an absent key or when a
	 * charset is unsupported.
	 */
	public String getValue(String key){
		String value = null;
		if(configs.containsKey(key)){
			try {
				value = new String(configs.getProperty(key).getBytes("ISO-8859-1"),"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		return value;
	}
	
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("==================================\n");
		if(configs != null) {
			for( Object key : configs.keySet()){
				sb.append( key.toString()+":"+configs.getProperty(key.toString())+"\n" );
			}
		}
		sb.append("==================================");
		return sb.toString();
	}
	
	
	/**
	 * Sdk params 参数名
	 */
	public class Params{
		/** sdk请求地址 */
		public static final String SDK_URL = "logUrl";
		/**sdk认证测试*/
		public static final String SDK_AUTH_TEST = "authTest";
		//关闭sdk防沉迷系统
		public static final String SDK_AUTH_CLOSE = "authClose";
		/** sdk渠道 */
		public static final String SDK_CHANNEL = "SDK_Channel";
		/** sdkId */
		public static final String SDK_APP_ID = "appId";
		/** sdkKey */
		public static final String SDK_APP_KEY = "logKey";
		/** sdkSecret */
		public static final String SDK_APP_SECRET = "logSecret";
		/**货币单位*/
		public static final String SDK_CURRENCY = "currency";
		/** advChannel */
		public static final String ADV_CHANNEL = "advChannel";
		/**子渠道*/
		public static final String SDK_SUBCHANNEL = "subChannel";
		/**sdk权限*/
		public static final String SDK_PERMISSIONS = "sdkPermissions";
		/**是否上传游戏日志*/
		public static final String SDK_REPORT_LOG = "reportLog";
		/**是否限制提交游戏角色*/
		public static final String SDK_LIMIT_SUBMIT_ROLE = "limitSubmitRole";

		/**
		 * Like the other constants, this is a property name passed to getValue, not the value
		 * itself.
		 */
		public static final String SDK_VERSION = "sdkVersion";
	}
}
