/*
 * A decimal money input: a layout holding an EditText and a unit label, inflated into this view
 * and set up once from styled attributes. After each user edit a TextWatcher runs formatInput,
 * which normalises the text, shows or hides the unit and notifies a MoneyEditListener. The
 * suppressTextChange flag is how formatInput rewrites the field without being re-entered for that
 * rewrite. getMoneyText and clearText read and reset the value from outside.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class MoneyEditText extends RelativeLayout {
    private EditText editText;
    private TextView unitText;
    private int hintColor, textColor;
    /**
     * Layout mode from moneyEditMode. In mode 1 the plain unit view appears only while there is
     * text; in mode 2 the coloured unit view is shown once and left visible.
     */
    private int mode = 1;
    // Set while the text is rewritten internally so the watcher skips one round of formatting
    private boolean suppressTextChange;
    private final Context context;
    private MoneyEditListener listener;

    public MoneyEditText(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Empty text hides the unit in mode 1 and fires onMoneyEmptied. Otherwise the text is trimmed
     * and patched, the unit is shown in mode 1 and onMoneyChanged fires.
     */
    private void formatInput() {
        if (editText == null)
            return;
        String str = editText.getText().toString();
        if (TextUtils.isEmpty(str)) {
            if (mode == 1) {
                unitText.setVisibility(View.GONE);
            }
            if (listener != null) {
                listener.onMoneyEmptied(this);
            }
            return;
        }
        // Drop the last character when more than two decimal places were entered
        if (str.contains(".") && str.length() - 1 - str.indexOf(".") > 2) {
            str = str.substring(0, str.length() - 1);
            // The flag makes the watcher skip this rewrite and then clear itself. For example,
            // "12.345" has its dot at 2, and 6-1-2 = 3 decimals, so it becomes "12.34" and this
            // call goes on to report it.
            suppressTextChange = true;
            editText.setText(str);
            editText.setSelection(str.length());
        }
        // A lone "." becomes "0." with the cursor after the dot. This setText is not suppressed,
        // so the watcher runs formatInput again on "0.", which passes through unchanged.
        if (str.trim().substring(0).equals(".")) {
            str = "0" + str;
            editText.setText(str);
            editText.setSelection(2);
        }

        if (mode == 1) {
            unitText.setVisibility(View.VISIBLE);
        }
        if (listener != null) {
            if (str.length() > 0) {
                listener.onMoneyChanged(this);
            } else {
                if (mode == 1) {
                    unitText.setVisibility(View.GONE);
                }
                listener.onMoneyEmptied(this);
            }
        }
    }

    /**
     * Runs once from the constructor, after context is stored. The watcher is added last, so a
     * preset moneyEditText value is neither formatted nor reported to a listener.
     */
    private void initAttributes(AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.styleableMoneyEdit);
        hintColor = typedArray.getColor(R.styleable.styleableMoneyEdit_moneyEditHintColor, Color.BLACK);
        String hint = typedArray.getString(R.styleable.styleableMoneyEdit_moneyEditHint);
        // This integer (default 16) is applied in sp to both the unit label and the input text.
        int hintSize = typedArray.getInt(R.styleable.styleableMoneyEdit_moneyEditTextSize, 16);
        textColor = typedArray.getColor(R.styleable.styleableMoneyEdit_moneyEditTextColor, Color.BLACK);
        String text = typedArray.getString(R.styleable.styleableMoneyEdit_moneyEditText);
        // 0 means no limit. A positive value installs a LengthFilter, replacing the EditText's
        // filters.
        int maxLength = typedArray.getInt(R.styleable.styleableMoneyEdit_moneyEditMaxLength, 0);
        mode = typedArray.getInt(R.styleable.styleableMoneyEdit_moneyEditMode, 1);
        int colorUnit = typedArray.getColor(R.styleable.styleableMoneyEdit_moneyEditUnitColor, Util.getColor(R.color.defaultUnitColor));
        View view = LayoutInflater.from(context).inflate(getLayoutResource(), this, true);
        editText = view.findViewById(R.id.moneyEditInput);
        if (mode == 2) {
            unitText = view.findViewById(R.id.moneyUnitColored);
            unitText.setVisibility(VISIBLE);
            unitText.setTextColor(colorUnit);
            editText.setPadding(0, 0, 0, 0);
        } else {
            unitText = view.findViewById(R.id.moneyUnit);
        }

        unitText.setTextSize(TypedValue.COMPLEX_UNIT_SP, hintSize);
        editText.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
        if (maxLength > 0) {
            InputFilter[] filter = {
                    new InputFilter.LengthFilter(maxLength)
            };
            editText.setFilters(filter);
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setHintTextColor(hintColor);
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
        editText.setTextColor(textColor);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, hintSize);
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The flag guards only one change: it is cleared after every callback, so the next
                // user edit is formatted again.
                if (!suppressTextChange) {
                    formatInput();
                }
                suppressTextChange = false;
            }
        });
    }

    public interface MoneyEditListener {
        void onMoneyChanged(View view);

        void onMoneyEmptied(View view);
    }

    /**
     * Used during construction, so the layout must contain moneyEditInput plus moneyUnit (mode 1)
     * or moneyUnitColored (mode 2).
     */
    public int getLayoutResource() {
        return R.layout.moneyEditLayout;
    }

    /**
     * Drops one trailing dot, e.g. "25." gives "25". Returns "" for an empty field.
     */
    public String getMoneyText() {
        if (editText == null)
            return "";
        String str = editText.getText().toString();
        if (str.endsWith(".")) {
            return str.substring(0, str.length() - 1);
        }
        return str;
    }

    public void setMoneyEditListener(MoneyEditListener listener) {
        this.listener = listener;
    }

    /**
     * The watcher handles this like any edit: formatInput sees empty text, hides the unit in mode
     * 1 and calls onMoneyEmptied.
     */
    public void clearText() {
        if (editText == null)
            return;
        editText.setText("");
    }

    /**
     * context must be set before initAttributes, which uses it to read attributes and inflate.
     */
    public MoneyEditText(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.context = context;
        initAttributes(attributeSet);
    }
}
