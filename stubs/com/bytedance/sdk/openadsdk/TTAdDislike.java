// Stand-in for the Pangle ad SDK's dislike dialog (com.bytedance.sdk.openadsdk): the stand-in never shows it.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        void onShow();
    }
}
