/*
 * Saves each user's role data in a private SharedPreferences file named "CustomerInfo", keyed by
 * uid. putCustomerInfo turns a SubmitExtraDataParams into a string with SerializableUtil and
 * commits it, and getCustomerInfo turns that string back into an object. One lazily created
 * instance is shared by the whole process.
 */
package com.dorrivan.integrate.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorrivan.integrate.bean.SubmitExtraDataParams;

import java.io.IOException;

/**
 * 用户创建角色信息保存
 */
public class CustomerInfoUtil {
    private SharedPreferences mSharedPreferences;
    private static CustomerInfoUtil mInstance;

    private CustomerInfoUtil(Activity activity) {
        mSharedPreferences = activity.getSharedPreferences("CustomerInfo", Context.MODE_PRIVATE);
    }

    /**
     * Only the Activity from the first call opens the preferences; later calls ignore their
     * argument.
     */
    public static CustomerInfoUtil getInstance(Activity activity) {
        if (mInstance == null) {
            mInstance = new CustomerInfoUtil(activity);
        }
        return mInstance;
    }
    
    /**
     * 保存数据
     */
    public void putCustomerInfo(String uid, SubmitExtraDataParams customerInfo) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        try {
			String customerStr = SerializableUtil.obj2Str(customerInfo);
			System.out.println("putCustomerInfo " + customerStr);
			// Writing the same uid again replaces the earlier entry. commit blocks until the write
			// finishes; if serialization throws, nothing is stored.
			editor.putString(uid, customerStr);
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("putCustomerInfo error: " + e.getMessage());
		}
    }
    
    /**
     * 根据用户id获取信息
     */
    public SubmitExtraDataParams getCustomerInfo(String uid) {
        SubmitExtraDataParams params = null;
        String str = mSharedPreferences.getString(uid, "");
        System.out.println("getCustomerInfo " + str);
        // Returns null when the uid has no entry or its string cannot be deserialized, so callers
        // must handle null.
        if (!TextUtils.isEmpty(str)) {
            try {
                params = (SubmitExtraDataParams) SerializableUtil.str2Obj(str);
            } catch (Exception e) {
				e.printStackTrace();
				System.out.println("getCustomerInfo error: " + e.getMessage());
			}
        }
        return params;
    }
}
