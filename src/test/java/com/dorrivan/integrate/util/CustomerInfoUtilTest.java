/*
 * Checks that CustomerInfoUtil keeps one SubmitExtraDataParams per uid and that the data outlives
 * the singleton. After two puts the static mInstance is cleared, so the next getInstance builds a
 * new object, which must read the data back from storage.
 */
package com.dorrivan.integrate.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.dorrivan.integrate.AppHarness;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomerInfoUtilTest {

    @Before
    public void setUp() {
        AppHarness.startServer();
    }

    @After
    public void tearDown() {
        AppHarness.reset();
    }

    /**
     * Server and detail fields are the same each time; only submit type, role id and name differ,
     * so a mix-up between uids shows in the comparison.
     */
    private static SubmitExtraDataParams role(int type, String id, String name) {
        SubmitExtraDataParams p = new SubmitExtraDataParams();
        p.setSubmitType(type);
        p.setServerId("2018");
        p.setServerName("班德尔城");
        p.setRoleId(id);
        p.setRoleName(name);
        p.setRoleLevel("99");
        p.setRoleVIPLevel("3");
        p.setRoleBalance("100");
        p.setSociety("艾欧尼亚");
        p.setrExInfo("{\"k\":\"v\"}");
        return p;
    }

    @Test
    public void roleInfoIsKeptPerUid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SubmitExtraDataParams first = role(2, "666", "李青");
        SubmitExtraDataParams second = role(3, "777", "盖伦");
        CustomerInfoUtil.getInstance(activity).putCustomerInfo("uid1", first);
        CustomerInfoUtil.getInstance(activity).putCustomerInfo("uid2", second);
        // Clearing mInstance by reflection forces a fresh instance with no in-memory state.
        AppHarness.setStatic(CustomerInfoUtil.class.getName(), "mInstance", null);
        CustomerInfoUtil util = CustomerInfoUtil.getInstance(activity);
        // Stored and read-back objects are compared through their toString output.
        assertEquals(first.toString(), util.getCustomerInfo("uid1").toString());
        assertEquals(second.toString(), util.getCustomerInfo("uid2").toString());
        // A uid never stored reads as null.
        assertNull(util.getCustomerInfo("uid3"));
    }
}
