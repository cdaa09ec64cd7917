/*
 * Shows a full-width sheet of fixed height that hosts a BaseTrainDynamicUI, and opens a
 * TrainPetPop for a pet on the shared RoomPopStack when the UI reports a selection. The root view
 * and UI are built on the first getView() and reused after that, with onActivityDestroyed() called
 * on the UI on every getView(). The UI's action callback closes this sheet only.
 */
package com.galmeto.meshow.goldtask.traintask.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.goldtask.traintask.BaseTrainDynamicUI;
import com.galmeto.meshow.room.R;

public class TrainDynamicPop extends RoomPopableWithWindow {
    private View rootView;
    private BaseTrainDynamicUI dynamicUI;
    private TrainPetPop petPop;
    /**
     * Stack that the pet pop is pushed onto; it is also handed to that pet pop so the pet pop can
     * open further pops on the same stack.
     */
    private final RoomPopStack popStack;

    private Context context;
    private int popWidth;

    public TrainDynamicPop(Context context, RoomPopStack popStack){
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
        // Fixed height from 392.0F passed through Util.dpToPx2, the same value the instruction,
        // steal and task pops use.
        return Util.dpToPx2(392.0F);
    }

    @Override
    public int getWidth() {
        // -1 is the value of MATCH_PARENT, so the window spans the full width.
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
        // Rebuilds when either the root or the UI is missing, so the two are always created
        // together.
        if (rootView == null || dynamicUI == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.trainDynamicLayout, null);
            dynamicUI = new BaseTrainDynamicUI(context, rootView) {
                @Override
                public void onDynamicAction() {
                    // getPopWindow() can be null when no window is attached, so the dismiss is
                    // guarded.
                    if (getPopWindow() != null) {
                        getPopWindow().dismiss();
                    }
                }

                @Override
                public void onDynamicSelected(long petId, String petName) {
                    // One pet pop per dynamic pop; later selections reuse it and overwrite its pet
                    // info.
                    if (petPop == null) {
                        petPop = new TrainPetPop(context, popStack);
                    }
                    petPop.setPetInfo(petId, petName);
                    // setPetInfo must come first, because TrainPetPop reads petId and petName when
                    // it builds its view.
                    popStack.setStackOptions(true, false).show(petPop).showAtGravityOnly(Gravity.BOTTOM);
                }
            };
            dynamicUI.onActivityDestroyed();
        } else {
            dynamicUI.onActivityDestroyed();
        }
        return rootView;
    }

    @Override
    public String getTag() {
        // All five train pops return the tag "630" and priority 0.
        return "630";
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
