/*
 * Shows a paged list of the chat cards the user has opened, with actions on each row. onCreate
 * builds the RecyclerView with a progress bar as its empty view, registers this activity with
 * HttpMessageDump, and requests the first page. The presenter answers through showCards, showEmpty
 * and showLoadEnd: a refresh replaces the rows and a load-more appends them. When a dump message
 * with mode -203 arrives, the first page is fetched again. The callback tag is removed in
 * onDestroy.
 */
package com.galmeto.meshow.friend.mycards;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkannotation.Route;
import com.galmeto.kkcommon.activity.BaseMvpActivity;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.ui.Mvp;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressBar;
import com.galmeto.kkim.util.IMDetailUtil;
import com.galmeto.kkim.util.IMDetailUtilKt;
import com.galmeto.meshow.R;
import com.galmeto.meshow.databinding.KkMyOpenedCardsBinding;
import com.galmeto.meshow.struct.MyFreeCardInfo;

import java.util.List;

@Mvp
@Route(path = "/myOpenedCards", desc = "我开通的畅聊卡")
public class MyOpenedCardsActivity extends BaseMvpActivity<IMyOpenedCardsView, MyOpenedCardsPresenter>
        implements IMyOpenedCardsView, IHttpCallback<Parser> {

    private KkMyOpenedCardsBinding binding;
    private MyOpenedCardsAdapter adapter;
    private CustomProgressBar progressBar;
    private RoomPopStack popStack;
    private String httpDumpTag;

    private void initViews() {
        binding.cardsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyOpenedCardsAdapter();
        progressBar = new CustomProgressBar(this);
        // While the adapter has no rows, the progress bar is what shows: first the loading state,
        // then the empty message set by showEmpty.
        adapter.setEmptyView(progressBar);

        adapter.getLoadMoreModule().setOnLoadMoreListener(this::onLoadMore);
        adapter.setOnItemChildClickListener(this::onItemChildClick);

        binding.cardsRecyclerView.setAdapter(adapter);
    }

    /**
     * Returns early when the position has no item. Otherwise the id of the tapped child picks the
     * action: profile for the avatar, nickname or id, chat for the chat button, card popup for
     * renew. Each action also posts an event carrying the user id and nickname.
     */
    private void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        MyFreeCardInfo item = this.adapter.getItem(position);
        if (item == null) {
            return;
        }

        int id = view.getId();
        if (id == R.id.card_item_head_cimg || id == R.id.card_item_nick_name || id == R.id.card_item_id) {
            Util.openUserProfile(this, item.getUserId(), false, false, "", false);
            MeshowUtilActionEvent.postParams("804", "80402", "userId", String.valueOf(item.getUserId()), "name", item.getNickName());
        } else if (id == R.id.card_item_pri_chat_btn) {
            IMDetailUtil.openChatById(this, item.getUserId(), IMDetailUtilKt.getTypeFive());
            MeshowUtilActionEvent.postParams("804", "80401", "userId", String.valueOf(item.getUserId()), "name", item.getNickName());
        } else if (id == R.id.card_item_renew_open_tv) {
            presenter.showChatCardPop(item.getUserId(), item.getNickName(), popStack);
            // Which event code is posted depends on the card's expire flag.
            MeshowUtilActionEvent.postParams("804", item.getExpireFlag() ? "80404" : "80403", "userId", String.valueOf(item.getUserId()), "name", item.getNickName());
        }
    }

    private void onLoadMore() {
        adapter.getLoadMoreModule().isLoading();
        // false asks the presenter for the next page rather than the first.
        presenter.requestCards(false);
    }

    private void requestFirstPage() {
        progressBar.showLoading();
        presenter.requestCards(true);
    }

    @Override
    public void showLoadEnd() {
        adapter.getLoadMoreModule().loadMoreEnd(true);
    }

    @Override
    public void showCards(boolean isRefresh, @NonNull List<MyFreeCardInfo> list) {
        progressBar.hideAll();

        // loadMoreComplete is only needed after an append, so the load-more module can fire again
        // at the list end.
        if (isRefresh) {
            adapter.setNewInstance(list);
        } else {
            adapter.addData(list);
            adapter.getLoadMoreModule().loadMoreComplete();
        }
    }

    @Override
    public void showEmpty() {
        progressBar.setEmptyWithIcon(Util.getStringRes(R.string.kk_my_card_empty), true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = KkMyOpenedCardsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Built on the root view and passed to the presenter each time a renew tap opens the
        // chat-card popup.
        popStack = new RoomPopStack(binding.getRoot());

        title(R.string.kk_me_free_talk_card);

        initViews();

        // Registered before the first request, and the returned tag is kept so onDestroy can
        // unregister this activity.
        httpDumpTag = HttpMessageDump.getInstance().addCallback(this);

        requestFirstPage();
    }

    @Override
    protected void onDestroy() {
        // An empty tag means there is nothing to remove, so removal is skipped.
        if (!TextUtils.isEmpty(httpDumpTag)) {
            HttpMessageDump.getInstance().removeCallback(httpDumpTag);
        }
        super.onDestroy();
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        if (parser == null) {
            return;
        }

        // Any other mode is ignored; a -203 reloads the first page, and its result replaces the
        // list through showCards with isRefresh true.
        if (parser.getMode() == -203) {
            presenter.requestCards(true);
        }
    }
}
