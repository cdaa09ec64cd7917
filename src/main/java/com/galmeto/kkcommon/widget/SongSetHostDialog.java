/*
 * Shows a number-entry dialog whose confirm button is enabled only while the field holds text.
 * Confirming parses the text as a long and passes it to the callback, or reports an error on the
 * field. Views are bound in onCreate, which runs on first show, so show() can clear the field
 * afterwards. Dismissing also hides the soft keyboard.
 */
package com.galmeto.kkcommon.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.Util;

public class SongSetHostDialog extends Dialog {

	private Context dialogContext;
	private EditText inputField;
	private ImageView clearButton;
	private TextView confirmButton;
	private Callback1<Long> resultCallback;
	private ViewGroup parentGroup;

	/**
	 * rootView only gives layout parameters to the inflated content, which is not attached to it.
	 */
	public SongSetHostDialog(@NonNull Context context, ViewGroup rootView, Callback1<Long> callback1) {
		super(context, R.style.custom_dialog);
		this.dialogContext = context;
		this.resultCallback = callback1;
		this.parentGroup = rootView;
	}

	private void bindViews() {
		inputField = findViewById(R.id.input_edit);
		clearButton = findViewById(R.id.clear_button);
		confirmButton = findViewById(R.id.confirm_button);
		inputField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs for every edit, including the clear in show(), so confirm matches whether
				// the field is empty.
				if (s != null && s.length() > 0) {
					confirmButton.setEnabled(true);
					confirmButton.setTextColor(ContextCompat.getColor(dialogContext, R.color.confirm_text_enabled));
				} else {
					confirmButton.setEnabled(false);
					confirmButton.setTextColor(ContextCompat.getColor(dialogContext, R.color.confirm_text_disabled));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputField.setText("");
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String input = inputField.getText().toString();
				if (!TextUtils.isEmpty(input) && resultCallback != null) {
					try {
						// Text that isn't a valid long, e.g. "12a" or a value above
						// Long.MAX_VALUE, throws, the callback is not called and the error is shown
						// on the input field. The dialog stays open either way.
						long result = Long.valueOf(input);
						resultCallback.invoke(result);
					} catch (Exception e) {
						// The catch covers the callback call too, so an exception thrown by the
						// callback is also shown as "Invalid input".
						e.printStackTrace();
						inputField.setError("Invalid input");
					}
				}
			}
		});
	}


	@Override
	public void dismiss() {
		super.dismiss();
		// The keyboard is hidden only after super.dismiss() has run.
		Util.hideSoftInput(dialogContext, inputField);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain the input_edit, clear_button and confirm_button ids that
		// bindViews looks up.
		View contentView = LayoutInflater.from(dialogContext).inflate(R.layout.song_set_host_dialog, parentGroup, false);
		setContentView(contentView);
		setCanceledOnTouchOutside(true);
		bindViews();
	}

	@Override
	public void show() {
		super.show();
		// Runs after super.show(), which calls onCreate on first show, so inputField is bound; the
		// empty text disables confirm through the watcher.
		inputField.setText("");
	}
}
