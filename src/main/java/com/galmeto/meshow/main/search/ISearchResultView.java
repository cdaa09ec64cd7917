/*
 * MVP view contract for a result screen that receives either a list of matches or a message
 * string.
 */
package com.galmeto.meshow.main.search;

import com.galmeto.kkcommon.ui.BaseMVPView;
import com.galmeto.meshow.room.sns.httpparser.SearchInterestBean;

import java.util.ArrayList;

public interface ISearchResultView extends BaseMVPView {
    void showResults(ArrayList<SearchInterestBean> infoList);

    void showMessage(String msg);
}
