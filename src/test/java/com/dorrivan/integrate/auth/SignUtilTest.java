package com.dorrivan.integrate.auth;

import static org.junit.Assert.assertEquals;

import com.dorrivan.integrate.util.CryptogramUtil;

import org.junit.Test;

import java.util.TreeMap;

/** The request signing rule, against digests worked out outside the code (md5sum). */
public class SignUtilTest {

    @Test
    public void signIsMd5OfSortedParamsWithKeyAppended() throws Exception {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("userType", "1");
        params.put("channelData", "{\"uid\":\"u1\",\"token\":\"t1\"}");
        // A null value drops its key from the signed text, as the first digest shows.
        params.put("deviceNo", null);
        params.put("appKey", "demoAppKey");
        params.put("advChannel", "900001");
        // md5 of: advChannel=900001&appKey=demoAppKey&channelData={"uid":"u1","token":"t1"}&userType=1
        assertEquals("05f5ca54b5f31d59fb7083e031fd60cb", SignUtil.getSignData(params, ""));
        // the same text with "secret" appended
        assertEquals("dfbaccf4b2d1b4e47610e75ce0c24190", SignUtil.getSignData(params, "secret"));
        // UTF-8 bytes of non-ASCII text
        assertEquals("e7ce8dd941a06d910703228834c755fe", CryptogramUtil.md5("实名认证abc"));
        // Both MD5 helpers must give the same digest for the same text.
        assertEquals("e7ce8dd941a06d910703228834c755fe", CryptogramUtil.encryptMD5("实名认证abc"));
    }
}
