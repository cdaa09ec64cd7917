/*
 * Supplies a small two-item menu for the room pop system: getView inflates the menu and routes
 * taps on its two entries to the caller's ItemClickCallback as FIRST_ITEM or SECOND_ITEM. The
 * other RoomPopable methods report a fixed 90 by 78 dp size and default values.
 */
package com.galmeto.meshow.fansgroup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class ActorFansGroupMorePop implements RoomPopable{

    /**
     * Ids handed to ItemClickCallback.onItemClick: 2 for the second entry, 1 for the first.
     */
    public static int SECOND_ITEM = 2;
    public static int FIRST_ITEM = 1;

    private Context context;

    public interface ItemClickCallback{

        void onItemClick(int itemId);

    }

    private ItemClickCallback callback;

    public ActorFansGroupMorePop(Context context, ItemClickCallback callback){
        this.context = context;
        this.callback = callback;
    }

    /**
     * Does nothing when no callback was given; the clicked view is not used.
     */
    private void notifySecondItem(View v){
        if(callback != null){
            callback.onItemClick(SECOND_ITEM);
        }
    }

    private void notifyFirstItem(View v){
        if(callback != null){
            callback.onItemClick(FIRST_ITEM);
        }
    }

    @Override
    public int getHeight() {
        return Util.dpToPx2(78.0F);
    }

    @Override
    public View getView() {
        // A new view is inflated on each call, so each call attaches fresh listeners and nothing
        // is cached.
        View view = LayoutInflater.from(context).inflate(R.layout.kk_actor_fans_group_more_pop,null);
        View first = view.findViewById(R.id.roomResId194);
        View second = view.findViewById(R.id.more_item_second);
        first.setOnClickListener(v -> notifyFirstItem(v));
        second.setOnClickListener(v -> notifySecondItem(v));
        return view;
    }

    @Override
    public int getWidth() {
        return Util.dpToPx2(90.0F);
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public boolean isOutsideTouchable2() {
        // Whether outside touches apply is decided by PopUtils for this popup instead of being
        // fixed here.
        return PopUtils.isAllowed(this);
    }

    @Override
    public int getAnimStyle() {
        return 0;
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
    public Drawable getBackground() {
        return null;
    }

    @Override
    public void release() {

    }
}
