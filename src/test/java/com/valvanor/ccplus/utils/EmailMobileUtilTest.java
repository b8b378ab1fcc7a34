/*
 * Tests EmailMobileUtil's checks on mobile numbers, e-mail addresses and digit strings against
 * plain true and false cases.
 */
package com.valvanor.ccplus.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvanor.ccplus.AppTestCase;

import org.junit.Test;

/** The account checks that login, registration and password reset run before calling the server. */
public class EmailMobileUtilTest extends AppTestCase {

    @Test
    public void mobileNumbersHaveElevenDigits() {
        assertTrue(EmailMobileUtil.isValidMobile("13812345678"));
        // Twelve digits are refused.
        assertFalse(EmailMobileUtil.isValidMobile("138123456789"));
        // Eleven digits are refused when the number starts with 12.
        assertFalse(EmailMobileUtil.isValidMobile("12812345678"));
    }

    @Test
    public void emailNeedsDomainAndTopLevelDomain() {
        assertTrue(EmailMobileUtil.isValidEmail("li.lei@mail.example.com"));
        // A domain without a top-level part is refused.
        assertFalse(EmailMobileUtil.isValidEmail("li.lei@example"));
        // Null gives false rather than throwing.
        assertFalse(EmailMobileUtil.isValidEmail(null));
    }

    @Test
    public void onlyDigitsAreNumeric() {
        assertTrue(EmailMobileUtil.isNumeric("138"));
        assertFalse(EmailMobileUtil.isNumeric("a@b.cn"));
        // An empty string does not count as numeric.
        assertFalse(EmailMobileUtil.isNumeric(""));
    }
}
