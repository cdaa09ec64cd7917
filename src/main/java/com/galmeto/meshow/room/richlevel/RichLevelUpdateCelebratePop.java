/*
 * Shows a horizontally paged list of rich-level celebration cards as a room popup and keeps it in
 * step with the data manager it observes. The constructor inflates the layout once and wires the
 * adapter, the page helper and a layout manager whose scrolling depends on the shared `focused`
 * flag and `cardCount`. When the observed manager reports an add or remove command, the card list
 * is read, counted and handed to the adapter on the main thread. Balance changes and the
 * wait-animation URL are forwarded to the adapter or to one bound view holder. `destroy()` drops
 * the listener, pending posts and the adapter and page-helper callbacks.
 */
package com.galmeto.meshow.room.richlevel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.UserUpdateMoneyChangeBean;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class RichLevelUpdateCelebratePop implements RoomPopable, Observer {
    private static final String logTag = RichLevelUpdateCelebratePop.class.getSimpleName();
    /**
     * Set by the focus listener when a card panel gains focus and cleared only by
     * `resetFocused()`; while it is true, the layout manager refuses horizontal scrolling.
     */
    public boolean focused = false;
    private Context context;
    private View rootView;
    private RecyclerView recyclerView;
    private CardAdapter cardAdapter;
    private CardAdapter.CardListener cardListener;
    private CardAdapter.PannelFocusListner focusListener = new CardAdapter.PannelFocusListner() {
        @Override
        public void onPanelFocus(long levelHistId) {
            Log.logDoTaskMsgIn(logTag, "onFocus histId = " + levelHistId);
            focused = true;
        }
    };
    private Handler handler;
    private TextView pageIndexText;
    private CardPageHelper pageHelper;
    private CardPageHelper.PageCallbackListener pageListener = new CardPageHelper.PageCallbackListener() {
        @Override
        public void onPageChanged(int curIndex, int maxIndex) {
            if (pageIndexText != null) {
                // `curIndex` is zero-based, so index 0 with `maxIndex` 3 is formatted as page 1 of
                // 3, and the string is rendered as HTML.
                pageIndexText.setText(Html.fromHtml(Util.getStringWithArgs(R.string.rich_level_celebrate_page_index, curIndex + 1, maxIndex)));
            }
        }
    };
    /**
     * Written by `update()` and read by the layout manager and the posted runnable: a value of 1
     * locks scrolling, and any value below 2 hides the page index.
     */
    private int cardCount = 0;

    public RichLevelUpdateCelebratePop(Context context, CardAdapter.CardListener cardListener) {
        this.context = context;
        this.cardListener = cardListener;
        // Bound to the main looper so that `update()` can be called from any thread and still
        // touch views through `handler.post`.
        handler = new Handler(Looper.getMainLooper());
        initView();
    }

    /**
     * Returns null for a non-positive id, for an id the adapter cannot place, or when the card at
     * that position has no bound view holder, for example because it is scrolled off screen.
     */
    private CardAdapter.ViewHolder findViewHolder(long levelHistId) {
        if (recyclerView == null || cardAdapter == null || levelHistId <= 0) {
            return null;
        }

        int pos = cardAdapter.findPositionByLevelHistId(levelHistId);
        if (pos < 0) {
            return null;
        }

        CardAdapter.ViewHolder viewHolder = (CardAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(pos);
        return viewHolder;
    }

    private void initView() {
        // Guard so the view tree, adapter and page helper are built only once per instance.
        if (rootView == null) {
            // Inflated with no parent, so the popup's size comes from `getWidth()` and
            // `getHeight()` rather than from the layout's root parameters.
            rootView = LayoutInflater.from(context).inflate(R.layout.rich_level_update_celebrate_pop, null);

            pageIndexText = rootView.findViewById(R.id.page_index);

            recyclerView = rootView.findViewById(R.id.card_list);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
                @Override
                public boolean canScrollHorizontally() {
                    // Scrolling is locked while a card has focus or only one card is shown
                    if (focused || cardCount == 1) {
                        return false;
                    }
                    return super.canScrollHorizontally();
                }
            };
            recyclerView.setLayoutManager(linearLayoutManager);
            cardAdapter = new CardAdapter(cardListener, focusListener);
            recyclerView.setAdapter(cardAdapter);

            pageHelper = new CardPageHelper(pageListener);
            pageHelper.attachToRecyclerView(recyclerView);
        }
    }

    /**
     * Only a card that currently has a view holder is updated; for a card off screen the call does
     * nothing.
     */
    public void updateHolder(long levelHistId, long newBalance) {
        CardAdapter.ViewHolder viewHolder = findViewHolder(levelHistId);
        if (viewHolder == null) {
            return;
        }

        viewHolder.updateMoneyText(newBalance);
    }

    public void setOpenWaitAnimUrl(String url) {
        Log.logDoTaskMsgIn(logTag, "setOpenWaitAnimUrl url = " + url);

        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (cardAdapter == null) {
            return;
        }

        cardAdapter.setOpenWaitAnimUrl(url);
    }

    @Override
    public View getView() {
        Log.logDoTaskMsgIn(logTag, "getView");
        // Each time the popup asks for its view, it returns to the first card if another page was
        // showing. The scroll is posted so that it runs after pending layout.
        if (recyclerView != null && pageHelper != null && pageHelper.getCurrentPos() != 0) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothScrollToPosition(0);
                }
            });
        }
        if (cardAdapter != null) {
            cardAdapter.notifyDataSetChanged();
        }
        return rootView;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        // Fixed height of 404 dp converted to pixels.
        return Util.dpToPx2(404.0F);
    }

    @Override
    public int getAnimStyle() {
        return R.style.rich_level_celebrate_pop_anim;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.rich_level_celebrate_pop_bg);
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public boolean isOutsideTouchable2() {
        // Whether touches outside dismiss the popup is left to `PopUtils`.
        return PopUtils.isAllowed(this);
    }

    @Override
    public boolean isShowing2() {
        // Always reports not showing.
        return false;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public void release() {

    }

    public void onCelebrateMoneyChange(UserUpdateMoneyChangeBean bean) {
        Log.logDoTaskMsgIn(logTag, "onCelebrateMoneyChange userUpdateMoneyChangeBean = " + bean);
        if (bean == null) {
            return;
        }
        if (cardAdapter == null) {
            return;
        }

        cardAdapter.onMoneyChange(bean);
    }

    public void resetFocused() {
        this.focused = false;
    }

    @Override
    public void update(Observable o, Object arg) {
        Log.logDoTaskMsgIn(logTag, "update o = " + o +  " arg = " + arg);

        // `arg` is cast to `CelebrateCmd` without a type check whenever the observable is the
        // celebrate data manager.
        if (o == null || arg == null) {
            return;
        }
        if (o instanceof RichLevelCelebrateDataManager) {
            RichLevelCelebrateDataManager richLevelCelebrateDataManager = (RichLevelCelebrateDataManager) o;
            RichLevelCelebrateDataManager.CelebrateCmd cmd = (RichLevelCelebrateDataManager.CelebrateCmd) arg;
            switch (cmd.type) {
                case ON_ADD_BEAN:
                case ON_REMOVE_BEAN:
                case ON_REMOVE_ALL_BEANS:
                    if (cardAdapter != null) {
                        List beans = richLevelCelebrateDataManager.getBeans();
                        if (beans == null) {
                            return;
                        }
                        // The count is updated at once, before the posted runnable hands the list
                        // to the adapter, so the scroll lock can change slightly ahead of the data
                        // it describes.
                        cardCount = beans.size();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                cardAdapter.setData(beans);
                                // With 0 or 1 card the page index is hidden; from 2 cards on it is
                                // shown.
                                pageIndexText.setVisibility(cardCount < 2 ? View.GONE : View.VISIBLE);
                            }
                        });
                    }
                    break;
            }
        }
    }

    public void destroy() {
        cardListener = null;
        // Removes queued `setData` runnables so that none of them run after destroy.
        handler.removeCallbacksAndMessages(null);
        if (cardAdapter != null) {
            cardAdapter.release();
        }
        if (pageHelper != null) {
            pageHelper.removeCallback();
        }
    }
}
