/*
 * Supplies ad unit ids for each ad format by reading them from the PremiumHelper configuration
 * keyed by AdUnitType. Each getter reads a single format's key and returns that stored string, or
 * an empty string when the value is empty.
 */
package app.ads.applovin.nativead

import app.helper.ads.AdStringsProvider
import app.helper.core.PremiumHelper
import app.helper.core.config.AdUnitType

class NativeAdConfigStrings : AdStringsProvider() {
    /**
     * Every getter below follows this pattern and differs only in the AdUnitType key it reads.
     */
    override fun getRewardedAdUnitId(loaderOnly: Boolean): String {
        return PremiumHelper.getInstance().configuration.get(AdUnitType.REWARDED).takeIf { it.isNotEmpty() } ?: ""
    }

    override fun getInterstitialAdUnitId(loaderOnly: Boolean): String {
        return PremiumHelper.getInstance().configuration.get(AdUnitType.INTERSTITIAL).takeIf { it.isNotEmpty() } ?: ""
    }

    override fun getNativeAdUnitId(loaderOnly: Boolean): String {
        return PremiumHelper.getInstance().configuration.get(AdUnitType.NATIVE).takeIf { it.isNotEmpty() } ?: ""
    }

    override fun getMrecAdUnitId(loaderOnly: Boolean): String {
        return PremiumHelper.getInstance().configuration.get(AdUnitType.MREC).takeIf { it.isNotEmpty() } ?: ""
    }

    override fun getBannerAdUnitId(loaderOnly: Boolean): String {
        return PremiumHelper.getInstance().configuration.get(AdUnitType.BANNER).takeIf { it.isNotEmpty() } ?: ""
    }

    /**
     * The exit variants have their own configuration keys, separate from NATIVE and BANNER.
     */
    override fun getExitNativeAdUnitId(loaderOnly: Boolean): String {
        return PremiumHelper.getInstance().configuration.get(AdUnitType.EXIT_NATIVE).takeIf { it.isNotEmpty() } ?: ""
    }

    override fun getExitBannerAdUnitId(loaderOnly: Boolean): String {
        return PremiumHelper.getInstance().configuration.get(AdUnitType.EXIT_BANNER).takeIf { it.isNotEmpty() } ?: ""
    }
}
