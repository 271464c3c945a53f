/*
 * Finds a reachable server domain in stages. request first probes defaultUrl plus "/check.html".
 * If that probe fails, an encrypted list is fetched from cdnUrl, decrypted natively, parsed for
 * the array matching type, sorted by weight, and each host is probed in turn. The listener gets
 * the working host. It gets null when the default probe returns empty data, when the CDN step
 * fails, or when decryption is empty, and "" when every listed host fails. listener, mUrlLists and
 * index are shared by the async callbacks, so a second request on the same instance would
 * interleave with the first.
 */
package com.dorrivan.sdk.domain;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

/**
 * @Description SDK域名优化lib
 */
public class DomainOptimizeLib {
    /**
     * 网关
     */
    public static final int TYPE_GW = 0;
    /**
     * 运营端AD域名
     */
    public static final int TYPE_AD = 1;
    /**
     * 融合
     */
    public static final int TYPE_RH = 2;


    /**
     * When this manifest meta-data key is non-empty, it replaces cdnUrl for this and later
     * requests.
     */
    private static final String CDN_URL_KEY = "DYB_CDN_URL";

    private String defaultUrl;
    private String cdnUrl = "https://domain-cdn.example/md5.txt";
    private boolean debug;

    private int type;
    private DomainOptListener listener;
    private List<DomainUrlBean> mUrlLists;
    /**
     * Position in mUrlLists of the candidate being checked; it starts at 0 for each new list.
     */
    private int index = 0;

    /**
     * 域名优化lib初始化
     *
     * @param defaultUrl 默认域名，优先检测；不可用时从CDN获取域名列表
     * @param type       域名优化类型，{@link DomainOptimizeLib#TYPE_GW}、{@link DomainOptimizeLib#TYPE_AD}、{@link DomainOptimizeLib#TYPE_RH}
     * @param debug      日志打印
     */
    public DomainOptimizeLib(String defaultUrl, int type, boolean debug) {
        init(defaultUrl, type);
        this.debug = debug;
    }

    /**
     * 域名优化lib初始化
     *
     * @param defaultUrl 默认域名，优先检测；不可用时从CDN获取域名列表
     * @param type       域名优化类型，{@link DomainOptimizeLib#TYPE_GW}、{@link DomainOptimizeLib#TYPE_AD}、{@link DomainOptimizeLib#TYPE_RH}
     */
    public DomainOptimizeLib(String defaultUrl, int type) {
        init(defaultUrl, type);
        this.debug = false;
    }

    private void init(String defaultUrl, int type) {
        this.defaultUrl = defaultUrl;
        this.type = type;
    }

    /**
     * 获取域名
     */
    public void request(Activity activity, DomainOptListener listener) {
        if (activity == null) {
            Utils.logErr("activity is null");
            return;
        }
        // An empty or unreadable meta-data value leaves the current cdnUrl in place.
        String configUrl = Utils.getConfigParam(activity, CDN_URL_KEY);
        if (!TextUtils.isEmpty(configUrl)) {
            this.cdnUrl = configUrl;
        }
        Utils.logDebug("defaultUrl=" + this.defaultUrl, debug);
        Utils.logDebug("cdnUrl=" + this.cdnUrl, debug);
        // Both early returns end without calling any listener, so the caller hears nothing.
        if (TextUtils.isEmpty(defaultUrl)) {
            Utils.logErr("defaultUrl is empty");
            return;
        }
        if (listener == null) {
            return;
        }
        this.listener = listener;
        requestDefault();
    }

    private void requestDefault() {
        String url = appendCheckHtml(defaultUrl);
        DomainAction.requestUrl(url, new RequestListener() {
            @Override
            public void onSuccess(String data) {
                // Only onFailed falls back to the CDN. A successful probe with empty data ends the
                // search with null.
                if (TextUtils.isEmpty(data)) {
                    listener.onOptDomain(null);
                } else {
                    listener.onOptDomain(defaultUrl);
                }
            }

            @Override
            public void onFailed(String err) {
                requestCdn();
            }
        });
    }

    private void requestCdn() {
        DomainAction.requestUrl(cdnUrl, new RequestListener() {
            @Override
            public void onSuccess(String data) {
                if (TextUtils.isEmpty(data)) {
                    listener.onOptDomain(null);
                } else {
                    decryptData(data);
                }
            }

            @Override
            public void onFailed(String err) {
                listener.onOptDomain(null);
            }
        });
    }


    private void decryptData(String data) {
        String decryptedData = AESTools.decrypt(data);
        Utils.logDebug("解密数据：" + decryptedData, debug);

        if (TextUtils.isEmpty(decryptedData)) {
            Utils.logDebug("decryptedData is empty", debug);
            listener.onOptDomain(null);
        } else {
            String arrName;
            // Maps type to the JSON array key: GW reads "b", AD reads "c", RH reads "a", and any
            // other value falls back to "b".
            switch (type) {
                case TYPE_GW: {
                    arrName = "b";
                    break;
                }
                case TYPE_AD: {
                    arrName = "c";
                    break;
                }
                case TYPE_RH: {
                    arrName = "a";
                    break;
                }
                default: {
                    arrName = "b";
                    break;
                }
            }
            JsonDecrypt jsonDecrypt = new JsonDecrypt(decryptedData);
            DomainOptBean bean = jsonDecrypt.decrypt(arrName);
            Utils.logDebug("解析数据：" + bean.toString(), debug);

            // Sorts the list in place by descending weight, so heavier hosts are probed first;
            // weights 1, 5, 3 are probed in the order 5, 3, 1.
            Collections.sort(bean.getDomainUrlList());

            mUrlLists = bean.getDomainUrlList();
            // Restarts at the first host because the list was just replaced.
            index = 0;
            checkAvailable();
        }
    }


    private void checkAvailable() {
        if (index >= mUrlLists.size()) {
            // A fully exhausted list reports "" rather than null.
            listener.onOptDomain("");
        } else {
            Utils.logDebug("checkAvailable, index=" + index, debug);
            String requestHost = mUrlLists.get(index).getHost();
            if (type == TYPE_RH) {
                requestHost = appendRhApi(requestHost);
            }
            String url = appendCheckHtml(requestHost);
            DomainAction.requestUrl(url, new RequestListener() {
                @Override
                public void onSuccess(String data) {
                    // index is unchanged while the probe runs, so this re-reads the host that was
                    // just checked. RH callers receive it with "/integration/" appended.
                    String host = mUrlLists.get(index).getHost();
                    if (type == TYPE_RH) {
                        host = appendRhApi(host);
                    }

                    Utils.logDebug("check host success:" + host, debug);
                    listener.onOptDomain(host);
                }

                @Override
                public void onFailed(String err) {
                    if (mUrlLists == null) return;
                    // Moves to the next host. Each probe starts from an async callback, so the
                    // chain runs one host at a time without deepening the stack.
                    index++;
                    checkAvailable();
                }
            });
        }
    }

    /**
     * 拼接域名与check.html
     */
    private String appendCheckHtml(String url) {
        return url + "/check.html";
    }

    /**
     * 拼接域名与/integration/
     */
    private String appendRhApi(String rhUrl) {
        return rhUrl + "/integration/";
    }


}
