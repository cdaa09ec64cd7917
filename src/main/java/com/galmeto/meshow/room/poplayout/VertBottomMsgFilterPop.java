/*
 * Shows a focusable bottom popup with three message-filter switches and reports the combined
 * choice through a two-argument callback. The first switch stands alone, while the second and
 * third are passed on together as one number: 0 when the second is off, 1 when only the second is
 * on, and 2 when both are on. Each toggle handler updates the stored flags and re-syncs the
 * switches through refreshSwitches. When a callback is set, the handler also logs an event and
 * calls the callback. setOptions loads the same state in the other direction and does not call the
 * callback.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.kkbasiclib.callbacks.Callback2;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.SwitchButtonComplex;
import com.galmeto.meshow.room.R;

public class VertBottomMsgFilterPop extends PopupWindow {
    private static final String TAG = VertBottomMsgFilterPop.class.getSimpleName();

    private View contentView;
    private Context context;

    private SwitchButtonComplex firstSwitch;
    private SwitchButtonComplex secondSwitch;
    private SwitchButtonComplex thirdSwitch;
    private View hintView;
    private Drawable firstIcon;
    private Drawable secondIcon;

    private boolean firstOptionChecked;
    private boolean secondOptionChecked;
    private boolean thirdOptionChecked;

    private Callback2<Boolean, Integer> callback;

    /**
     * Inflates the layout and delegates to the four-argument constructor, which stores context and
     * contentView before initView reads them; the callback is also assigned before initView runs.
     */
    public VertBottomMsgFilterPop(Context context, Callback2<Boolean, Integer> callback) {
        this(context, LayoutInflater.from(context).inflate(R.layout.vert_bottom_msg_filter_pop, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.callback = callback;
        initView();
    }

    public VertBottomMsgFilterPop(Context context, View contentView, int width, int height) {
        // The final true makes the popup focusable.
        super(contentView, width, height, true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.bottom_pop_anim);
        this.context = context;
        this.contentView = contentView;
    }

    private void onThirdToggled(CompoundButton view, boolean checked) {
        // Returning when the value is unchanged stops a second pass if refreshSwitches sets the
        // same switch again and the widget reports that change back to this listener.
        if (thirdOptionChecked == checked) return;
        thirdOptionChecked = checked;
        refreshSwitches();
        if (callback != null) {
            MeshowUtilActionEvent.postParamList("310", "31018", checked ? "1" : "0");
            callback.accept(firstOptionChecked, secondOptionChecked ? (thirdOptionChecked ? 2 : 1) : 0);
        }
    }

    private void onFirstToggled(CompoundButton toggleButton, boolean checked) {
        if (firstOptionChecked == checked) return;
        firstOptionChecked = checked;
        refreshSwitches();
        if (callback != null) {
            MeshowUtilActionEvent.postParamList("310", "31015", checked ? "1" : "0");
            callback.accept(firstOptionChecked, secondOptionChecked ? (thirdOptionChecked ? 2 : 1) : 0);
        }
    }

    private void onSecondToggled(CompoundButton toggleButton, boolean checked) {
        if (secondOptionChecked == checked) return;
        secondOptionChecked = checked;
        // Turning the second option off also clears the third. Example: with both on the level is
        // 2; switching the second off gives 0, and switching it back on gives 1, not 2.
        if (!checked) {
            thirdOptionChecked = false;
        }
        refreshSwitches();
        if (callback != null) {
            MeshowUtilActionEvent.postParamList("310", "31016", checked ? "1" : "0");
            callback.accept(firstOptionChecked, secondOptionChecked ? (thirdOptionChecked ? 2 : 1) : 0);
        }
    }

    private void refreshSwitches() {
        // The switches are null only when the four-argument constructor was used without initView;
        // in that case the flags are only stored.
        if (firstSwitch == null) return;
        firstSwitch.setChecked(firstOptionChecked);
        secondSwitch.setChecked(secondOptionChecked);
        thirdSwitch.setChecked(thirdOptionChecked);
        // INVISIBLE rather than GONE keeps the container's space in the layout while the second
        // option is off.
        hintView.setVisibility(secondOptionChecked ? View.VISIBLE : View.INVISIBLE);
    }

    public View initView() {
        contentView.setFocusable(true);
        firstSwitch = contentView.findViewById(R.id.first_switch);
        secondSwitch = contentView.findViewById(R.id.second_switch);
        thirdSwitch = contentView.findViewById(R.id.third_switch);
        hintView = contentView.findViewById(R.id.third_option_container);

        TextView chatHint = contentView.findViewById(R.id.filter_hint_text);
        // The hint is filled with two config values in this order: the filter interval, then the
        // message count per interval.
        chatHint.setText(context.getString(R.string.msg_filter_hint, AppConfig.getInstance().getConfig().getMsgFilterInterval(),
                AppConfig.getInstance().getConfig().getMsgCountPerInterval()));
        firstSwitch.setOnCheckedChangeListener((view, checked) -> onFirstToggled(view, checked));
        secondSwitch.setOnCheckedChangeListener((view, checked) -> onSecondToggled(view, checked));
        thirdSwitch.setOnCheckedChangeListener((view, checked) -> onThirdToggled(view, checked));

        firstIcon = ResourceUtil.getDrawableById(R.drawable.msg_filter_icon_first);
        // Both icons get explicit bounds of a 14dp square.
        firstIcon.setBounds(0, 0, Util.dpToPx2(14), Util.dpToPx2(14));
        secondIcon = ResourceUtil.getDrawableById(R.drawable.msg_filter_icon_second);
        secondIcon.setBounds(0, 0, Util.dpToPx2(14), Util.dpToPx2(14));
        refreshSwitches();
        return contentView;
    }

    /**
     * Maps the external state back onto the flags. Example: luckGiftFlag 2 sets both second and
     * third, 1 sets only the second, and 0 clears both; any other non-zero value sets only the
     * second.
     */
    public void setOptions(boolean giftFlag, int luckGiftFlag) {
        this.firstOptionChecked = giftFlag;
        this.secondOptionChecked = luckGiftFlag != 0;
        this.thirdOptionChecked = luckGiftFlag == 2;
        refreshSwitches();
    }
}
