/*
 * RecyclerView that always reports horizontal scrollability when its layout manager is a
 * LinearLayoutManager laid out horizontally.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontallyRecyclerView extends RecyclerView {
    public HorizontallyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontallyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Reports scrollable in both directions whenever the LinearLayoutManager's
        // getOrientation() returns 0. Otherwise RecyclerView decides.
        if (getLayoutManager() instanceof LinearLayoutManager){
            // 0 is LinearLayoutManager.HORIZONTAL; returning true even at either end means callers
            // that check canScrollHorizontally before taking a horizontal drag, such as an
            // enclosing pager, see this view as still able to scroll.
            if (((LinearLayoutManager) getLayoutManager()).getOrientation() == 0)
                return true;
        }
        return super.canScrollHorizontally(direction);
    }
}
