/*
 * Shows a popup with one switch bound to the shared CommonSetting flag for hiding other game
 * messages. The switch is loaded from that flag when the popup is built. Every toggle writes the
 * new value straight back, with no confirmation and no callback to the owner.
 */
package com.galmeto.meshow.room.UI.vert.mgr.pop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.widget.SwitchButtonComplex;
import com.galmeto.meshow.room.R;

/**
 * 点唱消息设置
 */
public class DateSongMessageSetPop extends RoomPopableWithWindow {

    private View rootView;
    private SwitchButtonComplex switchButton;
    private Context context;

    public DateSongMessageSetPop(Context context) {
        this(LayoutInflater.from(context).inflate(R.layout.date_song_message_set_pop, null));
        this.context = context;
        initView();
    }

    private void initView() {
        switchButton = rootView.findViewById(R.id.hide_message_switch);
        // The lambda parameter shadows the field of the same name. Each change is saved
        // immediately, so closing the popup needs no save step.
        switchButton.setOnCheckedChangeListener((switchButton, isChecked) -> {
            CommonSetting.getInstance().setHideOtherGameMessage(isChecked);
        });
        // Uses the no-event setter so loading the stored value does not write it back through the
        // listener above.
        switchButton.setCheckedNoEvent(CommonSetting.getInstance().isHideOtherGameMessage());
    }

    /**
     * Only keeps the view; the switch is wired up by the Context constructor.
     */
    public DateSongMessageSetPop(View view) {
        this.rootView = view;
        rootView.setFocusableInTouchMode(true);
    }

    @Override
    public int getAnimStyle() {
        return R.style.pop_window_anim;
    }

    @Override
    public View getView() {
        return this.rootView;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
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
}
