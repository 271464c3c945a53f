/*
 * Builds plugin components by reflection from a type-to-class-name table read from the
 * plugin_config.xml asset, and loads channel settings from a properties asset whose lines are
 * encrypted one by one. init or loadComponentInfo fills the table. initComponent then looks up a
 * type's class name and calls that class's constructor taking an Activity, passing SDKDYB's
 * context. One instance is shared through getInstance, so the table persists between calls.
 * Failures caught inside the try blocks are logged or printed and end in a null component, empty
 * properties or a partial table instead of an exception.
 */
package com.dorrivan.integrate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Xml;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.util.Encrypt;
import com.dorrivan.integrate.util.LogUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.xmlpull.v1.XmlPullParser;

public class ComponentFactory {

	private static ComponentFactory instance;
	/**
	 * Maps a plugin type number to a fully qualified class name; if a type repeats in the XML, the
	 * last class name read for it wins.
	 */
	private Map<Integer, String> supportedComponents = new HashMap<Integer, String>();

	@SuppressLint("UseSparseArrays")
	private ComponentFactory() {}

	/**
	 * Creates the shared instance lazily on first use, checking again inside the lock so that two
	 * threads racing here still create only one.
	 */
	public static ComponentFactory getInstance() {
		if (instance == null) {
			synchronized(ComponentFactory.class) {
				if (instance == null) {
					instance = new ComponentFactory();
				}
			}
		}
		return instance;
	}

	/**
	 * The activity argument is not used; the asset is opened through SDKDYB's context, which must
	 * already be set before this runs.
	 */
	public void init(Activity activity) {
		loadComponentInfo();
	}

	private boolean isSupportComponent(int type) {
		// An empty table counts every type as supported, but getComponentName then yields null,
		// Class.forName throws on it, and initComponent's catch returns null.
		return supportedComponents.isEmpty() ? true : (supportedComponents.containsKey(type));
	}

	private String getComponentName(int type) {
		return isSupportComponent(type) ? supportedComponents.get(type) : null;
	}

	public SDKConfigData getSDKConfigData(Context context) {
		Properties pro = new Properties();
		try {
			// 渠道配置文件按行加密，逐行解密后再加载
			InputStream is = context.getAssets().open("developer_config.properties");
			InputStreamReader isReader = new InputStreamReader(is);  
			BufferedReader reader = new BufferedReader(isReader);  
			String tempString = null; 
			String newString="";
			while ((tempString = reader.readLine()) != null) {  
				// Each encrypted line is decrypted on its own and rejoined with a newline, so the
				// properties parser sees one plain entry per original line.
				newString=newString+Encrypt.decrypt(tempString)+"\n";
			}  
			reader.close();  
			InputStream stream = new ByteArrayInputStream(newString.getBytes("utf-8"));
			pro.load(stream);
		} catch (Exception e) {
			LogUtil.e("渠道配置文件："+e.getMessage());
		}
		// If reading or decrypting fails, load is never reached and the returned config wraps
		// empty properties.
		return new SDKConfigData(pro);
	}

	public Object initComponent(int type) {
		Object component = null;
		try {
			if (!isSupportComponent(type)) {

				LogUtil
						.e("The config of channel is not support plugin type:"
								+ type);
			} else {
				String name = getComponentName(type);
				Class<?> clazz = Class.forName(name);
				// Needs a constructor with exactly one Activity parameter, as both component
				// classes above have; any reflection error lands in the catch and gives a null
				// result.
				component = clazz.getDeclaredConstructor(Activity.class)
						.newInstance(SDKDYB.getInstance().getContext());
			}
		} catch (Exception e) {
			System.out.println("↓↓↓↓↓↓接入SDK期间出现此异常为正常现象↓↓↓↓↓↓");
			e.printStackTrace();
			System.out.println("↑↑↑↑↑↑接入SDK期间出现此异常为正常现象↑↑↑↑↑↑");
		}
		return component;
	}

	public void loadComponentInfo() {
		XmlPullParser pullParser = Xml.newPullParser();
		AssetManager assetManager = SDKDYB.getInstance().getContext().getAssets();
		try (InputStream inputStream = assetManager.open("plugin_config.xml")) {
			pullParser.setInput(inputStream, "utf-8");

			int event = pullParser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					String tag = pullParser.getName();
					if ("plugin".equals(tag)) {
						// Attributes are read by position, so the class name must be the first
						// attribute of a plugin tag and the numeric type the second; a non-numeric
						// type throws NumberFormatException.
						String className = pullParser.getAttributeValue(0);
						int type = Integer.parseInt(pullParser.getAttributeValue(1));
						supportedComponents.put(type, className);
					}
					break;
				}
				// Any parse or missing-asset error stops loading and keeps only the entries read so
				// far; the error is printed.
				event = pullParser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
