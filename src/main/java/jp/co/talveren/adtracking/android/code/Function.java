package jp.co.talveren.adtracking.android.code;

/**
 * The tracking server's API paths under Reference.API_URL.
 */
public enum Function {
    /**
     * Each path is the constant's name, so renaming one changes its path.
     */
    virgin,
    track,
    event,
    course,
    information,
}
