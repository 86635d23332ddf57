/*
 * Initializes the platform SDK from an XML configuration resource once per process, before any
 * activity or receiver is created.
 */
package jp.talveren.android.pf.greeapp53185;

import android.app.Application;

import net.talveren.asdk.api.GreePlatform;

public class InternalApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		apiInit();
	}

	public void apiInit() {
		GreePlatform.initialize(getApplicationContext(), R.xml.gree_platform_configuration, null);
	}
}
