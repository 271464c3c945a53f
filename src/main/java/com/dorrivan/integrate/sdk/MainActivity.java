/*
 * A demo activity that drives DYBSDK. It initialises the SDK and registers an account-switch
 * listener when created, and offers public methods taking a View, the shape Android uses for
 * layout onClick handlers. These log in, log out, switch accounts, pay, report role data and show
 * ads, all with fixed sample values. Each result comes back through a callback and is shown as a
 * toast. Every lifecycle event, plus back, new intents and activity results, is passed to DYBSDK
 * after the framework call, and the back key ends the process only once the SDK confirms the exit.
 */
package com.dorrivan.integrate.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.dijibo.jzxy.yeshen.R;
import com.dorrivan.integrate.DYBSDK;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.callback.DybBannerAdCallback;
import com.dorrivan.integrate.callback.DybInsertAdCallback;
import com.dorrivan.integrate.callback.DybVideoAdCallback;
import com.dorrivan.integrate.callback.GameExitCallBack;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.callback.GameLogoutCallback;
import com.dorrivan.integrate.callback.GameNewPayCallBack;
import com.dorrivan.integrate.callback.GameSetDataBack;
import com.dorrivan.integrate.callback.SDKSwitchCallBack;
import com.dorrivan.integrate.manager.DYBAdComponent;
import com.dorrivan.integrate.util.ConstantUtil;

import java.util.Random;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dyb_test_main_activity);

        // The outcome arrives through the callback, which toasts it by way of toast().
        DYBSDK.initSDK(this, new GameInitCallBack() {

            @Override
            public void initSuccess() {
                toast("DYBSDK 初始化成功！");
            }

            @Override
            public void initFail() {
                toast("DYBSDK 初始化失败，请退出重试！");
            }

        });
        // Passed on after initSDK so the SDK gets the saved state in the same onCreate.
        DYBSDK.onCreate(savedInstanceState);
        DYBSDK.switchListener(this,new SDKSwitchCallBack() {

            @Override
            public void doSwitch() {
                toast("DYBSDK 切换账号!");
                // A switch starts a fresh login; passing null is fine because login never reads
                // its View.
                login(null);
            }
        });
    }

    /**
     * 退出游戏账号
     * @param view
     */
    public void logout(View view){
        //退出当前账号到未登录状态
        DYBSDK.logout(this, new GameLogoutCallback() {

            @Override
            public void onLogout() {
                toast("DYBSDK 账号退出成功!");
            }
        });
    }

    /**
     * 登录
     * @param view
     */
    public void login(View view) {
        DYBSDK.login(this,"",new GameLoginCallBack() {

            @Override
            public void loginSuccess(LoginResult result) {
                // The toast joins user id and token with an underscore, e.g. "42_abc".
                toast("DYBSDK 登录成功！ "+result.getUserId()+"_"+result.getToken());
            }

            @Override
            public void loginFail() {
                toast("DYBSDK 登录失败！");
            }

        });
    }

    /**
     * 账号切换
     * @param view
     */
    public void switchAccount(View view) {
        // Uses the same callback shape as login, so a successful switch shows the same
        // login-success toast.
        DYBSDK.switchAccount(this, new GameLoginCallBack() {

            @Override
            public void loginSuccess(LoginResult result) {
                toast("DYBSDK 登录成功！ "+result.getUserId()+"_"+result.getToken());
            }

            @Override
            public void loginFail() {
                toast("DYBSDK 登录失败！");
            }

        });
    }

    /**
     * 支付
     * @param view
     */
    public void pay(View view){
        final PayParams param = new PayParams();

        // Random.nextInt spans the whole int range, so the order id can be negative, e.g. "-1042".
        param.setOrderId(String.valueOf(new Random().nextInt()));	//订单号
        param.setServerId("2018");          //I 服务器ID
        param.setServerName("班德尔城");   //I 服务器名称
        param.setRoleId("666");            //I 角色ID
        param.setRoleLevel("999");                    //I 角色等级
        param.setRoleName("李青");           //I 角色名
        param.setExchangeRate("10");                  //I 兑换比例
        param.setRoleBalance("100");                //I 角色余额
        param.setRoleVIPLevel("10");               //I 角色VIP等级
        param.setRoleParty("艾欧尼亚");       //I 阵营/帮派等
        param.setMoney("1");                          //I 价格
        param.setCoinType("人民币");               //I 货币类型
        param.setProductId("1350");            //I 商品id
        param.setProductName("10点劵");       //I 商品名称
        param.setProductDesc("获得10点劵");   //I 商品介绍说明
        param.setCount(1);		 //I 商品数量
        // Current time in whole seconds: 12345678 ms becomes "12345".
        param.setrExInfo(String.valueOf(System.currentTimeMillis()/1000));

        DYBSDK.startPay(this, param, new GameNewPayCallBack() {

            @Override
            public void paySuccess() {
                toast("DYBSDK 支付成功！");
            }

            @Override
            public void payFail() {
                toast("DYBSDK 支付失败！");
            }

            @Override
            public void payCancel() {
                toast("DYBSDK 支付取消！");
            }

            // Reported through its own callback, apart from paySuccess.
            @Override
            public void payTransactionId(String transactionId) {
                toast("DYBSDK 交易流水号："+transactionId);
            }
        });

    }


    /**
     * 用于角色登录<br/>
     * 当角色登进游戏的时候需要调用此方法
     * @param view
     */
    public void entry(View view) {
        // entry, levelup, create and exitGame differ only in the submit type they pass to setData.
        setData(ConstantUtil.ENTER_GAME);
    }

    /**
     * 用于角色升级<br/>
     * 当角色升级游戏的时候需要调用此方法
     * @param view
     */
    public void levelup(View view) {
        setData(ConstantUtil.LEVEL_UP);
    }

    /**
     * 用于角色创建<br/>
     * 当角色创建游戏的时候需要调用此方法
     * @param view
     */
    public void create(View view){
        setData(ConstantUtil.CREATE_ROLE);
    }

    /**
     * 当角色退出游戏的时候需要调用此方法
     * @param view
     */
    public void exitGame(View view){
        setData(ConstantUtil.EXIT);
    }

    /**
     * 退出游戏
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity is not finished here and
        // DYBSDK.exit decides.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            DYBSDK.exit(this, new GameExitCallBack() {

                @Override
                public void didExit() {
                    // Ends the whole process, not just this activity.
                    System.exit(0);
                }

                @Override
                public void cancelExit() {
                }
            });
            return true;
        }
        else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * Reports the same sample role and server values that pay uses, tagged with the given submit
     * type; any exception thrown while building or sending is shown as a toast.
     */
    public void setData(final int type){
        try {
            SubmitExtraDataParams params = new SubmitExtraDataParams();
            params.setRoleLevel("999");
            params.setRoleId("666");
            params.setRoleName("李青");
            params.setRoleVIPLevel("10");
            params.setRoleBalance("100");
            params.setSubmitType(type);
            params.setServerName("班德尔城");
            params.setServerId("2018");
            params.setSociety("艾欧尼亚");
            // Same seconds-since-epoch string as in pay.
            params.setrExInfo(System.currentTimeMillis()/1000+"");

            DYBSDK.setData(this, params, new GameSetDataBack() {

                @Override
                public void setDataSuccess() {
                    // Other types are sent but show no toast.
                    switch (type) {
                        case ConstantUtil.ENTER_GAME:
                            toast("DYBSDK 用户信息上传成功！ ENTER_GAME");
                            break;
                        case ConstantUtil.CREATE_ROLE:
                            toast("DYBSDK 用户信息上传成功！CREATE_ROLE");
                            break;
                        case ConstantUtil.LEVEL_UP:
                            toast("DYBSDK 用户信息上传成功！ LEVEL_UP");
                            break;
                        case ConstantUtil.EXIT:
                            toast("DYBSDK 用户信息上传成功！ EXIT");
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void setDataFail() {
                    // Failure toasts mirror the success ones, one per known type, and other types
                    // show nothing.
                    switch (type) {
                        case ConstantUtil.ENTER_GAME:
                            toast("DYBSDK 用户信息上传失败！ ENTER_GAME");
                            break;
                        case ConstantUtil.CREATE_ROLE:
                            toast("DYBSDK 用户信息上传失败！ CREATE_ROLE");
                            break;
                        case ConstantUtil.LEVEL_UP:
                            toast("DYBSDK 用户信息上传失败！ LEVEL_UP");
                            break;
                        case ConstantUtil.EXIT:
                            toast("DYBSDK 用户信息上传失败！ EXIT");
                            break;
                        default:
                            break;
                    }
                }

            });
        } catch (Exception e) {
            toast(e.toString());
        }
    }

    /**
     * Every SDK callback goes through here; runOnUiThread runs the toast at once on the UI thread
     * or posts it from any other thread.
     */
    private void toast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this,msg, Toast.LENGTH_SHORT).show();
            }
        });
    }



    public void bannerAd(View v){
        // Only onAdShow gives feedback; failure, close and click do nothing.
        DYBAdComponent.getInstance().showBannerAd(this, new DybBannerAdCallback() {
            @Override
            public void onAdShow() {
                toast("banner xianshi");
            }

            @Override
            public void onAdFailed(String message) {

            }

            @Override
            public void onAdClosed(int closeType) {

            }

            @Override
            public void onAdClicked() {

            }
        });
    }

    public void videoAd(View v){
        // Only onAdComplete gives feedback; the other callbacks do nothing.
        DYBAdComponent.getInstance().showVideoAd(this, new DybVideoAdCallback() {
            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdFailed(String message) {

            }

            @Override
            public void onAdComplete() {
                toast("shiping 播放完成");
            }

            @Override
            public void onAdClosed(int closeType) {

            }

            @Override
            public void onAdClicked() {

            }
        });
    }

    public void insertAd(View v){
        // Only onAdShow gives feedback; the other callbacks do nothing.
        DYBAdComponent.getInstance().showInsertAd(this, new DybInsertAdCallback() {
            @Override
            public void onAdShow() {
                toast("insert show");
            }

            @Override
            public void onAdFailed(String message) {
                
            }

            @Override
            public void onAdClosed(int closeType) {

            }

            @Override
            public void onAdClicked() {

            }
        });
    }

    /*************************************生命周期************************************************/
    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle hook below runs the framework's version first, then passes the same event
        // to DYBSDK.
        DYBSDK.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DYBSDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DYBSDK.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        DYBSDK.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        DYBSDK.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DYBSDK.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The default onBackPressed finishes the activity, and DYBSDK is told afterwards.
        super.onBackPressed();
        DYBSDK.onBackPressed();
    }

    @Override
    public void onNewIntent(Intent data) {
        super.onNewIntent(data);
        DYBSDK.onNewIntent(data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on whatever its request code.
        DYBSDK.onActivityResult(requestCode, resultCode, data);
    }

    /*************************************生命周期************************************************/
}
