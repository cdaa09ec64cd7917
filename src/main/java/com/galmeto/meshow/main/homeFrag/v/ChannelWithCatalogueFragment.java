/*
 * Channel page that shows a row of sub-catalogues above the room list and reloads the list for the
 * chosen catalogue. lastChannelId keeps the channel the page was opened for, while channelId
 * follows the current selection and drives list requests. The catalogues requested through
 * loadSecondCata arrive in setCatalogues, which builds the displayed row and may switch channelId
 * and start a load. Teenager mode turns the catalogue row off and, for channel 1286, limits the
 * list to catalogue -7.
 */
package com.galmeto.meshow.main.homeFrag.v;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.protect.TeenagerManager;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.episode.EpisodeDetailActivity;
import com.galmeto.meshow.main.homeFrag.BaseHomeSonFragment;
import com.galmeto.meshow.main.homeFrag.adapter.ChannelWithCataloguePageAdapter;
import com.galmeto.meshow.main.homeFrag.i.ChannelWithCatalogueInterface;
import com.galmeto.meshow.main.homeFrag.m.ChannelWithCatalogueModel;
import com.galmeto.meshow.room.struct.ColumnItem;
import com.galmeto.meshow.room.struct.SubCata;
import com.galmeto.meshow.struct.EpisodeSort;
import com.galmeto.meshow.util.widget.PinnedSectionListView;

import java.util.ArrayList;

/**
 * 带二级分类的频道页
 *
 */
public class ChannelWithCatalogueFragment extends BaseChannelFragment<ChannelWithCatalogueModel, ChannelWithCataloguePageAdapter> implements ChannelWithCatalogueInterface.IView {

    /**
     * Fixed when the fragment is created; always false in teenager mode.
     */
    boolean showCatalogue;
    /**
     * Set in initListView from the arguments; used for catalogue requests and the special cases
     * for 1286.
     */
    private int lastChannelId;

    public static BaseHomeSonFragment newInstance4(int channel, ColumnItem.cdnState cdn, int refreshCount, boolean showCatalogue) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_chanel", channel);
        ChannelWithCatalogueFragment fragment = new ChannelWithCatalogueFragment();
        fragment.channelId = channel;
        fragment.cdnState = cdn;
        fragment.refreshCount = refreshCount == 0 ? -2 : 0;
        fragment.showCatalogue = TeenagerManager.isTeenagerMode() ? false : showCatalogue;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void requestLoad(int action) {
        super.requestLoad(action);
        if (action == 1 || action == 2) {
            ChannelWithCatalogueModel model = getModel();
            model.loadSecondCata(lastChannelId);
        }
    }

    @Override
    protected void onPostViewCreated() {
        // The base first load runs only when catalogues are shown and the original channel is not
        // 1286. Otherwise the first list load is left to setCatalogues, which may pick a catalogue
        // and call requestLoad. Catalogues are requested in every case.
        if (lastChannelId != 1286 && showCatalogue)
            super.onPostViewCreated();
        getModel().loadSecondCata(lastChannelId);
    }

    @Override
    protected void showEmptyView() {
        // While catalogues exist, they are cleared instead of showing the empty view.
        if (adapter != null && ((ChannelWithCataloguePageAdapter) adapter).hasCatalogues()) {
            adapter.clearCatalogues();
        } else {
            super.showEmptyView();
        }
    }

    @Override
    protected void initListView() {
        // Both branches wire the list and adapter in the same way; the else branch binds this
        // class's own onLoadMore.
        if (showCatalogue) {
            super.initListView();
        } else {
            listView = (PinnedSectionListView) findViewInRoot(R.id.channel_list_view);
            adapter = createAdapter();
            adapter.setListMode(channelId);
            listView.setAdapter(adapter);
            bindScrollListener(listView);
            adapter.setClickListener(bannerClickListener);
            adapter.setOnRoomClickListener(roomClickListener);
            adapter.setOnMoreListener(this::onLoadMore);
        }
        // Taken from the arguments, so a recreated view keeps the original channel id even after
        // a catalogue selection changed channelId.
        lastChannelId = getArguments() != null ? getArguments().getInt("key_chanel", channelId) : channelId;
        // Picking a catalogue replaces channelId and reloads the first page.
        adapter.setCatalogueClickListener(this::onCatalogueSelected);
    }

    /**
     * Afterwards channelId differs from lastChannelId, which keeps setCatalogues from replacing
     * the choice later.
     */
    private void onCatalogueSelected(SubCata cata) {
        channelId = cata.cataId;
        requestLoad(0);
    }

    @NonNull
    @Override
    protected ChannelWithCataloguePageAdapter createAdapter() {
        ChannelWithCataloguePageAdapter catalogueAdapter = new ChannelWithCataloguePageAdapter(getContext());
        // The statistic source is the channelId at the moment the adapter is created.
        catalogueAdapter.setStatisticSource(channelId);
        return catalogueAdapter;
    }


    @Override
    protected void onRoomClicked(RoomNode node, int position) {
        // Episode nodes open EpisodeDetailActivity with an EpisodeSort built from the node, whose
        // small thumbnail serves as the sort code; every other node goes to the base handler.
        if (node != null && node.isEpisode) {
            EpisodeSort sort = new EpisodeSort();
            sort.sortCode = node.roomThumb_small;
            sort.sortName = node.roomName;
            sort.sortId = node.cataId;
            Intent intent = new Intent(getContext(), EpisodeDetailActivity.class);
            intent.putExtra("key_actId", sort.sortId);
            intent.putExtra("key_sort", sort);
            startActivity(intent);
        } else {
            super.onRoomClicked(node, position);
        }
    }

    /**
     * The row order is: the entry for the whole channel (cataId lastChannelId) when showCatalogue
     * is set, then ids -7 and -5 for channel 1286, then the server list unless in teenager mode.
     * For example, channel 1286 with showCatalogue set, not in teenager mode and server list [A,
     * B] gives [all, -7, -5, A, B], with -5 selected.
     */
    public void setCatalogues(ArrayList<SubCata> cataList) {
        ArrayList<SubCata> displayCatas = new ArrayList<>();
        boolean isTight = TeenagerManager.isTeenagerMode();
        if (showCatalogue) {
            //全部
            SubCata cata = new SubCata();
            cata.cataId = lastChannelId;
            cata.cataName = ResourceUtil.getStringById(R.string.kk_all);
            displayCatas.add(cata);
        }
        if (lastChannelId == 1286) {
            //幼苗
            SubCata cata = new SubCata();
            cata.cataId = -7;
            cata.cataName = Util.getStringRes(R.string.kk_page_seedling_protection);
            displayCatas.add(cata);
            //视频
            cata = new SubCata();
            cata.cataId = -5;
            cata.cataName = Util.getStringRes(R.string.kk_page_video);
            displayCatas.add(cata);
            // In teenager mode the list switches to -7 at once, and the check below keeps the
            // server catalogues out.
            if (isTight) {
                channelId = -7;//未成年大厅只展示幼苗
                adapter.setListMode(channelId);
                requestLoad(0);
            }
        }
        // An empty server list skips registration and automatic selection, so only the fixed
        // entries are shown.
        if (!isTight && cataList.size() > 0) {
            displayCatas.addAll(cataList);
            for (int i = 0; i < cataList.size(); i++) {
                // Registers each catalogue's name under its id with EnterFromManager.
                EnterFromManager.setSourceName(cataList.get(i).cataId, cataList.get(i).cataName);
            }
            if (!showCatalogue) {
                // With no catalogue row, the first server catalogue replaces the original channel
                // only if nothing was selected yet. For example, lastChannelId 300 with [301, 302]
                // switches to 301 and loads it.
                if (channelId == lastChannelId) {
                    channelId = cataList.get(0).cataId;
                    adapter.setListMode(channelId);
                    requestLoad(0);
                }
            }
            // Selection and its load start before the adapter receives the new list below.
            if (lastChannelId == 1286 && this.showCatalogue) {
                //默认视频
                selectCatalogue(-5);
            }
        }
        adapter.setCatalogues(displayCatas);
    }

    /**
     * Highlights the catalogue through the adapter, makes it the current channelId and reloads
     * page 0.
     */
    private void selectCatalogue(int selectCataId) {
        adapter.setSelectedPosition(selectCataId);
        channelId = selectCataId;
        requestLoad(0);
    }

    /**
     * Called by the adapter for paging; it sends isRefresh true and the refresh count for action
     * 0.
     */
    private void onLoadMore(int nextPage) {
        requestList(true, nextPage, cdnState, getRefreshCount(0));
    }

}
