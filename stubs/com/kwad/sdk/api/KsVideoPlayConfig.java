// Stand-in for the Kuaishou ad SDK's play settings (com.kwad.sdk.api): placeholder ads play nothing.
package com.kwad.sdk.api;

public final class KsVideoPlayConfig {
    private KsVideoPlayConfig() {
    }

    public static final class Builder {
        public Builder videoSoundEnable(boolean enable) {
            return this;
        }

        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig();
        }
    }
}
