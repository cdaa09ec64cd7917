package com.galmeto.meshow.main.playtogether.presenter;

import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.httpparser.SingRankParser;

/**
 * Success shows the sing rank, and failure passes the result code to the view of the presenter
 * field.
 */
class SingRankPresenter$1 implements IHttpCallback<SingRankParser> {
    SingRankPresenter presenter;

    @Override
    public void onResult(final SingRankParser parser) throws Exception {
        if (parser.isSuccess()) {
            presenter.getView().showSingRank(parser.getSingRank());
        } else {
            presenter.getView().showLoadError(parser.getResultCode());
        }
    }
}
