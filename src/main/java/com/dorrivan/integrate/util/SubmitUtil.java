/*
 * Reports a completed payment to an ad-tracking endpoint. submitAd uses getTrackData to build a
 * tracking payload from SDK config and device data, signs it with the order id, and posts it
 * asynchronously. The server's reply is only logged: nothing is retried or returned to the caller.
 */
package com.dorrivan.integrate.util;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.bean.SubmitAdBean;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.network.HttpUrl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SubmitUtil {
    /**
     * 上报支付数据
     */
    public static void submitAd(Activity activity, PayParams payParams) {
        SDKConfigData sdkConfigData = ComponentFactory.getInstance().getSDKConfigData(activity);
        // The endpoint is the shared HttpUrl base with "data/ADManageSubmit" appended, so the base
        // must end with a separator.
        String requestUrl = HttpUrl.getInstance().getUrl() + "data/ADManageSubmit";
        String logSecret = sdkConfigData.getValue("logSecret");
        String transactionId = payParams.getOrderId();
        // getTrackData returns "" when either ad config key is missing, and the post still goes
        // out with that empty exInfo.
        String exInfo = getTrackData(activity, payParams);

        // The sign is the MD5 of exInfo, then transactionId, then logSecret, joined with nothing
        // between them. Changing the order changes the digest.
        StringBuffer buffer = new StringBuffer();
        buffer.append(exInfo);
        buffer.append(transactionId);
        buffer.append(logSecret);
        String sign = CryptogramUtil.encryptMD5(buffer.toString());

        Map<String, Object> params = new HashMap<>();
        params.put("transactionId", transactionId);
        params.put("exInfo", exInfo);
        params.put("sign", sign);
        LogUtil.i("transactionId=" + transactionId + "&exInfo=" + exInfo + "&sign=" + sign);
        // The null argument is the custom object handed back in onComplete. Both callbacks only
        // log the outcome.
        HttpConnectionUtil.asyncConnect(requestUrl, params, HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
            @Override
            public void onFault() {
                LogUtil.e("上报支付数据失败!");
            }

            @Override
            public void onComplete(String s, Object custom) {
                LogUtil.i("AdManageSubmit response：" + s);
                try {
                    JSONObject jsonObj = new JSONObject(s);
                    // A body of {"code":200} counts as success. Any other code reads error_msg,
                    // and a non-JSON body or missing field lands in the catch.
                    if (jsonObj.getInt("code") == 200) {
                        LogUtil.i("上报支付数据成功");
                    } else {
                        String msg = jsonObj.getString("error_msg");
                        LogUtil.e("上报支付数据失败!" + "msg=" + msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("上报支付数据失败!");
                }

            }
        });
    }

    /**
     * Bails out with "" before touching any device data if dyb_ad_game_id or dyb_ad_app_key is not
     * configured.
     */
    private static String getTrackData(Activity activity, PayParams payParams) {
        SDKConfigData sdkConfigData = ComponentFactory.getInstance().getSDKConfigData(activity);

        String gameId = sdkConfigData.getValue("dyb_ad_game_id");
        if (TextUtils.isEmpty(gameId)) {
            LogUtil.e("没有配置广告参数:dyb_ad_game_id，不上报H5支付");
            return "";
        }
        String appKey = sdkConfigData.getValue("dyb_ad_app_key");
        if (TextUtils.isEmpty(appKey)) {
            LogUtil.e("没有配置广告参数:dyb_ad_app_key，不上报H5支付");
            return "";
        }
        SubmitAdBean submitAdBean = new SubmitAdBean();
        submitAdBean.setGameId(gameId);
        submitAdBean.setAppKey(appKey);
        submitAdBean.setPackageName(activity.getPackageName());
        submitAdBean.setDevice1(DeviceUtil.getAndroidId(activity));
        submitAdBean.setDevice2(DeviceUtil.getDeviceId(activity));
        submitAdBean.setDevice3(DeviceUtil.getLocalMacAddress(activity));
        submitAdBean.setOaid(DeviceUtil.getOaid());
        submitAdBean.setOsVersion(DeviceUtil.getVersion(activity));
        submitAdBean.setResolution(DeviceUtil.getDisplayInformation(activity));
        submitAdBean.setManufacturer(android.os.Build.BRAND);
        submitAdBean.setDeviceType(android.os.Build.MODEL);
        submitAdBean.setCarrier(DeviceUtil.getCarrier(activity));
        submitAdBean.setNetworkType(DeviceUtil.getNetworkType(activity));
        submitAdBean.setIp(DeviceUtil.getIp());
        // Whole seconds since the epoch, e.g. 1700000000123 ms becomes "1700000000".
        submitAdBean.setTime(String.valueOf(System.currentTimeMillis() / 1000));
        submitAdBean.setRmb(yuanToFen(payParams.getMoney()));
        submitAdBean.setOrderNumber(payParams.getOrderId());
        return submitAdBean.getTrackData();
    }
    /**
     * Converts a whole-yuan string to fen, e.g. "6" becomes "600". A value such as "6.5" makes
     * parseInt throw NumberFormatException, and nothing here catches it.
     */
    private static String yuanToFen(String amount) {
        return String.valueOf(Integer.parseInt(amount) * 100);
    }
}
