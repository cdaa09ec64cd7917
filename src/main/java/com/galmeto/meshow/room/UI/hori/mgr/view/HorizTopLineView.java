/*
 * Adds a chat switch and close button to BaseTopLineView. The switch flips isOpen, swaps the on
 * and off background and reports the new state through onTopLineToggle; the close button forwards
 * onCloseClick. resetState forces the open state and notifies the listener kept from bind.
 */
package com.galmeto.meshow.room.UI.hori.mgr.view;

import android.view.View;
import android.widget.ImageView;

import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.view.BaseTopLineView;

public class HorizTopLineView extends BaseTopLineView<RoomListener.HorizTopLineClickListener> {
    private ImageView toggleIcon;
    /**
     * Starts open.
     */
    private boolean isOpen = true;
    private View closeButton;
    /**
     * Kept so resetState can notify outside bind.
     */
    private RoomListener.HorizTopLineClickListener clickListener3;
    @Override
    public void bind(View view, RoomListener.HorizTopLineClickListener clickListener) {
        super.bind(view, clickListener);
        this.clickListener3 = clickListener;
        toggleIcon = view.findViewById(R.id.top_line_chat_switch);
        closeButton = view.findViewById(R.id.top_line_close);
        toggleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipped before notifying, so the listener receives the new state.
                isOpen = !isOpen;
                if (isOpen) {
                    toggleIcon.setBackgroundResource(R.drawable.chat_switch_on);
                } else {
                    toggleIcon.setBackgroundResource(R.drawable.chat_switch_off);
                }
                if (clickListener != null) {
                    clickListener.onTopLineToggle(isOpen);
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onCloseClick();
                }
            }
        });
    }

    /**
     * 恢复为打开状态并通知监听
     */
    public void resetState() {
        // Must run after bind, which assigns toggleIcon; it notifies even when already open.
        this.isOpen = true;
        toggleIcon.setBackgroundResource(R.drawable.chat_switch_on);
        if (clickListener3 != null) {
            clickListener3.onTopLineToggle(isOpen);
        }
    }
}
