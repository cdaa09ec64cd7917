package com.galmeto.meshow.goldtask;

import com.galmeto.meshow.goldtask.traintask.pop.OnBackListener;

/**
 * Back handler of the gold task pop: stepping back closes the pop's window.
 */
public class GoldTaskPopBackListener implements OnBackListener {
    private final RoomGoldTaskPop pop;

    public GoldTaskPopBackListener(RoomGoldTaskPop pop) {
        this.pop = pop;
    }

    @Override
    public void onBack() {
        if (pop.getPopWindow() != null) {
            pop.getPopWindow().dismiss();
        }
    }
}
