/*
 * A view-pager page loads the user's name card decorations from the server, shows them in a
 * two-column grid, and lets the user put one card in use or take it out of use. bindData sends the
 * list request, and its answer is posted to the main thread for onListLoaded, which stores the
 * list, selects the first card already in use and hands list and selection to the adapter. A tap
 * on a grid item moves the adapter's highlight and reports back through the adapter callback,
 * which sets the page's selectedInfo and updates the bottom button. The button sends a set or
 * cancel request for the selected card, and onUseResult then rewrites the inUse flags and redraws
 * grid and button. Set the listener before bindData so it also receives the selection made when
 * the list loads.
 */
package com.galmeto.meshow.main.personalityprop;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.sns.http.parser.HtmlParser;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.BaseViewPageItemView;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.GetCardDecorationListReq;
import com.galmeto.meshow.http.SetCardDecorationReq;
import com.galmeto.meshow.struct.CardDecorationData;
import com.galmeto.meshow.struct.CardDecorationInfo;
import com.galmeto.meshow.struct.CardDecorationList;

import java.util.ArrayList;

public class NameCardDecorationPage extends BaseViewPageItemView {
    private LinearLayout emptyLayout;
    private TextView titleView;
    private RelativeLayout bottomLayout;
    private TextView actionButton;
    private INameCardDecorationListener listener;
    private RecyclerView recyclerView;
    /**
     * The card the bottom button acts on; null hides the button bar. It is set by grid taps and by
     * the first in-use card found when the list loads.
     */
    private CardDecorationInfo selectedInfo;
    private NameCardDecorationAdapter adapter;
    /**
     * Holds the same list object as the latest server answer, so onUseResult changes the flags on
     * those items and then hands the list to the adapter again.
     */
    private ArrayList<CardDecorationInfo> cardList;
    /**
     * Base that the adapter joins with each card's appUrl to build cover addresses; it is also
     * passed to the listener along with the selection.
     */
    private String pathPrefix;
    public NameCardDecorationPage(Context context) {
        super(context);
        emptyLayout = (LinearLayout) findView(R.id.empty_layout);
        emptyLayout.setVisibility(View.GONE);
        titleView = (TextView) findView(R.id.title);
        titleView.setText(R.string.kk_personality_prop_name_card_decoration_title);
        bottomLayout = (RelativeLayout) findView(R.id.bottom_layout);
        actionButton = (TextView) findView(R.id.in_use);
        actionButton.setOnClickListener(this::onActionClick);
        recyclerView = (RecyclerView) findView(R.id.card_list_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter keeps its own selection for highlighting, and this callback copies each tap
        // into the page's selectedInfo so the button and the grid agree.
        adapter = new NameCardDecorationAdapter(context, new NameCardDecorationAdapter.INameCardDecorationAdapterListener() {
            @Override
            public void onCardSelected(CardDecorationInfo info) {
                selectedInfo = info;
                refreshButton();
                if (listener != null) {
                    listener.onCardSelected(info, pathPrefix);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Applies the server answer for a set (u == 1) or cancel (u == 0) request. Nothing changes
     * unless the request succeeded and the requested card is known.
     */
    private void onUseResult(int u, RcParser parser, CardDecorationInfo target) {
        // Any failed request, or a null target, leaves every flag, the grid and the button as they
        // were.
        if (parser.isSuccess()) {
            if (target != null) {
                if (u == 1) {
                    target.inUse = 1;
                    Util.showToast(R.string.kk_decoration_set_in_use);
                }else {
                    target.inUse = 0;
                    Util.showToast(R.string.kk_decoration_cancel_use);
                }
                // With u == 1 only the card whose cardId matches the requested card stays in use and
                // every other card is cleared, so at most one card shows the tag. With u == 0 all
                // cards are cleared. An empty or null list skips the adapter refresh.
                if (cardList != null && cardList.size() > 0) {
                    for (CardDecorationInfo info : cardList) {
                        if (info != null) {
                            if (u == 1) {
                                if (info.cardId == target.cardId) {
                                    info.inUse = u;
                                } else {
                                    info.inUse = 0;
                                }
                            }else {
                                info.inUse = 0;
                            }
                        }
                    }
                    if (adapter != null) {
                        adapter.setData(cardList, selectedInfo);
                    }
                }
                // target and selectedInfo differ when the user picked another card while the
                // request was pending; the button then shows the flag of the current selection.
                // Example: A selected with inUse 0, set succeeds, A.inUse becomes 1, the others 0,
                // and the button turns to cancel.
                refreshButton();
            }
        }
    }

    /**
     * Bar visible only with a selection; inUse 1 shows the cancel style and any other value the
     * use style.
     */
    private void refreshButton(){
        if (selectedInfo != null) {
            bottomLayout.setVisibility(View.VISIBLE);
            if (selectedInfo.inUse == 1) {
                actionButton.setBackgroundResource(R.drawable.kk_corner_solid_cancel_used_btn);
                actionButton.setTextColor(ContextCompat.getColor(context, R.color.kk_jade_green));
                actionButton.setText(R.string.kk_decoration_cancel);
            }else {
                actionButton.setBackgroundResource(R.drawable.kk_btn_small);
                actionButton.setTextColor(ContextCompat.getColor(context, R.color.kk_ffffff));
                actionButton.setText(R.string.kk_decoration_use);
            }
        }else {
            bottomLayout.setVisibility(View.GONE);
        }
    }
    private void requestSetInUse(int u){
        if (selectedInfo == null) {
            return;
        }
        // Captured so the answer updates the card that was requested, even if the selection
        // changes before the answer arrives.
        CardDecorationInfo target = selectedInfo;
        // As with the list request, the answer is posted through actionButton so onUseResult
        // touches views on the main thread.
        HttpTaskManager.getInstance().addTask(new SetCardDecorationReq(context, target.cardId, u, parser -> actionButton.post(() -> onUseResult(u, parser, target))));
    }
    /**
     * Toggles: a card with inUse 1 sends 0 (cancel), any other value sends 1 (set).
     */
    private void onActionClick(View view){
        if (selectedInfo != null) {
            int use;
            if (selectedInfo.inUse == 1) {
                use = 0;
            }else {
                use = 1;
            }
            requestSetInUse(use);
        }
    }
    /**
     * Each failure path only shows the empty layout; the previous cardList, selection and grid
     * stay as they were.
     */
    private void onListLoaded(ObjectValueParser parser) {
        if (parser.isSuccess()) {
            CardDecorationData data = (CardDecorationData) parser.getValue();
            if (data != null) {
                CardDecorationList list = data.data;
                if (list != null) {
                    cardList = list.list;
                    pathPrefix = list.pathPrefix;
                    // A present but empty list still reaches the adapter below, so setData clears
                    // the grid while the empty layout shows.
                    if (cardList != null && cardList.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                        // Only the first in-use card becomes the selection. If none is in use,
                        // selectedInfo keeps its previous value (null on the first load) and the
                        // button is not refreshed here.
                        for (CardDecorationInfo info : cardList) {
                            if (info != null && info.inUse == 1) {
                                selectedInfo = info;
                                refreshButton();
                                if (listener != null) {
                                    listener.onCardSelected(info, pathPrefix);
                                }
                                break;
                            }
                        }
                    }else {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    // The prefix is set before setData because setData's notifyDataSetChanged
                    // rebinds the items, which build cover addresses from it.
                    if (adapter != null) {
                        adapter.setPathPrefix(pathPrefix);
                        adapter.setData(cardList, selectedInfo);
                    }
                }else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void requestCardList(){
        HttpTaskManager.getInstance().addTask(new GetCardDecorationListReq(context,
                parser -> actionButton.post(() -> onListLoaded(parser)))); // the answer comes on the request's thread; the page changes on the main thread
    }

    public void setListener(INameCardDecorationListener listener) {
        this.listener = listener;
    }

    @Override
    protected View createView() {
        return LayoutInflater.from(context).inflate(R.layout.kk_name_card_decoration_page, null);
    }

    @Override
    public void bindData() {
        // Each call sends a new request and replaces the list when the answer arrives.
        requestCardList();
    }

    public interface INameCardDecorationListener{
        void onCardSelected(CardDecorationInfo info, String pathPrefix);
    }

    /**
     * Keeps its own copy of the cards and matches the highlighted card by cardId, so a selection
     * object from an older list still highlights the card with the same id.
     */
    public static class NameCardDecorationAdapter extends RecyclerView.Adapter<NameCardDecorationAdapter.ViewHolder> {
        private ArrayList<CardDecorationInfo> cards;
        private CardDecorationInfo selectedInfo;
        private INameCardDecorationAdapterListener listener;
        private Context context;
        private String pathPrefix;
        public NameCardDecorationAdapter(Context context, INameCardDecorationAdapterListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * Redraws every item so the old highlight is cleared, then tells the page.
         */
        private void onCardClick(CardDecorationInfo info, View view){
            selectedInfo = info;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onCardSelected(info);
            }
        }

        /**
         * Copies the items into its own list, so clearing or refilling it never alters the
         * caller's list. A null or empty cardList gives an empty grid.
         */
        public void setData(ArrayList<CardDecorationInfo> cardList, CardDecorationInfo selectedInfo){
            if (cards == null) {
                cards = new ArrayList<>();
            }else {
                cards.clear();
            }
            if (cardList != null && cardList.size() > 0) {
                cards.addAll(cardList);
            }
            this.selectedInfo = selectedInfo;
            notifyDataSetChanged();
        }
        @Override
        public int getItemCount() {
            if (cards == null) {
                return 0;
            }
            return cards.size();
        }

        public void setPathPrefix(String pathPrefix) {
            this.pathPrefix = pathPrefix;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.kk_name_card_decoration_grid_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final CardDecorationInfo info = cards.get(position);
            if (info != null) {
                holder.itemLayout.setOnClickListener(view -> onCardClick(info, view));
                // Highlight follows the selection; the in-use tag below follows the card's own
                // flag, so one card can be highlighted while another shows the tag.
                if (selectedInfo != null && selectedInfo.cardId == info.cardId) {
                    holder.itemLayout.setBackgroundResource(R.drawable.kk_card_selected);
                }else {
                    holder.itemLayout.setBackgroundResource(R.drawable.kk_personality_prop_corner_card_item_bg);
                }
                if (info.inUse == 1) {
                    holder.inUseTag.setVisibility(View.VISIBLE);
                }else {
                    holder.inUseTag.setVisibility(View.GONE);
                }
                // Cover keeps a 375:108 ratio on half of the usable screen width
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.coverImage.getLayoutParams();
                // Example: with a screen width of 1080 and Util.dp2px(64.0f) returning 192, (1080
                // - 192) / 2 = 444, and 444 * 108 / 375 = 127.87, which the int cast truncates to
                // 127.
                layoutParams.height = (int) ((Global.screenWidth - Util.dp2px(64.0f)) / 2.0f * 108.0f / 375.0f);
                holder.coverImage.setLayoutParams(layoutParams);
                // Views are recycled, so an empty appUrl clears the image rather than leave the
                // cover of the card bound before.
                if (!TextUtils.isEmpty(info.appUrl)) {
                    GlideUtil.loadImageUrl(holder.coverImage, HtmlParser.joinUrl(pathPrefix, info.appUrl));
                }else {
                    holder.coverImage.setImageDrawable(null);
                }
                if (!TextUtils.isEmpty(info.cardName)) {
                    holder.nameText.setText(info.cardName);
                }else {
                    // Cleared for the same recycling reason as the cover image.
                    holder.nameText.setText("");
                }
                // endTime goes through Long.valueOf before Util.formatDate fills the expire-time
                // string.
                holder.expireText.setText(context.getString(R.string.kk_name_card_decoration_expire_time, Util.formatDate(Long.valueOf(info.endTime))));
            }
        }

        /**
         * Looks up the item views once per inflated item so each bind only sets their content.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout itemLayout;
            ImageView coverImage;
            TextView nameText;
            TextView expireText;
            TextView inUseTag;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                itemLayout = itemView.findViewById(R.id.card_layout);
                inUseTag = itemView.findViewById(R.id.in_use);
                coverImage = itemView.findViewById(R.id.cover_image);
                nameText = itemView.findViewById(R.id.card_name);
                expireText = itemView.findViewById(R.id.expire_time);
            }
        }

        public interface INameCardDecorationAdapterListener{
            void onCardSelected(CardDecorationInfo info);
        }
    }
}
