/*
 * Shows a full-width sheet of fixed height that hosts a BaseStealUI started at stealIndex. When
 * the UI asks to load a pet, the sheet opens a TrainPetPop for that pet on the shared
 * RoomPopStack; the UI's extra action closes the sheet and posts an event. The root and UI are
 * built on the first getView() and reused afterwards, with onActivityDestroyed() called on the UI
 * on every call. setStealIndex and setCallback only store values, so the index must be set before
 * the first getView().
 */
package com.galmeto.meshow.goldtask.traintask.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.goldtask.traintask.BaseStealUI;
import com.galmeto.meshow.room.R;

public class TrainStealPop extends RoomPopableWithWindow {
    private View rootView;
    private BaseStealUI stealUI;
    /**
     * Created on the first load and reused, with its pet info replaced each time.
     */
    private TrainPetPop petPop;
    /**
     * Stays 0 when setStealIndex is never called.
     */
    private int stealIndex;
    private Callback1<Integer> callback;
    private RoomPopStack popStack;
    private Context context;
    private int popWidth;

    public TrainStealPop(Context context, RoomPopStack popStack){
        this.popStack = popStack;
        this.context = context;
        // The cast needs the context to be an Activity; any other Context throws
        // ClassCastException here.
        popWidth = (int) (Util.getWindowTopInset((Activity) context) * Global.density);
    }

    @Override
    public int getAnimStyle() {
        return R.style.popAnimStyle;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public int getHeight() {
        return Util.dpToPx2(392.0F);
    }

    @Override
    public int getWidth() {
        return -1;
    }

    @Override
    public int getPosition() {
        return Gravity.NO_GRAVITY;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public View getView() {
        // stealIndex is read only here, when the UI is built. Later calls reuse the UI and only
        // rerun onActivityDestroyed(), which reloads.
        if (rootView == null || stealUI == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.trainStealLayout, null);
            stealUI = new BaseStealUI(context, rootView, stealIndex){
                @Override
                public void loadItems(long petId, String petName, int index) {
                    // One pet pop per steal pop, reused for later loads.
                    if (petPop == null) {
                        petPop = new TrainPetPop(context, popStack);
                    }
                    // setPetInfo runs before show, because TrainPetPop reads the id and name when
                    // it builds its view.
                    petPop.setPetInfo(petId, petName);
                    popStack.setStackOptions(true, false).show(petPop).showAtGravityOnly(Gravity.BOTTOM);
                }

                @Override
                public void onExtraAction() {
                    // Both the dismiss and the event happen only when a window exists.
                    if (getPopWindow() != null) {
                        getPopWindow().dismiss();
                        MeshowUtilActionEvent.postParamList("628", "62803");
                    }
                }
            };
            stealUI.onActivityDestroyed();
        } else {
            stealUI.onActivityDestroyed();
        }
        return rootView;
    }

    @Override
    public String getTag() {
        return "630";
    }

    @Override
    public int getPriority() {
        return 0;
    }

    /**
     * Must be called before the first getView(); TrainPetPop.onStealSelected calls it on a fresh
     * instance for that reason.
     */
    public void setStealIndex(int index) {
        this.stealIndex = index;
    }

    /**
     * Only stores the callback; TrainPetPop attaches one to each steal pop it creates.
     */
    public void setCallback(Callback1<Integer> callback) {
        this.callback = callback;
    }
}
