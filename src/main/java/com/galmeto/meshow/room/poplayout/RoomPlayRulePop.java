/*
 * Shows a room's play rule text in a popup and, when the popup's user id matches the logged-in
 * user, offers an edit button that switches to an input panel. getView builds the views on its
 * first call and resets to display mode on every later call. The edit panel comes from a ViewStub
 * inflated once. Tapping anywhere on the root layout fires the callback.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class RoomPlayRulePop extends RoomPopableWithWindow {

    private Context context;
    private View rootView;
    private RelativeLayout rootLayout;
    private LinearLayout displayPanel;
    private View editPanel;

    private TextView editButton;
    private TextView contentText;
    private EditText inputEdit;

    private long userId;
    private Callback0 callback;

    /**
     * Stores the inputs only; views are built lazily in getView.
     */
    public RoomPlayRulePop(Context context, long userId, Callback0 callback) {
        this.context = context;
        this.userId =userId;
        this.callback = callback;
    }

    private void onConfirmClick(View view) {
        if(callback != null) {
            callback.invoke();
        }
    }

    /**
     * Clearing the input here drops unsaved edits whenever the popup returns to display mode.
     */
    private void showDisplayMode(){
        if (userId == CommonSetting.getInstance().getUserId()) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
        }
        displayPanel.setVisibility(View.VISIBLE);
        editPanel.setVisibility(View.GONE);
        inputEdit.setText("");
    }

    /**
     * Copies the current rule into the input with the cursor at its end, so editing starts from
     * the shown text; an empty rule leaves the input blank. The field is made focusable in touch
     * mode before requestFocus, and then the keyboard is toggled.
     */
    private void showEditMode(View view){
        displayPanel.setVisibility(View.GONE);
        editPanel.setVisibility(View.VISIBLE);
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.requestFocus();
        if (contentText.getText() != null && !TextUtils.isEmpty(contentText.getText().toString())) {
            inputEdit.setText(contentText.getText().toString());
            inputEdit.setSelection(contentText.getText().toString().length());
        }
        Util.toggleInputMethod(context);
    }

    @Override
    public int getAnimStyle() {
        return R.style.room_pop_anim;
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
        // Fixed 250 dp height, converted to pixels.
        return Util.dpToPx2(250);
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    /**
     * A second call skips inflation but still resets to display mode, so a reopened popup always
     * starts in display mode.
     */
    @Override
    public View getView() {
        if (rootView != null) {
            showDisplayMode();
            return rootView;
        }

        rootView = LayoutInflater.from(context).inflate(R.layout.room_play_rule_pop, null);
        rootLayout = rootView.findViewById(R.id.rule_root);
        rootLayout.setOnClickListener(view-> onConfirmClick(view));

        displayPanel = rootView.findViewById(R.id.rule_display_panel);
        editButton = rootView.findViewById(R.id.rule_edit_btn);
        contentText = rootView.findViewById(R.id.rule_content);
        editButton.setOnClickListener(view -> showEditMode(view));

        // A ViewStub can be inflated only once, so the guard keeps the panel that was already
        // inflated.
        if (editPanel == null) {
            editPanel = ((ViewStub) rootView.findViewById(R.id.rule_edit_stub)).inflate().findViewById(R.id.rule_edit_panel);
        }
        inputEdit = editPanel.findViewById(R.id.rule_input);
        showDisplayMode();
        return rootView;
    }

    /**
     * 设置显示信息
     */
    public void setContentText(String text) {
        // Must follow getView, which binds contentText; null or empty text keeps the previous
        // content.
        if (!TextUtils.isEmpty(text)) {
            contentText.setText(text);
        }
    }
}
