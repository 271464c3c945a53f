/*
 * Receives the chosen domain; null or "" means none was found.
 */
package com.dorrivan.sdk.domain;

public interface DomainOptListener {
    void onOptDomain(String url);
}
