package com.galmeto.meshow.main.search.presenter;

import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.main.search.ISearchResultView;

/**
 * Forwards a room search reply to the presenter's view. presenter must be set before onResult
 * runs, and nothing is shown once the view is detached.
 */
class SearchResultPresenter$1 implements IHttpCallback<RoomParser> {
    SearchResultPresenter presenter;

    @Override
    public void onResult(RoomParser result) {
        if (result.isSuccess()) {
            if (presenter.isViewAttached()) {
                ((ISearchResultView) presenter.getView()).showResults(SearchResultPresenter.toInterestBeans(result.getRoomNodes()));
            }
        } else if (presenter.isViewAttached()) {
            presenter.getView().showMessage(ErrorCode.getErrorMessage(result.getResultCode()));
        }
    }
}
