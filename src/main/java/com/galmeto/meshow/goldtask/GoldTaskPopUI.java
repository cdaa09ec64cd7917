/*
 * Sets up the shared gold task UI as a popup inside a room. It passes 0 as the last constructor
 * argument and styles the tabs with popup colors and a 72dp color indicator. Its train page
 * actions push popups onto the room's RoomPopStack instead of starting activities. Each popup is
 * created on first use and then reused from a field. Before pushing, each action sets the stack
 * options (true, false) and shows the current popup at its anchor.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.goldtask.traintask.BaseTrainPage;
import com.galmeto.meshow.goldtask.traintask.BaseTrainUI;
import com.galmeto.meshow.goldtask.traintask.pop.OnBackListener;
import com.galmeto.meshow.goldtask.traintask.pop.TrainDynamicPop;
import com.galmeto.meshow.goldtask.traintask.pop.TrainInstructionPop;
import com.galmeto.meshow.goldtask.traintask.pop.TrainStealPop;
import com.galmeto.meshow.goldtask.traintask.pop.TrainTaskPop;
import com.galmeto.meshow.room.R;

/**
 * 房间内弹窗页面
 */
public class GoldTaskPopUI extends BaseGoldTaskUI {

    /**
     * Comes from the constructor and is used without a null check by all four train actions. Only
     * onStealSelected checks it.
     */
    private RoomPopStack popStack;
    /**
     * The four popups below are created lazily by their train actions and reused on later taps, so
     * any state they hold is kept between opens.
     */
    private TrainTaskPop taskPop;
    private TrainDynamicPop dynamicPop;
    private TrainStealPop stealPop;
    private TrainInstructionPop instructionPop;
    private long roomId;
    private OnBackListener backListener ;
    /**
     * Passes a fixed 0 as the final base argument, where GoldTaskActivityUI passes 1.
     */
    public GoldTaskPopUI(Context context, View rootView, boolean fromRecharge, RoomPopStack popStack,long roomId,int currentPage) {
        super(context, rootView, fromRecharge,currentPage, 0);
        this.popStack = popStack;
        this.roomId = roomId;

    }

    @Override
    public void initTabViews() {
        tabIndicator.setTextColors(ContextCompat.getColor(this.context,R.color.gold_task_pop_tab_selected), ContextCompat.getColor(this.context,R.color.gold_task_pop_tab_normal));
        tabIndicator.setIndicatorWidth(Util.dpToPx(72.0F));
        // A plain color resource serves as the indicator background, where the activity variant
        // uses a drawable.
        tabIndicator.setIndicatorBg(R.color.gold_task_pop_tab_selected);
    }

    @Override
    public BaseTaskPage createTaskPage() {
        return new TaskPopPage(context);
    }

    @Override
    public BaseTrainPage createTrainPage() {
        return new BaseTrainPage(context) {

            @Override
            public int getLayoutId() {
                return R.layout.gold_task_train_pop_page;
            }

            @Override
            public BaseTrainUI createTrainUI(Context context, View view) {
                return new BaseTrainUI(context,view, MeshowSetting.getInstance().getUserId(),false) {

                    @Override
                    protected void onExtraAction() {

                        if (stealPop == null) {
                            // The selection callback is attached only when the popup is created,
                            // so it stays bound to this UI's onStealSelected.
                            stealPop = new TrainStealPop(context,popStack);
                            stealPop.setCallback((target)->{
                                onStealSelected(target);
                            });
                        }
                        popStack.setStackOptions(true, false)
                                .pushPopable(stealPop)
                                .showCurrentAtAnchor();

                    }

                    // target must be an Integer, since it is cast before use. Example: a target of
                    // 2 closes the current popup, sets steal index 2, and shows the same stealPop
                    // again.
                    private void onStealSelected(Object target) {
                        if (popStack != null) {
                            popStack.dismissCurrent();
                            stealPop.setStealIndex((Integer) target);
                            // The push does not call setStackOptions again, so it uses whatever
                            // options the stack holds at that moment.
                            popStack.pushPopable(stealPop).showCurrentAtAnchor();
                        }
                    }

                    @Override
                    protected void onClaimAction() {
                        if (taskPop == null) {
                            taskPop = new TrainTaskPop(context);
                        }
                        popStack.setStackOptions(true, false)
                                .pushPopable(taskPop)
                                .showCurrentAtAnchor();
                    }

                    @Override
                    protected void onFeedAction() {
                        if (instructionPop == null) {
                            instructionPop = new TrainInstructionPop(context);
                        }
                        popStack.setStackOptions(true, false)
                                .pushPopable(instructionPop)
                                .showCurrentAtAnchor();
                    }

                    @Override
                    protected void onRewardAction() {
                        if (dynamicPop == null) {
                            dynamicPop = new TrainDynamicPop(context,popStack );
                        }
                        popStack.setStackOptions(true, false)
                                .pushPopable(dynamicPop)
                                .showCurrentAtAnchor();
                    }

                };
            }
        };
    }

    /**
     * The listener is stored on this object and replaces any listener set before.
     */
    public void setBackListener(OnBackListener backListener) {
        this.backListener = backListener;
    }
}
