package com.dorrivan.integrate.bean;

/**
 * Invite data passed to DYBSDK.invite; it carries no fields yet.
 */
public class InviteParams {

}
