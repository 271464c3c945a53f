/*
 * Outcome callback for DomainAction.requestUrl, invoked on the UI thread.
 */
package com.dorrivan.sdk.domain;

public interface RequestListener {
    /**
     * 返回的数据
     */
    void onSuccess(String data);

    /**
     * 失败详情
     */
    void onFailed(String err);
}
