/*
 * Builds the pet detail sheet for the pet given through setPetInfo, and from its BaseTrainUI
 * callbacks pushes the other train pops onto the shared RoomPopStack shown at the bottom.
 * getView() inflates a new root and a new BaseTrainUI on every call, reading petId and petName at
 * that moment, so setPetInfo must run before the sheet is shown. autoDismissed records how the
 * sheet was last closed: entering a room sets it true, the close button sets it false, and
 * canAutoDismiss() reports it. releaseViews() calls onRelease() on the UI and drops both view
 * references.
 */
package com.galmeto.meshow.goldtask.traintask.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.IPopAutoDissmissParent;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.goldtask.traintask.BaseTrainUI;
import com.galmeto.meshow.room.R;

/**
 * Pet detail sheet. It opens the task, instruction, dynamic and steal pops on the shared stack.
 * Each child pop is created on first use and then kept; the steal pop is created again when an index is chosen.
 */
public class TrainPetPop extends RoomPopableWithWindow implements IPopAutoDissmissParent {
    private View rootView;
    private BaseTrainUI trainUI;
    private TrainTaskPop taskPop;
    private TrainInstructionPop instructionPop;
    private TrainDynamicPop dynamicPop;
    private TrainStealPop stealPop;

    /**
     * Stays 0 until setPetInfo is called; compared with the logged-in user id to choose the tip
     * text.
     */
    private long petId;
    private String petName;
    private boolean autoDismissed;
    private final RoomPopStack popStack;

    private Context context;
    private int popWidth;

    public TrainPetPop(Context context, RoomPopStack popStack){
        this.context = context;
        this.popStack = popStack;
        // The cast needs the context to be an Activity; any other Context throws
        // ClassCastException here.
        popWidth = (int) (Util.getWindowTopInset((Activity) context) * Global.density);
    }

    @Override
    public boolean canAutoDismiss() {
        return autoDismissed;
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
        // Unlike the other train pops, the height wraps the content instead of using the fixed 392
        // value.
        return WindowManager.LayoutParams.WRAP_CONTENT;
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
        // No cache check: each call inflates a new root and replaces trainUI, so the pet info
        // stored at this moment decides what is shown.
        rootView = LayoutInflater.from(context).inflate(R.layout.trainPetLayout, null);
        rootView.findViewById(R.id.closeButton).setOnClickListener(v -> onCloseClicked(v));
        TextView tip = rootView.findViewById(R.id.tipText);
        // Own pet gets the fixed self tip even if a name is set; another pet with a name gets it
        // through truncateWithEllipsis with a limit of 6 in the format string; a null or empty
        // name leaves the layout's own tip text.
        if (petId == MeshowSetting.getInstance().getUserId()) {
            tip.setText(ResourceUtil.getStringById(R.string.selfTrainTip));
        }else if (!TextUtils.isEmpty(petName)) {
            tip.setText(ResourceUtil.getStringFormatted(R.string.petNameFormat, Util.truncateWithEllipsis(petName, 6)));
        }

        trainUI = new BaseTrainUI(context, rootView.findViewById(R.id.avatarContainer), petId, false){
            @Override
            protected void onExtraAction() {
                // Created on the first extra action and reused for later plain opens;
                // onStealSelected replaces it.
                if (stealPop == null) {
                    stealPop = new TrainStealPop(context, popStack);
                    // The callback is attached when the steal pop is created.
                    stealPop.setCallback(o -> onStealSelected(o));
                }
                popStack.setStackOptions(true, false).show(stealPop).showAtGravityOnly(Gravity.BOTTOM);
            }

            @Override
            protected void onFeedAction() {
                // Each child pop is created on its first callback and kept in a field of this
                // sheet, so the instruction, dynamic and task pops keep their cached views between
                // opens.
                if (instructionPop == null) {
                    instructionPop = new TrainInstructionPop(context);
                }
                if (popStack != null) {
                    popStack.setStackOptions(true, false).show(instructionPop).showAtGravityOnly(Gravity.BOTTOM);
                }
            }

            @Override
            protected void onRewardAction() {
                if (dynamicPop == null) {
                    dynamicPop = new TrainDynamicPop(context, popStack);
                }
                if (popStack != null) {
                    popStack.setStackOptions(true, false).show(dynamicPop).showAtGravityOnly(Gravity.BOTTOM);
                }
            }

            @Override
            protected void onClaimAction() {
                if (taskPop == null) {
                    taskPop = new TrainTaskPop(context);
                }
                if (popStack != null) {
                    popStack.setStackOptions(true, false).show(taskPop).showAtGravityOnly(Gravity.BOTTOM);
                }
            }

            @Override
            protected void onBeforeEnterRoom() {
                // Marks this close as caused by entering a room, so canAutoDismiss() returns true
                // until the close button resets it.
                autoDismissed = true;
                if (getPopWindow() != null) {
                    getPopWindow().dismiss();
                }
            }

            // Replaces the current pop with the steal pop opened at the chosen index
            private void onStealSelected(Object index) {
                if (popStack != null) {
                    // Closes the pop now on top of the stack, then pushes a fresh steal pop and
                    // shows the stack at the bottom.
                    popStack.dismissCurrent();
                    // A new steal pop builds its view with the chosen index.
                    stealPop = new TrainStealPop(context, popStack);
                    stealPop.setCallback(o -> onStealSelected(o));
                    // index must be a non-null Integer: the cast throws ClassCastException for
                    // another type, and unboxing into setStealIndex(int) throws
                    // NullPointerException on null.
                    stealPop.setStealIndex((Integer) index);
                    popStack.pushPopable(stealPop);
                    popStack.showAtGravityOnly(Gravity.BOTTOM);
                }
            }
        };

        return rootView;
    }

    /**
     * Only stores the values; they take effect on the next getView().
     */
    public void setPetInfo(long petId, String petName) {
        this.petId = petId;
        this.petName = petName;
    }

    private void onCloseClicked(View view) {
        // Resets the flag, so canAutoDismiss() returns false after a close through the button.
        autoDismissed = false;
        if (getPopWindow() != null) {
            getPopWindow().dismiss();
            // The event is posted only when a window existed to dismiss.
            MeshowUtilActionEvent.postParamList("627", "62701");
        }
    }

    public void releaseViews() {
        // A second call only nulls the root again, because trainUI is already null after the
        // first.
        if (trainUI != null) {
            trainUI.onRelease();
            trainUI = null;
        }
        rootView = null;
    }


    @Override
    public String getTag() {
        return "630";
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
