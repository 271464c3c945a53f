package com.dorrivan.integrate.bean;

/**
 * Share content passed to DYBSDK.share; this build has no share channel, so it carries no fields
 * yet.
 */
public class ShareParams {

}
