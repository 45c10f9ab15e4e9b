/*
 * Forwards each paid-revenue callback for a MaxAd, converted with toAdRevenue, to PremiumHelper's
 * adRevenueTracker.
 */
package app.ads.applovin.nativead

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import app.lib.premium.PremiumHelper

object AdRevenueListener : MaxAdRevenueListener {
    override fun onAdRevenuePaid(ad: MaxAd) {
        PremiumHelper.getInstance().adRevenueTracker.track(ad.toAdRevenue())
    }
}
