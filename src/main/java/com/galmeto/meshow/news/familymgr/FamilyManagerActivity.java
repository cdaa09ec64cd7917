/*
 * Lists applications to join one family, whose id comes from the intent's familyId, and lets the
 * manager approve or refuse each one. The adapter reports taps through listeners wired in
 * initViews, and the activity forwards them to the presenter. The presenter pushes results back
 * through showFamilyMgrList, onAuditSucceeded or showEmptyList. Refusal takes two steps: the
 * tapped user id is kept in selectedUserId while FamilyMgrEditPop collects a reason, then
 * submitReply sends both. Each successful audit reloads page 1.
 */
package com.galmeto.meshow.news.familymgr;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galmeto.kkcommon.activity.BaseMvpActivity;
import com.galmeto.kkcommon.ui.Mvp;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;

import java.util.ArrayList;

@Mvp
public class FamilyManagerActivity extends BaseMvpActivity<FamilyMgrViewImp, FamilyMgrPresenter> implements FamilyMgrViewImp {

    private ListView listView;
    private LinearLayout emptyLayout;
    private FamilyMgrAdapter adapter;
    private FamilyMgrEditPop editPop;
    /**
     * 点击拒绝的用户id
     */
    private long selectedUserId;
    private long familyId;
    private long pageIndex = 1;
    /**
     * Matches FamilyMgrAdapter.getPageSize, so the first page and later load-more pages both hold
     * 5 rows.
     */
    private long pageSize = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_family_mgr);

        // Defaults to 0 when the extra is absent.
        familyId = getIntent().getLongExtra("familyId", 0);

        initViews();

        loadFirstPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The dialog is dismissed here so its window does not outlive the activity.
        if (null != editPop) {
            editPop.dismiss();
            editPop = null;
        }

        if (adapter != null) {
            adapter = null;
        }

        if (presenter != null) {
            presenter = null;
        }
    }

    private void initViews() {
        title(getString(R.string.kk_family_mgr_act_title));
        emptyLayout = this.findViewById(R.id.kk_data_none_layout);
        editPop = new FamilyMgrEditPop(this);

        listView = this.findViewById(R.id.kk_family_mgr_lv);
        View headerView = LayoutInflater.from(this).inflate(R.layout.kk_family_mgr_item_title, null);
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headerView);

        adapter = new FamilyMgrAdapter(this);

        listView.setAdapter(adapter);
        adapter.setLoadMoreListener(this::onPageRequested);
        adapter.setOnRefusalListener(this::showEditPop);
        adapter.setOnConfirmListener(this::showConfirmDialog);
        adapter.setOnLayoutListener(this::openUserProfile);

        if (editPop != null) {
            editPop.setOnRefusalListener(this::submitReply);
        }

    }

    private void submitReply(String refuseReason) {
        // Zero means no refusal has been started, so a submit with no chosen user does nothing and
        // the dialog stays open.
        if (selectedUserId > 0) {
            editPop.dismiss();
            //task= 2是拒绝 task= 1 是同意
            presenter.auditFamilyApplyActorWithReason(familyId, selectedUserId, 2, refuseReason);
        }

    }

    private void onPageRequested(int offset, int totalCount) {
        // compute page number based on offset and page size
        presenter.loadFamilyApplyActors(familyId, (offset / totalCount) + 1, totalCount, true);
    }

    private void openUserProfile(long userId, String userImg) {
        Util.openUserProfile(this, userId, false, false, userImg, false);
    }

    private void loadFirstPage() {
        presenter.loadFamilyApplyActors(familyId, pageIndex, pageSize, false);
    }

    private void showConfirmDialog(long userId, String userName) {
        new KKDialog.Builder(this).setMessage(getString(R.string.kk_family_mgr_dialog_msg, userName))
                .setPositiveButton(R.string.kk_ok, (dialog) -> approveApply(userId, dialog))
                .create2().show();
    }

    private void approveApply(long userId, KKDialog mIMVideoCallDialog) {
        presenter.auditFamilyApplyActor(familyId, userId, 1);
    }

    private void showEditPop(long userId) {
        // The id is stored before the dialog opens because the reason arrives later through
        // submitReply, which reads it.
        selectedUserId = userId;
        if (editPop != null) {
            editPop.show();
        }
    }

    @Override
    public void showFamilyMgrList(ArrayList<FamilyMgrListT> familyMgrs, int startIndex, boolean end) {
        if (adapter != null) {
            // The flag chooses between append and replace. true adds rows after the current ones,
            // and false replaces the list from startIndex.
            if (end) {
                adapter.appendItems(familyMgrs);
            } else {
                adapter.setData(familyMgrs, startIndex);
            }
        }
    }

    @Override
    public void onAuditSucceeded() {
        loadFirstPage();
    }

    @Override
    public void showEmptyList() {
        // Detaching the adapter removes the rows, so the empty layout is shown without list data
        // behind it.
        if (listView != null)
            listView.setAdapter(null);

        if (emptyLayout != null)
            emptyLayout.setVisibility(View.VISIBLE);
    }


}
