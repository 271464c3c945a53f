/*
 * Keeps one user's auth state in a private SharedPreferences file named by the uid, under keys for
 * type, remaining minutes and the fromChannel flag. Writes use apply, so they are saved
 * asynchronously; select rebuilds a UserAuthBean, using defaults for missing keys.
 */
package com.dorrivan.integrate.auth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class UserAuthHelper {
    private SharedPreferences mSp;
    private String mUid;
    private final String TYPE = "type";
    private final String REMAIN_TIME = "remaining_time";
    private final String FROME_CHANNEL = "from_channel";

    public UserAuthHelper(Activity activity, String uid) {
        // Each uid gets its own file, so any new helper for the same uid sees the same data.
        mSp = activity.getSharedPreferences(uid, Context.MODE_PRIVATE);
        mUid = uid;
    }

    /**
     * All three keys go through one editor and are applied together.
     */
    public void insert(UserAuthBean bean) {
        mSp.edit().putString(TYPE, bean.getType())
                .putInt(REMAIN_TIME, bean.getRemainingTime())
                .putBoolean(FROME_CHANNEL, bean.isFromChannel()).apply();
    }

    public void updateReminTime(int remainTime) {
        mSp.edit().putInt(REMAIN_TIME, remainTime).apply();
    }

    public void updateType(String type) {
        mSp.edit().putString(TYPE, type).apply();
    }

    public void updateFromChannel(boolean fromChannel) {
        mSp.edit().putBoolean(FROME_CHANNEL, fromChannel).apply();
    }

    /**
     * Missing keys give an empty type, 0 minutes and false, so a never-created user looks like one
     * with no time left.
     */
    public UserAuthBean select() {
        UserAuthBean bean = new UserAuthBean();
        bean.setUid(mUid);
        bean.setType(mSp.getString(TYPE, ""));
        bean.setRemainingTime(mSp.getInt(REMAIN_TIME, 0));
        bean.setFromChannel(mSp.getBoolean(FROME_CHANNEL, false));
        return bean;
    }
}
