/*
 * Receives a loaded native ad together with the loader that produced it.
 */
package app.ads.applovin.nativead

import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdLoader

internal abstract class NativeAdCallback {
    abstract fun onNativeAdReady(adLoader: MaxNativeAdLoader?, ad: MaxAd?)
}
