/*
 * Stores one game-facing callback per SDK event type (init, invite, login, praise, pay, share,
 * submit data, exit, account switch, set data, anti-addiction, real-name info, real-name
 * registration, WeChat auth check, logout). Each callback sits in its own field, set and read
 * through plain getter and setter pairs with no logic, checks or notification. Code elsewhere
 * stores callbacks here and later fetches them to report results back. A callback that was never
 * set reads back as null, so readers must allow for it. Logout is the one event with two setters,
 * and both write the same field.
 */
package com.dorrivan.integrate.manager;

import com.dorrivan.integrate.callback.GameAntiAddictionCallBack;
import com.dorrivan.integrate.callback.GameCheckWxAuthCallBack;
import com.dorrivan.integrate.callback.GameExitCallBack;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.callback.GameInviteCallBack;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.callback.GameLogoutCallback;
import com.dorrivan.integrate.callback.GamePariseCallBack;
import com.dorrivan.integrate.callback.GamePayCallBack;
import com.dorrivan.integrate.callback.GameRealNameCallBack;
import com.dorrivan.integrate.callback.GameRealNameInfoCallBack;
import com.dorrivan.integrate.callback.GameSetDataBack;
import com.dorrivan.integrate.callback.GameShareCallBack;
import com.dorrivan.integrate.callback.GameSubmitDataCallBack;
import com.dorrivan.integrate.callback.SDKSwitchCallBack;

/**
 * Not a singleton: each instance holds its own independent set of callbacks, so producers and
 * consumers must share the same instance.
 */
public class SDKListenerManager {

    /**
     * Every callback field starts null and holds only the latest value passed to its setter;
     * setting another callback replaces the previous one.
     */
    private GameInitCallBack initCallBack;
    private GameInviteCallBack inviteCallBack;
    private GameLoginCallBack loginCallBack;
    private GamePariseCallBack pariseCallBack;
    /**
     * Exposed through getPayCallBack and setPayCallBack despite the field's shorter name.
     */
    private GamePayCallBack pyCallBack;
    private GameShareCallBack shareCallBack;
    private GameSubmitDataCallBack submitDataCallBack;
    private GameExitCallBack exitCallBack;
    private SDKSwitchCallBack switchCallBack;
    private GameSetDataBack setDataBack;
    private GameAntiAddictionCallBack antiAddictionCallBack;
    private GameRealNameInfoCallBack realNameInfoCallback;
    private GameRealNameCallBack realNameCallback;
    /**
     * Reached through the getCheckWxAuthListener and setCheckWxAuthListener accessors rather than
     * a CallBack-named pair.
     */
    private GameCheckWxAuthCallBack checkWxAuthListener;

    /**
     * Written by both setLogoutCallback and setLogoutCallBack, and read only through
     * getLogoutCallback.
     */
    private GameLogoutCallback logoutCallback;

    public GameAntiAddictionCallBack getAntiAddictionCallBack() {
        return antiAddictionCallBack;
    }

    public GameRealNameInfoCallBack getRealNameInfoCallback() {
        return realNameInfoCallback;
    }

    public void setRealNameInfoCallback(GameRealNameInfoCallBack realNameInfoCallback) {
        this.realNameInfoCallback = realNameInfoCallback;
    }

    public GameRealNameCallBack getRealNameCallback() {
        return realNameCallback;
    }

    public void setRealNameCallback(GameRealNameCallBack realNameCallback) {
        this.realNameCallback = realNameCallback;
    }

    public void setAntiAddictionCallBack(GameAntiAddictionCallBack antiAddictionCallBack) {
        this.antiAddictionCallBack = antiAddictionCallBack;
    }

    public GameSetDataBack getSetDataBack() {
        return setDataBack;
    }

    public void setSetDataBack(GameSetDataBack setDataBack) {
        this.setDataBack = setDataBack;
    }

    public GameLogoutCallback getLogoutCallback() {
        return logoutCallback;
    }

    /**
     * Writes the same field as setLogoutCallBack below, so whichever of the two runs last decides
     * which callback getLogoutCallback returns.
     */
    public void setLogoutCallback(GameLogoutCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    public GameInitCallBack getInitCallBack() {
        return initCallBack;
    }

    public void setInitCallBack(GameInitCallBack initCallBack) {
        this.initCallBack = initCallBack;
    }

    public GameInviteCallBack getInviteCallBack() {
        return inviteCallBack;
    }

    public void setInviteCallBack(GameInviteCallBack inviteCallBack) {
        this.inviteCallBack = inviteCallBack;
    }

    public GameLoginCallBack getLoginCallBack() {
        return loginCallBack;
    }

    public void setLoginCallBack(GameLoginCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
    }

    public GamePariseCallBack getPariseCallBack() {
        return pariseCallBack;
    }

    public void setPariseCallBack(GamePariseCallBack pariseCallBack) {
        this.pariseCallBack = pariseCallBack;
    }

    public GamePayCallBack getPayCallBack() {
        return pyCallBack;
    }

    public void setPayCallBack(GamePayCallBack pyCallBack) {
        this.pyCallBack = pyCallBack;
    }

    public GameShareCallBack getShareCallBack() {
        return shareCallBack;
    }

    public void setShareCallBack(GameShareCallBack shareCallBack) {
        this.shareCallBack = shareCallBack;
    }

    public GameSubmitDataCallBack getSubmitDataCallBack() {
        return submitDataCallBack;
    }

    public void setSubmitDataCallBack(GameSubmitDataCallBack submitDataCallBack) {
        this.submitDataCallBack = submitDataCallBack;
    }

    public GameExitCallBack getExitCallBack() {
        return exitCallBack;
    }

    public void setExitCallBack(GameExitCallBack exitCallBack) {
        this.exitCallBack = exitCallBack;
    }

    public SDKSwitchCallBack getSwitchCallBack() {
        return switchCallBack;
    }

    public void setSwitchCallBack(SDKSwitchCallBack switchCallBack) {
        this.switchCallBack = switchCallBack;
    }

    /**
     * An alternate spelling of setLogoutCallback that stores into the same logoutCallback field,
     * replacing any callback set through the other method.
     */
    public void setLogoutCallBack(GameLogoutCallback logoutCallBack) {
        this.logoutCallback = logoutCallBack;
    }

    public GameCheckWxAuthCallBack getCheckWxAuthListener() {
        return checkWxAuthListener;
    }

    public void setCheckWxAuthListener(GameCheckWxAuthCallBack checkWxAuthListener) {
        this.checkWxAuthListener = checkWxAuthListener;
    }
}
