/*
 * MVP view contract for a detailed result screen that receives either a list of matches with an
 * integer key type or a message string.
 */
package com.galmeto.meshow.main.search;

import com.galmeto.kkcommon.ui.BaseMVPView;
import com.galmeto.meshow.room.sns.httpparser.SearchInterestBean;

import java.util.ArrayList;

public interface ISearchResultDetailView extends BaseMVPView {

    void showDetailResults(ArrayList<SearchInterestBean> infoList, int keyType);

    void showDetailMessage(String msg);
}
