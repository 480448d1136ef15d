// Stand-in for the Pangle ad SDK's constants (com.bytedance.sdk.openadsdk).
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {
    private TTAdConstant() {
    }

    /** Show scenes; the stand-in shows alike in each. */
    public enum RitScenes {
        CUSTOMIZE_SCENES,
        GAME_GIFT_BONUS
    }
}
