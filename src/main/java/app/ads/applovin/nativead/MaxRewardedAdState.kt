/*
 * Holds the latest load result for a MaxRewardedAd as a StateFlow that only this class can write
 * and that others read through adState.
 */
package app.ads.applovin.nativead

import com.applovin.mediation.ads.MaxRewardedAd
import app.helper.core.result.AdResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class MaxRewardedAdState {

    /**
     * Starts at null before any result is set; outside code can only read it.
     */
    private val mutableAdState = MutableStateFlow<AdResult<MaxRewardedAd>?>(null)
    val adState: StateFlow<AdResult<MaxRewardedAd>?> = mutableAdState.asStateFlow()

}
