// Stand-in for the Kuaishou ad SDK's ad request (com.kwad.sdk.api).
package com.kwad.sdk.api;

public final class KsScene {
    final long posId;

    private KsScene(long posId) {
        this.posId = posId;
    }

    /** The stand-in answers one ad whatever the count. */
    public static final class Builder {
        private final long posId;

        public Builder(long posId) {
            this.posId = posId;
        }

        public Builder adNum(int count) {
            return this;
        }

        public KsScene build() {
            return new KsScene(posId);
        }
    }
}
