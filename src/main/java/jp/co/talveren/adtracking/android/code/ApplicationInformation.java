package jp.co.talveren.adtracking.android.code;

/**
 * The app states the information API answers.
 */
public enum ApplicationInformation {
    /**
     * Each constant's name() is its text, so renaming one changes it.
     */
    active,
}
