/*
 * Reports SDK lifecycle events (init, login, entering the game, role info, payment) to a logging
 * server and asks that server for VIP status. Each report method builds a parameter map and hands
 * it to mergeMap or mergeMapNewSign, which add device fields and an MD5 sign and post it through
 * requestApi. requestApi passes the response code to the game's data callback and copies server
 * flags into SDKDYB. Config values are read into static fields when the class loads, so SDKDYB's
 * params must be ready before first use. login stores the LoginResult that enterGame, uploadUser
 * and py later read, so login must run first.
 */
package com.dorrivan.integrate.helper;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.api.UserManager;
import com.dorrivan.integrate.bean.CustomerServiceVipInfo;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.callback.GameSetDataBack;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.network.HttpUrl;
import com.dorrivan.integrate.util.ChannelUtil;
import com.dorrivan.integrate.util.CryptogramUtil;
import com.dorrivan.integrate.util.DateUtil;
import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.util.NetWorkUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadServer {
    /**
     * Read once during class initialization; every field below that uses params is fixed from then
     * on, so later config changes are not picked up.
     */
    private static SDKConfigData params = SDKDYB.getInstance().getSDKParams();
    private static String appId = params.getValue("appId").toString();
    private static String logOpen = params.getValue("logOpen");
    /**
     * Base URL for every request; endpoint paths such as api/submitInit are appended with no
     * separator added.
     */
    private static String logUrl = HttpUrl.getInstance().getUrl();
    private static String logSecret = params.getValue("logSecret");
    private static String logKey = params.getValue("logKey");
    private static String sdkVersion = params.getValue("sdkVersion");
    private static String advChannel = params.getValue("advChannel");
    /**
     * Set only by login and read by enterGame, uploadUser and py through getUserId; it is null
     * until login has run.
     */
    private static LoginResult result;
    private static String TAG = UploadServer.class.getName();

    /**
     * An empty value means getAdvChannel falls back to advChannel from config.
     */
    private static String customizeChannel = "";

    /**
     * Written from the queryVipInfo callback; it becomes false on a non-200 code, a JSON error or
     * a network fault.
     */
    public static boolean isVip;

    /**
     * Replaced by each successful getVipInfo response and set to null on any failure, so null also
     * means no good answer yet.
     */
    public static CustomerServiceVipInfo vipInfo;

    /**
     * Updated only when the VIP status is true, so after a later non-VIP answer it still holds the
     * previous URL.
     */
    public static String vipUrl;

    /**
     * Adds the shared device fields and a sign to a map that must already hold source and
     * advChannel, then posts it. Every report except uploadUser goes through here.
     */
    private static void mergeMap(Context context, String url, Map<String, Object> map) {
        // 0 means Wi-Fi is connected and 1 means any other state, including no network.
        map.put("network", NetWorkUtil.isWifiConnect(context) ? 0 : 1);
        map.put("model", Build.MODEL);
        map.put("operatorOs", "android" + Build.VERSION.RELEASE);
        map.put("deviceNo", DeviceUtil.getAndroidId(context));
        map.put("version", DeviceUtil.getVersion(context));
        map.put("sdkVersion", sdkVersion);
        map.put("device", DeviceUtil.getDeviceId(context));
        // Local device time at send, second precision, in the same format on every request.
        map.put("clientTime", DateUtil.getTimeStringFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));

        // Sign input is appId, source, advChannel, exInfo only when present, then logKey. For
        // source 1, advChannel "A" and no exInfo the text is appId + "1" + "A" + logKey. Keys
        // added after this point are not covered by the sign.
        StringBuffer md5Str = new StringBuffer();
        md5Str.append(appId);
        md5Str.append(map.get("source"));
        md5Str.append(map.get("advChannel"));
        // Among the callers shown, only init puts exInfo, so only the init sign contains it.
        if (map.containsKey("exInfo")) {
            md5Str.append(map.get("exInfo"));
        }
        md5Str.append(logKey);
        LogUtil.i("before sigin=" + md5Str.toString());
        map.put("sign", CryptogramUtil.encryptMD5(md5Str.toString()));
        requestApi(url, map);
    }

    /* 新签名方式
     * 签名算法Md5(userId + advChannel
     * + roleId +roleBalance + level
     * + vipLevel  + thirdGameZoneId
     * + submitType  +secret)
     *
     *
     * */
    private static void mergeMapNewSign(Context context, String url, Map<String, Object> map) {
        // Used only by uploadUser. The device fields match mergeMap, but the sign covers role
        // fields and ends with logSecret instead of logKey. A missing key appends the text "null"
        // because StringBuffer.append prints null objects that way.
        map.put("network", NetWorkUtil.isWifiConnect(context) ? 0 : 1);
        map.put("model", Build.MODEL);
        map.put("operatorOs", "android" + Build.VERSION.RELEASE);
        map.put("deviceNo", DeviceUtil.getAndroidId(context));
        map.put("version", DeviceUtil.getVersion(context));
        map.put("sdkVersion", sdkVersion);
        map.put("device", DeviceUtil.getDeviceId(context));
        map.put("clientTime", DateUtil.getTimeStringFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
        StringBuffer md5Str = new StringBuffer();
        md5Str.append(map.get("userId"));
        md5Str.append(map.get("advChannel"));
        md5Str.append(map.get("roleId"));
        md5Str.append(map.get("roleBalance"));
        md5Str.append(map.get("level"));
        md5Str.append(map.get("vipLevel"));
        md5Str.append(map.get("thirdGameZoneId"));
        md5Str.append(map.get("submitType"));
        // The secret is joined after the field values and hashed with md5, a different helper from
        // the encryptMD5 used elsewhere.
        map.put("sign", CryptogramUtil.md5(md5Str.toString() + logSecret));
        requestApi(url, map);
    }

    //请求接口返回码
    private static void requestApi(String url, Map<String, Object> map) {

        // The request is asynchronous, so callers return before any response. Every report shares
        // this one response handler.
        HttpConnectionUtil.asyncConnect(url, map, HttpConnectionUtil.HttpMethod.POST, null,
                new HttpConnectionUtil.HttpConnectionCallback() {

                    @Override
                    public void onFault() {
                        LogUtil.i("upload fault");
                    }

                    @Override
                    public void onComplete(String response, Object custom) {
                        // The callback is optional; with none registered the code is ignored, but
                        // the data flags below are still applied.
                        GameSetDataBack cBack = SDKDYB.getInstance().getSetDataCallBack();
                        JSONObject jsonObj;
                        try {
                            jsonObj = new JSONObject(response);
                            int code = jsonObj.getInt("code");
                            if (cBack != null) {
                                // Only code 200 counts as success; any other code, including one
                                // the server omits, makes getInt throw and skips both calls.
                                if (code == 200) {
                                    SDKDYB.getInstance().getSetDataCallBack().setDataSuccess();
                                } else {
                                    SDKDYB.getInstance().getSetDataCallBack().setDataFail();
                                }
                            }

                            // A response without data ends here with the SDKDYB flags left as they
                            // were.
                            if(!jsonObj.has("data")){
                                return;
                            }
                            // If data is not a JSON object, getJSONObject throws, the catch below
                            // logs it, and no flag is applied.
                            JSONObject json = jsonObj.getJSONObject("data");

                            // Each flag is applied only when its key is present, so the server can
                            // update one without resetting the others.
                            if(json.has("confine")){
                                boolean confine = json.getBoolean("confine");
                                LogUtil.i("get confine=" + String.valueOf(confine));
                                SDKDYB.getInstance().setConfined(confine);
                            }

                            if(json.has("isReport")){
                                boolean reportLog = json.getBoolean("isReport");
                                LogUtil.i("get isReport=" + String.valueOf(reportLog));
                                SDKDYB.getInstance().setReportLog(reportLog);
                            }

                            if(json.has("isChange")){
                                // optInt falls back to 1 when the value cannot be read as an int.
                                int isChange = json.optInt("isChange",1);
                                LogUtil.i("get isChange=" + isChange);
                                SDKDYB.getInstance().setChangeLogin(isChange);
                            }

                            return;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Picks the sub-channel sent as advSubChannel. For channel "900018" it reads a manifest
     * meta-data value; otherwise it uses ChannelUtil's channel, or the ad channel itself when that
     * is null. Example: channel "A" with no ChannelUtil value returns "A".
     */
    public static String getSubChannel(Context context) {
        String thirdSubChannelID;

        // Uses getAdvChannel, so a customized channel also decides this branch.
        if (getAdvChannel().equals("900018")) {
            thirdSubChannelID = DeviceUtil.getMetaData(context, "com.snowfish.channelid");
        } else {
            String subChannel = ChannelUtil.getChannel(context);
            if (subChannel != null) {
                thirdSubChannelID = subChannel;
            } else {
                thirdSubChannelID = getAdvChannel();
            }

        }

        return thirdSubChannelID;

    }

    public static void init(Context context) {
        LogUtil.i("----------upload init start----------");
        // A logOpen of "0" turns off every report in this class except the two VIP queries, which
        // do not check it.
        if (!logOpen.equals("0")) {

            try {
                StringBuffer urlSb = new StringBuffer(logUrl);
                urlSb.append("api/submitInit");
                // This local map hides the static config field of the same name for the rest of
                // the block.
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("appKey", logKey);
                params.put("source", 1);
                // Sends the configured channel directly, not getAdvChannel, so a customized
                // channel is not used at init.
                params.put("advChannel", advChannel);
                params.put("advSubChannel", getSubChannel(context));

                JSONObject json = new JSONObject();

                json.put("packageName", context.getPackageName());
                // Packed with the package name as a JSON string into exInfo, which mergeMap then
                // includes in the sign.
                json.put("changeLogin", true);

                params.put("exInfo", json.toString());
                mergeMap(context, urlSb.toString(), params);
            } catch (Exception e) {
                LogUtil.i("-----submitInit error----------" + e.getLocalizedMessage());
                e.printStackTrace();
            }


        }
    }

    /**
     * Records the login for later reports, sends the login event, then starts a VIP lookup with no
     * zone or role yet.
     */
    public static void login(Context context, LoginResult result) {
        LogUtil.i("----------upload login start----------");
        if (!logOpen.equals("0")) {
            // Stored before the request so later reports can read the user id even if this request
            // fails.
            UploadServer.result = result;
            String userId = result.getUserId();
            StringBuffer urlSb = new StringBuffer(logUrl);
            urlSb.append("api/submitLogin");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("appKey", logKey);
            params.put("source", 1);
            params.put("userId", userId);
            params.put("advChannel", getAdvChannel());
            params.put("advSubChannel", getSubChannel(context));

            mergeMap(context, urlSb.toString(), params);
            // Empty zone and role strings go into both the parameters and the sign input, giving a
            // user-level lookup.
            getVipInfo("", "");
        }
    }

    /**
     * Sends the enter-game event with role and zone data, then refreshes both VIP states for this
     * role.
     */
    public static void enterGame(Context context, SubmitExtraDataParams data) {
        LogUtil.i("----------upload enterGame start----------");
        if (!logOpen.equals("0")) {
            if (data == null) {
                LogUtil.i("----------upload enterGame return: data is null----------");
                return;
            }
            String gameZoneId = data.getServerId();
            String roleId = data.getRoleId();
            String level = data.getRoleLevel();
            // Needs login to have set result first; the user id comes from the stored login
            // result, not from data.
            String userId = result.getUserId();
            String roleName = data.getRoleName();
            String roleVIPLevel = data.getRoleVIPLevel();
            String guildName = data.getSociety();
            String gameZoneName = data.getServerName();

            StringBuffer urlSb = new StringBuffer(logUrl);
            urlSb.append("api/submitEntergame");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("appKey", logKey);
            params.put("source", 1);
            params.put("advChannel", getAdvChannel());
            params.put("advSubChannel", getSubChannel(context));
            params.put("userId", userId);
            params.put("gameZoneId", gameZoneId);
            params.put("roleId", roleId);
            params.put("roleName", roleName);
            params.put("vipLevel", roleVIPLevel);
            params.put("guildName", guildName);
            params.put("thirdGameZoneName", gameZoneName);
            params.put("level", level);
            // Sent as a string here; mergeMap's sign does not cover it, so its type does not
            // affect the sign.
            params.put("submitType", String.valueOf(data.getSubmitType()));
            mergeMap(context, urlSb.toString(), params);
            // Two separate async queries; their answers may arrive in either order and each writes
            // its own static field.
            queryVipInfo(roleId);

            getVipInfo(gameZoneId, roleId);
        }
    }

    public static void uploadUser(Context context, SubmitExtraDataParams data) {
        LogUtil.i("----------upload  user start----------");
        if (!logOpen.equals("0")) {
            if (data == null) {
                LogUtil.i("----------upload enterGame return: data is null----------");
                return;
            }

            // The flag is read from ComponentFactory's config for this context, not from the
            // static params.
            String submitSwitch = ComponentFactory.getInstance().getSDKConfigData(context).getValue("limitSubmitRole");
            // Boolean.valueOf is true only for the text "true" in any letter case; null or any
            // other text lets the upload go ahead.
            if (Boolean.valueOf(submitSwitch)) {
                LogUtil.e("----------limit submit role info!----------");
                return;
            }

            String gameZoneId = data.getServerId();
            String roleId = data.getRoleId();
            String level = data.getRoleLevel();
            String userId = result.getUserId();
            String roleName = data.getRoleName();
            String roleBalance = data.getRoleBalance();
            String roleVIPLevel = data.getRoleVIPLevel();
            String guildName = data.getSociety();
            String gameZoneName = data.getServerName();
            StringBuffer urlSb = new StringBuffer(logUrl);
            urlSb.append("api/reportRoleInfo");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("appKey", logKey);
            params.put("source", 1);
            params.put("advChannel", getAdvChannel());
            params.put("advSubChannel", getSubChannel(context));
            params.put("userId", userId);
            params.put("roleId", roleId);
            params.put("roleName", roleName);
            params.put("roleBalance", roleBalance);
            params.put("level", level);
            params.put("vipLevel", roleVIPLevel);
            params.put("guildName", guildName);
            params.put("thirdGameZoneId", gameZoneId);
            params.put("thirdGameZoneName", gameZoneName);
            // Put as the raw value rather than a string; appending it to the sign gives the same
            // text either way.
            params.put("submitType", data.getSubmitType());
            mergeMapNewSign(context, urlSb.toString(), params);
        }
    }

    /**
     * Sends a payment event for an order. Which endpoint is used depends on the current ad
     * channel.
     */
    public static void py(Context context, PayParams data) {
        LogUtil.i("----------upload  pay start----------");
        if (!logOpen.equals("0")) {
            if (data == null) {
                LogUtil.i("----------upload enterGame return: data is null----------");
                return;
            }
            String gameZoneId = data.getServerId();
            String roleId = data.getRoleId();
            // Joining with "" turns whatever getRoleLevel returns into its text form.
            String level = data.getRoleLevel() + "";
            String productId = data.getProductId();
            String gameOrderId = data.getOrderId();
            String userId = result.getUserId();
            StringBuffer urlSb = new StringBuffer(logUrl);

            // Channel "900018" posts to api/payment; every other channel posts to
            // client/log/payment.
            if (getAdvChannel().equals("900018")) {
                urlSb.append("api/payment");
            } else {
                urlSb.append("client/log/payment");
            }

            Map<String, Object> params = new HashMap<String, Object>();
            // Sends appId where other reports send appKey; mergeMap's sign uses appId for all of
            // them anyway.
            params.put("appId", appId);
            params.put("source", 1);
            params.put("advChannel", getAdvChannel());
            params.put("advSubChannel", getSubChannel(context));
            params.put("userId", userId);
            params.put("gameOrderId", gameOrderId);
            params.put("gameZoneId", gameZoneId);
            params.put("roleId", roleId);
            params.put("level", level);
            params.put("productId", productId);
            mergeMap(context, urlSb.toString(), params);
        }

    }

    /**
     * A non-empty customized channel wins; null or "" falls back to the configured advChannel.
     */
    public static String getAdvChannel() {
        return TextUtils.isEmpty(customizeChannel) ? advChannel : customizeChannel;
    }

    /**
     * Affects only reports built after this call; requests already sent keep the channel they
     * used.
     */
    public static void setCustomizeChannel(String customizeChannel) {
        UploadServer.customizeChannel = customizeChannel;
    }

    /**
     * Asks whether a role has VIP status and stores the answer in isVip and vipUrl. It runs
     * whether or not logOpen is "0", and it uses the configured advChannel rather than
     * getAdvChannel.
     */
    public static void queryVipInfo(String roleId) {
        LogUtil.i("-----selectRoleVipStatus start----------");
        try {
            StringBuffer urlSb = new StringBuffer(logUrl);
            urlSb.append("api/selectRoleVipStatus");
            Map<String, Object> params = new HashMap<>();
            params.put("appKey", logKey);
            params.put("advChannel", advChannel);
            params.put("roleId", roleId);

            // Sign input is advChannel, appKey, roleId, then logSecret; the log line is written
            // before the secret is appended.
            StringBuffer md5Str = new StringBuffer();
            md5Str.append(params.get("advChannel"));
            md5Str.append(params.get("appKey"));
            md5Str.append(params.get("roleId"));
            LogUtil.i("before sigin=" + md5Str.toString());
            md5Str.append(logSecret);
            params.put("sign", CryptogramUtil.encryptMD5(md5Str.toString()));
            LogUtil.i("requert url: " + urlSb);
            LogUtil.i("requert params: " + params.toString());

            HttpConnectionUtil.asyncConnect(urlSb.toString(), params, HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
                @Override
                public void onComplete(String response, Object custom) {
                    LogUtil.i("-----selectRoleVipStatus response----------");
                    LogUtil.i(response);
                    JSONObject object;
                    try {
                        object = new JSONObject(response);
                        // optInt gives 0 when code is missing, so that case counts as a failure
                        // and sets isVip false.
                        if (object.optInt("code") == 200) {

                            JSONObject dataObj = object.optJSONObject("data");

                            isVip = dataObj.optBoolean("status");

                            // The URL is read only for a VIP answer; optString gives "" when url
                            // is absent.
                            if (isVip) {
                                vipUrl = dataObj.optString("url");
                            }
                        } else {
                            isVip = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isVip = false;
                    }
                }

                @Override
                public void onFault() {
                    // A network failure reads as not VIP, the same as a negative answer.
                    isVip = false;
                }
            });
        } catch (Exception e) {
            LogUtil.i("-----selectRoleVipStatus error----------" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }


    /**
     * Fetches VIP details for the logged-in user, optionally narrowed by zone and role, into
     * vipInfo. login calls it with empty strings; enterGame calls it with real values.
     */
    public static void getVipInfo(String gameZoneId, String roleId) {
        LogUtil.i("-----getVipStatus start----------");
        try {
            StringBuffer urlSb = new StringBuffer(logUrl);
            urlSb.append("api/getVipStatus");
            Map<String, Object> params = new HashMap<>();
            // The user id comes from UserManager, not the stored LoginResult, so it can differ if
            // the two are out of step.
            params.put("userId", UserManager.getInstance().getUserId());
            params.put("appKey", logKey);
            params.put("roleId", roleId);
            params.put("gameZoneId", gameZoneId);
            // Sign input is userId, appKey, roleId, gameZoneId, then logSecret, in that fixed
            // order.
            StringBuffer md5Str = new StringBuffer();
            md5Str.append(params.get("userId"));
            md5Str.append(params.get("appKey"));
            md5Str.append(params.get("roleId"));
            md5Str.append(params.get("gameZoneId"));
            LogUtil.i("before sigin=" + md5Str.toString());
            md5Str.append(logSecret);
            params.put("sign", CryptogramUtil.encryptMD5(md5Str.toString()));
            HttpConnectionUtil.asyncConnect(urlSb.toString(), params, HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
                @Override
                public void onComplete(String response, Object custom) {
                    LogUtil.i("-----getVipStatus response----------");
                    LogUtil.i(response);
                    JSONObject object;
                    try {
                        object = new JSONObject(response);
                        if (object.optInt("code") == 200) {

                            JSONObject dataObj = object.optJSONObject("data");

                            // A new object replaces the old one on each success, so readers never
                            // see a half-filled earlier object change.
                            vipInfo = new CustomerServiceVipInfo();

                            vipInfo.setVip(dataObj.optBoolean("is_vip"));
                            vipInfo.setVipLevel(dataObj.optString("vip_level"));
                            vipInfo.setVipPotential(dataObj.optString("potential"));

                        } else {
                            // Any non-200 code clears vipInfo instead of keeping the last good
                            // value.
                            vipInfo = null;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        vipInfo = null;
                    }
                }

                @Override
                public void onFault() {
                    vipInfo = null;
                }
            });
        } catch (Exception e) {
            LogUtil.i("-----getVipStatus error----------" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
}
