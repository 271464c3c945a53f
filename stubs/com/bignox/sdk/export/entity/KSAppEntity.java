// Stand-in for the channel SDK's app entity (sign-in and billing service, absent here).
package com.bignox.sdk.export.entity;

public class KSAppEntity {
    private String appId;
    private String appKey;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
