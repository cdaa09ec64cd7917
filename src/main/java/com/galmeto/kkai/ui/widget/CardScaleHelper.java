/*
 * Turns a horizontal RecyclerView into a card carousel. It keeps a running horizontal scroll
 * offset from onScrolled deltas and derives the current card index from it. Cards are then scaled
 * vertically, pivoting on their bottom edge, so the centred card is full height and its neighbours
 * shrink. Snapping comes from CardLinearSnapHelper and is switched off when the list comes to rest
 * at the first or last card's offset. Call attachToRecyclerView only after the adapter is set,
 * because the scroll listener and the posted size setup both read getAdapter().getItemCount().
 */
package com.galmeto.kkai.ui.widget;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.util.Util;

public class CardScaleHelper {
    private RecyclerView recyclerView;
    private CardLinearSnapHelper snapHelper;
    private Context context;

    /**
     * These sizes stay 0 until the runnable posted by initSizes runs.
     */
    private int recyclerWidth;
    private int contentWidth;
    /**
     * Used as the scroll distance from one card to the next.
     */
    private int itemWidth;

    /**
     * The sum of every dx since attaching, used as the absolute horizontal position.
     */
    private int scrollOffset;

    private int currentPosition;

    /**
     * At rest, neighbouring cards sit at 90% height.
     */
    private float minScale = 0.9f;

    /**
     * Both values are in dp. Together they remove (8 + 44) * 2 = 104dp from the RecyclerView width
     * to give the card width.
     */
    private int padding = 8;
    private int itemMargin = 44;

    private OnScrolledChangedCallback scrollCallback;

    public interface OnScrolledChangedCallback {
        void onPositionChanged(int position);
    }

    public CardScaleHelper() {
        snapHelper = new CardLinearSnapHelper();
    }

    public void setScrolledChangedCallback(OnScrolledChangedCallback callback) {
        scrollCallback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.context = this.recyclerView.getContext();
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Example: with itemWidth 900 and 5 cards, resting at offset 0 or 3600 turns
                // snapping off.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Skip snapping when resting at the first or last card
                    snapHelper.disableSnap = scrollOffset == 0 || scrollOffset == offsetForPosition(CardScaleHelper.this.recyclerView.getAdapter().getItemCount() - 1);
                } else {
                    // Any drag or fling turns snapping back on.
                    snapHelper.disableSnap = false;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Vertical deltas are ignored, so scrollOffset tracks horizontal motion only.
                if (dx != 0) {
                    scrollOffset += dx;
                    updateCurrentPosition();
                    applyScale();

                    // The callback gets the adapter position of the view the snap helper would
                    // settle on. It can fire on every scrolled frame, so the same position may be
                    // reported many times. If findSnapView returns null, the resulting exception
                    // is swallowed and that frame reports nothing.
                    try {
                        if (scrollCallback != null) {
                            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) snapHelper.findSnapView(recyclerView.getLayoutManager()).getLayoutParams();
                            int adapterPosition = params.getAbsoluteAdapterPosition();
                            scrollCallback.onPositionChanged(adapterPosition);
                        }
                    } catch (Exception ignored) {

                    }
                }
            }
        });
        initSizes();

        snapHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Only stores the index. It is scrolled to just once, when the posted size setup runs.
     */
    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    private void applyScale() {
        // The fraction of a card width the offset has moved away from the current card's resting
        // offset, floored at 0.0001. Example: itemWidth 900, currentPosition 1, offset 1125 gives
        // 225 / 900 = 0.25. The centre card then scales to 0.975 and its neighbours to 0.925; at 1
        // the two values swap.
        float proportion = (float) Math.max(Math.abs(scrollOffset - currentPosition * itemWidth) * 1.0 / itemWidth, 0.0001);
        View left = null;
        View center;
        View right = null;

        // The first card has no left neighbour and the last has no right one.
        if (currentPosition > 0) {
            left = recyclerView.getLayoutManager().findViewByPosition(currentPosition - 1);
        }
        // findViewByPosition returns null for cards not laid out; those are skipped below.
        center = recyclerView.getLayoutManager().findViewByPosition(currentPosition);
        if (currentPosition < recyclerView.getAdapter().getItemCount() - 1) {
            right = recyclerView.getLayoutManager().findViewByPosition(currentPosition + 1);
        }

        // A pivot at the bottom edge keeps each card's bottom fixed, so shrinking lowers only its
        // top.
        if (left != null) {
            // y scale
            left.setPivotY(left.getHeight());
            left.setScaleY(minScale + (1f - minScale) * proportion);
        }

        if (center != null) {
            center.setPivotY(center.getHeight());
            center.setScaleY((minScale - 1) * proportion + 1);
        }

        if (right != null) {
            right.setPivotY(right.getHeight());
            right.setScaleY(minScale + (1f - minScale) * proportion);
        }
    }

    /**
     * Moves to a new index only once the offset is a full card away from the current one, then
     * rounds down by integer division. Example: itemWidth 900 and currentPosition 1 give 2 at
     * offset 1800, but stay 1 at offset 1799.
     */
    private void updateCurrentPosition() {
        // Skips the update until sizes are known, which avoids dividing by zero.
        if (itemWidth <= 0) return;
        if (Math.abs(scrollOffset - currentPosition * itemWidth) >= itemWidth) {
            currentPosition = scrollOffset / itemWidth;
        }
    }

    private int offsetForPosition(int position) {
        return itemWidth * position;
    }

    private void initSizes() {
        // Posted so that it runs after layout, when getWidth returns the measured width.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerWidth = recyclerView.getWidth();
                // Example: a 1080px-wide list where 104dp converts to 312px gives cards 768px
                // wide.
                contentWidth = recyclerWidth - Util.dp2px(((padding + itemMargin) * 2));
                itemWidth = contentWidth;

                // The smooth scroll raises onScrolled with deltas, so scrollOffset follows this
                // initial move.
                recyclerView.smoothScrollToPosition(currentPosition);

                // Applies the scale once even if no scroll happens.
                applyScale();
            }
        });
    }
}
