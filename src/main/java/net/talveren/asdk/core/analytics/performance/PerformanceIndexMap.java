package net.talveren.asdk.core.analytics.performance;

import android.os.SystemClock;

import net.talveren.asdk.core.GLog;

/**
 * Records how long a flow of the SDK takes, from its creation to each event, in the log.
 */
public class PerformanceIndexMap {
    private static final String TAG = "Performance";

    public enum PerformanceFlowIndex {
        PAYMENT_HISTORY,
        PAYMENT_PURCHASE,
        SIGN_IN,
    }

    public Data createData(PerformanceFlowIndex flow) {
        return new Data(flow);
    }

    public static class Data {
        private final PerformanceFlowIndex mFlow;
        /**
         * Set when the Data is created, so every recorded time counts from createData.
         */
        private final long mStart = SystemClock.elapsedRealtime();

        Data(PerformanceFlowIndex flow) {
            mFlow = flow;
        }

        public void record(int event) {
            // Example: an event 0 recorded 350 ms after createData logs "PAYMENT_PURCHASE event 0
            // at 350 ms".
            GLog.d(TAG, mFlow + " event " + event + " at " + (SystemClock.elapsedRealtime() - mStart) + " ms");
        }
    }
}
