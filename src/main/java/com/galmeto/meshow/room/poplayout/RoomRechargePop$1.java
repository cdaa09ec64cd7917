package com.galmeto.meshow.room.poplayout;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.util.Util;

/**
 * 充值列表的item间距.
 * 第一个item左侧留出间距
 */
class RoomRechargePop$1 extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the first adapter position gets a 5dp left inset. Every other item gets zero on all
        // sides.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.set(Util.dpToPx2(5.0F), 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

}
