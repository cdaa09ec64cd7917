/*
 * Display contract that BindRecommenderPresender drives for lookup results and bind outcomes.
 */
package com.galmeto.meshow.friend.bind

import com.galmeto.kkcommon.ui.BaseMVPView
import com.galmeto.meshow.struct.RecommenderInfo

interface IBindRecommenderView : BaseMVPView {
    fun showEmpty()
    fun showRecommender(info: RecommenderInfo)
    fun showBindSuccess()
    fun showBindFailure()
}
