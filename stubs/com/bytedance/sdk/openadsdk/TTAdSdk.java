// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): plain placeholder ads for tests and tries.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class TTAdSdk {
    /** Error code and message of a load for a code id in emptyCodeIds. */
    public static final int NO_AD_CODE = 404;
    public static final String NO_AD_MESSAGE = "no ad";

    /** Code ids that get the no-ad error; filled only by tests and tries. */
    public static final Set<String> emptyCodeIds = new HashSet<>();

    private static final TTAdManager manager = new TTAdManager();

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
