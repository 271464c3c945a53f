/*
 * Reads and writes single fields of one user's auth state. Each call opens a fresh UserAuthHelper
 * on the preferences file named by the uid, so calls for different users never share data and
 * nothing is cached between calls.
 */
package com.dorrivan.integrate.auth;

import android.app.Activity;

public class UserAuthDao {

    private static UserAuthDao mInstance;

    private UserAuthDao() {

    }

    /**
     * The instance holds no fields, so it only gives callers one shared access point.
     */
    public static UserAuthDao getInstance() {
        if (mInstance == null) {
            mInstance = new UserAuthDao();
        }
        return mInstance;
    }

    /**
     * Writes type, remaining time and fromChannel in one go; the bean's uid picks the file.
     */
    public void createUser(Activity activity, UserAuthBean bean) {
        UserAuthHelper userAuthHelper = new UserAuthHelper(activity, bean.getUid());
        userAuthHelper.insert(bean);
    }

    public void setUserType(Activity activity, UserAuthBean bean) {
        UserAuthHelper userAuthHelper = new UserAuthHelper(activity, bean.getUid());
        userAuthHelper.updateType(bean.getType());
    }

    /**
     * For a uid that was never created this gives select's default type.
     */
    public String getUserType(Activity activity, String uid) {
        UserAuthHelper userAuthHelper = new UserAuthHelper(activity, uid);
        return userAuthHelper.select().getType();
    }

    /**
     * A uid with no stored time yields 0 minutes.
     */
    public int getRemainTime(Activity activity, String uid) {
        UserAuthHelper userAuthHelper = new UserAuthHelper(activity, uid);
        return userAuthHelper.select().getRemainingTime();
    }

    public void setRemainTime(Activity activity, UserAuthBean bean) {
        UserAuthHelper userAuthHelper = new UserAuthHelper(activity, bean.getUid());
        userAuthHelper.updateReminTime(bean.getRemainingTime());
    }

    /**
     * False for a uid with nothing stored.
     */
    public boolean isFromChannel(Activity activity,String uid){
        UserAuthHelper userAuthHelper = new UserAuthHelper(activity,uid);
        return userAuthHelper.select().isFromChannel();
    }

    public void setFromChannel(Activity activity,UserAuthBean bean){
        UserAuthHelper userAuthHelper = new UserAuthHelper(activity,bean.getUid());
        userAuthHelper.updateFromChannel(bean.isFromChannel());
    }
}
