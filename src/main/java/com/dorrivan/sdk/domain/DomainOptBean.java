/*
 * Holds the candidate domains JsonDecrypt extracts. toString concatenates each entry's own text so
 * the whole list fits one debug log line.
 */
package com.dorrivan.sdk.domain;

import java.util.List;

public class DomainOptBean {
    private List<DomainUrlBean> domainUrlList;

    public List<DomainUrlBean> getDomainUrlList() {
        return domainUrlList;
    }

    public void setDomainUrlList(List<DomainUrlBean> domainUrlList) {
        this.domainUrlList = domainUrlList;
    }

    @Override
    public String toString() {
        StringBuilder sbGw = new StringBuilder();
        for (DomainUrlBean urlList : domainUrlList) {
            sbGw.append(urlList.toString());
        }
        return "DomainOptBean{" +
                "List=" + sbGw.toString() +
                '}';
    }
}
