/*
 * Host and weight of one candidate domain, ordered so that Collections.sort yields descending
 * weight.
 */
package com.dorrivan.sdk.domain;

import android.support.annotation.NonNull;

class DomainUrlBean implements Comparable<DomainUrlBean> {
    private String host;
    private int weight;

    void setHost(String host) {
        this.host = host;
    }

    String getHost() {
        return host;
    }

    void setWeight(int weight) {
        this.weight = weight;
    }

    int getWeight() {
        return weight;
    }

    @Override
    public String toString() {
        return "{" +
                "host='" + host + '\'' +
                ", weight=" + weight +
                '}';
    }


    // Higher weight sorts first.
    @Override
    public int compareTo(@NonNull DomainUrlBean u) {
        // The arguments are swapped from natural order, and Integer.compare avoids the overflow a
        // subtraction could hit with extreme weights.
        return Integer.compare(u.weight, weight);
    }
}
