package com.caltanix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CGOptionsTest {

    /** Job 8: read by name from the app's strings without an install; a string the app lacks is null. */
    @Test
    public void readsTheAppsStringsByNameOnce() {
        CGOptions options = CGOptions.getInstance();
        assertEquals("false", options.getIs_offline_games());
        assertEquals("local-sandbox-secret", options.getSecret_android_sandbox());
        assertEquals("local-production-secret", options.getSecret_android_production());
        assertNull(options.getBugly_id());
        assertNull(options.getHelpshift());
        assertSame(options, CGOptions.getInstance());
    }
}
