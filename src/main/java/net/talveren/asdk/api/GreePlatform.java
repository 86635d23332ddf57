package net.talveren.asdk.api;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.util.Map;

import net.talveren.asdk.billing.BillingUrl;
import net.talveren.asdk.core.GLog;
import net.talveren.asdk.core.Injector;
import net.talveren.asdk.core.auth.AuthorizerCore;
import net.talveren.asdk.core.auth.IAuthorizer;
import net.talveren.asdk.core.util.CoreData;

import org.xmlpull.v1.XmlPullParser;

/**
 * The platform's entry point: loads the configuration and creates the authorizer.
 */
public class GreePlatform {
    private static final String TAG = GreePlatform.class.getSimpleName();

    /**
     * Reads each element of the configuration xml as a key (its name) and a value (its text);
     * options, when given, override them.
     */
    public static void initialize(Context context, int configurationId, Map<String, Object> options) {
        // Cleared first, so a second initialize keeps no keys from the first.
        CoreData.clear();
        XmlResourceParser parser = context.getResources().getXml(configurationId);
        try {
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    // Only text inside the innermost open element is stored; END_TAG clears the
                    // key, so text after a closing tag is skipped.
                    key = parser.getName();
                } else if (event == XmlPullParser.TEXT && key != null) {
                    CoreData.put(key, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    key = null;
                }
            }
        } catch (Exception e) {
            // A parse error keeps the keys read so far, and initialization goes on.
            GLog.printStackTrace(TAG, e);
        } finally {
            parser.close();
        }
        // Applied after the xml, so an option replaces a key of the same name; a null value is
        // stored as "null".
        if (options != null) {
            for (Map.Entry<String, Object> option : options.entrySet()) {
                CoreData.put(option.getKey(), String.valueOf(option.getValue()));
            }
        }
        // Runs only after CoreData holds the configuration and options.
        BillingUrl.initialize();
        Injector.register(IAuthorizer.class, new AuthorizerCore(context));
    }

    /**
     * The signed-in user's id, null when nobody is signed in.
     */
    public static String getLocalUserId() {
        IAuthorizer authorizer = Injector.getInstance(IAuthorizer.class);
        // Null also while no authorizer is registered.
        return authorizer == null ? null : authorizer.getOAuthUserId();
    }
}
