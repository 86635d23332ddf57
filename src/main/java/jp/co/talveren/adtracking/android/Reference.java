package jp.co.talveren.adtracking.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

import jp.co.talveren.adtracking.android.code.MetaData;

/**
 * A URL with its query parameters. Values are written as given (the encrypted one is encoded by its
 * caller); a null value is written as an empty one.
 */
public class Reference {
    /**
     * The tracking server's API.
     */
    public static final String API_URL = "http://api.adtracking.talveren.jp/";

    /**
     * Separate preferences file for the generated install id.
     */
    private static final String UDID_PREFS = "jp.co.talveren.adtracking.udid";

    private final String url;
    private final StringBuilder query = new StringBuilder();

    public Reference() {
        this(null);
    }

    public Reference(final String url) {
        this.url = url;
    }

    /**
     * Parameters are joined with '&' and never start with one; e.g. ("a", "1") then ("b", null)
     * gives "a=1&b=".
     */
    public final void addQueryParameter(final String key, final String value) {
        if (query.length() > 0) {
            query.append('&');
        }
        query.append(key).append('=').append(value == null ? "" : value);
    }

    public final String getQueryString() {
        return query.toString();
    }

    public final String getUrl() {
        // With no parameters the URL is returned without a '?'.
        return query.length() == 0 ? url : url + "?" + query;
    }

    /**
     * The access code from the manifest's meta-data; null when it has none.
     */
    public static String getAccessCode(final Context applicationContext) {
        try {
            return applicationContext.getPackageManager().getApplicationInfo(applicationContext.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(MetaData.AccessCode.getText());
        } catch (final PackageManager.NameNotFoundException e) {
            // Treated the same as a manifest without the access code.
            return null;
        }
    }

    /**
     * A stable id of this install, made on first use.
     */
    public static synchronized String getUdid(final Context applicationContext) {
        // Synchronized so two first calls can't each store a different id; commit() writes before
        // the id is returned, and cleared app data gives a new id.
        final SharedPreferences pref = applicationContext.getSharedPreferences(UDID_PREFS, Context.MODE_PRIVATE);
        String udid = pref.getString("udid", null);
        if (udid == null) {
            udid = UUID.randomUUID().toString();
            pref.edit().putString("udid", udid).commit();
        }
        return udid;
    }
}
