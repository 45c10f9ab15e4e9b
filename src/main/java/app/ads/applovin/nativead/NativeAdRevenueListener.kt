/*
 * Forwards paid-revenue events for native ads to PremiumHelper's revenue tracker and may also log
 * a native impression.
 */
package app.ads.applovin.nativead

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import app.helper.ads.AdEventTracker
import app.helper.ads.AdManager
import app.helper.core.PremiumHelper

internal class NativeAdRevenueListener(
    private val logPaidEvents: Boolean,
    private val tracker: AdEventTracker
) : MaxAdRevenueListener {
    override fun onAdRevenuePaid(ad: MaxAd) {
        // A native impression is logged here only when logPaidEvents is false.
        if (!logPaidEvents) {
            PremiumHelper.getInstance().adRevenueTracker.logImpression(AdManager.AdFormat.NATIVE)
        }
        // Revenue is tracked on every callback, whatever the flag.
        PremiumHelper.getInstance().adRevenueTracker.trackRevenue(ad.toAdRevenue())
    }
}
