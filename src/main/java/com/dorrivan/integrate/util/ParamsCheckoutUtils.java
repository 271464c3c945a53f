/*
 * Validates the pay and role-report parameters the game passes in before they reach the network.
 * The checks run in a fixed order, and the first one that fails stops the call. That failure is
 * logged, shown as a single toast naming the field, and returned as false. A caller should go on
 * only when the result is true.
 */
package com.dorrivan.integrate.util;

import android.app.Activity;
import android.text.TextUtils;

import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;

/**
 * 检查游戏传入的支付、上报参数；缺少或错误时toast提示具体字段并返回false
 */
public class ParamsCheckoutUtils {

	/**
	 * The optional fields of PayParams are not checked here; only the fields tested below must be
	 * present.
	 */
	public static boolean checkoutPay(Activity activity, PayParams params) {
		if (params == null) {
			return fail(activity, "支付参数不能为空");
		}
		if (TextUtils.isEmpty(params.getProductId())) {
			return fail(activity, "支付参数错误：商品ID(productId)不能为空");
		}
		if (TextUtils.isEmpty(params.getProductName())) {
			return fail(activity, "支付参数错误：商品名称(productName)不能为空");
		}
		// The amount is parsed as a whole number of yuan by the order request and the channel.
		if (!isPositiveInt(params.getMoney())) {
			return fail(activity, "支付参数错误：金额(money)须为大于0的整数");
		}
		if (TextUtils.isEmpty(params.getOrderId())) {
			return fail(activity, "支付参数错误：订单号(orderId)不能为空");
		}
		if (TextUtils.isEmpty(params.getServerId())) {
			return fail(activity, "支付参数错误：服务器ID(serverId)不能为空");
		}
		if (TextUtils.isEmpty(params.getServerName())) {
			return fail(activity, "支付参数错误：服务器名称(serverName)不能为空");
		}
		if (TextUtils.isEmpty(params.getRoleId())) {
			return fail(activity, "支付参数错误：角色ID(roleId)不能为空");
		}
		if (TextUtils.isEmpty(params.getRoleName())) {
			return fail(activity, "支付参数错误：角色名(roleName)不能为空");
		}
		if (TextUtils.isEmpty(params.getRoleLevel())) {
			return fail(activity, "支付参数错误：角色等级(roleLevel)不能为空");
		}
		return true;
	}

	public static boolean checkoutSetData(Activity activity, SubmitExtraDataParams params) {
		if (params == null) {
			return fail(activity, "上报参数不能为空");
		}
		// Both bounds are inclusive, so ENTER_GAME and EXIT themselves pass, and values just
		// outside them fail.
		if (params.getSubmitType() < ConstantUtil.ENTER_GAME || params.getSubmitType() > ConstantUtil.EXIT) {
			return fail(activity, "上报参数错误：上报类型(submitType)须为1-4");
		}
		if (TextUtils.isEmpty(params.getServerId())) {
			return fail(activity, "上报参数错误：服务器ID(serverId)不能为空");
		}
		if (TextUtils.isEmpty(params.getServerName())) {
			return fail(activity, "上报参数错误：服务器名称(serverName)不能为空");
		}
		if (TextUtils.isEmpty(params.getRoleId())) {
			return fail(activity, "上报参数错误：角色ID(roleId)不能为空");
		}
		if (TextUtils.isEmpty(params.getRoleName())) {
			return fail(activity, "上报参数错误：角色名(roleName)不能为空");
		}
		// VIP level, balance, society and rExInfo are not checked, so they may be empty.
		if (TextUtils.isEmpty(params.getRoleLevel())) {
			return fail(activity, "上报参数错误：角色等级(roleLevel)不能为空");
		}
		return true;
	}

	/**
	 * parseInt throws NumberFormatException for null, empty strings, decimals and values above
	 * 2147483647, so all of these give false. For example, "10.5" and "0" are rejected, while "6"
	 * and "+6" pass.
	 */
	private static boolean isPositiveInt(String money) {
		try {
			return Integer.parseInt(money) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Returning false lets each check be written as return fail(...). The toast needs a usable
	 * activity.
	 */
	private static boolean fail(Activity activity, String msg) {
		LogUtil.e(msg);
		LogUtil.toast(activity, msg);
		return false;
	}
}
