/*
 * Bottom popup that lists PK duration options, highlights the chosen one, and on confirm stores
 * and reports it. getView must run before showTimeOptions, because showTimeOptions fills the
 * option container that getView finds. Each option's text view carries its integer value as a tag.
 * The click handler reads that tag into selectedTime, and the highlight pass compares tags against
 * it. Confirm saves the value per PK id, notifies the listener and closes the window.
 */
package com.galmeto.meshow.push.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.push.R;

import java.util.ArrayList;

public class MultiPKTimeSetPop extends RoomPopableWithWindow {
    private Context context;
    private View rootView;
    private TextView closeButton;
    private TextView confirmButton;
    private LinearLayout timeOptionContainer;
    private int pkId;
    /**
     * The value that is saved if confirm is pressed before showTimeOptions supplies a selection.
     */
    private int selectedTime = 10;
    private MultiPKTimeSetPop.IMultiPKTimeSetPopListener listener;

    public MultiPKTimeSetPop(Context context) {
        this.context = context;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public int getHeight() {
        return Util.dpToPx2(405.0F);
    }

    @Override
    public int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public View getView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.pop_multi_pk_time_set, null);
            closeButton = rootView.findViewById(R.id.btn_close);
            closeButton.setOnClickListener(v -> this.onCloseClick(v));
            confirmButton = rootView.findViewById(R.id.btn_time_confirm);
            confirmButton.setOnClickListener(v -> this.onConfirmClick(v));
            timeOptionContainer = rootView.findViewById(R.id.time_option_container);
        }

        return rootView;
    }

    private void onCloseClick(View view) {
        if (getPopWindow() != null) {
            getPopWindow().dismiss();
        }
    }

    private void onConfirmClick(View view) {
        // The value is saved per PK: for pkId 7 the key is key_multi_pk_play_default_time_7. It is
        // saved before the listener runs, whether or not a listener is set.
        KKSpUtil.getSp().putInt("key_multi_pk_play_default_time_" + pkId, selectedTime);
        if (listener != null) {
            listener.onTimeSelected(pkId, selectedTime);
        }
        if (getPopWindow() != null) {
            getPopWindow().dismiss();
        }
    }

    private void onTimeOptionClick(View view) {
        if (view.getTag() != null) {
            // showTimeOptions sets the tag to an Integer, so this unboxing cast yields the
            // option's value.
            selectedTime = (int)view.getTag();
            updateSelectionHighlight();
        }
    }

    private void updateSelectionHighlight() {
        // Re-colors every option so that only those whose tag equals selectedTime get the selected
        // color. Each child is expected to contain a time_option_text view.
        for (int i = 0; i < timeOptionContainer.getChildCount(); i++) {
            View optionItem = timeOptionContainer.getChildAt(i);
            TextView timeOption = optionItem.findViewById(R.id.time_option_text);
            if (timeOption.getTag() != null && timeOption.getTag() instanceof Integer
            && selectedTime == (int)timeOption.getTag()) {
                timeOption.setBackgroundColor(ContextCompat.getColor(context, R.color.time_option_selected));
            } else {
                timeOption.setBackgroundColor(ContextCompat.getColor(context, R.color.time_option_normal));
            }
        }
    }

    @Override
    public boolean isShowing2() {
        return false;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getAnimStyle() {
        return com.galmeto.meshow.room.R.style.PopAnimStyle;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }

    public void showTimeOptions(int pkId, ArrayList<Integer> timeOptions, int selectedTime) {
        this.pkId = pkId;
        this.selectedTime = selectedTime;
        // Clearing first lets the method be called again without stacking old options.
        timeOptionContainer.removeAllViews();
        for (int timeValue : timeOptions) {
            View timeOptionItem = LayoutInflater.from(context).inflate(R.layout.item_multi_pk_time_option, null);
            TextView optionText = timeOptionItem.findViewById(R.id.time_option_text);
            optionText.setText(timeValue + context.getString(R.string.time_unit));
            // If selectedTime matches none of the options, all of them are drawn as unselected,
            // but that value is still what confirm will save.
            if (this.selectedTime == timeValue) {
                optionText.setBackgroundColor(ContextCompat.getColor(context, R.color.time_option_selected));
            } else {
                optionText.setBackgroundColor(ContextCompat.getColor(context, R.color.time_option_normal));
            }
            // The click handler and the highlight pass both read this tag, so it must stay an
            // Integer.
            optionText.setTag(timeValue);
            optionText.setOnClickListener(v -> this.onTimeOptionClick(v));
            timeOptionContainer.addView(timeOptionItem);
        }
    }

    public interface IMultiPKTimeSetPopListener {
        void onTimeSelected(int pkId, int timeMinutes);
    }

    public void setListener(IMultiPKTimeSetPopListener listener) {
        this.listener = listener;
    }
}
