/*
 * Edits a room welcome message and sends it to the server with WelComeMsgReq. onCreate takes the
 * current text from the "welcome_msg" extra and the RoomInfo from "room_info". initViews then
 * prefills the editor, which fires the TextWatcher that drives the counter and the save button.
 * onSaveClicked queues the request with the room owner's id, and handleWelcomeResult closes the
 * screen only when the server confirms the change.
 */
package com.galmeto.kkcommon.room;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.WelComeMsgReq;
import com.galmeto.kkcommon.struct.BooleanData;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Util;

/**
 * 房间欢迎词设置
 *
 */
public class RoomWelcomeSetActivity extends BaseActivity {
    private RoomInfo roomInfo;
    /**
     * Initial text supplied by the caller; if it is null or empty, the editor starts blank.
     */
    private String welcomeMsg;
    private EditText welcomeEditText;
    private TextView countText;
    private TextView saveButton;

    private void initViews() {
        findViewById(R.id.left_back)
                .setOnClickListener(this::onBackClicked);
        TextView titleView = findViewById(R.id.title_text);
        titleView.setText(R.string.room_welcome_title);

        saveButton = findViewById(R.id.right_text);
        saveButton.setTextSize(16);
        saveButton.setTextColor(ContextCompat.getColor(this, R.color.save_disabled));
        saveButton.setText(R.string.save);
        saveButton.setOnClickListener(this::onSaveClicked);
        saveButton.setEnabled(false);

        welcomeEditText = findViewById(R.id.edit_text);
        welcomeEditText.setMaxLines(300);

        welcomeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (null != s) {
                    int len = s.length();
                    // For example, "120/300"; a length of zero disables save.
                    countText.setText(len + "/300");

                    if (len > 0) {
                        saveButton.setTextColor(ContextCompat.getColor(RoomWelcomeSetActivity.this, R.color.save_enabled));
                        saveButton.setEnabled(true);
                    } else {
                        saveButton.setTextColor(ContextCompat.getColor(RoomWelcomeSetActivity.this, R.color.save_disabled));
                        saveButton.setEnabled(false);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // This lookup must come before the prefill below, since setText triggers onTextChanged,
        // which writes to countText.
        countText = (TextView) findViewById(R.id.count_text);

        if (!TextUtils.isEmpty(welcomeMsg)) {
            welcomeEditText.setText(welcomeMsg);
            welcomeEditText.setSelection(welcomeMsg.length());
        }
    }

    private void onBackClicked(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_text_set);

        Intent intent = getIntent();
        if (intent != null) {
            // Read before initViews, which uses welcomeMsg for the prefill.
            welcomeMsg = intent.getStringExtra("welcome_msg");
            roomInfo = (RoomInfo) intent.getSerializableExtra("room_info");
        }
        initViews();
    }

    private void onSaveClicked(View v) {
        String msg = welcomeEditText.getText().toString();
        // Requires non-empty text and a RoomInfo; otherwise the click does nothing. The lambda
        // captures msg so the result handler passes on exactly the text that was sent.
        if (msg != null && !TextUtils.isEmpty(msg) && roomInfo != null) {
            HttpTaskManager.getInstance()
                    .addTask(new WelComeMsgReq(this, roomInfo.getUserId(), msg,
                            result -> handleWelcomeResult(msg, result)));
        }
    }

    /**
     * Counts as a success only when the parse succeeded and the returned BooleanData has its data
     * flag set to true. Any other outcome leaves the screen open with no message.
     */
    private void handleWelcomeResult(String msg, ObjectValueParser result) throws Exception {
        if (result.isSuccess()) {
            BooleanData re = (BooleanData) result.getValue();
            if (re != null && re.data) {
                Util.showToast(R.string.save_success);
                // Hands the saved text to HttpMessageDump under message id -160 before closing. No
                // setResult is called, so the caller sees the default RESULT_CANCELED.
                HttpMessageDump.getInstance().dispatchMessage(-160, new String[]{msg});
                finish();
            }
        }
    }
}
