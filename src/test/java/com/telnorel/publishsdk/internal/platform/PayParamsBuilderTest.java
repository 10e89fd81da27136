/*
 * Checks that PayParamsBuilder.validate names the first invalid field in the fixed order payInfo,
 * user, roleInfo, productId, productName, productPrice, and returns null once all are valid.
 */
package com.telnorel.publishsdk.internal.platform;

import com.telnorel.publishsdk.model.YGPayInfo;
import com.telnorel.publishsdk.model.YGRoleInfo;
import com.telnorel.publishsdk.model.YGUser;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PayParamsBuilderTest {
    private final PayParamsBuilder builder = new PayParamsBuilder();

    @Test
    public void validateNamesFirstInvalidFieldInOrder() {
        YGPayInfo pay = new YGPayInfo();
        YGUser user = new YGUser();
        YGRoleInfo role = new YGRoleInfo();
        assertEquals("payInfo", builder.validate(null, null, null));
        assertEquals("user", builder.validate(pay, null, null));
        // A user without a userId still counts as invalid.
        assertEquals("user", builder.validate(pay, user, null));
        user.setUserId("u1");
        assertEquals("roleInfo", builder.validate(pay, user, null));
        // A bare YGRoleInfo passes the roleInfo check.
        assertEquals("productId", builder.validate(pay, user, role));
        pay.setProductId("p1");
        assertEquals("productName", builder.validate(pay, user, role));
        pay.setProductName("钻石");
        assertEquals("productPrice", builder.validate(pay, user, role));
        // A price of -1 is rejected; 6 then passes.
        pay.setProductPrice(-1);
        assertEquals("productPrice", builder.validate(pay, user, role));
        pay.setProductPrice(6);
        assertNull(builder.validate(pay, user, role));
    }
}
