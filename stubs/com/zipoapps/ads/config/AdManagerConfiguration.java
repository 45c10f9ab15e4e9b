// Stand-in for the premium helper's (com.zipoapps) ad-unit configuration. It only keeps the ids;
// no ads are loaded.
package com.zipoapps.ads.config;

import java.util.HashMap;
import java.util.Map;

public class AdManagerConfiguration {
    public final Map<String, String> adUnits;

    public AdManagerConfiguration(Map<String, String> adUnits) {
        this.adUnits = adUnits;
    }

    public static class Builder {
        public final Map<String, String> adUnits = new HashMap<>();

        public Builder bannerAd(String id) { adUnits.put("banner", id); return this; }

        public Builder interstitialAd(String id) { adUnits.put("interstitial", id); return this; }

        public Builder rewardedAd(String id) { adUnits.put("rewarded", id); return this; }

        public Builder nativeAd(String id) { adUnits.put("native", id); return this; }

        public Builder exitNativeAd(String id) { adUnits.put("exit_native", id); return this; }

        public Builder exitBannerAd(String id) { adUnits.put("exit_banner", id); return this; }

        public AdManagerConfiguration build() {
            return new AdManagerConfiguration(adUnits);
        }
    }
}
