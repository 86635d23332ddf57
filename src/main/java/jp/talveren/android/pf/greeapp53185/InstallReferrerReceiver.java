/*
 * Receives the install-referrer broadcast and hands it to the InMobi tracker receiver on the
 * calling thread. It then reports the referrer, package name, device ID and Android ID to an
 * attribution server from a background thread. goAsync keeps the broadcast alive until that thread
 * calls finish, so the report is not cut off when onReceive returns.
 */
package jp.talveren.android.pf.greeapp53185;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.inmobi.adtracker.androidsdk.IMAdTrackerInstallRefererReciever;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class InstallReferrerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {

		// inmobi
		IMAdTrackerInstallRefererReciever imadTrackerReceiver = new IMAdTrackerInstallRefererReciever();
		imadTrackerReceiver.onReceive(context, intent);

		// mdotm: the report waits for the server, and the main thread may not use the network
		final PendingResult pending = goAsync();
		new Thread(new Runnable() { public void run() { reportMdotm(context, intent); pending.finish(); } }).start();

	}

	/**
	 * Each ID that cannot be read, whether null or lost to an exception, falls back to the string
	 * "0", so the URL carries all four parameters.
	 */
	private void reportMdotm(Context context, Intent intent) {
		String device_id = "0";
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			device_id = manager.getDeviceId();
			if (device_id == null) {
				device_id = "0";
			}
		} catch (Exception e) {
		}
		String referrer = intent.getExtras().getString("referrer");
		String android_id = "0";
		try {
			android_id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			if (android_id == null) {
				android_id = "0";
			}
		} catch (Exception e) {
		}

		String app_id = context.getPackageName();

		// make HTTP request
		HttpClient httpClient = new DefaultHttpClient();
		// Each value is URL-encoded so that characters such as & or = inside it cannot split it
		// into extra query parameters.
		String url = String.format("http://ads.mdotm.com/ads/receiver.php?referrer=%s&package=%s&deviceid=%s&androidid=%s", URLEncoder.encode(referrer), URLEncoder.encode(app_id), URLEncoder.encode(device_id), URLEncoder.encode(android_id));
		HttpGet httpGet = new HttpGet(url);
		HttpResponse rp = null;
		try {
			rp = httpClient.execute(httpGet);
		} catch (Exception e) {
		}
		if (rp != null && rp.getStatusLine() != null && rp.getStatusLine().getStatusCode() == 200) {
			Log.i("mdotm", "SUCCESS");
		}
		// The client is shut down whether or not the request succeeded, which releases its
		// connections; the outcome is only logged and never retried.
		httpClient.getConnectionManager().shutdown();
	}
}
