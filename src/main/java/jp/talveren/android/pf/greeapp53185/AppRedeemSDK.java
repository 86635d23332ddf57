package jp.talveren.android.pf.greeapp53185;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Static holder: initialize must run before registerEngagement, which reads the ids that
 * initialize sets.
 */
public class AppRedeemSDK {

	private static Context context = null;
	private static String UUID = null;
	private static String SDK_VERSION = "2"; //don't forget to change if needed.
	private static String APP_ID = null;
	private static String HASHED_ID_SECRET = null;

	public static void initialize(Context ctx) {
		context = ctx;

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		//get the unique ID of the user's device
		if (tm!= null) {
			UUID = tm.getDeviceId();
		}
		// A missing or empty device id becomes "na", and the hashes below are still built from it.
		if(UUID==null || UUID.length()==0) {
			UUID = "na";
		}
		//get the application info of this package
		ApplicationInfo ai = null;
		try {
			ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		APP_ID = md5(ai.packageName); //md5 encoded package name.
		HASHED_ID_SECRET = hashedUUIDandAppSecret();
	}

	public static void registerEngagement(final int actionId) {
		//Run on a seperate thread.
		new Thread(new Runnable() {
			public void run() {
				// Both k and actionidk are uppercase hex digests, so the hashes are never sent in
				// lowercase form.
				String request = "http://d1.appredeem.com/redeem_android.php?uuid="+UUID+"&v="+SDK_VERSION+"&appid="+APP_ID
						+"&k="+HASHED_ID_SECRET.toUpperCase()
						+"&actionid="+actionId+"&actionidk="+hashedActionIdAndSecret(actionId).toUpperCase();

				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(request);
				HttpResponse rp = null;
				try {
					rp = httpClient.execute(httpGet);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (rp != null) {
					if (rp.getStatusLine().getStatusCode() == 200) {
						Log.i("AppRedeem", "Engagement Registered");
					}
				}
				// Runs whether or not the request succeeded, so every call shuts down its own
				// client.
				httpClient.getConnectionManager().shutdown();
			}
		}).start();
	}

	/*
	 * @param none
	 * @return md5 hex of the device id followed by the app secret
	 */
	private static String hashedUUIDandAppSecret() {
		int aSecret = 693227;

		return md5(UUID + aSecret);
	}

	/*
	 * @param actionId
	 * @return md5 hex of the device id, the action id and the app secret
	 */
	private static String hashedActionIdAndSecret(int actionId) {
		int aSecret = 693227;

		return md5(UUID + actionId + aSecret);
	}

	/*
	 * @params string
	 * @return string
	 */
	public static String md5(String in) {
		MessageDigest digest;
		String hex = "";
		try {
			digest = MessageDigest.getInstance("MD5");
			digest.update(in.getBytes(), 0, in.length());
			// BigInteger drops leading zero digits; a digest whose first byte is 0x0a gives 31
			// digits, so padding restores the fixed 32.
			hex = new BigInteger(1, digest.digest()).toString(16);
			while (hex.length() < 32) {
				hex = "0" + hex;
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Returns "" if no MD5 digest is available.
		return hex;
	}

}
