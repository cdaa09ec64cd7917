/*
 * Builds a titleless dialog in code with a numeric input field, a clear button beside it, and a
 * confirm text. A text watcher keeps confirm disabled while the field is empty. Confirm parses the
 * text as a Long and passes it to the callback but does not dismiss. show clears the field each
 * time, and dismiss also hides the soft keyboard tied to the field.
 */
package com.galmeto.kkcommon.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galmeto.kkbasiclib.callbacks.Callback1;

/**
 * Asks for the id of the user to make room manager and passes it to the callback as a Long.
 * Confirm is enabled only while an id is typed; the caller closes the dialog.
 */
public class SongSetManagerDialog extends Dialog {

    /**
     * May be null, in which case confirm does nothing.
     */
    private final Callback1<Long> resultCallback;
    private final ViewGroup parentGroup;
    /**
     * Created in onCreate, so it is null until the dialog is first shown.
     */
    private EditText inputField;

    public SongSetManagerDialog(@NonNull Context context, ViewGroup rootView, Callback1<Long> callback) {
        super(context);
        this.resultCallback = callback;
        this.parentGroup = rootView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, because a window feature cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        inputField = new EditText(context);
        // Number input opens a digit keyboard and accepts digits only, so the text holds no sign
        // or decimal point when it is parsed.
        inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputField.setSingleLine();
        // Width 0 with weight 1 gives the field all the row width left over after the clear
        // button.
        inputRow.addView(inputField, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        ImageView clearButton = new ImageView(context);
        clearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // Clearing the text fires the text watcher, which disables confirm again.
        clearButton.setOnClickListener(v -> inputField.setText(""));
        inputRow.addView(clearButton);
        root.addView(inputRow);

        TextView confirmButton = new TextView(context);
        confirmButton.setText(android.R.string.ok);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setPadding(padding, padding, padding, padding);
        // Starts disabled because the field starts empty.
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(v -> {
            String input = inputField.getText().toString();
            // The empty check mirrors the button's enabled state. A null callback skips the parse
            // entirely.
            if (!TextUtils.isEmpty(input) && resultCallback != null) {
                try {
                    // Long.valueOf throws for a digit string above the Long range, for example
                    // twenty nines, and the catch below swallows it.
                    resultCallback.invoke(Long.valueOf(input));
                } catch (NumberFormatException ignored) {
                    // Too long for a user id: nothing is passed on and the dialog stays open.
                }
            }
        });
        root.addView(confirmButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit. Any text enables confirm, and deleting the last digit
                // disables it again.
                confirmButton.setEnabled(s != null && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Four fifths of the root's width, for example 576 px for a 720 px root. A null or
        // not-yet-measured root falls back to wrap content.
        int width = parentGroup != null && parentGroup.getWidth() > 0
                ? parentGroup.getWidth() * 4 / 5 : ViewGroup.LayoutParams.WRAP_CONTENT;
        setContentView(root, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A tap outside closes the dialog without calling the callback, and dismiss still hides
        // the keyboard.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        super.show();
        // The field exists after the first show; each showing starts empty.
        inputField.setText("");
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden after the window is dismissed, using the field's window token.
        super.dismiss();
        // dismiss can run before the first show, while the field has not been created yet.
        if (inputField != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
            }
        }
    }
}
