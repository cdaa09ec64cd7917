/*
 * A text field paired with a clear button from the kk_edit_delete_show layout. A TextWatcher shows
 * the button while the field holds any text and sets it GONE when the field is empty. Clicking the
 * button empties the field, which hides the button again through the same watcher.
 */
package com.galmeto.meshow.util.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.galmeto.meshow.R;

public class EditDeleteButton extends LinearLayout {
	
	private ImageButton deleteButton;
	private EditText inputEdit;

	public EditDeleteButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.kk_edit_delete_show, this, true);
		inputEdit = findViewById(R.id.edit_input_pwd);
		deleteButton = findViewById(R.id.btn_delete_pwd);
		inputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only afterTextChanged acts, so visibility follows the final text after each
                // edit, including programmatic setText calls.
                if (s.length() > 0) {
                    deleteButton.setVisibility(VISIBLE);
                }else {
                    deleteButton.setVisibility(GONE);
                }
                
            }
		    
		});
		deleteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                inputEdit.setText("");
            }
            
        });
	}
	
	public String getText() {
		// An empty field yields an empty string.
		return inputEdit.getText().toString();
	}
	
	public void setHint(String hint) {
	    inputEdit.setHint(hint);
	}

}
