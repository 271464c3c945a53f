/*
 * Decrypts the CDN domain list through the native dybDecrypt library.
 */
package com.dorrivan.sdk.domain;

class AESTools {
    static {
        System.loadLibrary("dybDecrypt");
    }

    native static String decrypt(String data);
}
