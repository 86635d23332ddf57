/*
 * Checks that the application's start has already run GreePlatform.initialize from the
 * gree_platform_configuration XML, filling CoreData and registering AuthorizerCore as Injector's
 * IAuthorizer. It also checks that an options map passed to initialize overrides single keys while
 * the other values still come from the XML.
 */
package net.talveren.asdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import net.talveren.asdk.core.Injector;
import net.talveren.asdk.core.auth.AuthorizerCore;
import net.talveren.asdk.core.auth.IAuthorizer;
import net.talveren.asdk.core.util.CoreData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GreePlatformTest {
    @Test
    public void appStartLoadsTheConfigurationAndRegistersTheAuthorizer() {
        // the application's onCreate has run GreePlatform.initialize
        assertEquals("sandbox", CoreData.get("developmentMode"));
        assertEquals("53185", CoreData.get("applicationId"));
        assertEquals("greeapp53185key", CoreData.get("consumerKey"));
        assertTrue(Injector.getInstance(IAuthorizer.class) instanceof AuthorizerCore);
        // No user has signed in, so there is no local user id.
        assertNull(GreePlatform.getLocalUserId());
    }

    @Test
    public void optionsOverrideTheConfiguration() {
        // Running initialize again with developmentMode set to production replaces only that key;
        // consumerSecret is still loaded from the XML.
        GreePlatform.initialize(RuntimeEnvironment.getApplication(),
                jp.talveren.android.pf.greeapp53185.R.xml.gree_platform_configuration,
                Collections.<String, Object>singletonMap("developmentMode", "production"));
        assertEquals("production", CoreData.get("developmentMode"));
        assertEquals("greeapp53185secret", CoreData.get("consumerSecret"));
    }
}
