package com.dorrivan.integrate.bean;

/**
 * Share content passed to DYBSDK.share; it carries no fields yet.
 */
public class ShareParams {

}
