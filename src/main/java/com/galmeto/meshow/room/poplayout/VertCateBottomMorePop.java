/*
 * Builds a bottom popup, full width and wrap-content height on a transparent background, that
 * lists category menu entries in a vertical IRecyclerView. The root view, the recycler and its
 * VertCateBottomMoreAdapter are created on the first getView call and reused on every later call.
 * updateMenus forwards menu lists to that adapter, so it only has an effect once getView has run.
 * The listener given to the constructor is passed to the adapter, which is where menu taps are
 * handled.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.CateBottomMenuManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

import java.util.List;

public class VertCateBottomMorePop extends RoomPopableWithWindow {

    private final String logTag = "VertCateBottomMorePop";
    protected Context context;
    protected RoomPopStack popStack;
    protected View rootView;
    protected VertCateBottomMoreAdapter adapter;
    private RoomListener.BaseRightMenuListener listener;
    protected IRecyclerView recyclerView;

    public VertCateBottomMorePop(Context context, RoomPopStack popStack, RoomListener.BaseRightMenuListener listener) {
        this.context = context;
        this.popStack = popStack;
        this.listener = listener;
    }

    /**
     * Menus passed before the first getView call are dropped because the adapter does not exist
     * yet, so callers must send them again after the view is built.
     */
    public void updateMenus(List<CateBottomMenuManager.CateRightMenu> menus) {
        if (null != adapter) {
            adapter.setCateMenus(menus);
        }
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.FILL_PARENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    /**
     * Always reports true, whatever the actual state of the window.
     */
    @Override
    public boolean isShowing2() {
        return true;
    }

    @SuppressLint({"NewApi", "InflateParams"})
    @Override
    public View getView() {
        // Returning the cached root keeps one adapter instance, so menus set through updateMenus
        // stay attached to the view that is shown.
        if (rootView != null) return rootView;

        Log.logDoTaskMsgIn(logTag, "init View");

        rootView = LayoutInflater.from(context).inflate(R.layout.vert_cate_bottom_more_pop, null);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new VertCateBottomMoreAdapter(context, listener);
        recyclerView.setIAdapter(adapter);
        return rootView;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getAnimStyle() {
        return R.style.PopupAnimation;
    }

    @Override
    public String getTag() {
        return null;
    }
}
