/*
 * Builds each constant's key text once, as Service.metaData's text followed by that constant's own
 * suffix.
 */
package jp.co.talveren.adtracking.android.code;

import jp.co.talveren.adtracking.android.bland.Service;

public enum MetaData {

	RedirectUrl("_REDIRECT_URL"),
	AccessCode("_ACCESS_CODE"),
	Log("_LOG"),

	refferrer("_REFERRER"),
	blowser("_BROWSER");

	public final String getText() {
			return this.text;
	}
	private MetaData(String txt){
		text = Service.metaData.getText() + txt;
	}
	private String text = null;
}
