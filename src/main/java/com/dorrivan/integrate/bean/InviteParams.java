package com.dorrivan.integrate.bean;

/**
 * Invite data passed to DYBSDK.invite; this build has no share channel, so it carries no fields
 * yet.
 */
public class InviteParams {

}
