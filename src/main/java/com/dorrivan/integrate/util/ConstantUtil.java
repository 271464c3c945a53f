/*
 * Shared constants: log tag, SDK version, handler result codes, role-data report types, module
 * type ids, payment result and access-restriction codes, channel ids and ad close modes. Groups
 * reuse the same integers. For example, 1 is HANDLE_FAIL, ENTER_GAME, PY_BY_WAP_MODE and TYPE_PY,
 * and 1001 is both PY_RESULT_CANCEL and APP_BAIDU. A value only means something next to the API
 * that reads it.
 */
package com.dorrivan.integrate.util;

/**
 * 常量类
 */
public class ConstantUtil {

	/**
	 * tag值
	 */
	public static final String TAG = "DYB_SDK";
	
	/**
	 * DYB_SDK版本号
	 */
	
	public static final String DBY_SDK_VERSION = "V1.2";
	
	/**
	 * 操作成功
	 */
	public static final int HANDLE_SUCCESS = 0;

	/**
	 * 操作失败
	 */
	public static final int HANDLE_FAIL = 1;

	/**
	 * 网络错误的handler消息
	 */
	public static final int HANDLER_NETWORK_ERROR = 2;
	
	/**
	 * 进入游戏数据上报类型
	 */
	public static final int ENTER_GAME = 1;
	
	/**
	 * 创建角色数据上报类型
	 */
	public static final int CREATE_ROLE = 2;
	
	/**
	 * 升级数据上报类型
	 */
	public static final int LEVEL_UP = 3;
	
	/**
	 * 退出游戏数据上报类型
	 */
	public static final int EXIT = 4;
	
	
	/**
	 * wap支付模式
	 */
	public static final int PY_BY_WAP_MODE = 1;
	
	/**
	 * 广告类型
	 */
	public static final int TYPE_AD = 2;
	
	/**
	 * 分享类型
	 */
	public static final int TYPE_SHARE = 4;
	
	/**
	 * 云控类型
	 */
	public static final int TYPE_CS = 3;
	
	/**
	 * 支付类型
	 */
	public static final int TYPE_PY = 1;
	
	/**
	 * 用户登录类型
	 */
	public static final int TYPE_USER = 0;

	/**
	 * 支付回调成功
	 */
	public static final int PY_RESULT_OK = 1000;

	/**
	 * 支付回调取消充值
	 */
	public static final int PY_RESULT_CANCEL = 1001;

	/**
	 * 访问限制：设备号
	 */
	public static final int ACCESS_CONFINE_DEVICE_NO = 1030;
	
	/**
	 * 访问限制：ip地址
	 */
	public static final int ACCESS_CONFINE_IP_ADDRESS = 1031;
	
	/**
	 * 访问限制：账号
	 */
	public static final int ACCESS_CONFINE_USER_ACCOUNT = 1032;
	
	/**
	 * 渠道id
	 */
	public static final int APP_BAIDU = 1001; //百度
	
	/**
	 * Channel ids sit in the same 1000 range as the payment result codes, so the reading code's
	 * context tells them apart.
	 */
	public static final int APP_UC = 1002; //UC
	
	/**
	 * 广告关闭按键类型
	 */
	public static final int AD_COLSE_TYPE_AUTO = 0;       //自动关闭
	public static final int AD_COLSE_TYPE_MANUAL = 1;      //手动关闭
}
