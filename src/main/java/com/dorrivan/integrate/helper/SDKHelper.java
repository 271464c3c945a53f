/*
 * Passes results from the platform or channel layer on to whichever callbacks the game registered
 * on the SDKDYB singleton. A result is dropped if its callback is null. Some events also change
 * SDK state or tell UploadServer and UserAuthManage. Login happens in two steps: loginSuccess
 * stores the result and starts the auth check, and LoginSuccess later hands that stored result to
 * the game. So loginSuccess must run before LoginSuccess. The init methods keep the SDK's inited
 * flag in step with the result.
 */
package com.dorrivan.integrate.helper;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.auth.UserAuthManage;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.bean.WxUserInfo;

/**
 * 回调监测对象，全局变量
 * 将各渠道的结果转发给已注册的回调
 */
public class SDKHelper {
    /**
     * Holds the login result between loginSuccess and LoginSuccess. It is null until the first
     * loginSuccess, so calling LoginSuccess earlier passes null to the callback and to
     * UploadServer.
     */
    private static LoginResult mResult;
    /**
     * 切换账号回调，同时重置VIP状态并停止计时
     */
    public static void doSwitch() {
        System.out.println("dyb_sdk notify doSwitch");
        if(SDKDYB.getInstance().getSDKSwitchCallBack() != null){
            SDKDYB.getInstance().getSDKSwitchCallBack().doSwitch();
        }
        // The switch callback runs before this reset, so it still sees the old VIP state.
        UploadServer.isVip = false;
        UploadServer.vipUrl = "";
        UserAuthManage.cancelTimerAndSubmit();
    }

    /**
     * Only stores the result and starts auth for its user id. The game's login callback is not
     * told here; LoginSuccess does that later from mResult.
     */
    public static void loginSuccess(LoginResult result){
        mResult = result;
        UserAuthManage.auth(SDKDYB.getInstance().getContext(),mResult.getUserId());
    }

    /**
     * Same as the method above, but it also passes userType to the auth check.
     */
    public static void loginSuccess(LoginResult result, String userType){
        mResult = result;
        UserAuthManage.auth(SDKDYB.getInstance().getContext(),mResult.getUserId(),userType);
    }


    /**
     * The callback runs before setLoginResult, so while the callback runs, getLoginResult still
     * returns the earlier value.
     */
    public static void LoginSuccess(){
        if (SDKDYB.getInstance().getLoginCallBack() != null) {
            SDKDYB.getInstance().getLoginCallBack().loginSuccess(mResult);
        }
        SDKDYB.getInstance().setLoginResult(mResult);
        UploadServer.login(SDKDYB.getInstance().getContext(),mResult);
    }

    public static void loginFail(){
        if (SDKDYB.getInstance().getLoginCallBack() != null) {
            SDKDYB.getInstance().getLoginCallBack().loginFail();
        }
    }

    /**
     * A cancel is reported as loginFail, so the game cannot tell a cancel from a failure.
     */
    public static void loginCancel(){
        if (SDKDYB.getInstance().getLoginCallBack() != null) {
            SDKDYB.getInstance().getLoginCallBack().loginFail();
        }
    }

    /**
     * With a logout callback, the login result is cleared and the callback removed after one use.
     * Without one, the logout is handed to doSwitch, which clears the VIP state and stops the timer
     * whether or not a switch callback exists.
     */
    public static void onLogout(){
        System.out.println("dyb_sdk notify onLogout");
        if(SDKDYB.getInstance().getLogoutCallBack() != null){
            // The login result is cleared before the callback runs, so the callback sees no
            // logged-in user.
            SDKDYB.getInstance().setLoginResult(null);
            SDKDYB.getInstance().getLogoutCallBack().onLogout();
            SDKDYB.getInstance().removeLogoutCallBack();
            UploadServer.isVip = false;
            UploadServer.vipUrl = "";
            UserAuthManage.cancelTimerAndSubmit();
        }else{
            doSwitch();
        }
    }

    public static void paySuccess(PayParams param){
        if (SDKDYB.getInstance().getPayCallBack() != null) {
            SDKDYB.getInstance().getPayCallBack().paySuccess();
        }
    }

    public static void payFail(){
        if (SDKDYB.getInstance().getPayCallBack() != null) {
            SDKDYB.getInstance().getPayCallBack().payFail();
        }
    }

    public static void payCancel(){
        if (SDKDYB.getInstance().getPayCallBack() != null) {
            SDKDYB.getInstance().getPayCallBack().payCancel();
        }
    }

    public static void registerRealNameSuccess(String userType){
        if (SDKDYB.getInstance().getRealNameCallback() != null) {
            SDKDYB.getInstance().getRealNameCallback().onSuccess(userType);
        }
    }

    public static void registerRealNameFail(int code ,String msg){
        if (SDKDYB.getInstance().getRealNameCallback() != null) {
            SDKDYB.getInstance().getRealNameCallback().onFail(code,msg);
        }
    }

    public static void getRealNameInfoSuccess(int code, String msg){
        if (SDKDYB.getInstance().getRealNameInfoCallback() != null) {
            SDKDYB.getInstance().getRealNameInfoCallback().onSuccess(code, msg);
        }
    }

    public static void getRealNameInfoFail(){
        if (SDKDYB.getInstance().getRealNameInfoCallback() != null) {
            SDKDYB.getInstance().getRealNameInfoCallback().onFail();
        }
    }

    /**
     * The flag is set before the callback runs, so the callback already sees the SDK as
     * initialized. The UploadServer init follows it.
     */
    public static void initSuccess(){
        SDKDYB.getInstance().setInited(true);
        if (SDKDYB.getInstance().getInitCallBack() != null) {
            SDKDYB.getInstance().getInitCallBack().initSuccess();
        }
        UploadServer.init(SDKDYB.getInstance().getContext());
    }

    /**
     * The callback runs before the flag is cleared, so during the callback the flag still holds
     * its previous value.
     */
    public static void initFail(){
        if (SDKDYB.getInstance().getInitCallBack() != null) {
            SDKDYB.getInstance().getInitCallBack().initFail();
        }
        SDKDYB.getInstance().setInited(false);
    }

    /**
     * A cancel is treated exactly like initFail: the game gets initFail and the flag is cleared.
     */
    public static void initCancel() {
        if (SDKDYB.getInstance().getInitCallBack() != null) {
            SDKDYB.getInstance().getInitCallBack().initFail();
        }
        SDKDYB.getInstance().setInited(false);
    }

    /**
     * The enter-game upload happens only on success, after the game's callback, whether or not a
     * callback is registered.
     */
    public static void submitDataSuccess(SubmitExtraDataParams params) {
        if (SDKDYB.getInstance().getSubmitDataCallBack() != null) {
            SDKDYB.getInstance().getSubmitDataCallBack().submitDataSuccess();
        }
        UploadServer.enterGame(SDKDYB.getInstance().getContext(),params);
    }

    public static void submitDataFail(){
        if (SDKDYB.getInstance().getSubmitDataCallBack() != null) {
            SDKDYB.getInstance().getSubmitDataCallBack().submitDataFail();
        }
    }

    public static void submitDataCancel(){
        if (SDKDYB.getInstance().getSubmitDataCallBack() != null) {
            SDKDYB.getInstance().getSubmitDataCallBack().submitDataCancel();
        }
    }

    /**
     * User data is uploaded only on success; setDatFail takes params but does not upload them.
     */
    public static void setDataSuccess(SubmitExtraDataParams params) {
        if (SDKDYB.getInstance().getSetDataCallBack() != null) {
            SDKDYB.getInstance().getSetDataCallBack().setDataSuccess();
        }
        UploadServer.uploadUser(SDKDYB.getInstance().getContext(),params);
    }

    public static void setDatFail(SubmitExtraDataParams params){
        if (SDKDYB.getInstance().getSetDataCallBack() != null) {
            SDKDYB.getInstance().getSetDataCallBack().setDataFail();
        }
    }

    public static void doAntiAddiction(){
        if (SDKDYB.getInstance().getAntiAddictionCallBack() != null) {
            SDKDYB.getInstance().getAntiAddictionCallBack().doAntiAddiction();
        }
    }

    public static void onVerifiedSucc(){
        if (SDKDYB.getInstance().getAntiAddictionCallBack() != null) {
            SDKDYB.getInstance().getAntiAddictionCallBack().onVerifiedSucc();
        }
    }

    /**
     * Only forwards onFail to the game; no exit is done here.
     */
    public static void onFailAndExit(){
        if (SDKDYB.getInstance().getAntiAddictionCallBack() != null) {
            SDKDYB.getInstance().getAntiAddictionCallBack().onFail();
        }
    }

    /**
     * The auth timer is stopped only when an exit callback is registered; with no callback, this
     * method does nothing.
     */
    public static void exitSuccess(){
        if (SDKDYB.getInstance().getExitCallBack() != null) {
            SDKDYB.getInstance().getExitCallBack().didExit();
            UserAuthManage.cancelTimerAndSubmit();
        }
    }

    public static void exitFail(){
        if (SDKDYB.getInstance().getExitCallBack() != null) {
            SDKDYB.getInstance().getExitCallBack().cancelExit();
        }
    }

    public static void shareSuccess(){
        if (SDKDYB.getInstance().getShareCallBack() != null) {
            SDKDYB.getInstance().getShareCallBack().shareSuccess();
        }
    }

    public static void shareFail(){
        if (SDKDYB.getInstance().getShareCallBack() != null) {
            SDKDYB.getInstance().getShareCallBack().shareFail();
        }
    }

    public static void shareCancel(){
        if (SDKDYB.getInstance().getShareCallBack() != null) {
            SDKDYB.getInstance().getShareCallBack().shareCancel();
        }
    }

    /**
     * Like results are forwarded to the pariseSuccess, pariseFail and pariseCancel methods of the
     * parise callback.
     */
    public static void likeSuccess(){
        if (SDKDYB.getInstance().getPariseCallBack() != null) {
            SDKDYB.getInstance().getPariseCallBack().pariseSuccess();
        }
    }

    public static void likeFail(){
        if (SDKDYB.getInstance().getPariseCallBack() != null) {
            SDKDYB.getInstance().getPariseCallBack().pariseFail();
        }
    }

    public static void likeCancel(){
        if (SDKDYB.getInstance().getPariseCallBack() != null) {
            SDKDYB.getInstance().getPariseCallBack().pariseCancel();
        }
    }

    public static void inviteSuccess(){
        if (SDKDYB.getInstance().getInviteCallBack() != null) {
            SDKDYB.getInstance().getInviteCallBack().inviteSuccess();
        }
    }

    public static void inviteFail(){
        if (SDKDYB.getInstance().getInviteCallBack() != null) {
            SDKDYB.getInstance().getInviteCallBack().inviteFail();
        }
    }

    public static void inviteCancel(){
        if (SDKDYB.getInstance().getInviteCallBack() != null) {
            SDKDYB.getInstance().getInviteCallBack().inviteCancel();
        }
    }

    /**
     * The WeChat user info is forwarded unchanged; with no callback registered, it is dropped.
     */
    public static void checkWxAuthSuccess(WxUserInfo wxUserInfo){
        if (SDKDYB.getInstance().getCheckWxAuthCallBack() != null) {
            SDKDYB.getInstance().getCheckWxAuthCallBack().onSuccess(wxUserInfo);
        }
    }

    public static void checkWxAuthFailed(){
        if (SDKDYB.getInstance().getCheckWxAuthCallBack() != null) {
            SDKDYB.getInstance().getCheckWxAuthCallBack().onFailed();
        }
    }
}
