package com.dorrivan.integrate.bean;

/**
 * Like (parise) data passed to DYBSDK.parise; this build has no share channel, so it carries no
 * fields yet.
 */
public class PariseParams {

}
