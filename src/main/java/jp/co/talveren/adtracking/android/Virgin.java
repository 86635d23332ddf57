/*
 * Shared logic for the manifest-metadata mode check and the browser launches. isOpen compares the
 * metadata value for the browser key with a Browser constant. openBrowserVirgin builds a
 * virgin-endpoint URL that carries device id, access code and an optional redirect as one
 * encrypted parameter. openBrowser fires a VIEW intent for a URL. OPEN_FLG names the preference
 * flag that subclasses use to record that a launch happened.
 */
package jp.co.talveren.adtracking.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import jp.co.talveren.adtracking.android.code.Function;
import jp.co.talveren.adtracking.android.code.MetaData;
import jp.co.talveren.adtracking.android.utils.Crypto;
import jp.co.talveren.adtracking.android.utils.Encoder;

/**
 * Virginデータの取扱い.
 *
 */
public abstract class Virgin {

    protected static final String OPEN_FLG = "OpenedBrowser";

    /**
     * Constant names must match the metadata text exactly, because isOpen resolves that text with
     * valueOf.
     */
    protected enum Browser {
        /** 参照元_Startなし. */
        refferer,
        /** Activity_Start有り. */
        activity,
    }

    protected final boolean isOpen(final Context applicationContext, final Browser browser) {
        boolean isOpen = false;
        try {
            final PackageManager packageManager = applicationContext.getPackageManager();
            final ApplicationInfo appInfo = packageManager.getApplicationInfo(applicationContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            final String blowser = appInfo.metaData.getString(MetaData.blowser.getText());
            // valueOf throws IllegalArgumentException for an unknown name and NullPointerException
            // when the key is absent. Neither is caught here, so both reach the caller.
            isOpen = Browser.valueOf(blowser).equals(browser);

        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isOpen;
    }

    /**
     * Opens the redirect URL from metadata directly, without going through the virgin endpoint.
     */
    protected void openApp(final Context applicationContext) {
        try {
            final PackageManager packageManager = applicationContext.getPackageManager();
            final ApplicationInfo appInfo = packageManager.getApplicationInfo(applicationContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            final String reDirectUrl = appInfo.metaData.getString(MetaData.RedirectUrl.getText());
            openBrowser(applicationContext, reDirectUrl);

        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * With no redirect URL, the r parameter is left out of the encrypted query.
     */
    protected void openBrowserVirgin(final Context applicationContext) {
        // Virgin起動
        openBrowser(applicationContext, createReference(applicationContext, null).getUrl());
    }

    protected final void openBrowserVirgin(final Context applicationContext, final String reDirectUrl) {
        // Virgin起動
        openBrowser(applicationContext, createReference(applicationContext, reDirectUrl).getUrl());
    }

    private void openBrowser(final Context applicationContext, final String reDirectUrl) {
        final Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        final Uri contentUrl = Uri.parse(reDirectUrl);
        intent.setData(contentUrl);
        // NEW_TASK is required because startActivity is called on a context that may not be an
        // Activity, such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        applicationContext.startActivity(intent);
    }

    /**
     * 参照情報を作成します.
     *
     * @param applicationContext コンテキスト
     * @param reDirectUrl リダイレクトURL
     * @return 参照情報
     */
    private Reference createReference(final Context applicationContext, final String reDirectUrl) {
        // The keys u, a and r exist only inside the encrypted query; the outer URL exposes only
        // the PARAM_AES value.
        final Reference reference = new Reference(Reference.API_URL + Function.virgin);
        final Reference ref = new Reference();
        ref.addQueryParameter("u", Reference.getUdid(applicationContext));
        ref.addQueryParameter("a", Reference.getAccessCode(applicationContext));
        if (reDirectUrl != null) {
            ref.addQueryParameter("r", reDirectUrl);
        }
        reference.addQueryParameter(Rest.PARAM_AES, Encoder.encode(Crypto.encryptAesWithBase64(ref.getQueryString())));
        return reference;
    }

}
