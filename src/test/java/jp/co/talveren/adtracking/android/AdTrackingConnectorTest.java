/*
 * Robolectric tests that call AdTrackingConnector's static methods and then check what reached the
 * tracking host through the requests StandInServer received. Before each test, setUp saves the
 * server's received count in mark, and each lookup is given mark so that requests from before this
 * point are left out. setUp also reads this install's udid. find polls until match finds a request
 * to the given path with that udid and the given event code, then returns its parameters. The
 * first test moves mark forward again between two track calls, so it can count only the second
 * call's requests.
 */
package jp.co.talveren.adtracking.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import java.net.URL;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class AdTrackingConnectorTest {
    private static final String HOST = "api.adtracking.talveren.jp";
    private Application app;
    private StandInServer server;
    private int mark;
    private String udid;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandIns.server();
        // Tracking opens the browser only when the server reports the app as active;
        // browserStaysClosedUnlessTheAppIsActive sets inactive to check the other case.
        server.appState = "active";
        mark = server.received().size();
        udid = Reference.getUdid(app);
    }

    /** This install's request to the function with the event code, decrypted, once it came. */
    private Map<String, String> find(String function, String code) throws Exception {
        // The request arrives asynchronously, so this waits for it; match is called once more
        // after the wait to return the parameters it found.
        StandIns.await(() -> match(function, code) != null);
        return match(function, code);
    }

    private Map<String, String> match(String function, String code) {
        for (StandInServer.Request request : StandIns.requestsWith(mark, HOST, "/" + function)) {
            // A request counts only if both the udid and the event code match; track requests are
            // looked up with an empty code.
            if (udid.equals(request.params.get("udid")) && code.equals(request.params.get("eventCode"))) {
                return request.params;
            }
        }
        return null;
    }

    @Test
    public void firstTrackOpensTheBrowserOnceThenEachTrackCountsTheLaunch() throws Exception {
        AdTrackingConnector.track(app);
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // On the first track the app starts an ACTION_VIEW intent for the API's virgin page, and
        // that page's xa parameter carries what the server then reads as u, a and r.
        assertTrue(browser.getDataString().startsWith(Reference.API_URL + "virgin?xa="));
        // the browser opens the virgin page; the stand-in decrypts what it carries
        new URL(browser.getDataString()).openStream().close();
        Map<String, String> virgin = StandIns.awaitRequest(mark, HOST, "/virgin").params;
        assertEquals(udid, virgin.get("u"));
        assertEquals("AT53185", virgin.get("a"));
        assertEquals("greeapp53185://start", virgin.get("r"));

        Map<String, String> track = find("track", "");
        assertEquals("AT53185", track.get("accessCode"));
        assertEquals("start", track.get("eventType"));
        assertEquals(Build.MODEL, track.get("deviceName"));
        assertEquals("android", track.get("deviceType"));
        assertEquals(Build.VERSION.RELEASE, track.get("osVersion"));
        assertEquals(Locale.getDefault().getCountry(), track.get("countryCode"));
        assertEquals(Locale.getDefault().getLanguage(), track.get("languageCode"));
        assertEquals("1.0", track.get("appVersion"));
        assertEquals("3.3.1", track.get("sdkVersion"));
        // The access code is sent twice: once as a parameter and once as the auth header of the
        // track request.
        assertEquals("AT53185", StandIns.awaitRequest(mark, HOST, "/track").headers.get("auth"));

        // The first track sends exactly one /information request. After mark moves past it, a
        // second track must send none and start no activity, so both happen only on the first
        // track here.
        assertEquals(1, StandIns.requestsWith(mark, HOST, "/information").size());
        mark = server.received().size();
        AdTrackingConnector.track(app);
        find("track", "");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, StandIns.requestsWith(mark, HOST, "/information").size());
    }

    @Test
    public void browserStaysClosedUnlessTheAppIsActive() throws Exception {
        server.appState = "inactive";
        AdTrackingConnector.track(app);
        find("track", "");
        assertNull(shadowOf(app).getNextStartedActivity());
        // When no browser was opened, OPEN_FLG in the preferences named after the access code
        // stays false.
        assertFalse(app.getSharedPreferences("AT53185", 0).getBoolean(Virgin.OPEN_FLG, false));
    }

    @Test
    public void trackLogsAndGoesOnWithTheServerDown() throws Exception {
        // With the server stopped, track must return without throwing; settle(300) gives
        // background work time before the test checks that nothing was opened or recorded.
        StandIns.stopServer();
        try {
            AdTrackingConnector.track(app);
            StandIns.settle(300);
            assertNull(shadowOf(app).getNextStartedActivity());
            assertFalse(app.getSharedPreferences("AT53185", 0).getBoolean(Virgin.OPEN_FLG, false));
        } finally {
            // Calling StandIns.server() again brings the server back for later tests, even if an
            // assertion above failed.
            server = StandIns.server();
        }
    }

    @Test
    public void eventsReachTheServerWithAndWithoutAMember() throws Exception {
        AdTrackingConnector.event(app, "E1");
        AdTrackingConnector.event(app, "E2", "m9");
        Map<String, String> first = find("event", "E1");
        assertEquals("custom", first.get("eventType"));
        // An event sent without a member still carries memberId, as an empty string.
        assertEquals("", first.get("memberId"));
        assertEquals("m9", find("event", "E2").get("memberId"));
    }

    @Test
    public void courseCallsReachTheCourseApiWithTheirEventTypes() throws Exception {
        // All three course calls go to /course and differ only in eventType; each course id is
        // matched as the event code.
        AdTrackingConnector.addCourse(app, "C1", "m1");
        AdTrackingConnector.changeCourse(app, "C2", "m1");
        AdTrackingConnector.removeCourse(app, "C3", "m1");
        assertEquals("courseAdd", find("course", "C1").get("eventType"));
        assertEquals("courseChange", find("course", "C2").get("eventType"));
        assertEquals("courseRemove", find("course", "C3").get("eventType"));
    }
}
