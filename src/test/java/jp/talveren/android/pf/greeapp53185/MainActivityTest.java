/*
 * Robolectric tests of the game's MainActivity: its WebView screen and navigation bar, the install
 * reports that it and its receivers send to each ad network's host, the log lines of SDKs checked
 * only by what they log, the hashed engagement report, and push notifications. setUp gives each
 * test a fresh ANDROID_ID and telephony device id built from System.nanoTime. It also records
 * mark, the server's received count, so lookups see only this test's requests. tearDown puts back
 * the default Locale, which one country test changes.
 */
package jp.talveren.android.pf.greeapp53185;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String PACKAGE = "jp.talveren.android.pf.greeapp53185";
    private Application app;
    private Locale locale;
    private int mark;
    // each test has its own device, so that the reports of an earlier test's threads are told apart
    private String androidId;
    private String deviceId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        locale = Locale.getDefault();
        androidId = "a" + System.nanoTime();
        deviceId = "35-" + System.nanoTime();
        // The id is written through Settings.Secure, so the app reads this test's value; several
        // reports carry it in their path or query, and lookups match on it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        // Reports keyed by device id read this value from the telephony shadow.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
        StandIns.registerManifestReceivers(app);
        mark = StandIns.server().received().size();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    /**
     * Waits for a request to the host that matches id, asserts it is the only such request since
     * mark (the host is the assertion message), and returns its path and query joined by a
     * question mark. A request without a query therefore ends in ?null, as the first report's
     * expected value shows.
     */
    private String onlyRequest(String host, String id) throws Exception {
        StandInServer.Request request = StandIns.awaitRequest(mark, host, id);
        assertEquals(host, 1, StandIns.requestsWith(mark, host, id).size());
        return request.path + "?" + request.query;
    }

    /**
     * True only if some log entry under the tag has exactly this message; a partial match does not
     * count.
     */
    private static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void screenShowsTheGameWithItsNavigationBar() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        String[] pages = activity.getResources().getStringArray(R.array.url_string_array);
        // onCreate loads the first entry of url_string_array.
        assertEquals(pages[0], shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        ViewGroup buttons = activity.findViewById(R.id.navibutton_layout);
        // Button i opens page i, so clicking the third of the five buttons loads pages[2].
        assertEquals(5, buttons.getChildCount());
        buttons.getChildAt(2).performClick();
        assertEquals(pages[2], shadowOf(webView).getLastLoadedUrl());

        // MainActivity permits every link: one to another host stays in the app
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://example.org/x"));
        // Drains every started activity to show that none was a browser opened for the other host.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(started.getData()).startsWith("http://example.org"));
        }

        // Two history entries make canGoBack true, so Back returns to the first page and is
        // consumed rather than finishing the activity.
        shadowOf(webView).pushEntryToHistory(pages[0]);
        shadowOf(webView).pushEntryToHistory(pages[2]);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(pages[0], webView.getUrl());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void launchReportsToEachNetwork() throws Exception {
        // A single setup runs onCreate, which sends one report per network; each must arrive
        // exactly once and carry this test's ANDROID_ID or device id.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals("/is/" + PACKAGE + "/" + androidId + "?null", onlyRequest("tracker.adfonic.net", androidId));
        // The MAC address arrives URL-encoded, so %3A is turned back into colons before comparing.
        assertEquals("/installs?appid=sp-us-53185&device_id=" + deviceId + "&android_id=" + androidId
                + "&mac_address=02:00:00:00:00:00", onlyRequest("service.sponsorpay.com", androidId).replace("%3A", ":"));
        assertEquals("/p.ashx?o=motive53185&t=" + androidId + "&k=" + androidId, onlyRequest("traktum.com", androidId));
        // greystripe's device id keeps only its word characters
        String imei = deviceId.replace("-", "");
        assertEquals("/AdBridgeServer/track.htm?did=" + imei + "&appid=gs-53185&action=dl",
                onlyRequest("ads2.greystripe.com", imei));
        assertEquals("/a/conversion?hid=" + androidId + "&app=" + PACKAGE + "&event=jt+event+53185",
                onlyRequest("a.jumptap.com", androidId));
        // Only the end of this request is compared, from the query on.
        assertTrue(onlyRequest("api.w3i.com", deviceId).endsWith("?AppId=w3i53185&clientIp=0&AndroidDeviceID=" + deviceId));
        assertEquals("/conv?track_id=lbs2s53185&key=lbs2ssecret53185&client_ip=0.0.0.0&pf=2&dev_id=" + deviceId,
                onlyRequest("ad.leadbolt.net", deviceId));
        onlyRequest("d1.appredeem.com", deviceId);
        // After its report, this network's gsdnld preference holds tracked as true.
        assertTrue(app.getSharedPreferences("gsdnld", 0).getBoolean("tracked", false));

        // Each of these SDKs is started with its own key, and its log line shows which call was
        // made and with which key.
        assertTrue(logged("MMBrandedSDK", "conversion mm53185"));
        assertTrue(logged("TapjoyConnect", "connect tj53185"));
        assertTrue(logged("IMAdTracker", "startSession inmobi53185"));
        assertTrue(logged("IMAdTracker", "reportevent install"));
        assertTrue(logged("PlayHaven", "PHPublisherOpenRequest sent with token ph53185"));
        assertTrue(logged("LBTracker", "loadTracker lb53185"));
        assertTrue(logged("FlurryAgent", "onStartSession FLURRY53185"));
        assertTrue(logged("ChartBoost", "showInterstitial cb53185"));

        // The order of lifecycle calls matters: pause logs stopSession, while onEndSession is
        // logged only once stop and destroy have run.
        controller.pause();
        assertTrue(logged("IMAdTracker", "stopSession"));
        controller.stop().destroy();
        assertTrue(logged("FlurryAgent", "onEndSession"));
    }

    @Test
    public void adfonicAndMotiveReportOnlyUntilRecorded() throws Exception {
        // After the first launch, the test waits for the report and for both INSTALL_TRACKED and
        // INSTALL_MOTIVE to be written, which marks those two reports as done.
        Robolectric.buildActivity(MainActivity.class).setup();
        StandIns.awaitRequest(mark, "tracker.adfonic.net", androidId);
        StandIns.await(() -> app.getSharedPreferences(PACKAGE, 0).getString("INSTALL_TRACKED", null) != null);
        StandIns.await(() -> app.getSharedPreferences(PACKAGE, 0).getBoolean("INSTALL_MOTIVE", false));

        // The host that reports on every launch reaching two requests shows that the second launch
        // has run; after settling, the two recorded hosts must still have one request each.
        Robolectric.buildActivity(MainActivity.class).setup();
        StandIns.await(() -> StandIns.requestsWith(mark, "a.jumptap.com", androidId).size() == 2);
        StandIns.settle(300);
        assertEquals(1, StandIns.requestsWith(mark, "tracker.adfonic.net", androidId).size());
        assertEquals(1, StandIns.requestsWith(mark, "traktum.com", androidId).size());
    }

    @Test
    public void launchCompletesWithTheServersDown() throws Exception {
        // With the server stopped every report fails, yet setup must still finish with mIsRunning
        // true.
        StandIns.stopServer();
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            assertTrue(controller.get().mIsRunning);
            StandIns.settle(300);
            // nothing was answered, so nothing is recorded and the next launch reports again
            assertNull(app.getSharedPreferences(PACKAGE, 0).getString("INSTALL_TRACKED", null));
            assertFalse(app.getSharedPreferences(PACKAGE, 0).getBoolean("INSTALL_MOTIVE", false));
        } finally {
            // Brings the server back for later tests, even when an assertion failed.
            StandIns.server();
        }
    }

    @Test
    public void sponsorPayReportsOnlyForTheCountriesInItsTable() throws Exception {
        // JAPAN is not in the table, so this launch sends nothing; GERMANY is, and its appid
        // carries the country code, giving sp-de-53185. A single request in total shows both
        // rules.
        Locale.setDefault(Locale.JAPAN);
        Robolectric.buildActivity(MainActivity.class).setup();
        // the report reads the country in the background
        StandIns.settle(300);
        Locale.setDefault(Locale.GERMANY);
        Robolectric.buildActivity(MainActivity.class).setup();
        StandInServer.Request request = StandIns.awaitRequest(mark, "service.sponsorpay.com", androidId);
        // Waiting after the first match lets a late request from the earlier launch arrive before
        // the count is checked.
        StandIns.settle(200);
        assertEquals(1, StandIns.requestsWith(mark, "service.sponsorpay.com", androidId).size());
        assertEquals("sp-de-53185", request.params.get("appid"));
    }

    @Test
    public void installReferrerReachesInMobiAndMdotm() throws Exception {
        // The referrer holds =, & and a space, which the report URL-encodes:
        // utm_source=ad&utm_campaign=spring sale becomes
        // utm_source%3Dad%26utm_campaign%3Dspring+sale.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(PACKAGE)
                .putExtra("referrer", "utm_source=ad&utm_campaign=spring sale"));
        StandIns.await(() -> true);
        assertEquals("referrer=utm_source%3Dad%26utm_campaign%3Dspring+sale&package=" + PACKAGE + "&deviceid=" + deviceId
                + "&androidid=" + androidId, StandIns.awaitRequest(mark, "ads.mdotm.com", androidId).query);
        assertTrue(logged("IMAdTracker", "referrer utm_source=ad&utm_campaign=spring sale"));

        // a device without telephony has no device id: the report says 0
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(PACKAGE)
                .putExtra("referrer", "utm_source=tablet"));
        StandIns.await(() -> true);
        // With no device id left to match on, this request is found by the word tablet in its
        // referrer.
        assertEquals("referrer=utm_source%3Dtablet&package=" + PACKAGE + "&deviceid=0&androidid=" + androidId,
                StandIns.awaitRequest(mark, "ads.mdotm.com", "tablet").query);
    }

    @Test
    public void reportsLeaveTheMainThreadFreeOnASlowNetwork() throws Exception {
        // SlowNetwork holds back answers while it is open; the try closes it before the finally
        // calls StandIns.server().
        try (StandIns.SlowNetwork network = new StandIns.SlowNetwork(10000)) {
            Robolectric.buildActivity(MainActivity.class).setup();
            app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(PACKAGE)
                    .putExtra("referrer", "utm_source=ad"));
            // Idling runs every queued main-thread task, so a report made on the main thread would
            // block here until it was answered.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // the launch and the receiver are done before the network has answered anything
            assertEquals(0, network.answered());
            // and every report is on its way
            StandIns.await(() -> network.hosts().containsAll(Arrays.asList("tracker.adfonic.net", "service.sponsorpay.com",
                    "ads2.greystripe.com", "a.jumptap.com", "traktum.com", "api.w3i.com", "ad.leadbolt.net", "ads.mdotm.com")));
        } finally {
            StandIns.server();
        }
    }

    @Test
    public void appRedeemSendsTheHashedDeviceAndAction() throws Exception {
        // Engagement 7 is sent with appid as the MD5 of the package. k is the upper-cased MD5 of
        // the device id plus a fixed suffix, and actionidk is the same with the action id placed
        // between them, e.g. deviceId + "7" + "693227".
        AppRedeemSDK.initialize(app);
        AppRedeemSDK.registerEngagement(7);
        StandInServer.Request request = StandIns.awaitRequest(mark, "d1.appredeem.com", deviceId);
        assertEquals(AppRedeemSDK.md5(PACKAGE), request.params.get("appid"));
        assertEquals("7", request.params.get("actionid"));
        assertEquals(AppRedeemSDK.md5(deviceId + "693227").toUpperCase(), request.params.get("k"));
        assertEquals(AppRedeemSDK.md5(deviceId + "7693227").toUpperCase(), request.params.get("actionidk"));
    }

    @Test
    public void pushMessageShowsANotificationAndVibrates() {
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(PACKAGE)
                .putExtra("message", "Your stamina is full"));
        // Idling lets the push receiver run before the notifications are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(
                Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("Your stamina is full", shadowOf(notifications.get(0)).getContentText());
        assertEquals(app.getString(R.string.app_name), shadowOf(notifications.get(0)).getContentTitle());
        // Tapping the notification opens MainActivity, and the vibration lasts 100 ms.
        assertEquals(MainActivity.class.getName(), shadowOf(notifications.get(0).contentIntent)
                .getSavedIntent().getComponent().getClassName());
        assertEquals(100, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }
}
