/*
 * Opens a browser on app start when manifest metadata selects the activity mode and the server
 * reports the app as active. A boolean stored under OPEN_FLG in preferences named by the access
 * code stops any repeat once it is set. The flow is: check the flag, check the mode, fetch app
 * info through Rest, read the redirect URL from metadata, launch through openBrowserVirgin, then
 * set the flag.
 */
package jp.co.talveren.adtracking.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import jp.co.talveren.adtracking.android.code.ApplicationInformation;
import jp.co.talveren.adtracking.android.code.MetaData;
import jp.co.talveren.adtracking.android.utils.Logger;

/**
 * Virginデータの取扱い.
 *
 */
public class TrackVirgin extends Virgin {


    /**
     * Virgin起動時処理.
     *
     * @param applicationContext コンテキスト
     */
    public final void openBrowser(final Context applicationContext) {
        Logger.setup(applicationContext);

        // The preferences file is named after the access code, so each access code keeps its own
        // flag.
        final SharedPreferences pref = applicationContext.getSharedPreferences(Reference.getAccessCode(applicationContext), Context.MODE_PRIVATE);
        if (!pref.getBoolean(OPEN_FLG, false)) {
            if (super.isOpen(applicationContext, Browser.activity)) {
                // AppInfo取得
                final Rest rest = new Rest(applicationContext);
                final String appInfo = rest.getAppInfo();
                Logger.verbose("AppInfo", appInfo);
                // An exact match on the enum name, which works because getAppInfo has removed line
                // breaks from the response.
                if (ApplicationInformation.active.name().equals(appInfo)) {
                    try {
                        final PackageManager packageManager = applicationContext.getPackageManager();
                        final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(applicationContext.getPackageName(),
                                PackageManager.GET_META_DATA);
                        final String reDirectUrl = applicationInfo.metaData.getString(MetaData.RedirectUrl.getText());
                        // Virgin起動
                        super.openBrowserVirgin(applicationContext, reDirectUrl);
                        // The flag is set only after the launch returns, so if launching throws,
                        // it stays false and the next track call tries again. commit writes
                        // synchronously.
                        pref.edit().putBoolean(OPEN_FLG, true).commit();

                    } catch (final PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
