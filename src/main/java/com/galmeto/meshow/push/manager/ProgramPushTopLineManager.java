/*
 * Top-line manager for program rooms. It replaces the base click binding with one that also wires
 * an optional extra button to the listener's onExtraClick. The root, primary button and count
 * label ids come from the push module's resources, as in the base binding.
 */
package com.galmeto.meshow.push.manager;

import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.push.R;

public class ProgramPushTopLineManager extends
        BasePushTopLineManager<PushRoomListener.ProgramPushTopLineClickListener> {
    public ProgramPushTopLineManager(View view, PushRoomListener.ProgramPushTopLineClickListener listener) {
        super(view, listener);
    }

    /**
     * 绑定点击事件
     */
    @Override
    protected void bindClicks(View view, PushRoomListener.ProgramPushTopLineClickListener listener) {
        rootView = view.findViewById(R.id.top_line_root);
        view.findViewById(R.id.top_line_primary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPrimaryClick();
            }
        });
        // countView also serves as the secondary click target, as in the base class.
        countView = (TextView) view.findViewById(R.id.top_line_count);
        view.findViewById(R.id.top_line_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSecondaryClick();
            }
        });
        // The extra button's id comes from the room module's resources and may be missing from the
        // layout; without it, onExtraClick is never triggered.
        View btn = view.findViewById(com.galmeto.meshow.room.R.id.top_line_extra);
        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onExtraClick();
                }
            });
        }
    }
}
