/*
 * Connects the app's integration layer to the Nox platform SDK. A lazily created singleton turns
 * config values, pay data and role data into Nox entity objects, calls the matching NoxSDKPlatform
 * method, and maps each asynchronous status code back to SDKHelper or UserManager callbacks.
 * Initialization must come first: it stores the app id and key, registers a platform-wide logout
 * listener, and forwards activity resume, pause and destroy to the platform. Login, payment, role
 * reporting, logout and exit each start one platform call, and that call's listener reports the
 * outcome later.
 */
package com.dorrivan.integrate.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.bignox.sdk.NoxSDKPlatform;
import com.bignox.sdk.export.entity.KSAppEntity;
import com.bignox.sdk.export.entity.KSConsumeEntity;
import com.bignox.sdk.export.entity.KSUserEntity;
import com.bignox.sdk.export.entity.KSUserRoleEntity;
import com.bignox.sdk.export.listener.NoxEvent;
import com.bignox.sdk.export.listener.OnConsumeListener;
import com.bignox.sdk.export.listener.OnCreateRoleListener;
import com.bignox.sdk.export.listener.OnEntryListener;
import com.bignox.sdk.export.listener.OnExitListener;
import com.bignox.sdk.export.listener.OnInitListener;
import com.bignox.sdk.export.listener.OnLoginListener;
import com.bignox.sdk.export.listener.OnLogoutListener;
import com.dorrivan.integrate.adapter.ActivityListenerAdapter;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.api.UserManager;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.util.ConstantUtil;
import com.dorrivan.integrate.util.LifecycleCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State lives in the one shared instance: parseSDKParams writes mAppId and mAppKey and
 * initSDK(Activity) reads them, so both stay null until the two-argument initSDK has run once.
 */
public class SDKImpl {
    private static SDKImpl mInstance;
    private String mAppId;
    private String mAppKey;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SDKImpl getInstance() {
        if (mInstance == null) {
            mInstance = new SDKImpl();
        }
        return mInstance;
    }

    /**
     * Parses the two credential values before calling initSDK(Activity), which reads them; in the
     * reverse order the platform would get null or previously stored values.
     */
    public void initSDK(Activity activity,SDKConfigData params) {
        parseSDKParams(params);
        initSDK(activity);
    }

    /**
     * 解析sdk初始化参数
     */
    private void parseSDKParams(SDKConfigData params) {
        // Both values are stored without validation, so whatever getValue returns, including for a
        // missing key, goes straight into the platform's app entity.
        mAppId = params.getValue("ys_appid");
        mAppKey = params.getValue("ys_appkey");
    }

    /**
     * Called alone, this reuses whatever credentials were last parsed.
     */
    public void initSDK(Activity activity) {
        KSAppEntity appInfo = new KSAppEntity();
        appInfo.setAppId(mAppId);
        appInfo.setAppKey(mAppKey);
        // Only status 1005 counts as success; every other status, including 0, reports init
        // failure.
        NoxSDKPlatform.init(appInfo, activity, new OnInitListener() {
            @Override
            public void finish(NoxEvent<KSAppEntity> noxEvent) {
                if (noxEvent.getStatus() == 1005) {
                	SDKHelper.initSuccess();
                } else {
                	SDKHelper.initFail();

                }

            }
        });
        // This listener calls SDKHelper.onLogout for any logout the platform reports, whatever its
        // status, unlike logout() below, which reacts only to status 0.
        NoxSDKPlatform.getInstance().registerLogoutListener(new OnLogoutListener() {

            @Override
            public void finish(NoxEvent<KSUserEntity> noxEvent) {

            	SDKHelper.onLogout();
            }
        });
        // Ties the platform to the host activity through SDKDYB; the platform resumes and pauses
        // after the adapter's own handling, but is destroyed before super.onDestroy runs.
        SDKDYB.getInstance().setActivityCallback(new ActivityListenerAdapter() {
            @Override
            public void onResume() {
                super.onResume();
                NoxSDKPlatform.getInstance().noxResume();
            }

            @Override
            public void onPause() {
                super.onPause();
                NoxSDKPlatform.getInstance().noxPause();
            }

            @Override
            public void onDestroy() {
                NoxSDKPlatform.getInstance().noxDestroy();
                super.onDestroy();
            }
        });
    }

    /**
     * Only statuses 0, 1001 to 1003 and 1116 produce a callback; any other status is ignored and
     * the caller hears nothing.
     */
    public void login(final Activity activity) {
        NoxSDKPlatform.getInstance().noxLogin(new OnLoginListener() {
            @Override
            public void finish(NoxEvent<KSUserEntity> noxEvent) {
                switch (noxEvent.getStatus()) {
                    case 0:
                        // On success the platform's uid and access token go on to UserManager
                        // through onSDKLoginSuccess.
                        onSDKLoginSuccess(activity,noxEvent.getObject().getUid(),noxEvent.getObject().getAccessToken());
                        break;
                    case 1001:
                    case 1002:
                    case 1003:
                        SDKHelper.loginFail();
                        break;
                    case 1116:
                        SDKHelper.loginCancel();
                        break;
                }
            }
        });
    }

    /**
     * Packs uid and token into a JSON string such as {"uid":"42","token":"abc"} and passes it with
     * the fixed tag "1" to UserManager.login; if building the JSON throws, only a stack trace is
     * printed and no login callback fires.
     */
    private void onSDKLoginSuccess(Activity activity,String uid,String token) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("token", token);
            UserManager.getInstance().login(jsonObject.toString(),activity,"1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The amount must be a whole-number string; a value like "6.5" or an empty string makes
     * Long.parseLong throw, so a toast is shown and the method returns without calling the
     * platform.
     */
    public void pay(final Activity activity, PayParams data) {
        KSConsumeEntity ksConsumeEntity = new KSConsumeEntity();
        long money;
        try {
            money = Long.parseLong(data.getMoney());
        } catch (Exception e) {
            showToast(activity, "订单金额获取异常，请稍后再试~");
            return;
        }
        // Scales the parsed amount by 100 before it becomes the order coin value, so "6" becomes
        // 600.
        money *= 100;
        ksConsumeEntity.setGoodsTitle(data.getProductName());
        ksConsumeEntity.setGoodsDesc(data.getProductDesc());
        ksConsumeEntity.setGoodsOrderId(data.getOrderId());
        ksConsumeEntity.setOrderCoin(money);
        ksConsumeEntity.setNotifyUrl("");

        KSUserRoleEntity userRoleEntity = new KSUserRoleEntity();
        userRoleEntity.setRoleId(data.getRoleId());
        userRoleEntity.setRoleName(data.getRoleName());
        userRoleEntity.setRoleGrade(data.getRoleLevel());
        // Role creation time is the current clock on every purchase, not a stored value; zone id
        // and zone name reuse the server id and server name.
        userRoleEntity.setRoleCreateTime(System.currentTimeMillis());
        userRoleEntity.setServerId(data.getServerId());
        userRoleEntity.setServerName(data.getServerName());
        userRoleEntity.setZoneId(data.getServerId());
        userRoleEntity.setZoneName(data.getServerName());
        userRoleEntity.setVip(data.getRoleVIPLevel());

        NoxSDKPlatform.getInstance().noxConsume(ksConsumeEntity,userRoleEntity,new OnConsumeListener() {
            @Override
            public void finish(NoxEvent<KSConsumeEntity> noxEvent) {
                // Status 0 maps to success with no extra data, 1509 maps to cancel, and every
                // other status maps to failure.
                if (noxEvent.getStatus() == 0) {
                	SDKHelper.paySuccess(null);
                } else if (noxEvent.getStatus() == 1509) {
                	SDKHelper.payCancel();
                } else {
                	SDKHelper.payFail();
                }

            }
        });
    }

    /**
     * Reports role data to the platform for only two submit types; for any other type the entity
     * is built and then dropped. Results are only printed to standard output and never reach
     * SDKHelper.
     */
    public void setData(Activity activity,SubmitExtraDataParams params) {
        KSUserRoleEntity userRoleEntity = new KSUserRoleEntity();
        userRoleEntity.setRoleId(params.getRoleId());
        userRoleEntity.setRoleName(params.getRoleName());
        userRoleEntity.setRoleGrade(params.getRoleLevel());
        userRoleEntity.setRoleCreateTime(System.currentTimeMillis());
        userRoleEntity.setServerId(params.getServerId());
        userRoleEntity.setServerName(params.getServerName());
        userRoleEntity.setZoneId(params.getServerId());
        userRoleEntity.setZoneName(params.getServerName());
        userRoleEntity.setVip(params.getRoleVIPLevel());
        switch (params.getSubmitType()) {
            case ConstantUtil.ENTER_GAME:
                NoxSDKPlatform.getInstance().noxEntryGame(userRoleEntity,new OnEntryListener() {
                    @Override
                    public void finish(NoxEvent<KSUserRoleEntity> noxEvent) {
                        System.out.println("yeshen noxEntryGame " + noxEvent.getStatus() + "_" + noxEvent.getMessage());
                    }
                });
                break;
            case ConstantUtil.CREATE_ROLE:
                NoxSDKPlatform.getInstance().noxCreateRole(userRoleEntity,new OnCreateRoleListener() {
                    @Override
                    public void finish(NoxEvent<KSUserRoleEntity> noxEvent) {
                        System.out.println("yeshen noxCreateRole " + noxEvent.getStatus() + "_" + noxEvent.getMessage());
                    }
                });
                break;
        }
    }

    /**
     * Status 4101 does nothing, 4102 asks the player to confirm in a dialog, and 0 quits at once;
     * other statuses are ignored.
     */
    @SuppressWarnings("deprecation")
    public void exit(final Activity activity) {
        NoxSDKPlatform.getInstance().noxExit(new OnExitListener() {
            @Override
            public void finish(NoxEvent<KSAppEntity> noxEvent) {
                if (noxEvent.getStatus() == 4101) {
                	return;
                }

                if (noxEvent.getStatus() == 4102) {
                    // runOnUiThread keeps the dialog on the main thread whichever thread delivers
                    // the exit event.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            new AlertDialog.Builder(activity)
                                    .setTitle("退出游戏")
                                    .setMessage("您确定要退出游戏?")
                                    .setNegativeButton("取消", null)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Tracked activities are closed before System.exit
                                            // ends the process; the cancel button has no listener,
                                            // so it only dismisses the dialog.
                                            LifecycleCallbacks.getInstance().closeAllActivity();
                                            System.exit(0);
                                        }
                                    }).show();
                        }
                    });
                }
                if (noxEvent.getStatus() == 0) {
                    LifecycleCallbacks.getInstance().closeAllActivity();
                    System.exit(0);
                }

            }
        });
    }

    /**
     * A null activity silently drops the message; otherwise the toast is posted to the UI thread
     * so it can be requested from any thread.
     */
    private void showToast(final Activity activity, final String msg) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

	/**
	 * Switching accounts is only a logout here; no new login is started.
	 */
	public void switchAccount(Activity context) {
		logout(context);
	}

	/**
	 * Only status 0 fires SDKHelper.onLogout; any other status is silent.
	 */
	public void logout(Activity context) {
		NoxSDKPlatform.getInstance().noxLogout(new OnLogoutListener() {

            @Override
            public void finish(NoxEvent<KSUserEntity> noxEvent) {
                if (noxEvent.getStatus() == 0) {
                	SDKHelper.onLogout();
                }
            }
        });
	}

}
