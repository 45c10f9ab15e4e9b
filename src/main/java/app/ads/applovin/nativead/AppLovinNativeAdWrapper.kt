/*
 * Pairs a MaxNativeAdLoader with the native MaxAd it loaded.
 */
package app.ads.applovin.nativead

import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdLoader

internal data class AppLovinNativeAdWrapper(
    val adLoader: MaxNativeAdLoader,
    val nativeAd: MaxAd
)
