/*
 * Looks up a recommender by invite code, then binds the user to the recommender found.
 * loadRecommender must come first, because bindRecommender uses the recommenderInfo it stored and
 * reports failure when there is none.
 */
package com.galmeto.meshow.friend.bind

import com.galmeto.kkcommon.sns.http.parser.DataValueParser
import com.galmeto.kkcommon.sns.http.parser.RcParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.ui.BasePresenter
import com.galmeto.meshow.http.BindRecommenderReq
import com.galmeto.meshow.http.GetFriendRecommenderReq
import com.galmeto.meshow.struct.RecommenderInfo

class BindRecommenderPresender : BasePresenter<IBindRecommenderView>() {

    private var recommenderInfo: RecommenderInfo? = null

    /**
     * Lets stale lookups be dropped: if code A is requested and then B, A's late response returns
     * early and never touches the view.
     */
    private var latestInviteCode: String? = null

    fun loadRecommender(inviteCode: String) {
        latestInviteCode = inviteCode
        // Cleared up front so a bind attempted while a lookup is pending fails instead of reusing
        // the previous recommender.
        recommenderInfo = null
        HttpTaskManager.getInstance().submit(
            GetFriendRecommenderReq(context, inviteCode)
            lookup@{ response: DataValueParser<RecommenderInfo> ->
                if (inviteCode != latestInviteCode) return@lookup
                if (response.isSuccess) {
                    // A successful response with a null value is shown as empty, like a failure.
                    recommenderInfo = response.value as RecommenderInfo?
                    recommenderInfo?.let { view.showRecommender(it) } ?: view.showEmpty()
                } else {
                    recommenderInfo = null
                    view.showEmpty()
                }
            })
    }

    fun bindRecommender() {
        val info = recommenderInfo
        if (info != null) {
            HttpTaskManager.getInstance().submit(
                BindRecommenderReq(context, info.userId)
                { response: RcParser ->
                    if (response.isSuccess) {
                        view.showBindSuccess()
                    } else {
                        view.showBindFailure()
                    }
                }
            )
        } else {
            view.showBindFailure()
        }
    }
}
