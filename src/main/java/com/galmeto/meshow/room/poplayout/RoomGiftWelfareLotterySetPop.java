/*
 * Popup that lets the user pick one gift from a four-column grid and one of four counts (1, 2, 4,
 * 8), then hands that gift to the listener with its giftNum set to the chosen count. setGifts
 * stores the list and preselects the gift and count flagged isSelect. getView builds the views
 * once, and on every call it redraws the count tabs and reloads the adapter from that list. A tap
 * on a gift goes through GiftAdapter, which flags it selected and reports it back to
 * setSelectedGift, while a tab tap only changes selectedIndex. Nothing is sent until confirm, and
 * both confirm and close end with listener.dismiss().
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.struct.WelfareLotterySetGiftInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;

public class RoomGiftWelfareLotterySetPop implements RoomPopable {
    private Context context;
    private IRoomGiftWelfareLotterySetPopListener listener;

    private View rootView;
    private ImageView closeButton;
    private RecyclerView giftRecycler;
    private TextView countTab1, countTab2, countTab3, countTab4;
    private TextView confirmButton;

    private GiftAdapter giftAdapter;
    /**
     * Holds the list object passed to setGifts, not a copy; the adapter copies its references on
     * each getView.
     */
    private ArrayList<WelfareLotterySetGiftInfo> giftList;


    /**
     * The gift that confirm will send, set by setGifts from the isSelect flag or by a grid tap;
     * once set, it is never put back to null.
     */
    private WelfareLotterySetGiftInfo selectedGift;
    public RoomGiftWelfareLotterySetPop(Context context, IRoomGiftWelfareLotterySetPopListener listener) {
        this.context = context;
        this.listener = listener;
        this.giftList = new ArrayList<>();
    }

    /**
     * 当前选中次数的下标
     */
    private int selectedIndex = 0;

    /**
     * 4种可供选择的次数
     */
    private int[] giftNums = {1, 2, 4, 8};

    /**
     * A null list is ignored, and the earlier list and selection stay. Only the first item with
     * isSelect set is used: its giftNum picks the count tab and it becomes the gift confirm sends.
     * If no item is flagged, the previous selectedGift and selectedIndex are kept. The new
     * selection shows only on the next getView, which calls refreshTabs and setData.
     */
    public void setGifts(ArrayList<WelfareLotterySetGiftInfo> list) {
        if (list == null) {
            return;
        }
        giftList = list;

        if (giftList != null && giftList.size() > 0) {
            for (int i = 0; i < giftList.size(); i++) {
                WelfareLotterySetGiftInfo item = giftList.get(i);
                if (item != null) {
                    if (item.isSelect) {
                        setSelectedNum(item.giftNum);
                        selectedGift = item;
                        break;
                    }
                }
            }
        }

    }

    /**
     * Searches giftNums for num, and a count not in the table falls back to index 0. For example,
     * 4 gives index 2, while 3 gives index 0, so confirm would then send a count of 1. The tabs
     * are not redrawn here.
     */
    public void setSelectedNum(int num) {
        selectedIndex = 0;
        for (int i = 0; i < giftNums.length; i++) {
            if (num == giftNums[i]) {
                selectedIndex = i;
                break;
            }
        }
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.welfare_lottery_set_pop_bg);
    }

    @Override
    public View getView() {
        // Views and click handlers are created only on the first call; later calls reuse them but
        // still refresh the tabs and the adapter data below.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.room_gift_welfare_lottery_set_pop,null);
            closeButton = rootView.findViewById(R.id.close_btn);
            closeButton.setOnClickListener(this::onCloseClick);

            giftRecycler = rootView.findViewById(R.id.gift_recycler);
            giftRecycler.setLayoutManager(new GridLayoutManager(context, 4));
            // Spaces the four columns evenly, with the same gap at the outer edges as between
            // cells.
            giftRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

                    int itemPosition = parent.getChildLayoutPosition(view);
                    int column = itemPosition % 4;

                    int space = 4;
                    // With P = dpToPx2(15) and column c from 0 to 3 (space equals the column
                    // count), left is (4 - c) / 4 of P and right is (c + 1) / 4 of P. Column 0
                    // gets P and P/4, and column 3 gets P/4 and P. The right of column c plus the
                    // left of column c+1 is (c + 1 + 3 - c) / 4 of P = P, so every gap is P and
                    // each cell gives up the same 5/4 of P. The int casts drop fractions.
                    outRect.left = (int) ((space - column) / 4.0f * Util.dpToPx2(15));
                    outRect.right = (int) ((float) Util.dpToPx2(15) * (column + 1) / 4.0f);

                    // Every row, the first included, gets P above it; no bottom offset is set.
                    outRect.top = Util.dpToPx2(15);
                }
            });



            // The adapter reports only taps on gifts that were not already selected.
            giftAdapter = new GiftAdapter(context, (gift) -> {
                setSelectedGift(gift);
            });

            giftRecycler.setAdapter(giftAdapter);
            countTab1 = rootView.findViewById(R.id.count_tab_1);
            countTab1.setText(String.valueOf(giftNums[0]));

            countTab1.setOnClickListener(this::onTab1Click);
            countTab2 = rootView.findViewById(R.id.count_tab_2);
            countTab2.setText(String.valueOf(giftNums[1]));
            countTab2.setOnClickListener(this::onTab2Click);
            countTab3 = rootView.findViewById(R.id.count_tab_3);
            countTab3.setText(String.valueOf(giftNums[2]));
            countTab3.setOnClickListener(this::onTab3Click);
            countTab4 = rootView.findViewById(R.id.count_tab_4);
            countTab4.setText(String.valueOf(giftNums[3]));
            countTab4.setOnClickListener(this::onTab4Click);
            confirmButton = rootView.findViewById(R.id.confirm_btn);
            confirmButton.setOnClickListener(this::onConfirmClick);
        }
        // Runs on every getView, so the tabs match any selectedIndex that setGifts set since the
        // last show. It needs the tab views, so it must stay after the inflate block.
        refreshTabs();
        // Reloads the grid from giftList each time the view is requested, so a list passed to
        // setGifts after the first show still appears.
        giftAdapter.setData(giftList);
        return rootView;
    }

    /**
     * Dismisses without reporting a gift; selectedIndex, selectedGift and any isSelect flags set
     * in the grid stay as they are for the next show.
     */
    private void onCloseClick(View view) {
        if (listener != null) {
            listener.dismiss();
        }
    }

    /**
     * Each tab handler sets selectedIndex to its position in giftNums and highlights only its own
     * tab, the same states refreshTabs draws. The count is written into the gift only on confirm.
     */
    private void onTab1Click(View view) {
        selectedIndex = 0;
        countTab1.setSelected(true);
        countTab2.setSelected(false);
        countTab3.setSelected(false);
        countTab4.setSelected(false);
    }

    private void onTab2Click(View view) {
        selectedIndex = 1;
        countTab1.setSelected(false);
        countTab2.setSelected(true);
        countTab3.setSelected(false);
        countTab4.setSelected(false);
    }

    private void onTab3Click(View view) {
        selectedIndex = 2;
        countTab1.setSelected(false);
        countTab2.setSelected(false);
        countTab3.setSelected(true);
        countTab4.setSelected(false);
    }

    private void onTab4Click(View view) {
        selectedIndex = 3;
        countTab1.setSelected(false);
        countTab2.setSelected(false);
        countTab3.setSelected(false);
        countTab4.setSelected(true);
    }

    /**
     * Null is ignored, so the previous choice survives.
     */
    private void setSelectedGift(WelfareLotterySetGiftInfo gift) {
        if (gift == null) {
            return;
        }
        selectedGift = gift;
    }

    /**
     * Does nothing until a gift has been chosen. Otherwise it writes the count into the gift
     * object itself, which is the same object held by the adapter, then reports the gift and
     * dismisses.
     */
    private void onConfirmClick(View view) {
        WelfareLotterySetGiftInfo gift = selectedGift;
        if (gift == null) {
            return;
        }

        // selectedIndex is set only by the tab handlers and setSelectedNum, so it stays in 0..3
        // and the lookup stays in bounds; for example, index 3 writes 8.
        gift.giftNum = giftNums[selectedIndex];

        if (listener != null) {
            listener.onGiftSelected(gift);
            listener.dismiss();
        }

    }

    /**
     * Exactly one tab ends up selected, since selectedIndex is only ever 0 to 3.
     */
    private void refreshTabs() {
        if (selectedIndex == 0) {
            countTab1.setSelected(true);
            countTab2.setSelected(false);
            countTab3.setSelected(false);
            countTab4.setSelected(false);
        } else if (selectedIndex == 1) {
            countTab1.setSelected(false);
            countTab2.setSelected(true);
            countTab3.setSelected(false);
            countTab4.setSelected(false);
        } else if (selectedIndex == 2) {
            countTab1.setSelected(false);
            countTab2.setSelected(false);
            countTab3.setSelected(true);
            countTab4.setSelected(false);
        } else if (selectedIndex == 3) {
            countTab1.setSelected(false);
            countTab2.setSelected(false);
            countTab3.setSelected(false);
            countTab4.setSelected(true);
        }
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getAnimStyle() {
        return R.style.PopBottomAnimation;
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
    public void release() {

    }

    @Override
    public boolean isOutsideTouchable2() {
        // Whether outside touches are allowed is decided by PopUtils.isAllowed for this popup.
        return PopUtils.isAllowed(this);
    }

    @Override
    public boolean isShowing2() {
        return false;
    }

    @Override
    public int getPosition() {
        return 0;
    }


    /**
     * onGiftSelected is called only from confirm, with giftNum already set, and is followed there
     * by dismiss; the close button calls dismiss alone.
     */
    public interface IRoomGiftWelfareLotterySetPopListener {
        void onGiftSelected(WelfareLotterySetGiftInfo gift);
        void dismiss();
    }

    /**
     * Lets the adapter hand a tapped gift back to the popup's setSelectedGift.
     */
    private interface IGiftAdapterListener {
        void onGiftSelected(WelfareLotterySetGiftInfo gift);
    }

    /**
     * Grid of gift names, where tapping a name makes that gift the only selected one and reports
     * it. Its items are the same objects as in the list it was given, so the isSelect changes made
     * here show there too.
     */
    class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.ViewHolder> {

        private Context context;
        private ArrayList<WelfareLotterySetGiftInfo> gifts;
        private IGiftAdapterListener listener;

        public GiftAdapter(Context context, IGiftAdapterListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * Tapping the gift that is already selected does nothing. The listener is told first, and
         * then markSelected clears the flag on every other gift and redraws the grid.
         */
        private void onGiftClick(WelfareLotterySetGiftInfo gift, View view) {
            if (listener == null || gift == null) {
                return;
            }
            if (gift.isSelect) {
                return;
            }
            gift.isSelect = true;
            listener.onGiftSelected(gift);

            markSelected(gift);
        }

        private void markSelected(WelfareLotterySetGiftInfo gift) {
            if (gift == null) {
                return;
            }
            if (gifts == null || gifts.size() == 0) {
                return;
            }

            for (WelfareLotterySetGiftInfo item : gifts) {
                // Matching is by giftId, so every item with the tapped id is flagged, not only the
                // tapped object.
                if (item.giftId == gift.giftId) {
                    item.isSelect = true;
                } else {
                    item.isSelect = false;
                }
            }
            notifyDataSetChanged();
        }



        /**
         * Copies the references into the adapter's own list, so later adds or removals in the
         * caller's list do not reach the grid until the next setData. A null list keeps the
         * current contents.
         */
        public void setData(ArrayList<WelfareLotterySetGiftInfo> giftList) {
            if (giftList == null) {
                return;
            }
            if (gifts == null) {
                gifts = new ArrayList<>();
            } else {
                gifts.clear();
            }
            gifts.addAll(giftList);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return gifts == null ? 0 : gifts.size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_welfare_lottery_set_gift, parent, false);
            ViewHolder holder = new ViewHolder(view);

            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            WelfareLotterySetGiftInfo gift = gifts.get(position);
            // Selection is cleared first because holders are recycled; without this, a holder
            // reused from a selected gift would stay highlighted.
            holder.nameText.setSelected(false);
            // The click is bound to the name view, not the whole item, and captures the gift at
            // this position.
            holder.nameText.setOnClickListener(v -> {
                onGiftClick(gift, v);
            });
            if (gift != null) {
                if (!TextUtils.isEmpty(gift.giftName)) {
                    holder.nameText.setText(gift.giftName);
                }
                if (gift.isSelect) {
                    holder.nameText.setSelected(true);
                }
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView nameText;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                this.nameText = itemView.findViewById(R.id.gift_name);
            }
        }
    }

}
