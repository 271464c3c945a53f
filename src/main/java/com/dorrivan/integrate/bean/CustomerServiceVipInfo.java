/*
 * Plain holder for three values, each with a getter and setter; vip starts false and both strings
 * null until set.
 */
package com.dorrivan.integrate.bean;

/**
 * VIP state of the user, shown to customer service.
 */
public class CustomerServiceVipInfo {

	private boolean vip;
	private String vipLevel;
	private String vipPotential;

	public boolean isVip() {
		return vip;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getVipPotential() {
		return vipPotential;
	}

	public void setVipPotential(String vipPotential) {
		this.vipPotential = vipPotential;
	}
}
