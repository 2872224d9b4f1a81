// Replacement for the Douyin open SDK event tracker (not served here): only records that it was started.
package com.bytedance.sdk.open.aweme.adapter.openevent;

public class OpenTrackerManager {
    private static boolean started;

    public static void start() {
        started = true;
    }
}
