/*
 * Performs one blocking HTTP GET and returns the response body as text. Every failure is turned
 * into a fixed JSON string instead of an exception. The connection is set up, the status is
 * checked, the body is read fully, and the connection is then released on every path.
 */
package com.dorrivan.sdk.domain;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking GET used by DomainAction off the main thread.
 */
class Http {
    /**
     * The same limit applies separately to connecting and to each read, so a slow request can take
     * longer than five seconds in total.
     */
    private static final int TIMEOUT = 5 * 1000;
    /**
     * 请求失败时返回的数据，DomainAction据status=0回调onFailed
     */
    private static final String FAILED = "{\"status\":0}";

    /**
     * 返回响应内容；连接异常或响应码不是200时返回FAILED
     */
    static String get(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("GET");
            // getResponseCode sends the request. The second call in the log line reuses the stored
            // code.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Utils.logErr("http get " + url + " code=" + conn.getResponseCode());
                return FAILED;
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at end of stream; until then each chunk of up to 1024 bytes is
            // appended.
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            is.close();
            // The body is always decoded as UTF-8, whatever charset the server declares.
            return out.toString("UTF-8");
        } catch (Exception e) {
            Utils.logErr("http get " + url + " failed:" + e.getMessage());
            return FAILED;
        } finally {
            // Disconnecting in finally releases the connection on the success path and on both
            // failure paths.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
