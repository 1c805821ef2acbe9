/*
 * Checks the fixed values that CGAccountType constants give and the two lookups between constants
 * and strings. One test reads the API name, social platform and social type of single constants.
 * The other two convert strings to constants and constants back to strings, including the null
 * answers for unknown or missing input.
 */
package com.caltanix.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CGAccountTypeTest {

    @Test
    public void groupsGiveTheirApisAndPlatforms() {
        assertEquals("express_signin", CGAccountType.Express.getApi());
        assertEquals("express_signin", CGAccountType.Platform.getApi());
        assertEquals("signin", CGAccountType.Mobile.getApi());
        assertEquals("login_with_sns", CGAccountType.Cache.getApi());
        assertEquals("login_with_sns", CGAccountType.Facebook.getApi());
        assertEquals("fp", CGAccountType.Email.getSocialPlatform());
        assertEquals("google-pgs", CGAccountType.Googlepgs.getSocialPlatform());
        assertEquals("Facebook", CGAccountType.Facebook.getSocialType());
        assertNull(CGAccountType.Cache.getSocialType());
    }

    @Test
    public void fromStringTakesNamesNotPlatforms() {
        // "FB" and "facebook" both reach Facebook, so the match does not depend on letter case.
        assertEquals(CGAccountType.Facebook, CGAccountType.fromString("FB"));
        assertEquals(CGAccountType.Facebook, CGAccountType.fromString("facebook"));
        assertEquals(CGAccountType.Googlepgs, CGAccountType.fromString("googlepgs"));
        // The platform string "google-pgs" finds nothing, even though Googlepgs reports it as its
        // social platform.
        assertNull(CGAccountType.fromString("google-pgs"));
        assertNull(CGAccountType.fromString(null));
    }

    @Test
    public void fromAccountTypeGivesNamesOrPlatforms() {
        assertEquals("email", CGAccountType.fromAccountType(CGAccountType.Email));
        assertEquals("fb", CGAccountType.fromAccountType(CGAccountType.Facebook));
        assertEquals("cgid", CGAccountType.fromAccountType(CGAccountType.Cgid));
        // Cache has no string form, so it gives null, as a null argument does.
        assertNull(CGAccountType.fromAccountType(CGAccountType.Cache));
        assertNull(CGAccountType.fromAccountType(null));
    }
}
