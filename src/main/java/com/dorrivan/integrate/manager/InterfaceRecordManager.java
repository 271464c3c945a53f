/*
 * Keeps a static checklist of SDK integration steps (Application setup, init, login, pay, three
 * role-data submissions, exit, switch listener and six activity lifecycle callbacks). Each step
 * code keys both a done-flag in mRecord and a problem message in mMessage. addRecord marks a step
 * done, and check() gathers the unmarked codes into a timestamped report. That report is either a
 * numbered list of the missing steps or a success note. DYBUserComponent's simulated exit dialog
 * appends this report.
 */
package com.dorrivan.integrate.manager;

import com.dorrivan.integrate.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class InterfaceRecordManager {

    public final static int APPLICATION = -1;
    public final static int LOGIN = 0;
    public final static int PAY = 5;

    public final static int SET_DATA_BY_ENTER = 1;
    public final static int SET_DATA_BY_CREATE = 2;
    public final static int SET_DATA_BY_LEVELUP = 3;

    public final static int SWITCH = 8;
    public final static int EXIT = 7;

    public final static int INIT_SDK = 6;

    public final static int ON_CREATE = 11;
    public final static int ON_START = 12;
    public final static int ON_RUSUME = 13;
    public final static int ON_PAUSE = 14;
    public final static int ON_STOP = 15;
    public final static int ON_RESTART = 16;


    /**
     * The static block seeds every declared code with false, so check() reports all of them until
     * addRecord marks them.
     */
    private static HashMap<Integer, Boolean> mRecord = new HashMap<>();
    /**
     * Holds a message for each seeded code; getMessage looks up each missing code here to build
     * its report line.
     */
    private static HashMap<Integer, String> mMessage = new HashMap<>();

    static {
        mRecord.put(APPLICATION, false);
        mRecord.put(LOGIN, false);
        mRecord.put(PAY, false);
        mRecord.put(SET_DATA_BY_ENTER, false);
        mRecord.put(SET_DATA_BY_CREATE, false);
        mRecord.put(SET_DATA_BY_LEVELUP, false);
        mRecord.put(EXIT, false);
        mRecord.put(SWITCH,false);
        mRecord.put(INIT_SDK,false);
        mRecord.put(ON_CREATE,false);
        mRecord.put(ON_START,false);
        mRecord.put(ON_RUSUME,false);
        mRecord.put(ON_PAUSE,false);
        mRecord.put(ON_STOP,false);
        mRecord.put(ON_RESTART,false);

        mMessage.put(APPLICATION, "未按要求配置Application");
        mMessage.put(LOGIN, "未调用登录接口: DYBSDK.login");
        mMessage.put(PAY, "未调用支付接口:DYBSDK.startPay");
        mMessage.put(SET_DATA_BY_ENTER, "未调用提交角色信息接口（进入游戏时）");
        mMessage.put(SET_DATA_BY_CREATE, "未调用提交角色信息接口（创建角色时）");
        mMessage.put(SET_DATA_BY_LEVELUP, "未调用提交角色信息接口（角色升级时）");
        mMessage.put(INIT_SDK,"未调用初始化接口：DYBSDK.initSDK");
        mMessage.put(SWITCH,"未设置切换账号监听：DYBSDK.switchListener");
        mMessage.put(EXIT,"未调用退出游戏：DYBSDK.exit");
        mMessage.put(ON_CREATE,"未回调生命周期：onCreate");
        mMessage.put(ON_START,"未回调生命周期：onStart");
        mMessage.put(ON_RUSUME,"未回调生命周期：onResume");
        mMessage.put(ON_PAUSE,"未回调生命周期：onPause");
        mMessage.put(ON_STOP,"未回调生命周期：onStop");
        mMessage.put(ON_RESTART,"未回调生命周期：onRestart");
    }

    /**
     * Accepts any Integer. A code not seeded above just adds a true entry, which check() never
     * lists.
     */
    public static void addRecord(Integer key) {
        mRecord.put(key, true);
    }

    public static boolean hasRecord(Integer key){
        // For a seeded code this returns its flag, which starts false and is true once addRecord
        // has run.
        return mRecord.size()>0?mRecord.get(key):false;
    }

    public static String check() {
        // Stays empty only when mRecord is empty, which the static block rules out.
        String result = "";
        List<Integer> unCheckedItems = new ArrayList<>();
        if (mRecord != null && mRecord.size() > 0) {
            Set<Integer> keySet = mRecord.keySet();
            // The loop follows HashMap iteration order, so the numbered problems need not appear
            // in the order the constants are declared.
            for (Integer key : keySet) {
                if (!mRecord.get(key)) {
                    unCheckedItems.add(key);
                }
            }
            if (unCheckedItems.size() > 0) {
                result = getMessage(unCheckedItems);
            } else {
                result += "\n\n\nSDK接入检测：\n时间：" + DateUtil.getDefaultTimeStringFormat("yyyy-MM-dd HH:mm:ss") + "\n结果：接入正确，请将此框截图发给我方对接运营人员！";
            }
        }
        return result;
    }

    private static String getMessage(List<Integer> unCheckedItems) {
        StringBuilder sBuilder = new StringBuilder();
        String str = "\n\n\nSDK接入检测：\n时间：" + DateUtil.getDefaultTimeStringFormat("yyyy-MM-dd HH:mm:ss");
        sBuilder.append(str);
        sBuilder.append("\n结果：检测到以下接入问题,请检查代码：\n");
        // Numbering is 1-based. Two missing codes give lines starting "1、" and "2、", each followed
        // by the code's message and a newline.
        for (int i=0;i<unCheckedItems.size();i++) {
            StringBuilder stringBuilder = new StringBuilder(String.valueOf(i + 1));
            sBuilder.append(stringBuilder.append("、").append(mMessage.get(unCheckedItems.get(i))).toString());
            sBuilder.append("\n");
        }
        return sBuilder.toString();
    }
}
