// Stand-in for the Kuaishou ad SDK's feed play settings (com.kwad.sdk.api): placeholder ads play nothing.
package com.kwad.sdk.api;

public final class KsAdVideoPlayConfig {
    private KsAdVideoPlayConfig() {
    }

    public static final class Builder {
        public Builder videoSoundEnable(boolean enable) {
            return this;
        }

        public Builder dataFlowAutoStart(boolean autoStart) {
            return this;
        }

        public KsAdVideoPlayConfig build() {
            return new KsAdVideoPlayConfig();
        }
    }
}
