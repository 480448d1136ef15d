// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): plain placeholder ads for tests and tries.
package com.kwad.sdk.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class KsAdSDK {
    /** Error code and message of a load for a posid in emptyPosIds. */
    public static final int NO_AD_CODE = 404;
    public static final String NO_AD_MESSAGE = "no ad";

    /** Posids that get the no-ad error; filled only by tests and tries. */
    public static final Set<Long> emptyPosIds = new HashSet<>();

    private static final KsLoadManager loadManager = new KsLoadManager();

    private KsAdSDK() {
    }

    public static void init(Context context, SdkConfig config) {
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
