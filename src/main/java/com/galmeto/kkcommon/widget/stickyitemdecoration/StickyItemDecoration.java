/*
 * Pins a copy of the nearest header-type item above the list and reports how far the next header
 * pushes it. On each draw, onDraw rebinds to the RecyclerView's current adapter and finds the
 * first visible position. It then walks back from that position to the closest item of the sticky
 * view type and hands that position to the StickyHeadContainer. An adapter observer refreshes the
 * container whenever data changes. Finally onDraw probes just below the pinned header's height,
 * and a sticky item found there becomes a negative offset passed to the listener.
 */
package com.galmeto.kkcommon.widget.stickyitemdecoration;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * RecyclerView的悬停分组实现
 */
public class StickyItemDecoration extends RecyclerView.ItemDecoration {

    //当前可见第一个view的position，即可见的itemView们中position值最小的
    private int firstVisiblePosition;
    //处于粘性状态的positionOnScreen
    private int stickyPosition;
    /**
     * Compared for equality against adapter view types, so only one type can be pinned.
     */
    private int stickyViewType;
    /**
     * Kept so that the observer can be unregistered from it when the RecyclerView gets another
     * adapter.
     */
    private RecyclerView.Adapter adapter;
    private RecyclerView.AdapterDataObserver adapterDataObserver;
    private StickyHeadContainer stickyHeadContainer;

    //StaggeredGridLayoutManager情况下存储下每一列第一个可见item的位置
    private int[] staggeredPositions;
    /**
     * While false, every draw reports the header as hidden.
     */
    private boolean stickyEnabled = true;
    private OnStickyChangeListener onStickyChangeListener;

    /**
     * The container shows the pinned copy of the items of stickyViewType.
     */
    public StickyItemDecoration(StickyHeadContainer stickyHeadContainer, int stickyViewType) {
        this.stickyHeadContainer = stickyHeadContainer;
        this.stickyViewType = stickyViewType;
    }

    /**
     * Hears when the pinned header hides and how far the next header pushes it.
     */
    public void setOnStickyChangeListener(OnStickyChangeListener onStickyChangeListener) {
        this.onStickyChangeListener = onStickyChangeListener;
    }

    /**
     * 该child是悬停的类型
     */
    private boolean isStickyChild(RecyclerView parent, View view) {
        // A child with no adapter position, such as one not yet bound, counts as not sticky.
        int itemPosition = parent.getChildAdapterPosition(view);
        if (itemPosition == RecyclerView.NO_POSITION) {
            return false;
        }
        return isStickyType(adapter.getItemViewType(itemPosition));
    }

    /**
     * 该类型View处于悬停状态
     */
    private boolean isStickyType(int itemViewType) {
        return stickyViewType == itemViewType;
    }

    /**
     * 初始化Adapter，应该在绘制前每次都检查，因为外界可以随时setAdapter
     */
    private void bindAdapter(RecyclerView parent) {
        RecyclerView.Adapter newAdapter = parent.getAdapter();
        // Swapping adapters clears stickyPosition so an index from the old data is not pinned; the
        // next update recomputes it.
        if (this.adapter != newAdapter) {
            if (this.adapter != null && adapterDataObserver != null) {
                this.adapter.unregisterAdapterDataObserver(adapterDataObserver);
            }
            this.adapter = newAdapter;
            this.stickyPosition = -1;
            // With no adapter there is nothing to observe, and onDraw returns early.
            if (newAdapter == null) {
                return;
            }
            // Full changes, range changes with or without payload, inserts, moves and removals all
            // lead to the same container refresh.
            adapterDataObserver = new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    onAdapterDataChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    onAdapterDataChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    onAdapterDataChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    onAdapterDataChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    onAdapterDataChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    onAdapterDataChanged();
                }
            };
            newAdapter.registerAdapterDataObserver(adapterDataObserver);
        }
    }

    /**
     * onDraw每次都在执行，调用此方法以更新悬停item的位置
     */
    private void updateStickyPosition(RecyclerView parent) {
        firstVisiblePosition = findFirstVisiblePosition(parent.getLayoutManager());
        // For example, with sticky items at 0 and 5 and first visible 7, this gives 5.
        int nextStickyPosition = findPreviousStickyPosition(firstVisiblePosition);
        // When no sticky item lies at or above the first visible one, the result is -1 and the
        // previous stickyPosition is kept.
        if (nextStickyPosition >= 0 && stickyPosition != nextStickyPosition) {
            stickyPosition = nextStickyPosition;
        }
    }

    /**
     * 寻找当前第一个可见的itemView的position
     */
    private int findFirstVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        // Stays 0 for layout managers of any other kind.
        int first = 0;
        if (layoutManager instanceof GridLayoutManager) {
            first = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            first = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            staggeredPositions = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findFirstVisibleItemPositions(staggeredPositions);
            // Takes the smallest first position across columns; for example, columns reporting [4,
            // 2, 7] give 2.
            first = Integer.MAX_VALUE;
            for (int staggeredPosition : staggeredPositions) {
                first = Math.min(staggeredPosition, first);
            }
        }
        return first;
    }

    /**
     * @param position 起始寻找position，向上递减
     */
    private int findPreviousStickyPosition(int position) {
        // Scans backward one item at a time, so the cost grows with position; an empty list gives
        // -1 and the loop does not run.
        for (int i = position; i >= 0; i--) {
            if (isStickyType(adapter.getItemViewType(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reached from every callback of the adapter observer.
     */
    private void onAdapterDataChanged() {
        if (stickyHeadContainer != null) {
            stickyHeadContainer.refresh();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        bindAdapter(parent);
        if (adapter == null) {
            return;
        }
        updateStickyPosition(parent);
        // The check against the first visible position catches a kept older value: with one sticky
        // item at 3 and the list scrolled back to first visible 1, no item is found,
        // stickyPosition stays 3, and 1 < 3 hides the header.
        if (!stickyEnabled || firstVisiblePosition < stickyPosition || stickyPosition == -1) {
            if (onStickyChangeListener != null) {
                onStickyChangeListener.onStickyHidden();
            }
            return;
        }
        //头部当前正在上顶
        float dx = c.getWidth() / 2;
        //根据自己逻辑改一下0.01
        float dy = stickyHeadContainer.getChildHeight() + 0.01f;
        // Probes the horizontal center just below the pinned header's bottom edge, where the next
        // item would collide with it.
        View findViewUnder = parent.findChildViewUnder(dx, dy);
        //头部悬浮
        stickyHeadContainer.setStickyPosition(stickyPosition);
        // With a 100px header and the next sticky item's top at 60, the offset is 60 - 100 = -40,
        // which moves the header up by 40px; a top of 0 or less leaves it at 0.
        int offset = 0;
        //child.getTop()就是StickyHeadContainer底部距离上一个view底部的差值
        if ((isStickyChild(parent, findViewUnder)) && findViewUnder.getTop() > 0) {
            //这里如果大于0，就说明将要上顶，那么用他自身的高度去做差值
            offset = findViewUnder.getTop() - stickyHeadContainer.getChildHeight();
        }
        // Called on every draw that shows the header, with 0 when nothing pushes it.
        if (onStickyChangeListener != null) {
            onStickyChangeListener.onStickyOffsetChanged(offset);
        }
    }

}
