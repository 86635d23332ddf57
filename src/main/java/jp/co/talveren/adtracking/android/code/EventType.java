package jp.co.talveren.adtracking.android.code;

/**
 * The event types a request reports.
 */
public enum EventType {
    /**
     * Each constant's name() is its text; renaming one changes what is reported.
     */
    start,
    custom,
    courseAdd,
    courseChange,
    courseRemove,
}
