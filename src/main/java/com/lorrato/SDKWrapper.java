/*
 * Connects the JavaScript running in an Egret native runtime to the DYBSDK login, payment,
 * role-reporting and lifecycle calls. JavaScript sends JSON strings through the "sendToNative"
 * interface, sendMsgToPhone dispatches them on their func_name, and replies go back as JSON
 * through callJsMethod on "sendToJS". Login needs two flags, SdkInitSuccess from the init callback
 * and GotoLoginSdk from the send_login message, and whichever arrives second triggers doLogin.
 * isLogined gates pay and setData. The host activity must call the three-argument init and
 * setExternalInterfaces before messages flow, and must forward its lifecycle callbacks to the
 * matching methods here.
 */
package com.lorrato;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dorrivan.integrate.DYBSDK;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.callback.GameExitCallBack;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.callback.GameLogoutCallback;
import com.dorrivan.integrate.callback.GameNewPayCallBack;
import com.dorrivan.integrate.callback.GameSetDataBack;
import com.dorrivan.integrate.callback.SDKSwitchCallBack;
import com.dorrivan.integrate.util.ConstantUtil;

import java.util.HashMap;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONObject;

/**
 * SDK callbacks reach the shared object through getInstance, so the host must use that same
 * instance for the login flags to meet.
 */
public class SDKWrapper {
    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static SDKWrapper mInstace = null;
    private static Context mCtx = null;
    /**
     * The activity passed to the three-argument init, used for every DYBSDK call, toast, clipboard
     * access and intent in this class.
     */
    private static Activity mContext = null;

    /**
     * Set only by setExternalInterfaces, and callJsMethod needs it, so that method must run before
     * any reply is sent to JavaScript.
     */
    private EgretNativeAndroid nativeAndroid;
    /**
     * True only between a login success and a later login failure, logout or SDK account switch.
     */
    private boolean isLogined;
    /**
     * Set only by the single-argument init and read only by getContext; it is separate from mCtx
     * and mContext.
     */
    private Context mainActive = null;
    public Boolean SdkInitSuccess = false;
    public Boolean GotoLoginSdk = false;

    public static SDKWrapper getInstance(){
        if (mInstace == null)
            mInstace = new SDKWrapper();
        return mInstace;
    }

    public void init(Context context){
        this.mainActive = context;
    }
    public Context getContext(){
        return this.mainActive;
    }

    /**
     * Three steps: start SDK initialization, pass the saved state to DYBSDK.onCreate, and register
     * the account-switch listener that resets login and asks JavaScript to restart.
     */
    public void init(Context ctx, Activity context, Bundle savedInstanceState){
        mCtx=ctx;
        mContext=context;

        DYBSDK.initSDK(mContext,new GameInitCallBack() {
            @Override
            public void initSuccess() {

                Log.i("initSdk:Success","DYBSDK 初始化成功！");
                // The flag is set on the singleton rather than through this, which is the same
                // object when init was called on getInstance().
                getInstance().SdkInitSuccess = true;
                getInstance().checkCanLoginSdk();
            }

            @Override
            public void initFail() {
                toast("DYBSDK 初始化失败，请退出重试！");
            }
        });
        DYBSDK.onCreate(savedInstanceState);

        DYBSDK.switchListener(mContext, new SDKSwitchCallBack() {
            @Override
            public void doSwitch() {
                isLogined = false;
                restartGame();
            }
        });
    }

    private void toast(final String msg){
        // SDK callbacks may come on other threads, so the toast is posted to the UI thread.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void logTips(String msg){
        Log.i("Tips:",msg);
    }

    /**
     * Every message JavaScript sends on "sendToNative" ends up in sendMsgToPhone.
     */
    public void setExternalInterfaces(EgretNativeAndroid egretNative){
        nativeAndroid = egretNative;
        egretNative.setExternalInterface("sendToNative", new INativePlayer.INativeInterface(){
            @Override
            public void callback(String message){
               sendMsgToPhone(message);
            }
        });
    }

    /**
     * Builds {"func_name": name, "args": [...]} from a HashMap, so key order in the string is not
     * fixed. For example, callJsMethod("restartGame") sends only {"func_name":"restartGame"}.
     */
    private void callJsMethod(String jsMethodName,Object... args){
        Map<String, Object> map = new HashMap<>();

        map.put("func_name", jsMethodName);
        // With varargs, calling with no extra arguments gives an empty array, and then the "args"
        // key is left out.
        if(args!=null&&args.length>0){
            map.put("args", args);
        }

        /*
            通过JSONObject.toString()来序列化json数据，
            然后通过callExternalInterface把json格式的字符串传递到JavaScript
         */
        JSONObject json = new JSONObject(map);
        String msg = json.toString();

        Log.i("SDKWrapper","callJsMethod: " + msg);
        nativeAndroid.callExternalInterface("sendToJS", msg);
    }

    /**
     * 检测是否可以进行登陆操作，
     * SdkInitSuccess和GotoLoginSdk都为true时，
     * 调用SDK的登陆接口
     */
    private void checkCanLoginSdk() {
        Log.i("SDKWrapper","checkCanLoginSdk, "+
                "SdkInitSuccess"+"="+SdkInitSuccess+", " +
                "GotoLoginSdk"+"="+GotoLoginSdk);
        // Example: if send_login arrives first, GotoLoginSdk is true but SdkInitSuccess is false,
        // so nothing happens. The later initSuccess sets the second flag, calls this method again,
        // and the login starts.
        if(SdkInitSuccess&&GotoLoginSdk){
            doLogin();
        }
    }

    private void restartGame() {
        callJsMethod("restartGame");
    }

    /**
     * Input such as {"func_name":"send_pay", ...} is routed by name. An unknown name is ignored.
     * Bad JSON, or any key that getString cannot find, throws, and the exception is only printed.
     */
    private void sendMsgToPhone(String message){
        try {
            Log.d("SDKWrapper", "sendMsgToPhone : "+message);
            final JSONObject json=new JSONObject(message);
            // An empty object like {} has no func_name, so it returns here before getString can
            // throw.
            if(json.length()<=0){
                return;
            }
            Log.i("GameLog","sendMsgToPhone:"+ json.toString());

            String func_name=json.getString("func_name");
            if(func_name.equals("send_login")){
                Log.i("登录游戏：","上传开始");
                // Only the flag is set; the login itself waits for SDK initialization as well.
                getInstance().GotoLoginSdk = true;
                getInstance().checkCanLoginSdk();
            }
            else if(func_name.equals("send_logout")){
                Log.i("登出游戏：","上传开始");
                doGameLogout();
            }else if(func_name.equals("send_exit_game")){
                Log.i("退出游戏：","上传开始");
                doExitGame(json);
            }else if(func_name.equals("send_createrole")){
                Log.i("创建角色信息：","上传开始");
                setData(ConstantUtil.CREATE_ROLE,json);
            }else if(func_name.equals("send_enter_server")){
                Log.i("进入服务器信息：","上传开始");
                setData(ConstantUtil.ENTER_GAME,json);
            }else if(func_name.equals("send_levelup")){
                Log.i("角色升级信息：","上传开始");
                setData(ConstantUtil.LEVEL_UP,json);
            }else if(func_name.equals("send_pay")){
                Log.i("支付：","上传开始");
                pay(json);
            }
            else if(func_name.equals("jumpToMarket")){
                Log.i("跳转应用市场详情页：","进行APP更新");

                // DYBSDK.launchMarket is called with the activity and nothing else.
                DYBSDK.launchMarket(mContext);
            }
            else if(func_name.equals("copyString")){
                Log.i("复制文本：","复制文本:"+json.getString("string"));
                // The value is read a second time for the call; both reads need the "string" key,
                // just as the log line does.
                copyString(json.getString("string"));
            }
            else if(func_name.equals("showToast")){
                Log.i("提示：","提示:"+json.getString("string"));
                showToast(json.getString("string"));
            }
            else if(func_name.equals("joinQQGroup")){
                Log.i("加入q群：","key:"+json.getString("key"));
                joinQQGroup(json.getString("key"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Rechecks initialization because it is reached only through checkCanLoginSdk. An empty string
     * is passed as the second login argument.
     */
    private void doLogin(){
        if (!SdkInitSuccess){
            toast("尚未初始化！");
            return;
        }
        DYBSDK.login(mContext,"",new LoginListener());
    }
    /**
     * Requires login, then reads thirteen product and role keys plus rExInfo. Any missing key
     * throws before startPay and is only printed. The coin type is always "RMB".
     */
    private void pay(JSONObject json){
        if (!isLogined){
            toast("尚未登录！");
            return;
        }
        try{
            String orderId=json.getString("orderId");
            String productId=json.getString("productId");
            String productDesc=json.getString("productDesc");
            String productName=json.getString("productName");
            String money=json.getString("money");
            String serverId=json.getString("serverId");
            String serverName=json.getString("serverName");
            String roleId=json.getString("roleId");
            String roleName=json.getString("roleName");
            String roleLevel=json.getString("roleLevel");
            String roleVIPLevel=json.getString("roleVIPLevel");
            String roleBalance=json.getString("roleBalance");
            String roleParty=json.getString("roleParty");

            String rExInfo=json.getString("rExInfo");

            PayParams param = new PayParams();
            param.setOrderId(orderId); //订单id
            param.setServerId(serverId); //服务器id
            param.setServerName(serverName); //服务器名称
            param.setRoleId(roleId);//角色id设置
            param.setRoleLevel(roleLevel); //角色等级
            param.setRoleName(roleName);//角色名
            param.setRoleBalance(roleBalance); //设置角色余额
            param.setRoleVIPLevel(roleVIPLevel); // 角色VIP等级
            param.setRoleParty(roleParty); //设置角色所在帮派
            param.setMoney(money);//设置所需金额
            param.setProductId(productId);// 计费点
            param.setProductName(productName);//商品名
            param.setCoinType("RMB");//设置游戏币名称
            param.setProductDesc(productDesc); //设置商品描述
            param.setrExInfo(rExInfo);//扩展消息

            // Every payment callback is empty, so no payment result is sent back to JavaScript.
            DYBSDK.startPay(mContext, param, new GameNewPayCallBack() {
                @Override
                public void payTransactionId(String s) {
                }


                @Override
                public void paySuccess() {
                }

                @Override
                public void payFail() {
                }

                @Override
                public void payCancel() {
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Shared by role creation, server entry, level-up and exit, and told apart only by the submit
     * type; it does nothing when not logged in.
     */
    private void setData(final int type,JSONObject json){
        if (!isLogined){
            toast("尚未登录！");
            return;
        }
        try{
            // Every key is required. A missing one throws, and the exception text is only logged
            // through logTips.
            String serverId=json.getString("serverId");
            String serverName=json.getString("serverName");
            String roleId=json.getString("roleId");
            String roleName=json.getString("roleName");
            String roleLevel=json.getString("roleLevel");
            String roleVIPLevel=json.getString("roleVIPLevel");
            String roleBalance=json.getString("roleBalance");
            String society=json.getString("society");
            String rExInfo=json.getString("rExInfo");

            SubmitExtraDataParams params = new SubmitExtraDataParams();
            params.setRoleLevel(roleLevel);
            params.setRoleId(roleId);
            params.setRoleName(roleName);
            params.setRoleVIPLevel(roleVIPLevel);//角色vip等级
            params.setRoleBalance(roleBalance);//角色余额
            params.setSubmitType(type);
            params.setServerName(serverName);
            params.setServerId(serverId);
            params.setSociety(society);//所属帮派
            params.setrExInfo(rExInfo);//扩展消息

            DYBSDK.setData(mContext, params, new GameSetDataBack() {
                @Override
                public void setDataSuccess() {
                    // Other types produce no log line.
                    switch (type){
                        case ConstantUtil.ENTER_GAME:
                            logTips("DYBSDK 用户信息上传成功！ ENTER_GAME");
                            break;
                        case ConstantUtil.CREATE_ROLE:
                            logTips("DYBSDK 用户信息上传成功！CREATE_ROLE");
                            break;
                        case ConstantUtil.LEVEL_UP:
                            logTips("DYBSDK 用户信息上传成功！ LEVEL_UP");
                            break;
                        case ConstantUtil.EXIT:
                            logTips("DYBSDK 用户信息上传成功！ EXIT");
                            break;

                    }
                }

                @Override
                public void setDataFail() {
                    // Failures are only logged, and JavaScript is not told.
                    switch (type){
                        case ConstantUtil.ENTER_GAME:
                            logTips("DYBSDK 用户信息上传失败！ ENTER_GAME");
                            break;
                        case ConstantUtil.CREATE_ROLE:
                            logTips("DYBSDK 用户信息上传失败！ CREATE_ROLE");
                            break;
                        case ConstantUtil.LEVEL_UP:
                            logTips("DYBSDK 用户信息上传失败！ LEVEL_UP");
                            break;
                        case ConstantUtil.EXIT:
                            logTips("DYBSDK 用户信息上传失败！ EXIT");
                            break;
                        default:
                            break;

                    }
                }
            });
        }catch(Exception e){
            logTips(e.toString());
        }

    }


    /**
     * An inner class so that it can set the outer isLogined and call callJsMethod.
     */
    class LoginListener implements GameLoginCallBack{

        @Override
        public void loginSuccess(LoginResult loginResult) {
            //登陆成功要做的事
            isLogined = true;

            // These login fields are serialized and then nested, so JavaScript receives them as
            // args[0] under a second "send_login" func_name.
            Map<String,Object> map=new HashMap<>();
            map.put("func_name","send_login");
            map.put("advChannel",loginResult.getAdvChannel());
            map.put("subChannel",loginResult.getSubChannel());
            map.put("appId",loginResult.getAppId());
            map.put("sdkVersion",loginResult.getSdkVersion());
            map.put("deviceInfo",loginResult.getDeviceInfo());
            map.put("thirdAppId",loginResult.getThirdAppId());
            map.put("userId",loginResult.getUserId());
            map.put("exInfo",loginResult.getExInfo());
            map.put("token",loginResult.getToken());
            map.put("thirdAccoutId",loginResult.getThirdAccoutId());
            JSONObject json=new JSONObject(map);
            Log.i("登陆成功：","userId="+loginResult.getUserId());
            callJsMethod("send_login",json);
        }

        @Override
        public void loginFail() {
            //登录失败
            isLogined=false;
            toast("DYBSDK 登录失败！");
            // This name is sent as it stands; a JavaScript handler would have to match it exactly.
            callJsMethod("send_login_fall");
        }
    }

    /**
     * The role data is submitted with the exit type only if the player confirms exit. Cancelling
     * leaves the game running.
     */
    private void doExitGame(final JSONObject json) {
        // The exit upload goes through setData, so it is skipped when not logged in, and the
        // process exits either way.
        DYBSDK.exit(mContext, new GameExitCallBack() {
            @Override
            public void didExit() {
                // 退出游戏 上传角色信息
                setData(ConstantUtil.EXIT,json);
                //游戏退出
                System.exit(0);
            }

            @Override
            public void cancelExit() {

            }

        });
    }

    /**
     * Only shows a toast with the result; isLogined is left unchanged and JavaScript is not
     * notified.
     */
    private void doChangeAccount() {
        DYBSDK.switchAccount(mContext, new GameLoginCallBack() {
            @Override
            public void loginSuccess(LoginResult loginResult) {
                //切换成功
                toast("切换账号成功！");
            }

            @Override
            public void loginFail() {
                toast("切换账号失败！");
                //登录失败，提示失败信息
            }
        });
    }

    /**
     * Login state is cleared only once the SDK reports the logout, and then JavaScript is asked to
     * restart.
     */
    private void doGameLogout() {
        DYBSDK.logout(mContext, new GameLogoutCallback() {

            @Override
            public void onLogout() {
                logTips("退出成功，返回登录界面");
                //登出成功、提示成功信息并且切换到登录界面，恢复登录状态
                isLogined = false;
                restartGame();
            }
        });
    }

    /**
     * Posted to the UI thread, like toast. The clip label is the fixed text "data".
     */
    private void copyString(final String text) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cm = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("data", text);
                cm.setPrimaryClip(clip);
            }
        });
    }

    private void showToast(String message){
        toast(message);
    }




    /**
     * Appends the key to a fixed URI and starts whatever activity handles it. It returns false
     * when starting the activity throws, for example when no app can handle the URI.
     */
    private boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            mContext.startActivity(intent);
            return true;
        } catch (Exception e) {
// 未安装手q或安装的版本不支持
            showToast("未安装手Q或安装的版本不支持");
            return false;
        }
    }

    /**
     * From here to the end, each method passes one Activity lifecycle event to DYBSDK, so the host
     * must call each one from the matching Activity callback.
     */
    public void onResume(){
        DYBSDK.onResume();
    }

    public void onPause(){
        DYBSDK.onPause();
    }

    public void onDestroy(){
        DYBSDK.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        DYBSDK.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent){
        DYBSDK.onNewIntent(intent);
    }

    public void onRestart(){
        DYBSDK.onRestart();
    }

    public void onStop(){
        DYBSDK.onStop();
    }

    /**
     * JavaScript hears about the back press before DYBSDK handles it.
     */
    public void onBackPressed(){

        callJsMethod("onBackPressed");
        DYBSDK.onBackPressed();
    }
    public void onConfigurationChanged(Configuration newConfig){
        DYBSDK.onConfigurationChanged(newConfig);
    }

    /**
     * Saved state is not forwarded here; DYBSDK only receives it through onCreate in init.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState){

    }

    public void onSaveInstanceState(Bundle outState){
        DYBSDK.onSaveInstanceState(outState);
    }

    public void onStart(){
        DYBSDK.onStart();
    }

    /**
     * Forwards permission results so the SDK can react to its own permission requests.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        DYBSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
