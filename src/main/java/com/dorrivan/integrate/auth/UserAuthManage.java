/*
 * Runs the anti-addiction flow around an SDK login. It stores the user's type, pushes a changed
 * type to the server, then asks for the remaining play time. Depending on that time it either
 * reports the login at once or shows a tips dialog whose buttons continue the flow. Once play is
 * allowed, startTimer counts down the stored remaining minutes, reports each tick as online time,
 * and warns or forces the user offline near the end. All state is static and shared: the current
 * uid, the login and payment-dialog flags, and one timer.
 */
package com.dorrivan.integrate.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.DYBSDK;
import com.dorrivan.integrate.auth.http.AuthRequest;
import com.dorrivan.integrate.auth.http.HttpData;
import com.dorrivan.integrate.auth.http.HttpResult;
import com.dorrivan.integrate.callback.GameRealNameCallBack;
import com.dorrivan.integrate.callback.GameRealNameInfoCallBack;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class UserAuthManage {
	/**
	 * Minutes reported, and subtracted from the stored remaining time, on each timer tick.
	 */
	private static final int ONLINE_TIME = 1;
	/**
	 * Tick period in milliseconds. It is 5 seconds when the authTest config value reads as true
	 * and 60 seconds otherwise, so in normal mode one tick stands for ONLINE_TIME minutes.
	 */
	private static final long TIME_TICK_TEST = 1000 * 5;
	private static final long TIME_TICK = 1000 * 60;

	/**
	 * Wall-clock seconds at the last timer start or tick; cancelTimerAndSubmit measures elapsed
	 * minutes from it.
	 */
	static long currentTime = 0;
	/**
	 * The one countdown timer. While it is non-null, startTimer schedules no second one until
	 * cancelTimerAndSubmit clears it.
	 */
	static Timer mTimer;
	// 登陆用户的唯一标识
	static String mUid;

	/**
	 * Set by startAuth and cleared by logout; involkLogin reports nothing while it is false.
	 */
	private static boolean mIsLogin = false;
	// 是否显示过支付时的防沉迷弹窗
	public static boolean mIsPay = false;

	/**
	 * With anti-addiction closed, the user is stored as an adult whatever the caller knows.
	 * Otherwise the type is empty, so the server decides.
	 */
	public static void auth(Activity activity, String uid) {
		if (UserAuthUtils.isClose(activity)) {
			LogUtil.e("closed auth manage");
			// 防沉迷关闭时按成年人处理
			startAuth(activity, uid, UserAuthBean.TYPE_ADULT);
		} else {
			startAuth(activity, uid, "");
		}

	}
	/**
	 * Same as the two-argument auth, but passes the caller's user type through when anti-addiction
	 * is on.
	 */
	public static void auth(Activity activity, String uid,String userType) {
		if (UserAuthUtils.isClose(activity)) {
			LogUtil.e("closed auth manage");
			// 防沉迷关闭时按成年人处理
			startAuth(activity, uid, UserAuthBean.TYPE_ADULT);
		} else {
			startAuth(activity, uid, userType);
		}
		
	}

	/**
	 * 保存用户类型；类型有变化时先同步到服务器，再请求剩余游戏时间
	 */
	private static void startAuth(final Activity activity, final String uid,
			final String userType) {
		// Resetting mIsPay here lets involkLogin report this login even if a payment dialog
		// blocked it before.
		mIsLogin = true;
		mIsPay = false;
		// 获取本地保存的类型
		final String oldUserType = UserAuthDao.getInstance().getUserType(
				activity, uid);
		LogUtil.i("oldUserType =" + oldUserType);
		LogUtil.i("startAuth,uid=" + uid);

		// 存储最新的type
		UserAuthBean bean = new UserAuthBean(uid, userType, 0,
				!TextUtils.isEmpty(userType));
		// The old type must be read before this write, because both the comparison below and the
		// failure path rely on the value stored before this login.
		UserAuthDao.getInstance().createUser(activity, bean);

		// Only a new, non-empty type is pushed to the server. If that push fails, the old type is
		// kept locally, so the next login pushes again, and login goes on with the old type.
		if (!TextUtils.isEmpty(userType)
				&& !TextUtils.equals(userType, oldUserType)) {
			AuthRequest.changeUserType(uid,
					new AuthRequest.AuthRequestListener() {
						@Override
						public void onSuccess(HttpResult resp) {
							// 存储最新的type
							UserAuthBean bean = new UserAuthBean(uid, userType,
									0,
									!TextUtils.isEmpty(userType));
							UserAuthDao.getInstance().createUser(activity, bean);
							requesetLoginTime(activity, uid);

						}

						@Override
						public void onFailed(String msg) {
							LogUtil.e(msg);
							UserAuthDao.getInstance().setUserType(activity,
									new UserAuthBean(uid, oldUserType, 0, false));
							requesetLoginTime(activity, uid);
						}

					});
		} else {
			requesetLoginTime(activity, uid);
		}

	}

	/**
	 * 再次执行防沉迷流程，跳过SDK登陆
	 */
	public static void reAuth(final Activity activity, final String uid) {
		requesetLoginTime(activity, uid);

	}

	/**
	 * Reads the stored type and sends it only when the stored user is marked as from the channel;
	 * otherwise it sends an empty type. The server's answer is stored as the user's record. Its
	 * remaining time picks the next step: 0 forces the user offline, and a positive value shows a
	 * tips dialog whose button later calls involkLogin and startTimer.
	 */
	private static void requesetLoginTime(final Activity activity,
			final String uid) {
		// Saved before the request so that the timer, payAuth and the dialogs all act on this
		// user.
		mUid = uid;

		String userType = UserAuthDao.getInstance()
				.getUserType(activity, uid);
		boolean isFormChannel = UserAuthDao.getInstance().isFromChannel(activity, uid);
		if (!isFormChannel) {
			userType = "";
		}
		AuthRequest.requestRemianTime(userType,
				new AuthRequest.AuthRequestListener() {
					@Override
					public void onSuccess(HttpResult resp) {
						UserAuthBean userbean = HttpData.toUserAuthBean(uid, resp.getData());
						UserAuthDao.getInstance().createUser(activity,
								userbean);
						// The forced-offline dialog gets checked=false only for an unverified user, so
						// that user can go to real-name verification instead of only logging out.
						if (userbean.getRemainingTime() == 0) {
							// 超过游戏时间
							UserAuthTipsFragment.forUserTipsFragment(activity,
									resp.getData().getMsg(),
									UserAuthTipsFragment.MODE_FORCE_OFFLINE,
									!TextUtils.equals(userbean.getType(),
											UserAuthBean.TYPE_NOT_CHECK));

						} else if (userbean.getRemainingTime() > 0) {
							// 提示用不同状态的玩家的剩余时间
							if (TextUtils.equals(userbean.getType(),
									UserAuthBean.TYPE_NOT_CHECK)) {
								UserAuthTipsFragment.forUserTipsFragment(
										activity, resp.getData().getMsg(),
										UserAuthTipsFragment.MODE_NOT_CHECK);
							} else {
								UserAuthTipsFragment.forUserTipsFragment(
										activity, resp.getData().getMsg(),
										UserAuthTipsFragment.MODE_TIPS);
							}
						} else {// <0 don't have limit
							// A negative remaining time means no limit. involkLogin reports
							// success, since only exactly 0 counts as failure, and no timer is
							// started.
							involkLogin(activity);
						}

					}

					@Override
					public void onFailed(final String msg) {
						LogUtil.e("request remain time failed,msg=" + msg);
						// Toast needs a thread with a Looper, so it is posted through
						// runOnUiThread whichever thread the listener runs on.
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(activity, msg,
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				});

	}

	/**
	 * The Handler is created inside runOnUiThread, so it binds to the main thread's looper. The
	 * Timer thread only sends it message 291, so the storage and dialog work in handleMessage runs
	 * on the UI thread.
	 */
	public static void startTimer(final Activity activity) {
		LogUtil.i("start timer");
		currentTime = System.currentTimeMillis() / 1000;

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				final Handler myHandler = new Handler() {

					@Override
					public void handleMessage(Message msg) {
						if (msg.what == 291) {
							// Resetting the tick time means a later cancel reports only the
							// minutes since this tick, not those already submitted here.
							currentTime = System.currentTimeMillis() / 1000;
							int remianTime = UserAuthDao.getInstance()
									.getRemainTime(activity, mUid);
							AuthRequest.submitOnline(mUid, ONLINE_TIME);
							// For example, a stored 6 becomes 5 and shows the warning, and a
							// stored 1 becomes 0 and forces the user offline.
							remianTime = remianTime - ONLINE_TIME;

							// 存储最新的剩余时间
							UserAuthBean bean = new UserAuthBean();
							bean.setUid(mUid);
							bean.setRemainingTime(remianTime);
							UserAuthDao.getInstance().setRemainTime(activity,
									bean);

							// This is an equality check, not a range: the warning shows on the one
							// tick that leaves exactly 5.
							if (remianTime == 5) {
								// 弹出多久之后会强制下线
								UserAuthTipsFragment
										.forUserTipsFragment(
												activity,
												"您的账号还有5分钟即将被强制下线。",
												UserAuthTipsFragment.MODE_PRE_OFFLINE);
							} else if (remianTime <= 0) {
								// 超过游戏时间
								UserAuthTipsFragment
										.forUserTipsFragment(
												activity,
												"您的账号已到达每日游戏时间上限。",
												UserAuthTipsFragment.MODE_FORCE_OFFLINE,
												!TextUtils
														.equals(UserAuthDao
																.getInstance()
																.getUserType(
																		activity,
																		mUid),
																UserAuthBean.TYPE_NOT_CHECK));

							}
						}
					}
				};
				// A second call while a timer exists still builds a handler but schedules nothing,
				// so the running timer keeps sending to the first handler.
				if (mTimer == null) {
					LogUtil.i("new Timer");
					long tick = TIME_TICK;
					// Boolean.valueOf is true only for the text true in any letter case, so a
					// missing value keeps the 60-second tick.
					if (Boolean
							.valueOf(ComponentFactory.getInstance()
									.getSDKConfigData(activity)
									.getValue("authTest"))) {
						LogUtil.e("using test auth mode!");
						tick = TIME_TICK_TEST;
					}

					// The first tick comes one full period after scheduling and then repeats at
					// that period.
					mTimer = new Timer();
					mTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							myHandler.sendEmptyMessage(291);
						}
					}, tick, tick);
				}
			}
		});

	}

	public static void cancelTimerAndSubmit() {
		cancelTimerAndSubmit(true);
	}

	/**
	 * 取消定时器，并根据submit参数决定是否上报累计在线时长 true=上报时长，false=不上报时长
	 **/
	public static void cancelTimerAndSubmit(boolean submit) {
		// Does nothing when no timer is running, so a second call reports nothing more.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
			// The cast applies before the integer division, so whole seconds are cut down to whole
			// minutes: 130 seconds since the last tick reports 2, and 59 reports 0.
			int restTime = (int) (System.currentTimeMillis() / 1000 - currentTime) / 60;
			LogUtil.i("cancel time, restTime=" + restTime);
			LogUtil.i("submit=" + submit);
			if (submit) {
				AuthRequest.submitOnline(mUid, restTime);
			}
		}
	}

	/**
	 * 返回登陆用户的uid，未登陆时返回空字符串
	 */
	public static String getUid() {
		// Both a null and an empty uid come back as the empty string.
		return !TextUtils.isEmpty(mUid) ? mUid : "";
	}

	/**
	 * 返回本地保存的用户类型
	 */
	public static String getUserType(Activity activity) {
		return UserAuthDao.getInstance().getUserType(activity, mUid);
	}

	public static void setUserType(int userType) {

	}

	/**
	 * Setting mIsPay blocks involkLogin until the next startAuth, so dialog buttons pressed from
	 * here cannot report the login again. Only code 1025 shows a dialog; any other code just sets
	 * the flag.
	 */
	public static void payAuth(Activity activity, int code, String msg) {
		LogUtil.i("payAuth, code=" + code + ", msg=" + msg);
		mIsPay = true;
		if (code == 1025) {

			if (TextUtils.equals(UserAuthDao.getInstance().getUserType(activity, mUid),
					UserAuthBean.TYPE_NOT_CHECK)) {
				UserAuthTipsFragment.forUserTipsFragment(activity, msg, UserAuthTipsFragment.MODE_NOT_CHECK);
			} else {
				UserAuthTipsFragment.forUserTipsFragment(activity, msg, UserAuthTipsFragment.MODE_TIPS);

			}

		}
	}

	/**
	 * Reports nothing while the payment flag is set or nobody is logged in. Otherwise it reports
	 * failure when the stored remaining time is exactly 0, and success for any other value,
	 * negative included.
	 */
	public static void involkLogin(Activity activity) {

		// 支付弹框时,不会触发登陆接口
		if (mIsPay) {
			LogUtil.i("pay tips, do not involk login");
		} else if (!mIsLogin) {
			LogUtil.i("have not login, do not involk login");
		} else {
			// 根据剩余时间决定回调登陆失败还是成功
			int remainTime = UserAuthDao.getInstance().getRemainTime(activity, mUid);
			if (remainTime == 0) {
				SDKHelper.loginFail();
			} else {
				SDKHelper.LoginSuccess();

			}

		}

	}

	/**
	 * mIsLogin is cleared first, so any later involkLogin from a dialog reports nothing. The
	 * counted minutes are then submitted before SDKHelper hears of the logout.
	 */
	public static void logout() {
		mIsLogin = false;
		cancelTimerAndSubmit();
		SDKHelper.onLogout();
	}

	public static boolean isLogin(){
		return mIsLogin;
	}

	public static void setmIsLogin(boolean mIsLogin) {
		UserAuthManage.mIsLogin = mIsLogin;
	}
	
	/**
	 * 显示dyb平台或者渠道的实名认证
	 */
	public static void showDybOrChannels(final Activity activity, final String msg) {
		// When the channel supports real-name, its stored info is checked first. A code matching
		// the not-verified type (compared as text) leads to channel registration. Any other code
		// is saved as the user's type and play starts. A failed query also leads to registration.
		if (DYBSDK.isSupportRealName()) {
			DYBSDK.getRealNameInfo(activity, new GameRealNameInfoCallBack() {
				
				@Override
				public void onSuccess(int code, String mString) {

					LogUtil.i("UserAuthManage getRealNameInfo,code=" + code + ",msg=" + mString);
					if (TextUtils.equals(String.valueOf(code), UserAuthBean.TYPE_NOT_CHECK)) {
						UserAuthManage.registerRealName(activity, msg);
					}else {  // 将渠道返回的类型保存在本地
						UserAuthBean bean = new UserAuthBean();
						bean.setUid(mUid);
						bean.setType(String.valueOf(code));
						UserAuthDao.getInstance().setUserType(activity, bean);
						involkLogin(activity);
						UserAuthManage.startTimer(activity);
					}

				}
				
				@Override
				public void onFail() {
					UserAuthManage.registerRealName(activity, msg);
				
				}
			});
		} else {
			LogUtil.i("dyb real name");
			// A null message opens the platform screen without a message.
			if (msg == null) {
				UserAuthFragment.forUserAuthFragment(activity);
			}else{
				UserAuthFragment.forUserAuthFragment(activity,msg);
			}
		}
	}
	
	/**
	 * On success the returned type is stored and play starts, as after a verified query. On
	 * failure, an unverified user with stored remaining time above 0 may keep playing. Otherwise
	 * the forced-offline dialog with checked=false offers buttons leading back to verification or
	 * to logout.
	 */
	private static void registerRealName(final Activity activity,final String msg) {
		DYBSDK.registerRealName(activity, new GameRealNameCallBack() {

			@Override
			public void onSuccess(String userType) {
				UserAuthBean bean = new UserAuthBean();
				bean.setUid(mUid);
				bean.setType(userType);
				UserAuthDao.getInstance().setUserType(activity, bean);
				involkLogin(activity);
				UserAuthManage.startTimer(activity);
			}

			@Override
			public void onFail(int code, String mString) {

				if (UserAuthDao.getInstance().getRemainTime(activity, mUid) > 0) {
					UserAuthTipsFragment.forUserTipsFragment(activity, msg,
							UserAuthTipsFragment.MODE_NOT_CHECK);
				} else {
					UserAuthTipsFragment.forUserTipsFragment(activity, msg,
							UserAuthTipsFragment.MODE_FORCE_OFFLINE, false);
				}

			}
		});
	}

}
