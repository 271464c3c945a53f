/*
 * Carries the device and order values of one paid order and turns them into JSON text for the
 * ad-tracking report. Callers fill it through setters only, since the class has no getters, and
 * then read getTrackData. Every value is kept as a string, including the seconds timestamp and the
 * fen amount, so the JSON holds them as strings.
 */
package com.dorrivan.integrate.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device and order data of a paid order, reported to the ad-tracking endpoint.
 */
public class SubmitAdBean {

	private String gameId;	//广告游戏id
	private String appKey;	//广告appKey
	private String packageName;
	private String device1;	//android id
	private String device2;	//设备号
	private String device3;	//mac地址
	private String oaid;
	private String osVersion;
	private String resolution;	//分辨率
	private String manufacturer;	//品牌
	private String deviceType;	//机型
	private String carrier;	//运营商
	private String networkType;	//网络类型
	private String ip;
	private String time;	//时间戳，单位秒
	private String rmb;	//金额，单位分
	private String orderNumber;	//订单号

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setDevice1(String device1) {
		this.device1 = device1;
	}

	public void setDevice2(String device2) {
		this.device2 = device2;
	}

	public void setDevice3(String device3) {
		this.device3 = device3;
	}

	public void setOaid(String oaid) {
		this.oaid = oaid;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setRmb(String rmb) {
		this.rmb = rmb;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	/**
	 * The fields as a JSON object text, keyed by field name; "" if it cannot be built.
	 */
	public String getTrackData() {
		JSONObject json = new JSONObject();
		try {
			// On Android's org.json, put with a null value removes the key, so any field never set
			// is left out of the text rather than written as null.
			json.put("gameId", gameId);
			json.put("appKey", appKey);
			json.put("packageName", packageName);
			json.put("device1", device1);
			json.put("device2", device2);
			json.put("device3", device3);
			json.put("oaid", oaid);
			json.put("osVersion", osVersion);
			json.put("resolution", resolution);
			json.put("manufacturer", manufacturer);
			json.put("deviceType", deviceType);
			json.put("carrier", carrier);
			json.put("networkType", networkType);
			json.put("ip", ip);
			json.put("time", time);
			json.put("rmb", rmb);
			json.put("orderNumber", orderNumber);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		// toString gives compact single-line JSON text with no extra whitespace.
		return json.toString();
	}
}
