/*
 * Hosts the app's web view screen and, each time it is created, sends install and launch reports
 * to a series of ad and analytics services. Reports that call a server directly run on their own
 * threads, while SDK calls run on the main thread. Some reports store a success flag in shared
 * preferences so they go out once per install, while the rest repeat on every launch. The
 * lifecycle methods pair session start and stop calls for the analytics SDKs, and mIsRunning lets
 * onResume tell a return from a pause apart from the first resume.
 */
package jp.talveren.android.pf.greeapp53185;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.LeadboltAdvertiser.LBTracker;
import com.chartboost.sdk.ChartBoost;
import com.flurry.android.FlurryAgent;
import com.inmobi.adtracker.androidsdk.IMAdTrackerAnalytics;
import com.inmobi.adtracker.androidsdk.IMAdTrackerUtil;
import com.millennialmedia.android.MMBrandedSDK;
import com.playhaven.src.common.PHAPIRequest;
import com.playhaven.src.common.PHConstants;
import com.playhaven.src.publishersdk.content.PHContent;
import com.playhaven.src.publishersdk.content.PHPublisherContentRequest;
import com.playhaven.src.publishersdk.open.PHPublisherOpenRequest;
import com.tapjoy.TapjoyConnect;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

import jp.co.talveren.adtracking.android.AdTrackingConnector;
import net.talveren.asdk.webview.WebViewAppActivity;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class MainActivity extends WebViewAppActivity implements
        PHPublisherContentRequest.PHPublisherContentRequestDelegate {

    /**
     * Null until the first onResume, true while resumed and false after onPause. onResume restarts
     * the InMobi session only on false, because inmobiReportEvent in onCreate has already started
     * it for the first resume.
     */
    protected Boolean mIsRunning;

    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // StrictMode exists only from Gingerbread on, so older devices skip it; permitAll stops
        // the policy from rejecting network or disk use by the SDK calls that stay on the main
        // thread below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        /** Set layout */
        initNavigationButtonManager(R.layout.navigationbar_layout);

        // millenial media
        MMBrandedSDK.reportConversionWithGoalId(this, getString(R.string.reward_key_millenial_media));
        // The map is empty, so no user details go along with the conversion report.
        HashMap<String, Object> info = new HashMap<String, Object>();
        MMBrandedSDK.setInfo(info);

        // tapjoy init
        TapjoyConnect.requestTapjoyConnect(this, //
                getString(R.string.reward_key_tapjoy_id), //
                getString(R.string.reward_key_tapjoy_secret));

        // adfonic init
        trackInstall();
        
        // sponsorpay; each report that waits for a server runs in the background, so that a slow
        // network doesn't hold up the start
        new Thread(new Runnable() { public void run() { sendSponsorPayRequest(); } }).start();
        
        // inmobi
        inmobiReportEvent();
        
        // greystripe
        new Thread(new Runnable() { public void run() { trackDownload(getString(R.string.reward_key_greystripe)); } }).start();
        
        // jumptap
        new Thread(new Runnable() { public void run() { reportJumpTap(); } }).start();
        
        // playhaven
        reportPlayhaven();
        
        // motive
        new Thread(new Runnable() { public void run() { sendMotiveRequest(); } }).start();
        
        // w3i
        new Thread(new Runnable() { public void run() { reportW3i(); } }).start();

        // leadbolt init
        final LBTracker myTracker = new LBTracker(this, getString(R.string.reward_key_leadbolt_id), getString(R.string.reward_key_leadbolt_secret));
        // The SDK tracker is loaded on every creation, next to the separate server-to-server
        // report on the thread below.
        myTracker.loadTracker();
        //s2s
        new Thread(new Runnable() { public void run() { trackLeadboltS2S(); } }).start();

        // initialize must come first, because registerEngagement builds its URL from the device ID
        // and hashes that initialize stores; the engagement request itself, with action id 0, is
        // sent on a new thread.
        AppRedeemSDK.initialize(this);
        AppRedeemSDK.registerEngagement(0);

        // ad tracking: counts the launch; on the first launch it asks the server before it opens the browser
        new Thread(new Runnable() { public void run() { AdTrackingConnector.track(getApplicationContext()); } }).start();
    }

    @Override
    protected void onStart() {
        // The session opens before super.onStart and closes before super.onStop, so each visible
        // period of the activity counts as one analytics session.
        FlurryAgent.onStartSession(this, getString(R.string.reward_key_flurry));
        super.onStart();
    }

    @Override
    protected void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    /**
     * Sends the install report only while INSTALL_TRACKED is absent from the preferences named
     * after the package. The flag is written only after a 200 reply, so a failed or non-200
     * attempt is tried again on the next launch.
     */
    private void trackInstall() {
        final String PREFS_PACKAGE = this.getPackageName();

        SharedPreferences prefs = this.getApplicationContext().getSharedPreferences(PREFS_PACKAGE, MODE_PRIVATE);
        String tracked = prefs.getString("INSTALL_TRACKED", null);

        if (tracked == null) {
            // make request in the background
            new Thread(new Runnable() {
                public void run() {
                    String phoneId = Settings.Secure.getString(MainActivity.this.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    String pack = MainActivity.this.getApplicationContext().getPackageName();

                    HttpClient httpClient = new DefaultHttpClient();
                    String url = String.format("http://tracker.adfonic.net/is/%s/%s", pack, phoneId);
                    HttpGet httpGet = new HttpGet(url);
                    HttpResponse response = null;
                    try {
                        response = httpClient.execute(httpGet);
                    } catch (ClientProtocolException e) {
                    } catch (IOException e) {
                    }
                    // The flag is stored as the string "true"; the check above only tests whether
                    // it is present.
                    if (response != null && response.getStatusLine() != null && response.getStatusLine().getStatusCode() == 200) {
                        // record install tracking
                        SharedPreferences.Editor editPrefs = MainActivity.this.getApplicationContext().getSharedPreferences(PREFS_PACKAGE, MODE_PRIVATE).edit();
                        editPrefs.putString("INSTALL_TRACKED", Boolean.TRUE.toString());
                        editPrefs.commit();
                    }
                    httpClient.getConnectionManager().shutdown();
                }
            }).start();
        }
    }

    /**
     * Picks the app key by the default locale's country code. For example, a locale of en_US gives
     * "US" and the US key, while a country outside the nine entries, or an empty country, gives a
     * null key. The request also needs the device ID, the Android ID and the Wi-Fi MAC address,
     * and it is skipped if any of these is null. Nothing marks it as sent, so it goes out on every
     * launch.
     */
    private void sendSponsorPayRequest() {
        HashMap<String, String> sponsorPayIds = new HashMap<String, String>();
        sponsorPayIds.put("US", getString(R.string.reward_key_sponsor_pay_us));
        sponsorPayIds.put("GB", getString(R.string.reward_key_sponsor_pay_uk));
        sponsorPayIds.put("FR", getString(R.string.reward_key_sponsor_pay_france));
        sponsorPayIds.put("IT", getString(R.string.reward_key_sponsor_pay_italy));
        sponsorPayIds.put("DE", getString(R.string.reward_key_sponsor_pay_germany));
        sponsorPayIds.put("KR", getString(R.string.reward_key_sponsor_pay_korea));
        sponsorPayIds.put("AU", getString(R.string.reward_key_sponsor_pay_australia));
        sponsorPayIds.put("CA", getString(R.string.reward_key_sponsor_pay_canada));
        sponsorPayIds.put("NL", getString(R.string.reward_key_sponsor_pay_nl));

        String country = Locale.getDefault().getCountry();
        String key = sponsorPayIds.get(country);

        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String device_id = manager.getDeviceId();
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        WifiManager wifi_manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifi_manager.getConnectionInfo();
        String macAddress = wifiInfo.getMacAddress();

        if (key != null && device_id != null && android_id != null && macAddress != null) {
            String url = "http://service.sponsorpay.com/installs?appid=" + key + "&device_id=" + device_id + "&android_id=" + android_id + "&mac_address=" + macAddress;
            Log.i("sponsorPay", url);

            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = null;
            try {
                response = httpClient.execute(httpGet);
            } catch (Exception e) {
                Log.w("sponsorPay", "Connection failed: " + e);
            }

            if (response != null && response.getStatusLine() != null && response.getStatusLine().getStatusCode() == 200) {
                Log.i("sponsorPay", "SUCCESS: " + url);
            }
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Reports once per install. The INSTALL_MOTIVE flag sits in the same package-named preferences
     * that trackInstall uses and is set only after a 200 reply, so failed attempts are retried on
     * later launches. The Android ID fills two query parameters, and without it nothing is sent.
     */
    private void sendMotiveRequest() {
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        final String PREFS_PACKAGE = this.getPackageName();
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(PREFS_PACKAGE, MODE_PRIVATE);

        boolean installMotive = prefs.getBoolean("INSTALL_MOTIVE", false);
        if (!installMotive && android_id != null) {
            String url = String.format("http://traktum.com/p.ashx?o=%s&t=%s&k=%s", getString(R.string.reward_key_motive), android_id, android_id);
            Log.i("Motive", url);

            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = null;
            try {
                response = httpClient.execute(httpGet);
            } catch (Exception e) {
                Log.i("Motive", "Exception" + e);
            }

            if (response != null && response.getStatusLine() != null && response.getStatusLine().getStatusCode() == 200) {
                Log.i("Motive - SUCCESS", url);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("INSTALL_MOTIVE", true);
                edit.commit();
            }
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Starts the InMobi session with the configured key minus its first four characters, then
     * reports an install event on each creation. Any exception, including the one substring throws
     * for a key shorter than four characters, is only logged, so the rest of onCreate still runs.
     */
    private void inmobiReportEvent() {
        IMAdTrackerUtil.setLogLevel(IMAdTrackerUtil.LOG_LEVEL.VERBOSE);
        try{
            String id = this.getString(R.string.reward_key_inmobi);
            id = id.substring(4);
            IMAdTrackerAnalytics.getInstance().startSession(this.getApplicationContext(), id);
            IMAdTrackerAnalytics.getInstance().reportevent("install");
        }catch(Exception e){
            Log.e("DEBUG_TAG", "Exception" + e);
            e.printStackTrace();
        }
    }

    /**
     * Sends on each launch as long as an Android ID is available, although the URL itself carries
     * the dotted Wi-Fi IP address and the telephony device ID rather than the Android ID.
     */
    private void trackLeadboltS2S() {
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String device_id = manager.getDeviceId();

        if (android_id != null) {
            String url = String.format("http://ad.leadbolt.net/conv?track_id=%s&key=%s&client_ip=%s&pf=2&dev_id=%s", getString(R.string.reward_key_leadbolt_s2s_id), getString(R.string.reward_key_leadbolt_s2s_secret), intToIpAddress(getIpAddress()), device_id);

            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = null;
            try {
                response = httpClient.execute(httpGet);
            } catch (Exception e) {
                Log.e("DEBUG_TAG", "Exception" + e);
                e.printStackTrace();
            }
            if (response != null && response.getStatusLine() != null && response.getStatusLine().getStatusCode() == 200) {
                // the url carries the secret key, so it is not logged
                Log.i("leadbolt", "SUCCESS");
            }
            httpClient.getConnectionManager().shutdown();
        }
    }

    private static String intToIpAddress(int addr) {
        // the address is stored lowest byte first
        int b0 = (addr & 0xFF), b1 = (addr >> 8) & 0xFF, b2 = (addr >> 16) & 0xFF, b3 = (addr >> 24) & 0xFF;
        return String.format("%d.%d.%d.%d", b0, b1, b2, b3);
    }

    /**
     * The separate "gsdnld" preferences hold a "tracked" flag so the report goes out once per
     * install. The flag is set only after handleResponse returns, and handleResponse throws for a
     * status of 300 or above. An error reply, a network failure or a null device ID therefore ends
     * in the catch, leaves the flag unset and leads to a retry on the next launch.
     */
    private void trackDownload(String appId) {
        try {
            Context ctx = getApplicationContext();
            SharedPreferences prefs = ctx.getSharedPreferences("gsdnld", Context.MODE_PRIVATE);
            if (prefs.getBoolean("tracked", false)) {
                return;
            }
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // \W removes every character that is not a letter, digit or underscore; for example
            // "35-123 45" becomes "3512345".
            String imei = tm.getDeviceId().replaceAll("\\W", "");
            String url = String.format("http://ads2.greystripe.com/AdBridgeServer/track.htm?did=%s&appid=%s&action=dl", imei, appId);
            HttpGet get = new HttpGet(url);
            HttpClient client = new DefaultHttpClient();
            HttpResponse resp = client.execute(get);
            // Besides checking the status, handleResponse reads the body, so the response is
            // consumed before the connection manager is shut down.
            new BasicResponseHandler().handleResponse(resp);
            client.getConnectionManager().shutdown();
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("tracked", true);
            edit.commit();
        }
        catch (Exception ex) {
            Log.w("Greystripe", "download tracking failed: " + ex);
        }
    }

    /**
     * Sent on every launch with no once-only flag. Only the event key is URL-encoded, the Android
     * ID and package name go in as they are, and any failure is dropped without logging.
     */
    private void reportJumpTap() {
        HttpClient httpclient = new DefaultHttpClient();
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String url = String.format("http://a.jumptap.com/a/conversion?hid=%s&app=%s&event=%s", android_id, getPackageName(), URLEncoder.encode(getString(R.string.reward_key_jumptap)));

        HttpGet httpget = new HttpGet(url);
        Log.i("JumpTap", "url : " + url);
        HttpResponse response = null;
        try {
            response = httpclient.execute(httpget);
        } catch (Exception e) {
        }
        if (response != null && response.getStatusLine() != null && response.getStatusLine().getStatusCode() == 200) {
            Log.i("JumpTap", "SUCCESS: " + url);
        }
        httpclient.getConnectionManager().shutdown();
    }

    /**
     * Sets device info and the token and secret on the static PHConstants, then sends an open
     * request on the main thread on every creation.
     */
    private void reportPlayhaven() {
        PHConstants.findDeviceInfo(this);
        PHConstants.setKeys(
        // Token
                getString(R.string.reward_key_playhaven_token)
                // Secret
                , getString(R.string.reward_key_playhaven_secret));

        PHPublisherOpenRequest request = new PHPublisherOpenRequest(this);
        request.send();
    }

    private void reportW3i() {
        int client_ip = getIpAddress();
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String device_id = manager.getDeviceId();

        HttpClient httpClient = new DefaultHttpClient();

        String url = String.format("http://api.w3i.com/PublicServices/MobileTrackingApiRestV1.svc/AppWasRun?AppId=%s&clientIp=%d&AndroidDeviceID=%s", getString(R.string.reward_key_w3i), client_ip, device_id);

        HttpGet httpGet = new HttpGet(url);
        HttpResponse response = null;
        try {
            response = httpClient.execute(httpGet);
        } catch (Exception e) {
        }

        if (response != null && response.getStatusLine() != null && response.getStatusLine().getStatusCode() == 200) {
            Log.i("W3I", "SUCCESS");
        }
        httpClient.getConnectionManager().shutdown();
    }

    /**
     * Returns the Wi-Fi IPv4 address packed into an int, first octet in the lowest byte;
     * intToIpAddress turns it into text and reportW3i sends it as it is.
     */
    private int getIpAddress() {
        // get wifi manager
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        // get wifi info
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        // get ip address
        return wifiInfo.getIpAddress();
    }

    /**
     * Accepts every URI passed in, with no check on scheme or host.
     */
    @Override
    protected boolean checkPremittedURI(Uri uri) {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Boolean.FALSE.equals(mIsRunning)) {
            // back from a pause, which stopped the InMobi session
            IMAdTrackerAnalytics.getInstance().startSession(getApplicationContext(), getString(R.string.reward_key_inmobi).substring(4));
        }
        mIsRunning = true;
        // The ChartBoost setup runs on every resume, so an interstitial is requested each time the
        // activity returns to the foreground.
        ChartBoost _cb = ChartBoost.getSharedChartBoost(this);
        _cb.setAppId(getString(R.string.reward_key_chartboost_id));
        _cb.setAppSignature(getString(R.string.reward_key_chartboost_signature));
        _cb.install();
        _cb.showInterstitial();
    }

    @Override
    public void onPause() {
        // The session is stopped before super.onPause, and mIsRunning is set to false after it,
        // which tells the next onResume to start the session again.
        IMAdTrackerAnalytics.getInstance().stopSession();
        super.onPause();
        mIsRunning = false;
    }

    @Override
    protected void onDestroy() {
        // Also stops the session on destroy, which pairs with the start in inmobiReportEvent when
        // the activity ends without a final pause being followed by a resume.
        IMAdTrackerAnalytics.getInstance().stopSession();
        super.onDestroy();
    }

    /**
     * These delegate callbacks do nothing; they exist to satisfy the
     * PHPublisherContentRequestDelegate interface.
     */
    @Override
    public void requestFailed(PHAPIRequest request, Exception e) {

    }

    @Override
    public void requestSucceeded(PHAPIRequest request, JSONObject response) {

    }

    @Override
    public void didDismissContent(PHPublisherContentRequest request, PHPublisherContentRequest.PHDismissType type) {

    }

    @Override
    public void didDisplayContent(PHPublisherContentRequest request, PHContent content) {

    }

    @Override
    public void willDisplayContent(PHPublisherContentRequest request, PHContent content) {

    }

    @Override
    public void willGetContent(PHPublisherContentRequest request) {

    }
}
