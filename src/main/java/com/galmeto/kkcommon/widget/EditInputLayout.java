/*
 * A text input compound view made of an EditText, a clear button that appears only while there is
 * text, and a counter showing the current length over the maximum. A TextWatcher updates the
 * button and the counter after every edit. setMaxLength stores the limit, refreshes the counter
 * and installs a length filter. Until setMaxLength is called, the limit reads as 0 and no filter
 * applies. showCounter makes the counter visible.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.R;

public class EditInputLayout extends LinearLayout {

    private ImageButton clearButton;

    private EditText editText;

    private TextView counterText;

    private int maxLength;

    public EditInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the inflated views become children of this layout and
        // findViewById on this finds them.
        View root = LayoutInflater.from(context).inflate(R.layout.edit_input_layout, this, true);
        editText = root.findViewById(R.id.edit_input);
        clearButton = findViewById(R.id.clear_button);
        counterText = findViewById(R.id.counter_text);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button tracks emptiness after every change, including programmatic setText.
                if(s.length() > 0){
                    clearButton.setVisibility(VISIBLE);
                }else {
                    clearButton.setVisibility(GONE);
                }

                // For example, 5 characters with maxLength 20 shows "5/20".
                counterText.setText(s.length() +"/" + maxLength);
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text triggers afterTextChanged, which hides the button and resets
                // the counter to "0/max".
                editText.setText("");
            }
        });
    }

    /**
     * The watcher recomputes visibility on the next edit, so this lasts only until the text
     * changes; showClearButton works the same way.
     */
    public void hideClearButton(){
        if(clearButton != null){
            clearButton.setVisibility(GONE);
        }
    }

    public EditText getEditext(){
        return  editText;
    }

    public String getText(){
        return editText.getText().toString();
    }

    public void setHint(String hint){
        editText.setHint(hint);
    }

    public void showClearButton(){
        if(clearButton != null){
            clearButton.setVisibility(VISIBLE);
        }
    }


    public EditInputLayout setMaxLength(int maxLength){
        this.maxLength = maxLength;
        // Refreshes the counter now instead of waiting for the next edit.
        counterText.setText(editText.getText().length() +"/" + maxLength);
        // Replaces any existing input filters with a single length filter, which truncates longer
        // input.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        return this;
    }

    public EditInputLayout showCounter(){
        counterText.setVisibility(VISIBLE);
        return this;
    }



}
