/*
 * Checks that Robolectric loads the app's own resources and identity: the app name comes from the
 * generated R, and the package name equals BuildConfig.APPLICATION_ID.
 */
package com.calnoza.smart.meeting;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void appResourcesComeFromTheGeneratedR() {
        assertEquals("Smart Meeting", RuntimeEnvironment.getApplication().getString(R.string.app_name));
        assertEquals(BuildConfig.APPLICATION_ID, RuntimeEnvironment.getApplication().getPackageName());
    }
}
