/*
 * Shows gift categories as swipeable pages, each a RecyclerView grid whose adapter draws gift,
 * banner, type-2 and product cells and turns taps into a selection. The selection is shared with
 * the GiftSendManager singleton: its position is the current page, its current item marks the
 * highlighted cell, and its current count is the cell index to scroll to. Binding reads that state
 * and clicks write it, and a bound selected product also writes it back. GiftViewPagerAdapter
 * builds every page up front and caches it by index, so page adapters survive swipes.
 * onFinishInflate must run before refresh or setCategory, because it creates the pager and its
 * adapter.
 */
package com.galmeto.meshow.room.poplayout;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftBannerInfo;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.GiftItem;
import com.galmeto.kkcommon.room.gift.GiftSendManager;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.struct.ProductInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.WebViewTools;
import com.galmeto.kkcommon.widget.Asymmetric.AGVRecyclerViewAdapter;
import com.galmeto.kkcommon.widget.Asymmetric.AsymmetricItem;
import com.galmeto.kkcommon.widget.BaseWebInterface;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.RoundProgressBar;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class GiftScroller extends RelativeLayout {
    private final String tag = GiftScroller.class.getSimpleName();
    private PageEnabledViewPager viewPager;
    private GiftViewPagerAdapter pagerAdapter;
    private TextView hintText;
    private Context context;
    /**
     * Told about gifts whose forbidden flag is 0 or 1 and about toast-only activity gifts, both
     * from handleGiftClick.
     */
    private BaseRoomGiftPop.TouchGiftListener touchGiftListener;
    /**
     * Created on first use in playSvgAnimation and then shared by every view holder on every page.
     */
    private SVGAParser svgaParser;

    public interface PreClickListener {
        boolean onPreClick();
    }

    /**
     * notifyCleanRedIcons passes the ids it collected to onCleanRedIcons, then calls
     * onRedIconsCleared when no gift on the page is still lit.
     */
    public interface OnCleanRedIconListener {
        void onCleanRedIcons(ArrayList<Integer> redIconIds);

        void onRedIconsCleared();
    }

    private OnCleanRedIconListener cleanRedIconListener;


    /**
     * Casts without checking; postScrollToCurrent checks the adapter type before it posts this.
     */
    private void scrollToCurrent() {
        ((GiftViewPagerAdapter) viewPager.getAdapter()).scrollToCurrentPosition();
    }

    /**
     * Checked variant, used by the delayed post in refresh.
     */
    private void scrollPageToCurrent() {
        if (viewPager.getAdapter() != null && viewPager.getAdapter() instanceof GiftViewPagerAdapter) {
            ((GiftViewPagerAdapter) viewPager.getAdapter()).scrollToCurrentPosition();
        }
    }

    /**
     * Reloads items only on pages whose category is special; other pages keep what they show.
     */
    public void refreshGiftPages() {
        if (pagerAdapter != null) {
            pagerAdapter.refreshSpecialPages();
        }
    }

    /**
     * The scroll is posted, so it runs on a later pass of the UI message queue, after item changes
     * made just before the call (such as replaceCategory in setCategory) have been handled.
     */
    public void postScrollToCurrent() {
        if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter() instanceof GiftViewPagerAdapter) {
            viewPager.post(() -> {
                scrollToCurrent();
            });
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Rebinds every cell on the page at GiftSendManager.position, so highlight and animation
     * follow a selection made elsewhere.
     */
    public void notifyCurrentPageChanged() {
        if (pagerAdapter != null) {
            pagerAdapter.notifyCurrentPageChanged();
        }
    }


    /**
     * Only keeps the context; child views are looked up in onFinishInflate.
     */
    public GiftScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.i(tag, "GiftScroller2");
        this.context = context;
    }

    /**
     * The inflated layout must contain gift_view_pager and gift_hint_text. The pager adapter
     * starts with no categories and gets them through refresh.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        viewPager = findViewById(R.id.gift_view_pager);
        pagerAdapter = new GiftViewPagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        hintText = findViewById(R.id.gift_hint_text);
    }

    public void setOnCleanRedIconListener(OnCleanRedIconListener listener) {
        this.cleanRedIconListener = listener;
    }


    /**
     * This takes an ItemClickListener, not a View.OnLongClickListener, and that listener gets
     * plain taps and info taps as well as long presses.
     */
    public void setOnLongClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setTouchGiftListener(BaseRoomGiftPop.TouchGiftListener touchGiftListener) {
        this.touchGiftListener = touchGiftListener;
    }

    /**
     * Adapter for one category page. Each cell's width comes from spanCount, and every bind resets
     * the recycled holder before drawing one of four item kinds.
     */
    private class RecyclerAdapter extends AGVRecyclerViewAdapter<RecyclerAdapter.GiftItemViewHolder> {
        /**
         * Starts at 4 and is replaced by the grid's real span count when the adapter is attached.
         * createPages sets the layout manager before the adapter, so the grid's 3 or 4 is known by
         * the time holders are created.
         */
        private int spanCount = 4;
        /**
         * Ids of lit stock gifts seen while binding in a red-icon category; notifyCleanRedIcons
         * sends them on and empties the list.
         */
        private ArrayList<Integer> redIconIds = new ArrayList<>();

        /**
         * Non-redpack items with a gift pass two gates before selection. A forbidden flag of 0 or
         * 1 notifies the touch listener, and 1 then stops. Other flag values skip the listener and
         * go on. A toast-only activity stock gift (interval, daily max and count all 0, toast set)
         * goes to onStockGiftTouched and is not selected. Redpack items and items without a gift
         * skip both gates. What passes is stored in GiftSendManager with the current page and this
         * cell index.
         */
        private void handleGiftClick(GiftItem item, int index) {
            if (item == null)
                return;
            Gift gift;
            if (!item.isRedpack() && item.hasGift()) {
                gift = item.gift;
                if (gift.getIsForbidden() == 0 || gift.getIsForbidden() == 1) {
                    if (touchGiftListener != null) {
                        touchGiftListener.onGiftTouched(gift);
                    }
                    if (gift.getIsForbidden() == 1)
                        return;
                }
                if (gift instanceof StockGift) {
                    StockGift stockGift = (StockGift) gift;
                    if (stockGift.isActivityGift() && stockGift.getInterval() == 0 && stockGift.getMaxPerDay() == 0 && stockGift.getGiftCount() == 0 && !TextUtils.isEmpty(stockGift.getToast())) {
                        if (touchGiftListener != null) {
                            touchGiftListener.onStockGiftTouched(stockGift);
                        }
                        return;
                    }
                }
                Log.i(tag, "onClick:" + gift);
            }
            GiftSendManager.getInstance().resetItemWithCount(item);
            GiftSendManager.getInstance().putItem(item, GiftSendManager.getInstance().position, index);
            // Rebinds the whole page, so the old cell loses its pulse or SVGA and the new one
            // gains it.
            notifyDataSetChanged();
        }

        /**
         * Used by product cells: selects first, then tells the listener.
         */
        private void onGiftClick(GiftItem item, int index, View v) {
            Log.i(tag, "onClick");

            handleGiftClick(item, index);
            if (itemClickListener != null)
                itemClickListener.onItemClick(index, item);
        }


        /**
         * Used by the action text of special gift cells.
         */
        private void onGiftInfoClick(int giftPos, GiftItem giftItem, View v) {
            if (itemClickListener != null)
                itemClickListener.onItemInfoClick(giftPos, giftItem);
        }

        /**
         * Null until the first non-empty setItems; getItemCount reports 0 meanwhile.
         */
        private List<GiftItem> items;


        /**
         * Scratch fields that hold the params of the holder being bound. Each bind overwrites
         * them, and the end of onBindViewHolder writes them back to that holder.
         */
        private RelativeLayout.LayoutParams itemLayoutParams;
        private FrameLayout.LayoutParams imageLayoutParams;

        public RecyclerAdapter() {
        }

        /**
         * The press is consumed only when a listener is set and the gift is non-null. Bind passes
         * only non-null gifts, so in practice it returns true whenever a listener exists.
         */
        private boolean onGiftLongClick(Gift gift, int index, GiftItem item, View v) {
            if (itemClickListener == null) {
                return false;
            }
            if (gift != null) {
                itemClickListener.onItemLongClick(index, item);
                return true;
            } else {
                return false;
            }
        }


        /**
         * Used by the action text of product cells; same effect as onGiftInfoClick.
         */
        private void onGiftInfoTap(int giftPos, GiftItem giftItem, View v) {
            if (itemClickListener != null)
                itemClickListener.onItemInfoClick(giftPos, giftItem);
        }

        /**
         * Banner cells forward the tap without changing the selection.
         */
        private void onProductClick(int index, GiftItem item, View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(index, item);
            }
        }

        /**
         * Used by type-2 cells: selects without logging, then tells the listener.
         */
        private void onGiftTapped(GiftItem item, int index, View v) {
            handleGiftClick(item, index);
            if (itemClickListener != null)
                itemClickListener.onItemClick(index, item);
        }


        private void onGiftTappedLogged(GiftItem item, int index, View v) {
            Log.i(tag, "onClick");

            handleGiftClick(item, index);
            if (itemClickListener != null)
                itemClickListener.onItemClick(index, item);
        }

        /**
         * A null list or an out-of-range index is caught, and a fresh empty GiftItem is returned
         * instead of throwing.
         */
        @Override
        public AsymmetricItem getItem(final int position) {
            try {
                return items.get(position);
            } catch (Exception e) {
                return new GiftItem();
            }

        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onViewRecycled(@NonNull GiftItemViewHolder holder) {
            super.onViewRecycled(holder);
            Log.d(tag, "onViewRecycled");
        }

        /**
         * Picks up the real span count so cell widths match the grid's columns.
         */
        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                spanCount = gridLayoutManager.getSpanCount();
            }
        }

        /**
         * A null or empty list is ignored, so the page keeps showing its previous items. Otherwise
         * the elements are copied into this adapter's own list, so later changes to the caller's
         * list are not seen.
         */
        public void setItems(List<GiftItem> giftItems) {
            if (giftItems == null || giftItems.size() == 0) {
                return;
            }

            if (items == null) {
                items = new ArrayList<>();
            } else {
                items.clear();
            }
            items.addAll(giftItems);
            notifyDataSetChanged();
        }

        /**
         * Cell width is (Util.getGlobalStatus() minus 12 dp) split across the columns. If that
         * value is 1080 and the inset is 36 px, each cell is 261 px in a 4-column grid and 348 px
         * in a 3-column grid.
         */
        @NonNull
        @Override
        public GiftItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.gift_item, parent, false);
            GiftItemViewHolder viewHolder = new GiftItemViewHolder(view);
            int itemWidth = (Util.getGlobalStatus() - Util.dpToPx2(12)) / spanCount;
            viewHolder.itemView.getLayoutParams().width = itemWidth;
            return viewHolder;
        }

        /**
         * Returns without any callback when there are no items. Only gift-type items count toward
         * the lit check. Bind clears the lit flag of gifts it records, so once the page is bound
         * hasNoLight is usually true. With no listener set, the collected ids stay for the next
         * call.
         */
        public void notifyCleanRedIcons() {
            if (items == null || items.size() == 0) {
                return;
            }
            Gift mGift;
            boolean hasNoLight = true;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isGiftType()) {
                    mGift = items.get(i).gift;
                    if (mGift != null && mGift.isLight())
                        hasNoLight = false;
                }
            }
            if (cleanRedIconListener != null) {
                if (redIconIds != null && redIconIds.size() > 0) {
                    cleanRedIconListener.onCleanRedIcons(redIconIds);
                    redIconIds.clear();
                }
                if (hasNoLight) {
                    cleanRedIconListener.onRedIconsCleared();
                }
            }
        }

        @Override
        public void onBindViewHolder(@NonNull final GiftItemViewHolder holder, final int position) {
            if (!(holder instanceof GiftItemViewHolder)) {
                return;
            }
            if (items == null) {
                return;
            }

            // A recycled holder may still show views or run animations from another item kind.
            // Resetting first lets each branch turn on only what it needs.
            holder.resetViews();
            final GiftItem item = items.get(position);
            // A null item leaves the cell blank and its size from the last bind.
            if (item == null)
                return;
            // Default sizing: a 61 dp container and 2/5/5 dp image margins. It is set on every
            // bind because special and product cells enlarge the container and zero the margins,
            // and holders are shared across kinds.
            itemLayoutParams = (RelativeLayout.LayoutParams) holder.imageContainer.getLayoutParams();
            itemLayoutParams.height = Util.dpToPx2(61);
            imageLayoutParams = (FrameLayout.LayoutParams) holder.giftImage.getLayoutParams();
            imageLayoutParams.topMargin = Util.dpToPx2(2);
            imageLayoutParams.leftMargin = Util.dpToPx2(5);
            imageLayoutParams.rightMargin = Util.dpToPx2(5);
            holder.cornerImage.setVisibility(View.GONE);

            // Either flag swaps the square gift image for the round avatar image further down:
            // showFloat when the progress ring shows, showDigit when the countdown text shows.
            boolean showFloat = false;
            boolean showDigit = false;

            if (item.isGiftType()) {
                final Gift gift = item.gift;
                if (gift != null) {
                    // Listeners are replaced on each bind and capture the position at bind time.
                    holder.contentLayout.setOnClickListener(v -> {
                        onGiftTappedLogged(item, position, v);
                    });
                    holder.contentLayout.setOnLongClickListener(v -> {
                        return onGiftLongClick(gift, position, item, v);
                    });
                    holder.giftImage.setVisibility(View.VISIBLE);

                    holder.nameText.setVisibility(View.VISIBLE);
                    holder.priceText.setVisibility(View.VISIBLE);

                    holder.contentLayout.setClickable(true);
                    if (gift instanceof StockGift) {
                        StockGift stockGift = (StockGift) gift;
                        // With an expiry time set, the price text shows time left instead of the
                        // price.
                        boolean hasExpireTime = stockGift.getExpireTime() > 0;
                        // The category checked is the one at GiftSendManager.position, not
                        // necessarily this adapter's own page. Clearing the lit flag stops the
                        // next bind from adding the id again, and the contains check blocks
                        // duplicates on rebind.
                        GiftCategory mCategory = GiftDataManager.getInstance().getGiftCategory(GiftSendManager.getInstance().position);
                        if (mCategory != null && mCategory.isRedIconCategory() && stockGift.isLight()) {
                            if (redIconIds != null && !redIconIds.contains(stockGift.getId())) {
                                redIconIds.add(stockGift.getId());
                            }
                            stockGift.setLight(false);
                        }
                        if (gift.isLeftTimeGift()) {//倒计时礼物
                            holder.expireText.setVisibility(View.VISIBLE);
                        }
                        // With none in stock, visitors can still tap and see no countdown; others
                        // get an unclickable cell with the countdown text. That text is the
                        // daily-limit message when today's count equals a positive daily max (3 of
                        // 3), otherwise the last-time value when above 0, else empty. A 0 of 0
                        // case fails the positive check and falls through.
                        if (stockGift.getGiftCount() == 0) {

                            if (MeshowSetting.getInstance().isVisitor()) {
                                holder.contentLayout.setClickable(true);
                                holder.countdownText.setVisibility(View.GONE);
                            } else {
                                holder.contentLayout.setClickable(false);
                                holder.countdownText.setVisibility(View.VISIBLE);
                                showDigit = true;
                            }
                            if (stockGift.getGetToday() == stockGift.getMaxPerDay() && stockGift.getGetToday() > 0) {
                                holder.countdownText.setText(context.getString(R.string.gift_today_limit));
                            } else {
                                if (stockGift.getLastTime() > 0) {
                                    holder.countdownText.setText(context.getString(R.string.gift_last_time, String.valueOf(stockGift.getLastTime())));
                                } else {
                                    holder.countdownText.setText("");
                                }
                            }
                        } else {
                            holder.contentLayout.setClickable(true);
                            holder.countdownText.setVisibility(View.GONE);
                        }

                        // The ring shows only for logged-in users, for activity gifts still under
                        // both the daily max and the keep limit. For example, 1 of 3 today with 0
                        // of 1 kept shows it, with progress cast to int.
                        if (stockGift.getGetToday() < stockGift.getMaxPerDay() && stockGift.getGiftCount() < stockGift.getMaxKeep()
                                && stockGift.isActivityGift() && !MeshowSetting.getInstance().isVisitor()) {
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.progressBar.setProgress((int) stockGift.getProgress());
                            showFloat = true;
                        }

                        // Same toast-only condition as in handleGiftClick. The cell stays
                        // clickable so the tap reaches onStockGiftTouched, and the ring set above
                        // is hidden again.
                        if (stockGift.isActivityGift() && stockGift.getInterval() == 0 && stockGift.getMaxPerDay() == 0 && stockGift.getGiftCount() == 0 && !TextUtils.isEmpty(stockGift.getToast())) {
                            if (!CommonSetting.getInstance().isVisitor()) {
                                holder.countdownText.setVisibility(View.VISIBLE);
                                holder.countdownText.setText("");
                                showDigit = true;
                            }
                            holder.contentLayout.setClickable(true);
                            holder.progressBar.setVisibility(View.GONE);
                            showFloat = false;
                        }

                        // The sold-out label needs no valid stock but some invalid stock; it also
                        // makes the cell unclickable, overriding the earlier choices.
                        if (stockGift.getGiftCount() > 0) {
                            holder.soldOutText.setVisibility(View.GONE);
                        } else if (stockGift.getUnvalidCount() > 0) {
                            holder.soldOutText.setVisibility(View.VISIBLE);
                            holder.contentLayout.setClickable(false);
                        } else {
                            holder.soldOutText.setVisibility(View.GONE);

                        }


                        // Visitors see activity gifts as free, with no count. Otherwise an
                        // expiring gift shows expired at 0 ms or less, expiring within 60000 ms
                        // (30 s left), and a formatted countdown beyond that (5 min left). A gift
                        // without expiry shows free at price 0 or below, or the price with the
                        // corner image.
                        if (MeshowSetting.getInstance().isVisitor() && stockGift.isActivityGift()) {
                            holder.priceText.setText(context.getString(R.string.gift_free));
                            holder.countText.setVisibility(View.GONE);
                        } else {
                            if (hasExpireTime) {
                                long leftTime = stockGift.getExpireTime() - System.currentTimeMillis();
                                if (leftTime <= 0) {
                                    holder.priceText.setText(R.string.gift_expired);
                                } else if (leftTime <= 1000 * 60) {
                                    holder.priceText.setText(R.string.gift_expiring);
                                } else {
                                    holder.priceText.setText(Util.formatCountdown(stockGift.getExpireTime()));
                                }
                            } else {
                                if (gift.getPrice() <= 0) {
                                    holder.priceText.setText(context.getString(R.string.gift_free));
                                } else {
                                    holder.priceText.setText(String.valueOf(gift.getPrice()));
                                    holder.cornerImage.setVisibility(View.VISIBLE);
                                }
                            }

                            // The badge adds valid and invalid stock, so 2 plus 1 shows 3; a total
                            // of 0 hides it.
                            long totalCount = stockGift.getGiftCount() + stockGift.getUnvalidCount();
                            if (totalCount <= 0) {
                                holder.countText.setVisibility(View.GONE);
                            } else {
                                holder.countText.setVisibility(View.VISIBLE);
                                holder.countText.setText(String.valueOf(totalCount));
                            }

                        }
                    } else {
                        // A gift that is not a stock gift shows its raw price with the corner
                        // image and no count badge.
                        holder.countText.setVisibility(View.GONE);
                        holder.priceText.setText(String.valueOf(gift.getPrice()));
                        holder.cornerImage.setVisibility(View.VISIBLE);
                    }

                    if (showDigit || showFloat) {
                        holder.avatarImage.setVisibility(View.VISIBLE);
                        holder.giftImage.setVisibility(View.GONE);
                    } else {
                        holder.avatarImage.setVisibility(View.GONE);
                        holder.giftImage.setVisibility(View.VISIBLE);
                    }
                    // Both images load the same thumbnail, so whichever one the swap above leaves
                    // visible shows the gift.
                    String url = GiftDataManager.getInstance().getGiftIconUrl(gift.getId());
                    Log.i(tag, "thumbUrl=" + url);
                    Glide.with(KKCommonApplication.getInstance()).asBitmap().load(url).placeholder(R.drawable.gift_placeholder).error(R.drawable.gift_placeholder).into(holder.giftImage);
                    Glide.with(KKCommonApplication.getInstance()).asBitmap().load(url).placeholder(R.drawable.gift_placeholder).error(R.drawable.gift_placeholder).into(holder.avatarImage);
                    String iconUrl = null;

                    // The badge needs a nonzero icon id that GiftDataManager reports as visible;
                    // otherwise it stays hidden from resetViews.
                    if (gift.getIcon() != 0 && GiftDataManager.getInstance().isGiftVisible(gift.getIcon()))
                        iconUrl = GiftDataManager.getInstance().getIconUrl(gift.getIcon());
                    if (iconUrl != null) {
                        holder.iconImage.setVisibility(View.VISIBLE);
                        Glide.with(KKCommonApplication.getInstance()).asBitmap().load(iconUrl).into(holder.iconImage);
                    }
                    holder.nameText.setText(gift.getName());

                    // Matching uses equals against the current item's gift. A selected non-special
                    // gift plays its SVGA when svgShowType is 1 and pulses otherwise; a selected
                    // special gift is only marked selected. The selected branch leaves the
                    // background as it is, while unselected cells stop both animations and get the
                    // default background.
                    if (GiftSendManager.getInstance().getCurrentItem() != null && GiftSendManager.getInstance().getCurrentItem().isGiftType() && gift.equals(GiftSendManager.getInstance().getCurrentItem().gift)) {
                        if (!item.special) {

                            if (gift.svgShowType == 1) {
                                holder.stopPulseAnimator();
                                holder.playSvgAnimation(gift);
                            } else {
                                holder.startPulseAnimation();
                            }
                        }
                        holder.contentLayout.setSelected(true);
                    } else {
                        holder.stopPulseAnimator();
                        holder.stopSvgAnimation();
                        holder.contentLayout.setSelected(false);
                        holder.contentLayout.setBackgroundResource(R.drawable.gift_item_bg);
                    }
                    holder.contentLayout.setFocusable(true);

                    // Special cells get an info action and a larger container: (screen width minus
                    // 36 dp) / 3. With a 1080 px screen and 108 px for 36 dp, that is 324 px, and
                    // zero margins let the image fill it.
                    if (item.special) {
                        holder.actionText.setVisibility(View.VISIBLE);
                        holder.actionText.setOnClickListener(v -> {
                            onGiftInfoClick(position, item, v);
                        });
                        itemLayoutParams.height = (int) ((Global.screenWidth - Util.dpToPx2(36)) / 3.0F);
                        imageLayoutParams.topMargin = 0;
                        imageLayoutParams.leftMargin = 0;
                        imageLayoutParams.rightMargin = 0;
                    }
                }
            } else if (item.type == 1) {
                final GiftBannerInfo bannerInfo = items.get(position).bannerInfo;
                if (bannerInfo != null) {
                    if (bannerInfo.bannerUrlType == 1) {
                        holder.webContainer.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(bannerInfo.appBannerUrl)) {
                            //加载图片
                            holder.bannerImage.setVisibility(View.VISIBLE);
                            Glide.with(KKCommonApplication.getInstance()).asBitmap().load(bannerInfo.appBannerUrl).into(holder.bannerImage);
                        }
                    } else if (bannerInfo.bannerUrlType == 2) {
                        holder.bannerImage.setVisibility(View.GONE);
                        //加载html
                        if (!TextUtils.isEmpty(bannerInfo.appBannerUrl)) {
                            holder.webContainer.setVisibility(View.VISIBLE);
                            holder.webView.loadUrl(bannerInfo.appBannerUrl);
                        }
                    }
                    holder.contentLayout.setClickable(true);
                    holder.contentLayout.setOnClickListener(v -> {
                        onProductClick(position, item, v);
                    });
                }
            } else if (item.type == 2) {
                holder.avatarImage.setVisibility(View.GONE);
                holder.giftImage.setVisibility(View.VISIBLE);
                Glide.with(KKCommonApplication.getInstance()).asBitmap().load(R.drawable.gift_type_two_image).placeholder(R.drawable.gift_type_two_image).error(R.drawable.gift_type_two_image).into(holder.giftImage);

                holder.productPriceText.setVisibility(View.VISIBLE);

                holder.contentLayout.setClickable(true);
                holder.contentLayout.setOnClickListener(v -> {
                    onGiftTapped(item, position, v);
                });

                if (item.equals(GiftSendManager.getInstance().getCurrentItem())) {
                    holder.contentLayout.setBackgroundResource(R.drawable.gift_item_selected_bg);
                    holder.productPriceText.setTextColor(context.getResources().getColor(R.color.gift_text_selected));
                } else {
                    holder.contentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.gift_item_normal_bg));
                    holder.productPriceText.setTextColor(context.getResources().getColor(R.color.gift_text_normal));
                }

                holder.contentLayout.setFocusable(true);


            } else if (item.isProduct() || item.isProductVariant()) {
                final ProductInfo productInfo = items.get(position).productInfo;
                if (productInfo != null) {
                    holder.contentLayout.setOnClickListener(v -> {
                        onGiftClick(item, position, v);
                    });
                    holder.giftImage.setVisibility(View.VISIBLE);

                    holder.nameText.setVisibility(View.VISIBLE);

                    if (item.isProduct()) {
                        holder.priceText.setVisibility(View.VISIBLE);
                    } else {
                        holder.priceText.setVisibility(View.GONE);

                        if (productInfo.stockNum <= 0) {
                            holder.countText.setVisibility(View.GONE);
                        } else {
                            holder.countText.setVisibility(View.VISIBLE);
                            holder.countText.setText(String.valueOf(productInfo.stockNum));
                        }
                    }

                    holder.avatarImage.setVisibility(View.GONE);
                    holder.iconImage.setVisibility(View.GONE);

                    holder.contentLayout.setClickable(true);

                    // A discount of -1 or less means none, so the list price is used. Prices are
                    // in hundredths: 1990 becomes "¥19.9" and 500 becomes "¥5", since "#.##" drops
                    // trailing zeros. Dividing by 100 always terminates, so BigDecimal.divide
                    // without a scale does not throw.
                    long price = productInfo.discountPrice;
                    if (price <= -1) {
                        price = productInfo.productPrice;
                    }
                    BigDecimal sale = new BigDecimal(String.valueOf(price));
                    BigDecimal denominator = new BigDecimal(String.valueOf(100));
                    DecimalFormat df = new DecimalFormat("#.##");
                    String priceStr = "\u00A5" + df.format(sale.divide(denominator).doubleValue());

                    holder.priceText.setText(priceStr);
                    String thumbUrl = productInfo.productUrl;
                    Log.i(tag, "thumbUrl=" + thumbUrl);
                    if (!TextUtils.isEmpty(thumbUrl)) {
                        Glide.with(KKCommonApplication.getInstance()).asBitmap().load(thumbUrl).placeholder(R.drawable.gift_placeholder).error(R.drawable.gift_placeholder).into(holder.giftImage);
                    } else {
                        Glide.with(KKCommonApplication.getInstance()).asBitmap().load(R.drawable.gift_placeholder).into(holder.giftImage);
                    }

                    if (!TextUtils.isEmpty(productInfo.productName)) {
                        holder.nameText.setText(productInfo.productName);
                    } else {
                        holder.nameText.setText("");
                    }

                    // Binding a selected product stores it again with this cell's index, so the
                    // remembered index follows the product's current place in the list.
                    if (GiftSendManager.getInstance().getCurrentItem() != null && (GiftSendManager.getInstance().getCurrentItem().isProduct() || GiftSendManager.getInstance().getCurrentItem().isProductVariant()) && productInfo.equals(
                            GiftSendManager.getInstance().getCurrentItem().productInfo)) {
                        holder.contentLayout.setBackgroundResource(R.drawable.gift_item_selected_bg);
                        GiftSendManager.getInstance().putItem(item, GiftSendManager.getInstance().position, position);
                    } else {
                        holder.stopPulseAnimator();
                        holder.stopSvgAnimation();
                        holder.contentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.gift_item_normal_bg));
                    }
                    holder.contentLayout.setFocusable(true);

                    holder.actionText.setVisibility(View.VISIBLE);
                    holder.actionText.setOnClickListener(v -> {
                        onGiftInfoTap(position, item, v);
                    });

                    // Same enlarged sizing as special gifts.
                    itemLayoutParams.height = (int) ((Global.screenWidth - Util.dpToPx2(36)) / 3.0F);
                    imageLayoutParams.topMargin = 0;
                    imageLayoutParams.leftMargin = 0;
                    imageLayoutParams.rightMargin = 0;
                }
            }
            // Writes the adjusted params back so height and margin changes take effect.
            holder.imageContainer.setLayoutParams(itemLayoutParams);
            holder.giftImage.setLayoutParams(imageLayoutParams);

        }

        /**
         * Holds one cell's views. The WebView is made in code, one per holder, and the pulse
         * animator is made on first use.
         */
        class GiftItemViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout contentLayout;
            RelativeLayout imageContainer;
            ImageView giftImage;
            SVGAImageView svgaImage;
            CircleImageView avatarImage;
            TextView nameText;
            ImageView cornerImage;
            TextView priceText;
            ImageView iconImage;
            RoundProgressBar progressBar;
            TextView countdownText;
            TextView soldOutText;
            TextView countText;
            TextView actionText;
            ImageView bannerImage;
            WebView webView;
            RelativeLayout webContainer;
            TextView productPriceText;
            TextView expireText;
            private AnimatorSet pulseAnimator;


            public GiftItemViewHolder(View itemView) {
                super(itemView);
                contentLayout = itemView.findViewById(R.id.gift_content_layout);
                imageContainer = itemView.findViewById(R.id.gift_image_container);
                giftImage = itemView.findViewById(R.id.gift_image);
                svgaImage = itemView.findViewById(R.id.gift_svga_image);
                avatarImage = itemView.findViewById(R.id.gift_avatar_image);
                nameText = itemView.findViewById(R.id.gift_name_text);
                cornerImage = itemView.findViewById(R.id.gift_corner_image);
                priceText = itemView.findViewById(R.id.gift_price_text);
                iconImage = itemView.findViewById(R.id.gift_icon_image);
                progressBar = itemView.findViewById(R.id.gift_progress_bar);
                countdownText = itemView.findViewById(R.id.gift_countdown_text);
                soldOutText = itemView.findViewById(R.id.gift_sold_out_text);
                countText = itemView.findViewById(R.id.gift_count_text);
                actionText = itemView.findViewById(R.id.gift_action_text);
                bannerImage = itemView.findViewById(R.id.gift_banner_image);
                productPriceText = itemView.findViewById(R.id.gift_product_price_text);
                webContainer = itemView.findViewById(R.id.gift_web_container);
                expireText = itemView.findViewById(R.id.gift_expire_text);
                setupWebView();
            }

            private void stopPulseAnimator() {
                if (pulseAnimator != null) {
                    pulseAnimator.cancel();
                }
            }

            /**
             * Does nothing unless svgaImage's tag is true, which only playSvgAnimation sets.
             * Setting it false makes a decode still in flight drop its result. Afterwards
             * giftImage gets back the visibility saved when the animation started; from resetViews
             * that can make giftImage visible again after it was just hidden.
             */
            private void stopSvgAnimation() {
                Log.i(tag, "stopAnim");
                if (isSvgIdle()) return;
                svgaImage.setTag(false);
                if (svgaImage.isAnimating()) {
                    svgaImage.stopAnimation();
                    svgaImage.setImageDrawable(null);
                }
                svgaImage.setVisibility(GONE);
                // giftImage's tag holds its visibility from before the SVGA animation started
                giftImage.setVisibility((Integer) giftImage.getTag());
            }

            /**
             * Scales the image 1 to 0.9 to 1 on both axes every 1330 ms, forever. The set is built
             * once per holder; later calls cancel it and start it over.
             */
            private void startPulseAnimation() {
                if (pulseAnimator == null) {
                    ObjectAnimator x = ObjectAnimator.ofFloat(giftImage, View.SCALE_X, 1f, 0.9f, 1f);
                    x.setRepeatCount(ObjectAnimator.INFINITE);
                    ObjectAnimator y = ObjectAnimator.ofFloat(giftImage, View.SCALE_Y, 1f, 0.9f, 1f);
                    y.setRepeatCount(ObjectAnimator.INFINITE);
                    pulseAnimator = new AnimatorSet();
                    pulseAnimator.playTogether(x, y);
                    pulseAnimator.setDuration(1330);
                } else {
                    pulseAnimator.cancel();
                    pulseAnimator.setTarget(giftImage);
                }
                pulseAnimator.start();
            }

            /**
             * The WebView uses the application context and replaces anything in webContainer.
             * Mixed content gets compatibility mode on API 21 and up, and JavaScript can reach a
             * BaseWebInterface under the name "Application". secureSettings runs after the
             * individual settings, so any setting it changes wins over those above.
             */
            private void setupWebView() {

                webView = new WebView(KKCommonApplication.getInstance());
                webView.setVerticalScrollBarEnabled(false);
                webView.setHorizontalScrollBarEnabled(false);
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                webView.setBackgroundResource(R.color.gift_web_bg);
                webContainer.removeAllViews();

                webContainer.addView(webView);
                // addView without params gave the WebView RelativeLayout default params, so this
                // cast holds.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                webView.setLayoutParams(params);

                if (Build.VERSION.SDK_INT >= 21) {
                    webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }

                webView.setBackgroundColor(0x00000000);
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webView.setClickable(true);
                webSettings.setUseWideViewPort(true);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setBuiltInZoomControls(false);
                webSettings.setSupportZoom(true);
                webView.addJavascriptInterface(new BaseWebInterface(getContext(), webView, null, null), "Application");
                webSettings.setDomStorageEnabled(true);
                webSettings.setAppCacheEnabled(true);
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                WebViewTools.secureSettings(webView);
                if (Build.VERSION.SDK_INT >= 11)
                    webView.setLayerType(View.LAYER_TYPE_NONE, null);
            }

            /**
             * True when there is no SVGA view, its tag was never set, or the tag is false. The tag
             * is true only between playSvgAnimation and stopSvgAnimation.
             */
            private boolean isSvgIdle() {
                return svgaImage == null || svgaImage.getTag() == null || !(boolean) svgaImage.getTag();
            }

            /**
             * A malformed URL logs and returns before anything is marked active. Otherwise the tag
             * is set and giftImage's visibility saved before the async decode, so stopSvgAnimation
             * can undo it. onComplete does nothing if the holder went idle meanwhile, for example
             * when it was rebound to another item. On a parse error only a log line is written,
             * and the tag stays true until the next stop.
             */
            private void playSvgAnimation(Gift gift) {
                if (svgaImage == null) {
                    return;
                }
                if (svgaParser == null) {
                    svgaParser = new SVGAParser(context);
                }

                String svgaUrl = gift.getSvgUrl();
                Log.i(tag, "svgaUrl=" + svgaUrl);
                URL url = null;
                try {
                    url = new URL(svgaUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return;
                }
                svgaImage.setTag(true);
                giftImage.setTag(giftImage.getVisibility());
                svgaParser.decodeFromURL(url, new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        if (svgaVideoEntity == null || isSvgIdle()) {
                            return;
                        }
                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                        svgaImage.setVisibility(View.VISIBLE);
                        giftImage.setVisibility(GONE);
                        if (!svgaImage.isAnimating()) {
                            svgaImage.setImageDrawable(drawable);
                            svgaImage.startAnimation();
                        }
                    }

                    @Override
                    public void onError() {
                        Log.i(tag, "parse error");
                    }
                });
            }

            /**
             * Baseline for every bind: all optional views hidden, scale back to 1, the cell
             * unclickable, and animations stopped. The WebView keeps whatever page it last loaded.
             */
            public void resetViews() {
                contentLayout.setClickable(false);
                giftImage.setScaleX(1);
                giftImage.setScaleY(1);
                giftImage.setVisibility(GONE);
                svgaImage.setVisibility(GONE);
                avatarImage.setVisibility(GONE);
                nameText.setVisibility(GONE);
                cornerImage.setVisibility(GONE);
                priceText.setVisibility(GONE);
                iconImage.setVisibility(GONE);
                progressBar.setVisibility(GONE);
                countdownText.setVisibility(GONE);
                soldOutText.setVisibility(GONE);
                countText.setVisibility(GONE);
                actionText.setVisibility(GONE);
                bannerImage.setVisibility(GONE);
                bannerImage.setImageDrawable(null);
                webContainer.setVisibility(GONE);
                productPriceText.setVisibility(GONE);
                expireText.setVisibility(GONE);
                stopPulseAnimator();
                stopSvgAnimation();
            }
        }

    }


    /**
     * onItemClick comes after the selection updates for gift, type-2 and product taps, and
     * directly for banners. onItemLongClick comes from gift cells, and onItemInfoClick from action
     * text.
     */
    public interface ItemClickListener {
        void onItemLongClick(int position, GiftItem item);

        void onItemClick(int giftPos, GiftItem giftItem);

        void onItemInfoClick(int giftPos, GiftItem giftItem);
    }

    private ItemClickListener itemClickListener;

    public void resetSendState() {
        GiftSendManager.getInstance().clearItems();
    }

    /**
     * Copies the category list into the pager, which rebuilds or reloads pages. The hint shows
     * when there is no category or the category has one, with separate text for the second-config
     * type. The pager jumps to the stored position only when it is in range, and the scroll to the
     * current cell runs 100 ms later.
     */
    public void refresh() {
        pagerAdapter.setCategories(new ArrayList<>(GiftDataManager.getInstance().getCategories()));

        GiftCategory category = GiftDataManager.getInstance().getGiftCategory(GiftSendManager.getInstance().position);
        if (category == null || category.hasHint()) {
            hintText.setVisibility(VISIBLE);
            if (category != null && category.getCategoryType() == GiftDataManager.getInstance().secondConfig) {
                hintText.setText(context.getString(R.string.gift_hint_second));
            } else {
                hintText.setText(context.getString(R.string.gift_hint_default));
            }
        } else {
            hintText.setVisibility(GONE);
        }
        if (viewPager != null) {
            if (GiftSendManager.getInstance().position >= 0 && GiftSendManager.getInstance().position < pagerAdapter.getCount()) {
                viewPager.setCurrentItem(GiftSendManager.getInstance().position);
            }
            viewPager.postDelayed(() -> scrollPageToCurrent(), 100);
        }
    }

    /**
     * A null category is ignored. When refreshModel is false the selection is cleared first.
     * Category type 256 gets its own hint text. The category replaces the one at the stored page,
     * that page reloads its items, and a scroll to the current cell is posted.
     */
    public void setCategory(GiftCategory category, boolean refreshModel, boolean refreshPage) {
        if (category == null)
            return;
        if (!refreshModel) {
            GiftSendManager.getInstance().clearItems();
        }
        viewPager.setCurrentItem(GiftSendManager.getInstance().position);
        if (!category.hasHint()) {
            hintText.setVisibility(GONE);
        } else {
            hintText.setVisibility(VISIBLE);
            if (category.getCategoryType() == GiftDataManager.getInstance().secondConfig) {
                hintText.setText(context.getString(R.string.gift_hint_second));
            } else if (category.getCategoryType() == 256) {
                hintText.setText(context.getString(R.string.gift_hint_special));
            } else {
                hintText.setText(context.getString(R.string.gift_hint_default));
            }
        }
        pagerAdapter.replaceCategory(GiftSendManager.getInstance().position, category);
        postScrollToCurrent();
    }

    /**
     * Works on the page at findLastUnlockedCategoryIndex, not the stored position, and flushes
     * that page's red-icon ids.
     */
    public void refreshCurrentCategory() {
        if (pagerAdapter != null) {
            pagerAdapter.refreshCurrentPage();
        }
    }

    /**
     * Pages are built once in createPages and cached by index. instantiateItem reattaches a cached
     * view and destroyItem only detaches it, so each page keeps its RecyclerView and adapter.
     * POSITION_NONE makes every notifyDataSetChanged detach and reattach all pages.
     */
    public class GiftViewPagerAdapter extends PagerAdapter {
        private final Hashtable<Integer, View> pageViews = new Hashtable<>();
        private List<GiftCategory> categories = new ArrayList<>();

        /**
         * An empty list is ignored. createPages skips rebuilding when the page count is unchanged,
         * so refreshPageItems then reloads each cached page from its category. pagerAdapter is the
         * outer field, which onFinishInflate sets to this adapter.
         */
        public void setCategories(List<GiftCategory> giftCategories) {
            if (giftCategories == null || giftCategories.size() == 0) {
                return;
            }
            if (categories == null) {
                categories = new ArrayList<>();
            } else {
                categories.clear();
            }
            categories.addAll(giftCategories);
            createPages();
            if (pagerAdapter != null) {
                pagerAdapter.refreshPageItems();
            }
            notifyDataSetChanged();
        }

        /**
         * Scrolls the current page's grid to GiftSendManager's current count, only when it is a
         * valid index there. Any exception, such as a failed cast, is printed and swallowed.
         */
        public void scrollToCurrentPosition() {
            try {
                if (pageViews.get(GiftSendManager.getInstance().position) != null) {
                    RecyclerView mRecyclerView = (RecyclerView) pageViews.get(GiftSendManager.getInstance().position);
                    if (mRecyclerView != null) {
                        GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
                        if (layoutManager != null && mRecyclerView.getAdapter() != null && GiftSendManager.getInstance().getCurrentCount() >= 0 && GiftSendManager.getInstance().getCurrentCount() < mRecyclerView.getAdapter().getItemCount()) {
                            layoutManager.scrollToPosition(GiftSendManager.getInstance().getCurrentCount());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * The view stays in pageViews, so the same page comes back when scrolled to again.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if (pageViews.get(position) != null) {
                container.removeView(pageViews.get(position));
            }
            Log.d(tag, "destroyItem---position = " + position);
        }

        @Override
        public int getCount() {
            return categories == null ? 0 : categories.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            if (categories == null) {
                return "";
            }
            return categories.get(position) != null ? categories.get(position).getCategoryName() : "";
        }

        /**
         * Returns the cached view itself, which is the object isViewFromObject compares against.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            if (pageViews.get(position) != null) {
                container.addView(pageViews.get(position));
            }
            return pageViews.get(position);
        }

        /**
         * Pages whose index is outside the current category list are skipped. setItems ignores
         * empty lists, so a category that now lists nothing keeps its old items.
         */
        public void refreshPageItems() {
            for (Integer position : pageViews.keySet()) {
                View view = pageViews.get(position);
                if (view == null || position == null) {
                    continue;
                }
                RecyclerView mRecycler = view.findViewById(R.id.gift_recycler);
                if (mRecycler.getAdapter() != null && mRecycler.getAdapter() instanceof RecyclerAdapter && categories != null && position < categories.size() && position >= 0) {
                    ((RecyclerAdapter) mRecycler.getAdapter()).setItems(GiftSendManager.getInstance().listItems(categories.get(position)));
                }
            }
        }

        /**
         * Returns early when the cache holds as many pages as there are categories. Otherwise it
         * inflates a page for each non-null category and overwrites that index. Three-column,
         * large-item and special categories use 3 columns, and the rest use 4. An item view cache
         * of 0 sends off-screen cells straight to the pool, so they are rebound, and reset, when
         * they return.
         */
        public void createPages() {
            if (categories == null || pageViews.size() == categories.size()) {
                return;
            }
            GiftCategory category;
            RecyclerView mRecycler;
            RecyclerAdapter mAdapter;
            int spanCount;
            for (int i = 0; i < categories.size(); i++) {
                category = categories.get(i);
                if (category != null) {
                    View view = LayoutInflater.from(context).inflate(R.layout.gift_page, null);
                    mRecycler = view.findViewById(R.id.gift_recycler);
                    spanCount = 4;
                    if (category.isThreeColumn() || category.isLargeItemCategory() || category.isSpecialCategory()) {
                        spanCount = 3;
                    }
                    mRecycler.setLayoutManager(new GridLayoutManager(context, spanCount));
                    mRecycler.setItemViewCacheSize(0);
                    mAdapter = new RecyclerAdapter();
                    mAdapter.setItems(GiftSendManager.getInstance().listItems(category));
                    mRecycler.setAdapter(mAdapter);
                    pageViews.put(i, view);
                }
            }
        }

        public void refreshCurrentPage() {
            if (pageViews == null)
                return;
            // The index comes from GiftDataManager, not from the stored position.
            int index = GiftDataManager.getInstance().findLastUnlockedCategoryIndex();
            View view = pageViews.get(index);
            if (view != null) {
                RecyclerView mRecycler = view.findViewById(R.id.gift_recycler);
                if (mRecycler.getAdapter() != null && mRecycler.getAdapter() instanceof RecyclerAdapter) {
                    ((RecyclerAdapter) mRecycler.getAdapter()).notifyCleanRedIcons();
                }
            }

        }

        public void refreshSpecialPages() {
            for (Integer position : pageViews.keySet()) {
                View view = pageViews.get(position);
                if (view == null || position == null) {
                    continue;
                }
                RecyclerView mRecycler = view.findViewById(R.id.gift_recycler);
                if (categories == null || position >= categories.size() || position < 0) {
                    continue;
                }
                GiftCategory temp = categories.get(position);
                if (temp != null && temp.isSpecialCategory() && mRecycler.getAdapter() != null && mRecycler.getAdapter() instanceof RecyclerAdapter) {
                    ((RecyclerAdapter) mRecycler.getAdapter()).setItems(GiftSendManager.getInstance().listItems(categories.get(position)));
                }
            }
        }

        /**
         * notifyDataSetChanged rebinds every cell, and binding reads the current item from
         * GiftSendManager, so the highlight moves.
         */
        public void notifyCurrentPageChanged() {
            View view = pageViews.get(GiftSendManager.getInstance().position);
            if (view != null) {
                RecyclerView mRecycler = view.findViewById(R.id.gift_recycler);
                if (mRecycler.getAdapter() != null) {
                    mRecycler.getAdapter().notifyDataSetChanged();
                }
            }
        }

        /**
         * Out-of-range positions and null categories are ignored. The new category's items replace
         * those on the cached page; the pager itself is not notified.
         */
        public void replaceCategory(int position, GiftCategory category) {
            if (category == null || position < 0 || categories == null || position >= categories.size()) {
                return;
            }
            categories.set(position, category);
            View view = pageViews.get(position);
            if (view != null) {
                RecyclerView mRecycler = view.findViewById(R.id.gift_recycler);
                if (mRecycler.getAdapter() != null && mRecycler.getAdapter() instanceof RecyclerAdapter) {
                    ((RecyclerAdapter) mRecycler.getAdapter()).setItems(GiftSendManager.getInstance().listItems(category));
                }
            }
        }
    }

}
