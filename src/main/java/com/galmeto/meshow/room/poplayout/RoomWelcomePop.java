/*
 * Builds a bar with an input field and a confirm button; confirming passes the entered text to the
 * callback. getView inflates the layout once and attaches MaxTextLengthFilter, so setInputText has
 * effect only after getView has run. The pop is 70dp high, and getPriority places it that far
 * above the screen bottom, less the top inset on smart-bar devices.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class RoomWelcomePop implements RoomPopable {
    private Context context;
    private View rootView;
    private EditText inputEdit;
    private TextView confirmButton;
    private Callback1<String> callback;
    private int welcomeType;
    private int maxHeight;

    public RoomWelcomePop(Context context, int welcomeType, Callback1<String> callback) {
        this.context = context;
        this.callback = callback;
        this.welcomeType = welcomeType;
        // Top inset scaled by Global.density, used only by getPriority on smart-bar devices; the
        // cast requires an Activity context.
        this.maxHeight = (int) (Util.getWindowTopInset((Activity) context) * Global.density);
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return Util.dpToPx2(70F);
    }

    @Override
    public int getPriority() {
        int smartTopBarH = 0;
        if (Util.isSmartBarDevice()) {
            smartTopBarH = maxHeight;
        }
        // For example, on a 1920 px screen at density 3 with no smart bar this is 1920 - 210 =
        // 1710.
        return Global.screenHeight - (int) (70 * Global.density) - smartTopBarH;
    }

    @Override
    public Drawable getBackground() {
        return new ColorDrawable(Color.BLUE);
    }

    @Override
    public View getView() {
        if (null == rootView) {
            rootView = LayoutInflater.from(context).inflate(R.layout.room_welcome_pop, null, false);
            inputEdit = rootView.findViewById(R.id.welcome_input);
            inputEdit.setFilters(new InputFilter[]{new MaxTextLengthFilter()});
            confirmButton = rootView.findViewById(R.id.welcome_confirm);
            confirmButton.setOnClickListener(this::onConfirmClick);
        }
        return rootView;
    }

    public void onPopShown() {

    }

    /**
     * Null text or a call before getView does nothing; otherwise the text replaces the field and
     * the cursor moves to the end, and any exception while setting the selection is only printed.
     */
    public void setInputText(String inputText) {
        if (null != inputEdit && null != inputText) {
            inputEdit.setText(inputText);
            try {
                if (inputText.length() > 0) {
                    inputEdit.setSelection(inputText.length());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getAnimStyle() {
        return R.style.PopupAnimation;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(RoomWelcomePop.this);
    }

    private void onConfirmClick(View v) {
        // The callback receives whatever is in the field, including an empty string.
        String input = inputEdit.getText().toString();
        if (null != callback && null != input) {
            callback.invoke(input);
        }
    }

    // Rejects the new input when the combined text length would exceed 80.
    public class MaxTextLengthFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                // Measures the current text without the selection being replaced. So 75 + 6 = 81
                // is rejected, but not when the insert overwrites enough characters.
                int destLen = (dest == null ? 0 : Util.getTextWidth(dest.subSequence(0, dstart).toString()
                        + dest.subSequence(dend, dest.length()).toString()));
                // Both lengths are measured with Util.getTextWidth, not by character count.
                int sourceLen = (source == null ? 0 : Util.getTextWidth(source.toString()));
                if (destLen + sourceLen > 80) {
                    // An empty result rejects the whole insert rather than truncating it to fit.
                    source = "";
                }
            } catch (Exception e) {

            }
            // Returning the unchanged source accepts the insert, which also happens when measuring
            // throws.
            return source;
        }
    }
}
