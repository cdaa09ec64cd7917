/*
 * MVP view contract that SearchActivity implements, receiving saved search keywords and result
 * lists tagged with their keyword.
 */
package com.galmeto.meshow.main.search;

import com.galmeto.kkcommon.ui.BaseMVPView;
import com.galmeto.meshow.room.sns.httpparser.SearchInterestBean;

import java.util.ArrayList;
import java.util.List;

public interface ISearchView extends BaseMVPView {

    void showSearchHistory(List<String> infoList);

    void showSearchResult(ArrayList<SearchInterestBean> infoList, String keyWord);
}
