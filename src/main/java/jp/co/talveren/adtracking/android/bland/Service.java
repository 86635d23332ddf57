package jp.co.talveren.adtracking.android.bland;

/**
 * The SDK's brand texts: its name in log tags and the prefix of its manifest keys.
 */
public enum Service {
    /**
     * getText() gives these texts; name() still returns the constant's name.
     */
    name("AdTracking"),
    metaData("ADTRACKING");

    private final String text;

    private Service(final String txt) {
        text = txt;
    }

    public final String getText() {
        return this.text;
    }
}
