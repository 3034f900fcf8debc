/*
 * Checks FormValidator's static rules on sample inputs, pairing valid with invalid values for
 * email, password, phone and mobile numbers.
 */
package com.eltetix.ivattenfall.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The input rules that login and the account screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class FormValidatorTest {

    @Test
    public void loginFields() {
        assertTrue(FormValidator.validateEmail("jan@voorbeeld.nl"));
        assertFalse(FormValidator.validateEmail("jan@"));
        // An empty address is refused, as is one with nothing after the @.
        assertFalse(FormValidator.validateEmail(""));
        assertTrue(FormValidator.validatePassword("geheim"));
        // Four characters fail and six pass, so the minimum password length is five or six.
        assertFalse(FormValidator.validatePassword("abcd"));
    }

    @Test
    public void phoneNumbers() {
        assertTrue(FormValidator.validatePhoneNumber("020-1234567"));
        // An area code without its leading zero is refused.
        assertFalse(FormValidator.validatePhoneNumber("20-1234567"));
        assertFalse(FormValidator.validatePhoneNumber("0201000000"));
        assertTrue(FormValidator.validateMobileNumber("06-12345678"));
        // A landline number is refused by the mobile check.
        assertFalse(FormValidator.validateMobileNumber("0201234567"));
    }
}
