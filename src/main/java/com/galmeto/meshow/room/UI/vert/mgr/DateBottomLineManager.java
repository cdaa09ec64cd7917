/*
 * Adds a select button and a close button to the date room's bottom line. Each button forwards
 * taps to the date listener, and both start hidden. The select button flips its own selected state
 * after each tap, and the public methods show, hide or set that state from outside.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.meshow.room.R;

public class DateBottomLineManager extends BottomLineManager {

    protected ImageView selectButton;
    private ImageView closeButton;

    public DateBottomLineManager(Context context, View bottomLineView, RoomListener.DateBottomLineClickListener listener, RoomPopStack popStack) {
        super(context, bottomLineView, listener, popStack);

        selectButton = bottomLineView.findViewById(R.id.date_select_btn);
        closeButton = bottomLineView.findViewById(R.id.roomResId350);

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDateBottomTap();
                // The listener is told first and the selected state flips afterwards, so a
                // listener that reads the view sees the state from before the tap.
                if(v.isSelected()) {
                    v.setSelected(false);
                } else {
                    v.setSelected(true);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBottomLineClose();
            }
        });

        selectButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
    }

    public void showCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
    }

    public void hideCloseButton() {
        closeButton.setVisibility(View.GONE);
    }

    public void hideSelectButton() {
        selectButton.setVisibility(View.GONE);
    }

    /**
     * Hides the close button, clears the select button's selected state and hides it, so a later
     * show starts unselected.
     */
    public void hideAll() {
        hideCloseButton();
        selectButtonOff();
        hideSelectButton();
    }

    public void selectButtonOn() {
        selectButton.setSelected(true);
    }

    public void selectButtonOff() {
        selectButton.setSelected(false);
    }

}
