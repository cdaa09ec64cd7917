/*
 * Lists the members linked to the user's free chat cards page by page, lets the user open a
 * private chat with a member and lets them delete expired entries. onCreate builds the adapter
 * with a progress bar as its empty view and loads the first page. The load-more listener asks the
 * presenter for further pages, and the presenter answers through showMembers, showEmpty,
 * showError, showNoMore or showLoadMoreError. A long press on an expired entry opens a confirm
 * dialog that calls presenter.deleteMember, and the outcome arrives in onDeleteResult. A
 * successful delete sets RESULT_OK, which makes the friend center refresh for request code 51.
 */
package com.galmeto.meshow.friend.freecard;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkannotation.Route;
import com.galmeto.kkcommon.activity.BaseMvpActivity;
import com.galmeto.kkcommon.ui.Mvp;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressBar;
import com.galmeto.kkim.util.IMDetailUtil;
import com.galmeto.kkim.util.IMDetailUtilKt;
import com.galmeto.meshow.R;

import java.util.List;

@Route(path = "/freeCardMembers", desc = "畅聊卡人员")
@Mvp
public class FreeCardMembersActivity extends BaseMvpActivity<IFreeCardMembersView, FreeCardMembersPresenter> implements IFreeCardMembersView {
    private CustomProgressBar progressBar;
    private FreeCardMembersAdapter adapter;
    private KKDialog deleteDialog;

    /**
     * This only forwards the request to the presenter. Rows are removed later, when onDeleteResult
     * reports success.
     */
    private void confirmDeleteCard(FreeCardMemberItemEntity data, KKDialog dialog) {
        this.presenter.deleteMember(data);
    }

    private void initTitle() {
        title(R.string.kk_free_card_members_title);
    }


    /**
     * Only the private-chat button reacts to a tap. A missing item or member returns silently, and
     * otherwise the chat opens with the member's userId.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // 一对一
        if (view.getId() == R.id.card_item_pri_chat_btn) {
            FreeCardMemberItemEntity item = this.adapter.getItem(position);
            if (item == null) return;
            if (item.getMember() == null) return;
            IMDetailUtil.openChatById(FreeCardMembersActivity.this, item.getMember().getUserId(), IMDetailUtilKt.getTypeFive());
        }
    }

    private void showDeleteDialog(FreeCardMemberItemEntity data) {
        if (data == null || data.getMember() == null) return;
        // At most one delete dialog is shown at a time. Each new one is built for the entry that
        // was pressed.
        if (deleteDialog != null && deleteDialog.isShowing()) return;
        deleteDialog = new KKDialog.Builder(this)
                .setMessage(R.string.kk_friend_card_delete_tip)
                .setPositiveButton((dialog) -> confirmDeleteCard(data, dialog))
                .create2();
        deleteDialog.show();
    }

    private void initViews() {
        initTitle();
        RecyclerView rcv = findViewById(R.id.my_free_card_rcv);
        rcv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FreeCardMembersAdapter();
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        adapter.setOnItemLongClickListener(this::onItemLongClick);
        progressBar = new CustomProgressBar(this);
        // The progress bar fills the empty list, so the loading, empty and error states are all
        // drawn in it until rows arrive.
        adapter.setEmptyView(progressBar);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this::loadNextPage);
        rcv.setAdapter(adapter);
    }

    private void loadFirstPage() {
        this.progressBar.showLoading();
        // true asks for the first page, which showMembers uses to replace the list.
        this.presenter.loadMembers(true);
    }

    private void loadNextPage() {
        this.adapter.getLoadMoreModule().isLoading();
        // false asks for the next page, which showMembers appends to the list.
        this.presenter.loadMembers(false);
    }

    /**
     * Only entries whose item type equals the ordinal of expireContent open the delete dialog. The
     * long press is reported as handled in every case.
     */
    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        FreeCardMemberItemEntity item = this.adapter.getItem(position);
        if (item == null) return true;
        if (item.getItemType() == FreeCardMemberItemType.expireContent.ordinal()) {
            this.showDeleteDialog(item);
        }
        return true;
    }

    @Override
    public void showEmpty() {
        this.progressBar.setEmptyWithIcon(Util.getStringRes(R.string.kk_friend_no_card), true);
    }

    @Override
    public void showLoadMoreError() {
        this.adapter.getLoadMoreModule().loadMoreFail();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_free_card_memebers);
        initViews();
        loadFirstPage();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The dialog is dismissed once the screen is no longer visible, so it does not stay open
        // behind another activity.
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
    }

    @Override
    public void onDeleteResult(boolean isSuccess, @Nullable FreeCardMemberItemEntity member, boolean isEmptyCard) {
        if (isSuccess) {
            Util.showToastById(R.string.kk_friend_card_delete_success);
            if (member != null) {
                adapter.remove(member);
            }
            if (isEmptyCard) {
                this.adapter.remove(presenter.getExpireTitleEntity());
            }
            setResult(RESULT_OK);
        } else {
            Util.showToastById(R.string.kk_friend_card_delete_failed);
        }
    }

    @Override
    public void showError() {
        this.progressBar.setEmptyWithIcon(Util.getStringRes(R.string.kk_friend_no_card), true);
    }

    @Override
    public void showNoMore() {
        this.adapter.getLoadMoreModule().loadMoreEnd(true);
    }

    @Override
    public void showMembers(boolean isRefresh, @NonNull List<FreeCardMemberItemEntity> members) {
        this.progressBar.hideAll();
        if (isRefresh) {
            this.adapter.setNewInstance(members);
        } else {
            this.adapter.addData(members);
            this.adapter.getLoadMoreModule().loadMoreComplete();
        }
    }
}
