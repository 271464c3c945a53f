package com.dorrivan.integrate.bean;

/**
 * Like (parise) data passed to DYBSDK.parise; it carries no fields yet.
 */
public class PariseParams {

}
