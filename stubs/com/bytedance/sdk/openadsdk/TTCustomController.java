// Stand-in for the Pangle ad SDK's privacy controller (com.bytedance.sdk.openadsdk).
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {
    public abstract boolean isCanUsePhoneState();
}
