/*
 * Tests how BillingUrl builds its payment, help and login URLs from developmentMode and
 * serverUrlSuffix in CoreData. mode writes both keys and then calls BillingUrl.initialize, so the
 * URLs reflect the new values only after that call. tearDown restores sandbox with no suffix, the
 * state the app starts in.
 */
package net.talveren.asdk.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.talveren.asdk.core.util.CoreData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingUrlTest {
    private static void mode(String mode, String suffix) {
        CoreData.put("developmentMode", mode);
        CoreData.put("serverUrlSuffix", suffix);
        BillingUrl.initialize();
    }

    @After
    public void tearDown() {
        mode("sandbox", null);
    }

    @Test
    public void appStartPutsBillingInTheConfiguredSandbox() {
        assertTrue(BillingUrl.isSandbox());
        assertEquals("http://payment-sb.talveren.net/?mode=top&course=coin_once", BillingUrl.getCoinShopUrl());
        assertEquals("http://payment-sb.talveren.net/?mode=once&act=google_iab_ok&product_id=coin_100",
                BillingUrl.getPurchaseCompletedUrl("coin_100"));
    }

    @Test
    public void productionUsesHttpsWithoutSuffix() {
        // Production uses https and ignores the suffix.
        mode("production", null);
        assertFalse(BillingUrl.isSandbox());
        assertEquals("https://payment.talveren.net/?mode=once&act=google_iab_commit", BillingUrl.getCommitUrl());
        assertEquals("https://help.talveren.net/?action=form", BillingUrl.getHelpUrl());
    }

    @Test
    public void developModesUseTheDevDomainAndTheSuffix() {
        // The develop modes put the suffix inside the dev domain: develop with abc gives
        // payment-dev-abc, and developSandbox with abc gives id-sb-dev-abc.
        mode("develop", "abc");
        assertEquals("http://payment-dev-abc.dev.gree-dev.net/?mode=static&act=page&page=resources_purchase_list",
                BillingUrl.getWalletResourceUrl());
        mode("developSandbox", "abc");
        assertEquals("http://id-sb-dev-abc.dev.gree-dev.net/?action=relogin", BillingUrl.getReloginUrl());
    }

    @Test
    public void stagingModesAndMissingModeFollowTheirRules() {
        // Staging places the suffix after payment-, and stagingSandbox places it after payment-sb,
        // so x gives payment-sbx; a null mode is treated as sandbox.
        mode("staging", "st1");
        assertEquals("http://payment-st1.talveren.net/?mode=once&act=google_iab_product_list",
                BillingUrl.getProductListUrl());
        mode("stagingSandbox", "x");
        assertEquals("http://payment-sbx.talveren.net/?mode=once&act=google_iab_product_list",
                BillingUrl.getProductListUrl());
        mode(null, null);
        assertTrue(BillingUrl.isSandbox());
    }
}
