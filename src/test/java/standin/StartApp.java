package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android would, with the stand-ins running: Robolectric creates the manifest's
 * Application, then the launcher activity is launched. Prints what the screen shows and what the
 * stand-ins received. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        StandInServer server = StandIns.server();
        Application app = RuntimeEnvironment.getApplication();
        // the device's ids, which a real device has and Robolectric's leaves empty
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // Both ids are set before the activity is built, so code that reads them while the
        // activity starts up already gets these values.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        // Resolves the manifest's launcher activity, whose class is then loaded by name. Without a
        // launcher entry this intent is null and the next statement throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() drives create, start, postCreate, resume and visible, so the layout's views
        // exist for the lookups below.
        Activity activity = Robolectric.buildActivity(
                app.getClassLoader().loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        StandIns.settle(2000);

        System.out.println("== " + app.getClass().getName() + " started " + activity.getClass().getName());
        WebView webView = activity.findViewById(jp.talveren.android.pf.greeapp53185.R.id.webView);
        System.out.println("WebView page: " + shadowOf(webView).getLastLoadedUrl());
        ViewGroup buttons = activity.findViewById(jp.talveren.android.pf.greeapp53185.R.id.navibutton_layout);
        StringBuilder bar = new StringBuilder("Navigation bar:");
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View button = buttons.getChildAt(i);
            // The cast expects every child of the bar to be a TextView; any other view throws
            // ClassCastException.
            bar.append(" [").append(((TextView) button).getText()).append("]");
        }
        System.out.println(bar);
        // getNextStartedActivity removes and returns the oldest intent the app started, or null,
        // so at most one is printed.
        Intent browser = shadowOf(app).getNextStartedActivity();
        if (browser != null) {
            System.out.println("Browser opened: " + browser.getDataString());
        }
        System.out.println("== The stand-in server received:");
        for (StandInServer.Request request : server.received()) {
            System.out.println("  " + request);
        }
        System.out.println("== The ad SDK stand-ins were handed:");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.matches("MMBrandedSDK|TapjoyConnect|IMAdTracker|PlayHaven|LBTracker|FlurryAgent|ChartBoost")) {
                System.out.println("  " + item.tag + ": " + item.msg);
            }
        }
    }
}
