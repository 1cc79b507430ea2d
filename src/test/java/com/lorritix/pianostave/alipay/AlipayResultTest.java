/*
 * Parses raw payment result strings, expecting status 9000 to read as the payment-done message and
 * a cancelled 6001 not to; parseResult must run before getResultStatus.
 */
package com.lorritix.pianostave.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class AlipayResultTest {

    private static String status(String raw) {
        AlipayResult result = new AlipayResult(raw);
        result.parseResult();
        return result.getResultStatus();
    }

    @Test
    public void status9000IsThePaymentDone() {
        assertEquals("支付成功", status("resultStatus={9000};memo={};result={partner=\"1\"&success=\"true\"}"));
    }

    @Test
    public void cancelledPaymentIsNotDone() {
        assertNotEquals("支付成功", status("resultStatus={6001};memo={用户中途取消};result={}"));
    }
}
