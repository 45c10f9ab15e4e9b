/*
 * Supplies the ad unit id for each ad format to AdStringsProvider callers. When isTest is true,
 * each getter returns a hard-coded test id. Otherwise it looks up the matching AdUnitType in
 * PremiumHelper's configuration on every call, so a changed configuration is picked up on the next
 * lookup.
 */
package app.ads.unit

import app.lib.ads.AdStringsProvider
import app.lib.premium.PremiumHelper
import app.lib.premium.config.AdUnitType

class AdUnitIds : AdStringsProvider() {
    override fun getBannerAdUnitId(isTest: Boolean): String =
        if (isTest) "ca-app-pub-3940256099942544/6300978111"
        else PremiumHelper.getInstance().configuration.getAdUnitId(AdUnitType.BANNER)

    override fun getInterstitialAdUnitId(isTest: Boolean): String =
        if (isTest) "ca-app-pub-3940256099942544/1033173712"
        else PremiumHelper.getInstance().configuration.getAdUnitId(AdUnitType.INTERSTITIAL)

    override fun getRewardedAdUnitId(isTest: Boolean): String =
        if (isTest) "ca-app-pub-3940256099942544/5224354917"
        else PremiumHelper.getInstance().configuration.getAdUnitId(AdUnitType.REWARDED)

    override fun getAppOpenAdUnitId(isTest: Boolean): String =
        if (isTest) "ca-app-pub-3940256099942544/9257395921"
        else PremiumHelper.getInstance().configuration.getAdUnitId(AdUnitType.APP_OPEN)

    /**
     * Native ads have no AdUnitType of their own here, so they reuse whatever the banner getter
     * returns, whether that is the test id or the configured one.
     */
    override fun getNativeAdUnitId(isTest: Boolean): String {
        return getBannerAdUnitId(isTest)
    }

    override fun getRewardedInterstitialAdUnitId(isTest: Boolean): String =
        if (isTest) "ca-app-pub-3940256099942544/5354046379"
        else PremiumHelper.getInstance().configuration.getAdUnitId(AdUnitType.REWARDED_INTERSTITIAL)

    /**
     * Adaptive banners use their own AdUnitType, separate from BANNER.
     */
    override fun getAdaptiveBannerAdUnitId(isTest: Boolean): String =
        if (isTest) "ca-app-pub-3940256099942544/9214589741"
        else PremiumHelper.getInstance().configuration.getAdUnitId(AdUnitType.ADAPTIVE_BANNER)
}
