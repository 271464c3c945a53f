/*
 * Parses decrypted JSON into a DomainOptBean by reading the array under the given key. Each
 * element's host and weight become one DomainUrlBean, kept in array order.
 */
package com.dorrivan.sdk.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JsonDecrypt {
    private String json;

    JsonDecrypt(String json) {
        this.json = json;
    }

    DomainOptBean decrypt(String arrName) {
        DomainOptBean optBean = new DomainOptBean();
        List<DomainUrlBean> urlBeans = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray gwJsonArr = jsonObject.optJSONArray(arrName);
            for (int i = 0; i < gwJsonArr.length(); i++) {
                DomainUrlBean urlBean = new DomainUrlBean();
                JSONObject obj = gwJsonArr.optJSONObject(i);
                // A missing host becomes "" and a missing weight becomes 0 through the opt
                // getters.
                urlBean.setHost(obj.optString("host"));
                urlBean.setWeight(obj.optInt("weight"));
                urlBeans.add(urlBean);
            }
            // The list is attached only after the whole array is read, so on a JSONException the
            // bean comes back with a null list.
            optBean.setDomainUrlList(urlBeans);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return optBean;
    }
}
