/*
 * View contract that the family-management presenter calls back after audits and list loads.
 */
package com.galmeto.meshow.news.familymgr;

import com.galmeto.kkcommon.ui.BaseMVPView;

import java.util.ArrayList;

public interface FamilyMgrViewImp extends BaseMVPView {

    void onAuditSucceeded();

    void showEmptyList();

    void showFamilyMgrList(ArrayList<FamilyMgrListT> oldList, int count, boolean isRefresh);

}
