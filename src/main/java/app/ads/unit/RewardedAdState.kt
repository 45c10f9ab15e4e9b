/*
 * Holds the latest rewarded ad result as a StateFlow that outside code can read but cannot set.
 */
package app.ads.unit

import com.google.android.gms.ads.rewarded.RewardedAd
import app.lib.premium.result.AdResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class RewardedAdState {
    /**
     * Starts at null, meaning no result yet. The public view below is made with asStateFlow, which
     * hides the setter.
     */
    private val mutableRewardedAd: MutableStateFlow<AdResult<RewardedAd>?> = MutableStateFlow(null)
    val rewardedAd: StateFlow<AdResult<RewardedAd>?> = mutableRewardedAd.asStateFlow()
}
