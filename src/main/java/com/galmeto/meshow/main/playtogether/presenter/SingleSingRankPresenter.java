/*
 * Hands the single song rank request's answer to the presenter's view: a successful parser's rank
 * goes to showSingleSingRank, and any other answer's result code goes to showLoadError.
 */
package com.galmeto.meshow.main.playtogether.presenter;

import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.meshow.main.playtogether.view.SingleSingRankView;
import com.galmeto.meshow.room.sns.httpparser.SingleSingRankParser;

/**
 * Presenter of the single song rank page; its request callback hands the result to the attached
 * view.
 */
public class SingleSingRankPresenter extends BasePresenter<SingleSingRankView> {

    static class SingleSingRankCallback implements IHttpCallback<SingleSingRankParser> {
        /**
         * onResult reaches the view through this presenter, so it must be assigned before the
         * request answers.
         */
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
}
