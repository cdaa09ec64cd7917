/*
 * Shows an editor for a room signature with a live character count against 25. It reads no intent
 * extras and starts empty. The TextWatcher enables save only while text is present. Pressing save
 * shows the success toast and nothing more: the text is neither read nor sent, and the screen
 * stays open.
 */
package com.galmeto.kkcommon.room;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.util.Util;

/**
 * 房间签名设置
 *
 */

public class RoomSignSetActivity extends BaseActivity {

    private EditText signEditText;
    private TextView countText;
    private TextView saveButton;

    private void initViews() {
        findViewById(R.id.left_back)
                .setOnClickListener(this::onBackClicked);
        TextView titleView = findViewById(R.id.title_text);
        titleView.setText(R.string.room_sign_title);

        saveButton = findViewById(R.id.right_text);
        saveButton.setTextSize(16);
        saveButton.setTextColor(ContextCompat.getColor(this, R.color.save_disabled));
        saveButton.setText(R.string.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.showToast(R.string.save_success);
            }
        });
        // Stays disabled until the watcher sees at least one character.
        saveButton.setEnabled(false);

        signEditText = findViewById(R.id.edit_text);
        signEditText.setMaxLines(25);

        signEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (null != s) {
                    int len = s.length();
                    // The counter reads, for example, "3/25" for three characters. An empty box
                    // switches save back to the disabled colour and state.
                    countText.setText(len + "/25");

                    if (len > 0) {
                        saveButton.setTextColor(ContextCompat.getColor(RoomSignSetActivity.this, R.color.save_enabled));
                        saveButton.setEnabled(true);
                    } else {
                        saveButton.setTextColor(ContextCompat.getColor(RoomSignSetActivity.this, R.color.save_disabled));
                        saveButton.setEnabled(false);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Looked up after the watcher is added. This works here because no text is set before the
        // user types.
        countText = (TextView) findViewById(R.id.count_text);

    }

    private void onBackClicked(View v) {
       finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_sign_set);

        initViews();
    }

}
