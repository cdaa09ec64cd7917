/*
 * Hands the sing rank request's answer to the presenter's view: a successful parser's rank goes to
 * showSingRank, and any other answer's result code goes to showLoadError.
 */
package com.galmeto.meshow.main.playtogether.presenter;

import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.meshow.main.playtogether.view.SingRankView;
import com.galmeto.meshow.room.sns.httpparser.SingRankParser;

/**
 * Presenter of the sing rank page; its request callback hands the result to the attached view.
 */
public class SingRankPresenter extends BasePresenter<SingRankView> {

    static class SingRankCallback implements IHttpCallback<SingRankParser> {
        /**
         * onResult reaches the view through this presenter, so it must be assigned before the
         * request answers.
         */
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
}
