/*
 * Shows a popup window where the user picks room members and one interactive game, then pays for
 * that game for the picked members. Members come in through setMembers and games through the async
 * request started by requestGameList; two horizontal RecyclerViews, whose inner adapters read the
 * outer lists directly, show them. The shared state is members, selectedMembers, gameList and
 * selectedIndex, and the selection helpers end in refreshViews, which redraws the count, the total
 * price and both lists. A game whose type is 2 makes every unmuted member selected, and the buy
 * button sends the selected user ids with the chosen game through GameConsumeReq.
 */
package com.galmeto.meshow.room.poplayout;

import com.galmeto.kkcommon.CommonSetting;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.room.gift.GiftRoomMember;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.GameConsumeReq;
import com.galmeto.meshow.room.sns.req.InteractiveGameReq;
import com.galmeto.meshow.room.struct.InteractiveGameInfo;
import com.galmeto.meshow.room.struct.InteractiveGameResult;
import com.galmeto.meshow.room.struct.InteractivePlayInfo;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Popup content for RoomPopableWithWindow: the overridden getters give its size, animation,
 * background and flags, and getView builds and refreshes the layout.
 */
public class DateSongInteractivePlayPop extends RoomPopableWithWindow {

    private Context context;
    private View rootView;

    private RecyclerView dateRecycler;
    private DateSelectRecyclerAdapter dateAdapter;
    private TextView countView;
    private TextView priceView;
    private TextView buyButton;
    private RecyclerView gameRecycler;
    private GameAdapter gameAdapter;

    /**
     * Position in gameList of the chosen game. It starts at 0, so the first game counts as chosen,
     * and it keeps its value when gameList is replaced, so every reader checks it against the list
     * size.
     */
    private int selectedIndex = 0;
    private TextView confirmButton;

    /**
     * Members chosen for the purchase, kept in insertion order; that order is the order of the ids
     * sent by getSelectedUserIds.
     */
    private ArrayList<GiftRoomMember> selectedMembers;
    /**
     * The popup's own copy of the member list, refilled by setMembers; DateSelectRecyclerAdapter
     * binds its rows straight from it.
     */
    private ArrayList<GiftRoomMember> members;
    private TextView emptyView;
    /**
     * List from the latest successful game response, shared by reference with getTotalPrice,
     * isSelectedGameExclusive and consumeSelectedGame; GameAdapter keeps a separate copy.
     */
    private ArrayList<InteractiveGameInfo> gameList;

    /**
     * Sent with both the game list request and the purchase request, so it has to be set before
     * requestGameList is called.
     */
    private long anchorId;

    private InteractivePlayInfo playInfo;
    private TextView titleView;

    /**
     * Views are not built here; getView inflates them on its first call, so setters called earlier
     * only store data and the null checks on views skip the redraw.
     */
    public DateSongInteractivePlayPop(Context context, IDateSongInteractivePlayPopListener listener) {
        this.context = context;
        this.listener = listener;

        selectedMembers = new ArrayList<>();
        members = new ArrayList<>();
    }

    private IDateSongInteractivePlayPopListener listener;

    /**
     * Refills the member copy and fits the current selection to it, keeping one list object so the
     * adapter's reference stays valid.
     */
    public void setMembers(ArrayList<GiftRoomMember> memberList) {
        if (this.members == null){
            members = new ArrayList<>();
        }else {
            members.clear();
        }

        if (memberList != null && memberList.size() > 0) {

            members.addAll(memberList);


            // 如果当前是独享模式，则直接全选
            if (isSelectedGameExclusive()) {
                clearSelectedMembers();

                selectAllMembers();
            } else {
                // For non-exclusive games the earlier picks stay, minus members that left the
                // list.
                pruneSelectedMembers();
            }

            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }

        } else {
            // With no members at all nothing may stay selected, so the price and count drop to
            // zero.
            clearSelectedMembers();

            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View getView() {
        // Inflated once; later calls reuse rootView and only refresh the title, data and empty
        // text below.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.pop_date_song_interactive_play, null);
            titleView = rootView.findViewById(R.id.title_text);

            dateRecycler = rootView.findViewById(R.id.member_recycler);
            dateRecycler.setItemAnimator(new DefaultItemAnimator());
            dateRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            dateAdapter = new DateSelectRecyclerAdapter(context);
            dateRecycler.setAdapter(dateAdapter);

            emptyView = rootView.findViewById(R.id.empty_text);

            confirmButton = rootView.findViewById(R.id.select_all_btn);
            // The select_all_btn button toggles between selecting all members and clearing them,
            // see onConfirmClick.
            confirmButton.setOnClickListener(v -> {
                onConfirmClick(v);
            });


            gameRecycler = rootView.findViewById(R.id.game_recycler);
            gameRecycler.setItemAnimator(new DefaultItemAnimator());
            gameRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            // Only the item view for which getChildAdapterPosition gives 0 gets a 6dp left inset;
            // all others get none.
            gameRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.set(Util.dp2px(6f), 0, 0, 0);
                    } else {
                        outRect.set(0, 0, 0, 0);
                    }
                }
            });

            // Runs after GameAdapter has stored the tapped position, so updateSelection sees the
            // new game when rebuilding the selection.
            gameAdapter = new GameAdapter(context, () -> updateSelection());
            gameRecycler.setAdapter(gameAdapter);
            // Games that arrived before the view existed are applied here; a null gameList gives
            // an empty adapter.
            gameAdapter.setGames(gameList);

            countView = rootView.findViewById(R.id.count_text);
            priceView = rootView.findViewById(R.id.price_text);

            buyButton = rootView.findViewById(R.id.buy_btn);
            buyButton.setOnClickListener(v -> {
                onBuyClick(v);
            });
        }


        // Applies a title from setPlayInfo made before the view was built, when titleView was
        // still null.
        if (playInfo != null && titleView != null) {
            if (!TextUtils.isEmpty(playInfo.name)) {
                titleView.setText(playInfo.name);
            }
        }


        // Each show redraws count, price and lists from the current state, since the data may have
        // changed while hidden.
        refreshViews();


        if (hasMembers()) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    /**
     * Changing the game resets the selection: an exclusive game selects every unmuted member, any
     * other game starts empty.
     */
    private void updateSelection() {
        if (isSelectedGameExclusive()) {
            clearSelectedMembers();

            selectAllMembers();
        } else {
            clearSelectedMembers();
        }
    }


    /**
     * A game counts as exclusive only when selectedIndex points into gameList and that entry's
     * type is 2; with two games and selectedIndex 3 it returns false.
     */
    private boolean isSelectedGameExclusive() {
        if (gameList != null && gameList.size() > 0 && selectedIndex >= 0 && selectedIndex < gameList.size()) {
            InteractiveGameInfo gameInfo = gameList.get(selectedIndex);
            if (gameInfo != null) {
                if (gameInfo.type == 2) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getWidth() {
        // Full screen width, with a fixed height of 389dp below.
        return Global.screenWidth;
    }

    @Override
    public int getHeight() {
        return Util.dp2px(389);
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public boolean isShowing2() {
        // Always reports true, whatever the window state.
        return true;
    }

    @Override
    public int getAnimStyle() {
        return R.style.PopupAnimation;
    }

    @Override
    public Drawable getBackground() {
        // Transparent, so only the inflated layout's own backgrounds show.
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    public interface IDateSongInteractivePlayPopListener {
        void onBalanceInsufficient();
    }

    /**
     * Member row adapter; it reads members and selectedMembers of the popup directly, so it must
     * be notified after either changes.
     */
    class DateSelectRecyclerAdapter extends RecyclerView.Adapter<DateSelectRecyclerAdapter.SelectViewHolder> {

        private Context context;

        public DateSelectRecyclerAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public SelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View ret = LayoutInflater.from(context).inflate(R.layout.item_date_select_member, parent, false);
            return new SelectViewHolder(ret);
        }

        @Override
        public void onBindViewHolder(@NonNull SelectViewHolder holder, int position) {
            // Row positions follow the order of members.
            GiftRoomMember member = members.get(position);
            if (member != null) {
                boolean isSelected = false;
                // Membership uses ArrayList.contains, so it follows GiftRoomMember's equals.
                if (selectedMembers != null && selectedMembers.contains(member)) {
                    isSelected = true;
                }

                if (isSelected) {
                    holder.avatarImage.setBorderWidth(Util.dp2px(1f));
                    holder.avatarImage.setBorderColor(ContextCompat.getColor(context, R.color.theme_accent));
                    holder.avatarImage.setDrawBackground(true);

                    holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.member_name_selected));
                    holder.nameText.setBackgroundResource(R.drawable.select_btn_bg_selected);

                } else {
                    holder.avatarImage.setBorderWidth(Util.dp2px(1f));
                    holder.avatarImage.setBorderColor(ContextCompat.getColor(context, R.color.avatar_border_normal));
                    holder.avatarImage.setDrawBackground(false);

                    holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.member_name_normal));
                    holder.nameText.setBackgroundResource(R.drawable.member_name_bg_normal);
                }
                GlideUtil.loadImageSized(context, member.getSex(), Util.dp2px(36f), member.getPortrait256Url(), holder.avatarImage);

                // Label precedence: the anchor flag wins, then a match with the logged-in user id,
                // then the nickname.
                if (member.anchor) {
                    holder.nameText.setText(context.getString(R.string.member_host_label));
                } else if (member.getUserId() == CommonSetting.getInstance().getUserId()) {
                    holder.nameText.setText(context.getString(R.string.member_self_label));
                } else {
                    holder.nameText.setText(member.getNickName());
                }

                // A new listener is set on each bind so it captures the member for this row.
                holder.itemLayout.setOnClickListener(v -> {
                    onMemberClick(member, v);
                });
            }
        }

        /**
         * When every unmuted member is selected the button shows the deselect_all string;
         * otherwise, and when the list is empty, it shows select_all with a different background.
         */
        private void updateConfirmButton() {
            if (confirmButton == null) {
                return;
            }

            if (members == null || members.size() == 0) {
                confirmButton.setText(R.string.select_all);
                confirmButton.setBackgroundResource(R.drawable.select_btn_bg_normal);
            } else {
                if (hasUnselectedMembers()) {
                    confirmButton.setText(R.string.deselect_all);
                    confirmButton.setBackgroundResource(R.drawable.select_btn_bg_normal);
                } else {
                    confirmButton.setText(R.string.select_all);
                    confirmButton.setBackgroundResource(R.drawable.select_btn_bg_selected);
                }
            }
        }

        @Override
        public int getItemCount() {
            return members == null ? 0 : members.size();
        }

        /**
         * Exclusive games ignore taps on single members and may show a tip, since their selection
         * is fixed to all unmuted members; other games toggle the tapped member.
         */
        private void onMemberClick(GiftRoomMember member, View v) {
            if (isSelectedGameExclusive()) {
                if (hasUnselectedMembers()) {
                    Util.showToast(R.string.exclusive_game_select_all_tip);
                }
            } else {
                if (selectedMembers != null && selectedMembers.contains(member)) {
                    removeSelectedMember(member);
                } else {
                    addSelectedMember(member);
                }
            }
        }

        class SelectViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout itemLayout;
            CircleImageView avatarImage;
            TextView nameText;

            public SelectViewHolder(View ret) {
                super(ret);
                itemLayout = ret.findViewById(R.id.member_item_layout);
                avatarImage = ret.findViewById(R.id.member_avatar);
                nameText = ret.findViewById(R.id.member_name);
            }
        }
    }

    /**
     * Acts as a toggle for non-exclusive games: if every unmuted member is selected it clears the
     * selection, otherwise it clears and selects them all, so no member is added twice.
     */
    private void onConfirmClick(View v) {
        if (members == null || members.size() == 0) {
            return;
        }

        if (isSelectedGameExclusive()) {
            if (hasUnselectedMembers()) {
                Util.showToast(R.string.exclusive_game_select_all_tip);
            }
        } else {
            if (dateAdapter != null) {
                if (hasUnselectedMembers()) {
                    clearSelectedMembers();
                } else {
                    clearSelectedMembers();

                    selectAllMembers();
                }
                dateAdapter.updateConfirmButton();

                dateAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 移除已不在麦序列表中的已选成员
     */
    public synchronized void pruneSelectedMembers() {
        // Nothing selected means nothing to prune, but the views are still refreshed.
        if (selectedMembers == null || selectedMembers.size() == 0) {
            refreshViews();
            return;
        }

        if (members == null || members.size() == 0) {
            selectedMembers.clear();
            refreshViews();
            return;
        }

        // Removal goes through the iterator so the list can shrink while being walked without a
        // ConcurrentModificationException.
        Iterator<GiftRoomMember> selectIt = selectedMembers.iterator();
        while (selectIt.hasNext()) {
            GiftRoomMember selectedMember = selectIt.next();
            if (!members.contains(selectedMember)) {
                selectIt.remove();
            }
        }

        refreshViews();
    }

    /**
     * Despite the name, returns true only when at least one member is unmuted and every unmuted
     * member is selected. Members A, muted B and C with A and C selected give count 2 and true;
     * with only A selected C is missing and it gives false. Muted members are skipped on both
     * sides.
     */
    public synchronized boolean hasUnselectedMembers() {
        boolean ret = true;
        if (members == null || members.size() == 0) {
            return false;
        }

        if (selectedMembers == null || selectedMembers.size() == 0) {
            return false;
        }

        int count = 0;
        for (GiftRoomMember member : members) {
            if (member.muted) {
                continue;
            } else {
                count += 1;
            }
            if (!selectedMembers.contains(member)) {
                ret = false;
            }
        }
        return count > 0 && ret;
    }

    private boolean hasMembers() {
        return members != null && members.size() != 0;
    }

    /**
     * Duplicates are refused, and views refresh only when the list actually changed.
     */
    public synchronized void addSelectedMember(GiftRoomMember member) {
        if (selectedMembers == null || member == null) {
            return;
        }

        if (!selectedMembers.contains(member)) {
            selectedMembers.add(member);
            refreshViews();
        }
    }

    /**
     * Adds every unmuted member without a duplicate check, so callers clear the selection first;
     * with no members it returns before refreshing.
     */
    public synchronized void selectAllMembers() {
        if (members == null || members.size() == 0) {
            return;
        } else {
            for (GiftRoomMember member : members) {
                if (!member.muted) {
                    selectedMembers.add(member);
                }
            }
        }
        refreshViews();
    }

    /**
     * Central redraw after any state change: selected count, total price, game highlights, member
     * rows and the toggle button text.
     */
    private void refreshViews() {
        if (countView != null) {
            // The formatted count string goes through Html.fromHtml so markup in the string
            // resource is rendered.
            countView.setText(Html.fromHtml(Util.getString(R.string.selected_member_count, String.valueOf(getSelectedCount()))));
        }
        if (priceView != null) {
            priceView.setText(Util.formatNumber(getTotalPrice()));
        }
        if (gameAdapter != null) {
            gameAdapter.notifyDataSetChanged();
        }

        if (dateAdapter != null) {
            dateAdapter.updateConfirmButton();
            dateAdapter.notifyDataSetChanged();
        }
    }

    private int getSelectedCount() {
        return selectedMembers == null ? 0 : selectedMembers.size();
    }

    /**
     * Stores the play info used for the title and for the purchase request; the title changes now
     * only if the view already exists.
     */
    public void setPlayInfo(InteractivePlayInfo interactivePlayInfo) {

        this.playInfo = interactivePlayInfo;

        if (playInfo != null && titleView != null) {
            if (!TextUtils.isEmpty(playInfo.name)) {
                titleView.setText(playInfo.name);
            }
        }
    }

    /**
     * Zero when nothing is selected or no valid game is chosen. An exclusive game costs its price
     * once; other games cost the price per selected member, so 3 selected members at a price of
     * 100 give 300. In both cases the price is asked for the full member count, muted members
     * included.
     */
    public long getTotalPrice() {
        int selectedCount = getSelectedCount();
        if (selectedCount == 0) {
            return 0;
        }

        long ret = 0;

        if (gameList != null && gameList.size() > 0 && selectedIndex >= 0 && selectedIndex < gameList.size()) {
            InteractiveGameInfo gameInfo = gameList.get(selectedIndex);
            if (gameInfo != null) {
                if (gameInfo.type == 2) {
                    return gameInfo.getPrice(getMemberCount());
                } else {
                    return getSelectedCount() * gameInfo.getPrice(getMemberCount());
                }
            }

        }

        return ret;
    }

    private int getMemberCount() {
        return members == null ? 0 : members.size();
    }

    public void setAnchorId(long anchorId) {
        this.anchorId = anchorId;
    }

    /**
     * Starts an async request for the anchor's games; the answer arrives in onGameListResult.
     */
    public void requestGameList() {
        HttpTaskManager.getInstance().addTask(new InteractiveGameReq(context, anchorId, (parser) -> {
            onGameListResult(parser);
        }));
    }

    /**
     * Failed responses and null values leave the old list in place.
     */
    private void onGameListResult(ObjectValueParser<InteractiveGameResult> parser) throws Exception {

        if (parser.isSuccess()) {
            InteractiveGameResult gameResult = parser.getValue();
            if (gameResult != null) {
                // The new list replaces the old one while selectedIndex keeps its value, so the
                // chosen position may now be a different game.
                gameList = gameResult.data;

                if (gameAdapter != null) {
                    // The selection is recomputed only when the view has been built; otherwise
                    // getView later passes gameList to the adapter.
                    gameAdapter.setGames(gameList);

                    // 如果当前是独享模式，则直接全选
                    if (isSelectedGameExclusive()) {
                        clearSelectedMembers();

                        selectAllMembers();
                    } else {
                        refreshViews();
                    }
                }
            }
        }
    }

    /**
     * Only refreshes when the member was actually in the selection.
     */
    public synchronized void removeSelectedMember(GiftRoomMember member) {
        if (selectedMembers == null || member == null) {
            return;
        }

        if (selectedMembers.contains(member)) {
            selectedMembers.remove(member);
            refreshViews();
        }
    }

    /**
     * Empties the selection and redraws; callers that then call selectAllMembers rely on this to
     * avoid duplicates.
     */
    public synchronized void clearSelectedMembers() {
        if (selectedMembers != null) {
            selectedMembers.clear();

            refreshViews();
        }
    }

    /**
     * Game card adapter; it holds a copy of the games and reads selectedIndex from the popup to
     * mark the chosen card.
     */
    class GameAdapter extends RecyclerView.Adapter<GameAdapter.GameViewHolder> {

        private ArrayList<InteractiveGameInfo> games;
        private Context context;
        private Callback0 callback;

        class GameViewHolder extends RecyclerView.ViewHolder {

            private RelativeLayout itemLayout;
            private ImageView coverImage;
            private TextView nameText;
            private TextView descText;
            private TextView priceText;

            public GameViewHolder(@NonNull View ret) {
                super(ret);

                itemLayout = ret.findViewById(R.id.game_item_layout);
                coverImage = ret.findViewById(R.id.game_cover);
                nameText = ret.findViewById(R.id.game_name);
                descText = ret.findViewById(R.id.game_desc);
                priceText = ret.findViewById(R.id.price_text);
            }
        }

        public GameAdapter(Context context, Callback0 callback) {
            this.context = context;
            this.callback = callback;
        }

        @NonNull
        @Override
        public GameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View ret = LayoutInflater.from(context).inflate(R.layout.item_interactive_game, parent, false);
            return new GameViewHolder(ret);
        }

        @Override
        public void onBindViewHolder(@NonNull GameViewHolder holder, int position) {
            // Null entries bind nothing, leaving the recycled view as it was.
            InteractiveGameInfo gameInfo = games.get(position);
            if (gameInfo != null) {

                if (!TextUtils.isEmpty(gameInfo.img)) {
                    // The cover is loaded at 105 by 95 dp, and only when an image URL is present.
                    GlideUtil.loadImage(holder.coverImage, gameInfo.img, options -> {
                        options.setSize(Util.dp2px(105f), Util.dp2px(95f));
                    });
                }
                // The listener captures the bind-time position, which stays correct because every
                // change ends in notifyDataSetChanged.
                holder.itemLayout.setOnClickListener(v -> {
                    onItemClick(position, v);
                });

                // The chosen card is marked as selected and its price gets a different colour.
                if (position == selectedIndex) {
                    holder.itemLayout.setSelected(true);
                    holder.priceText.setTextColor(ContextCompat.getColor(context, R.color.game_price_selected));
                } else {
                    holder.itemLayout.setSelected(false);
                    holder.priceText.setTextColor(ContextCompat.getColor(context, R.color.theme_accent));
                }
                if (TextUtils.isEmpty(gameInfo.name)) {
                    holder.nameText.setText("");
                } else {
                    holder.nameText.setText(gameInfo.name);
                }
                if (TextUtils.isEmpty(gameInfo.describe)) {
                    holder.descText.setText("");
                } else {
                    holder.descText.setText(gameInfo.describe);
                }
                // Type 1 prices go through the game_price_format string, all other types show the
                // bare number; the price is computed for the full member count.
                if (gameInfo.type == 1) {
                    holder.priceText.setText(context.getString(R.string.game_price_format, String.valueOf(gameInfo.getPrice(getMemberCount()))));
                } else {
                    holder.priceText.setText(String.valueOf(gameInfo.getPrice(getMemberCount())));
                }

            }
        }

        /**
         * selectedIndex is set before the callback so updateSelection checks the new game, then
         * every card is redrawn to move the highlight.
         */
        private void onItemClick(int position, View v) {
            selectedIndex = position;
            if (callback != null) {
                callback.invoke();
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return games == null ? 0 : games.size();
        }

        /**
         * Copies into the adapter's own list, so later changes to the caller's list do not reach
         * the adapter until setGames is called again.
         */
        public void setGames(ArrayList<InteractiveGameInfo> games) {
            if (this.games == null) {
                this.games = new ArrayList<>();
            } else {
                this.games.clear();
            }

            if (games != null && games.size() > 0) {
                this.games.addAll(games);
            }

            notifyDataSetChanged();
        }
    }

    private void onBuyClick(View v) {
        consumeSelectedGame();
    }

    /**
     * Asks the user to pick members first; with no play info or no valid game chosen it returns
     * without feedback.
     */
    private void consumeSelectedGame() {
        if (getSelectedCount() == 0) {
            Util.showToast(R.string.select_member_first);
            return;
        }
        if (playInfo == null || gameList == null || selectedIndex < 0 || selectedIndex >= gameList.size()) {
            return;
        }
        InteractiveGameInfo gameInfo = gameList.get(selectedIndex);
        if (gameInfo != null) {
            // Sends the anchor, the game id and its update time, the comma-joined selected user
            // ids and the play info id; the answer goes to onConsumeResult.
            HttpTaskManager.getInstance().addTask(new GameConsumeReq(context, anchorId, gameInfo.gameId, gameInfo.updateTime, getSelectedUserIds(), playInfo.id, parser -> {
                onConsumeResult(parser);
            }));
        }
    }


    /**
     * On success the popup is dismissed and a success toast shown, but only when the window
     * exists. Error code 1001 goes to the listener, 1002 and 1003 share one message, 1004 and 1006
     * each have their own, and other codes give no feedback.
     */
    private void onConsumeResult(ObjectValueParser<?> parser) throws Exception {
        if (parser.isSuccess()) {
            if (getPopWindow() != null) {
                getPopWindow().dismiss();

                Util.showToast(R.string.game_consume_success);
            }
        } else {
            if (parser.getErrorCode() == 1001) {
                if (listener != null) {
                    listener.onBalanceInsufficient();
                }
            } else if (parser.getErrorCode() == 1002 || parser.getErrorCode() == 1003) {
                Util.showToast(R.string.game_consume_error_1002);
            } else if (parser.getErrorCode() == 1004) {
                Util.showToast(R.string.game_consume_error_1004);
            } else if (parser.getErrorCode() == 1006) {
                Util.showToast(R.string.game_consume_error_1006);
            }
        }
    }

    /**
     * Joins the selected user ids in selection order with commas, so ids 11 and 22 give "11,22";
     * an empty selection gives an empty string.
     */
    private String getSelectedUserIds() {
        String ret = "";

        if (selectedMembers != null && selectedMembers.size() != 0) {
            for (int i = 0; i < selectedMembers.size(); i += 1) {
                GiftRoomMember selectedMember = selectedMembers.get(i);
                if (selectedMember != null) {
                    ret = ret + selectedMember.getUserId();
                    if (i < selectedMembers.size() - 1) {
                        ret = ret + ",";
                    }
                }
            }
        }

        return ret;
    }

    @Override
    public void release() {
        super.release();

        if (selectedMembers != null) {
            selectedMembers.clear();
        }

        selectedIndex = 0;
    }
}
