/*
 * Bridges AppLovin's native ad load callbacks to a suspended coroutine. A loaded ad is passed to
 * the callback and logged, and then the continuation resumes with success. A failed load logs the
 * error and resumes with a failure.
 */
package app.ads.applovin.nativead

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import app.helper.ads.AdEventTracker
import app.helper.ads.AdLoadError
import app.helper.core.result.AdResult
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * The continuation is resumed at most once, and only while it is still active.
 */
internal class NativeAdLoadListener(
    private val callback: NativeAdCallback,
    private val adLoader: MaxNativeAdLoader,
    private val tracker: AdEventTracker,
    private val continuation: CancellableContinuation<AdResult<Unit>>
) : MaxNativeAdListener() {
    override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd) {
        // The ad goes to the callback before the coroutine resumes, so the caller finds it stored
        // when the suspension returns.
        callback.onNativeAdReady(adLoader, ad)
        tracker.logLoaded()
        // The isActive check skips resuming a continuation that was cancelled or already resumed.
        if (continuation.isActive) continuation.resume(AdResult.Success(Unit))
    }

    override fun onNativeAdLoadFailed(adUnitId: String?, maxError: MaxError?) {
        // A null MaxError is logged with code -1 and an empty message.
        tracker.logError(AdLoadError(
            maxError?.code ?: -1,
            maxError?.message ?: "",
            "",
            null
        ))
        if (continuation.isActive) continuation.resume(
            AdResult.Failure(IllegalStateException(maxError?.message))
        )
    }

    /**
     * Clicks and expiry are not handled here.
     */
    override fun onNativeAdClicked(ad: MaxAd) {
    }

    override fun onNativeAdExpired(ad: MaxAd) {
    }
}
