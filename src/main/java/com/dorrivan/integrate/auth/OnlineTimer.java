/*
 * Counts a user's play time in five-minute ticks while a timer runs. start builds a Handler on the
 * UI thread and, if no timer exists yet, schedules one that fires every five minutes. Each tick
 * reports five minutes online through AuthRequest, cuts the stored remaining minutes by five and
 * may show a warning or a forced-offline tips dialog. cancelTimerAndSubmit stops the timer and can
 * report the whole minutes since the last tick. The Timer and the last-tick time are static, so
 * one timer is shared by every caller.
 */
package com.dorrivan.integrate.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.dorrivan.integrate.auth.http.AuthRequest;
import com.dorrivan.integrate.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class OnlineTimer {
    /**
     * Five minutes in milliseconds, used both as the delay before the first tick and as the period
     * between ticks.
     */
    private static final long TIME_TICK = 5 * 60 * 1000L;
    /**
     * Minutes reported and deducted on each tick, matching TIME_TICK.
     */
    private static final int ONLINE_TIME = 5;
    private static Timer mTimer;
    private static OnlineTimer instance;
    /**
     * Seconds since the epoch at the start or at the last tick; the leftover on cancel is measured
     * from it.
     */
    private static long currentTime = 0;

    private OnlineTimer() {

    }

    public static OnlineTimer getInstance() {
        if (instance == null) {
            instance = new OnlineTimer();
        }
        return instance;
    }

    public void start(final Activity activity, final String uid) {
        LogUtil.i("start timer");
        // The Handler is made on the UI thread so its messages, and the tips dialogs, run there;
        // the Timer thread only sends the message.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Handler myHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 0x123) {
                            // Resetting the mark here means a later cancel reports only the
                            // minutes after this tick.
                            currentTime = System.currentTimeMillis() / 1000;
                            int remianTime = UserAuthDao.getInstance().getRemainTime(activity, uid);
                            AuthRequest.submitOnline(uid, ONLINE_TIME);
                            remianTime -= ONLINE_TIME;
                            UserAuthBean bean = new UserAuthBean();
                            bean.setUid(uid);
                            bean.setRemainingTime(remianTime);
                            UserAuthDao.getInstance().setRemainTime(activity, bean);
                            // Example: 10 stored minutes drop to 5 and show the warning; 6 drops
                            // to 1, also a warning; 5 drops to 0 and forces offline.
                            if (remianTime == 5 || remianTime == 4 || remianTime == 3 || remianTime == 2 || remianTime == 1) {
                                UserAuthTipsFragment.forUserTipsFragment(activity, "您的账号还有5分钟即将被强制下线。", UserAuthTipsFragment.MODE_PRE_OFFLINE);
                            } else if (remianTime <= 0) {
                                // The last argument is true unless the stored type is
                                // TYPE_NOT_CHECK.
                                UserAuthTipsFragment.forUserTipsFragment(activity, "您的账号已到达每日游戏时间上限。", UserAuthTipsFragment.MODE_FORCE_OFFLINE, !UserAuthBean.TYPE_NOT_CHECK.equals(UserAuthDao.getInstance().getUserType(activity, uid)));
                            }
                        }
                    }
                };
                // While a timer runs, a new start keeps the old timer, so the Handler, activity
                // and uid of the first call stay in use.
                if (mTimer == null) {
                    LogUtil.i("new Timer");
                    currentTime = System.currentTimeMillis() / 1000;
                    mTimer = new Timer();
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            myHandler.sendEmptyMessage(0x123);
                        }
                    }, TIME_TICK, TIME_TICK);
                }
            }
        });

    }

    public static void cancelTimerAndSubmit(String uid) {
        cancelTimerAndSubmit(uid, true);
    }

    /**
     * Does nothing when no timer runs, so a second call neither cancels nor submits again.
     */
    public static void cancelTimerAndSubmit(String uid, boolean submit) {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            // Whole minutes since the last tick or the start, rounded down; e.g. 250 seconds gives 4.
            int restTime = (int) (System.currentTimeMillis() / 1000 - currentTime) / 60;
            LogUtil.i("cancel time, restTime=" + restTime);
            LogUtil.i("submit=" + submit);
            // With submit false the timer still stops but the leftover minutes are not reported.
            if (submit) { //是否提交在线时长
                AuthRequest.submitOnline(uid, restTime);

            }
        }
    }
}
