/*
 * Submits two HttpTaskManager requests, one that sends a result for a given goOutId and one that
 * loads KGoldOutInfo. Each response callback passes its success flag, and for info the parsed
 * value, on to the attached KGoldOutView.
 */
package com.galmeto.meshow.main.more.presenter

import com.galmeto.kkcommon.sns.http.parser.DataValueParser
import com.galmeto.kkcommon.sns.http.parser.RcParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.ui.BasePresenter
import com.galmeto.meshow.http.KGoldOutInfoReq
import com.galmeto.meshow.http.KGoldOutResultReq
import com.galmeto.meshow.main.more.view.KGoldOutView
import com.galmeto.meshow.struct.KGoldOutInfo

class KGoldOutPresenter : BasePresenter<KGoldOutView>() {

    fun submitResult(goOutId: Long) {
        HttpTaskManager.getInstance().submit(KGoldOutResultReq(context, {onResultReceived(it) }, goOutId))
    }

    private fun onResultReceived(parser: RcParser) {
        view.showResult(parser.isSuccess)
    }

    fun loadInfo() {
        // The callback asserts that its parser is non-null and throws if it is null.
        HttpTaskManager.getInstance().submit(KGoldOutInfoReq(context) { onInfoReceived(it!!)})
    }

    private fun onInfoReceived(parser: DataValueParser<KGoldOutInfo?>) {
        view.showInfo(parser.isSuccess, parser.value)
    }
}
