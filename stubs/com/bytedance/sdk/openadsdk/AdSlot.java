// Stand-in for the Pangle ad SDK's ad request (com.bytedance.sdk.openadsdk).
package com.bytedance.sdk.openadsdk;

public final class AdSlot {
    final String codeId;
    final float width;
    final float height;

    private AdSlot(Builder builder) {
        codeId = builder.codeId;
        width = builder.width;
        height = builder.height;
    }

    /** The stand-in answers one ad whatever the count. */
    public static final class Builder {
        private String codeId;
        private float width;
        private float height;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        /**
         * Pangle's own builder keeps count as the number of ads to ask for in one load, while this
         * stub drops it.
         */
        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
