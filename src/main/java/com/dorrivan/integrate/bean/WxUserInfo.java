package com.dorrivan.integrate.bean;

/**
 * WeChat user data handed to GameCheckWxAuthCallBack.onSuccess; this build's channel has no
 * WeChat check, so it carries no fields yet.
 */
public class WxUserInfo {

}
