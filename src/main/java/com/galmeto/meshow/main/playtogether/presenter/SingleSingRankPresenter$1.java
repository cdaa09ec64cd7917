package com.galmeto.meshow.main.playtogether.presenter;

import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.httpparser.SingleSingRankParser;

/**
 * Success shows the single sing rank, and failure forwards the result code to the view of the
 * presenter field.
 */
class SingleSingRankPresenter$1 implements IHttpCallback<SingleSingRankParser> {
    SingleSingRankPresenter presenter;

    @Override
    public void onResult(final SingleSingRankParser parser) throws Exception {
        if (parser.isSuccess()) {
            presenter.getView().showSingleSingRank(parser.getSingleSingRank());
        } else {
            presenter.getView().showLoadError(parser.getResultCode());
        }
    }
}
