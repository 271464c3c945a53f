/*
 * Runs a GET on an AsyncTask and turns the body into a RequestListener callback on the UI thread.
 */
package com.dorrivan.sdk.domain;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

class DomainAction {
    /**
     * 通过一个url链接获取数据
     */
    static void requestUrl(String url, final RequestListener listener) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                return Http.get(strings[0]);
            }

            @Override
            protected void onPostExecute(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // status 1 passes the info field, or "" if it is absent, to onSuccess. Any
                    // other status calls onFailed(null). A body that is not a JSON object reaches
                    // onSuccess unchanged.
                    if (jsonObject.optInt("status") == 1) {
                        listener.onSuccess(jsonObject.optString("info", ""));
                    } else {
                        listener.onFailed(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onSuccess(s);
                }
            }
        }.execute(url);
    }
}
