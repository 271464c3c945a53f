/*
 * Asks the server which payment methods are available for an order and reports the answer to the
 * caller's Handler as a Message. The static fields read channel, base URL, key and secret once,
 * when the class first loads, so the SDKDYB params must be set before PyManager is first used.
 * getPayWays also needs a login result, since it reads the user id and sub channel from it. It
 * posts the order id in the query and a signed body asynchronously, and the callback turns the
 * response into a Message.
 */
package com.dorrivan.integrate.helper;

import android.os.Handler;
import android.os.Message;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.network.HttpUrl;
import com.dorrivan.integrate.util.ConstantUtil;
import com.dorrivan.integrate.util.CryptogramUtil;
import com.dorrivan.integrate.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PyManager {
    /**
     * Static fields are set in the order they are written, so params must stay above the fields
     * that read from it.
     */
    private static SDKConfigData params = SDKDYB.getInstance().getSDKParams();
    private static final String advChannel = params.getValue("advChannel");
    private static final String logUrl = HttpUrl.getInstance().getUrl();
    private static final String appKey = params.getValue("logKey");
    private static final String appSecret = params.getValue("logSecret");
    private static PyManager payManager;

    private PyManager(){

    }

    /**
     * Created on the first call; every later call returns the same instance.
     */
    public static PyManager getInstance(){
        if(payManager == null){
            payManager = new PyManager();
        }
        return payManager;
    }

    public String paymentUrl;

    public void getPayWays(final Handler handler, PayParams param){
        final StringBuffer urlSb = new StringBuffer(logUrl);
        urlSb.append("api/payway");
        // The order id is added to the query as transactionId exactly as given, and exInfo is
        // always URL.
        urlSb.append("?transactionId="+param.getOrderId()+"&exInfo=URL");
        Map<String,Object> params = new HashMap<String,Object>();
        String userId = SDKDYB.getInstance().getLoginResult().getUserId();
        params.put("userId",userId);
        params.put("appKey",appKey);
        // Integer.parseInt throws NumberFormatException if advChannel is missing or not numeric,
        // and it does so before any request is sent.
        params.put("advChannel", Integer.parseInt(advChannel));
        params.put("advSubChannel",SDKDYB.getInstance().getLoginResult().getSubChannel());
        // The sign is the MD5 of userId, appKey and appSecret joined with no separators; for
        // example, user "u1", key "k" and secret "s" give MD5("u1ks").
        final StringBuffer md5Str = new StringBuffer();
        md5Str.append(userId);
        md5Str.append(appKey);
        md5Str.append(appSecret);
        String sign = CryptogramUtil.encryptMD5(md5Str.toString());
        params.put("sign",sign);
        LogUtil.i("pay getPayWays url:"+urlSb.toString());
        LogUtil.i("pay getPayWays params:"+params.toString());

        // The null argument is the custom object, which comes back as the second parameter of
        // onComplete.
        HttpConnectionUtil.asyncConnect(urlSb.toString(), params, HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
            @Override
            public void onComplete(String response,Object custom) {
                LogUtil.i("pay getPayWays complete:"+response);
                // Message results: HANDLE_SUCCESS with arg1=1 and the JSON in obj on code 200;
                // HANDLE_FAIL with the server code in arg1 and arg2=1 otherwise;
                // HANDLER_NETWORK_ERROR on transport fault.
                Message msg = handler.obtainMessage();
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    int code = jsonObj.getInt("code");
                    if(code == 200){
                        msg.what = ConstantUtil.HANDLE_SUCCESS;
                        msg.arg1 = 1;
                        msg.obj = jsonObj;
                    }else{
                        msg.what = ConstantUtil.HANDLE_FAIL;
                        msg.arg1 = code;
                        msg.arg2 = 1;
                    }
                } catch (JSONException e) {
                    // On a parse failure the message is still sent with its defaults (what is
                    // HANDLE_SUCCESS, arg1 0, obj null), so the handler must null-check obj.
                    e.printStackTrace();
                }
                handler.sendMessage(msg);
            }

            @Override
            public void onFault() {
                // A transport fault sends an empty message, so the handler gets no server code or
                // JSON for this case.
                handler.sendEmptyMessage(ConstantUtil.HANDLER_NETWORK_ERROR);
            }
        });
    }
}
