// Stand-in for GDT actions (com.qq.gdt.action): records each logged action name for tests and tries.
package com.qq.gdt.action;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class GDTAction {
    /** Names of the logged actions, in order. */
    public static final List<String> loggedActions = new ArrayList<>();

    private GDTAction() {
    }

    public static void init(Context context, String userActionSetId, String appSecretKey) {
    }

    public static void logAction(String action, JSONObject params) {
        loggedActions.add(action);
    }
}
