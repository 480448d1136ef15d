// Stand-in for the GDT ad SDK (com.qq.e): plain placeholder ads for tests and tries.
package com.qq.e.comm.managers;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class GDTAdSdk {
    /** Error code and message of a load for a posid in emptyPosIds. */
    public static final int NO_AD_CODE = 404;
    public static final String NO_AD_MESSAGE = "no ad";

    /** Posids that get the no-ad error; filled only by tests and tries. */
    public static final Set<String> emptyPosIds = new HashSet<>();

    private GDTAdSdk() {
    }

    public static void init(Context context, String appId) {
    }
}
