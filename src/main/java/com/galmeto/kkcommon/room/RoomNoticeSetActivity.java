/*
 * Edits a room notice. The current text is fetched from the server when the screen opens, and
 * saving sends it back with SetGameRulesReq. onCreate reads the RoomInfo, builds the views through
 * initViews, then calls loadRoomNotice, whose reply is moved to the UI thread before
 * handleRoomInfoResult fills the editor. Both requests use the room owner's user id and are
 * skipped when no RoomInfo was passed. A TextWatcher keeps the character counter and the save
 * button in step with the text.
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
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetRoomInfoReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.SetGameRulesReq;
import com.galmeto.kkcommon.struct.DateSongRoomInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Util;

/**
 * 房间公告设置
 *
 */
public class RoomNoticeSetActivity extends BaseActivity {
    /**
     * Null when the caller passes no "room_info"; in that case nothing is loaded or saved.
     */
    private RoomInfo roomInfo;
    private EditText noticeEditText;
    private TextView countText;
    private TextView saveButton;

    private void initViews() {
        findViewById(R.id.left_back)
                .setOnClickListener(this::onBackClicked);
        TextView titleView = findViewById(R.id.title_text);
        titleView.setText(R.string.room_notice_title);

        saveButton = findViewById(R.id.right_text);
        saveButton.setTextSize(16);
        saveButton.setTextColor(ContextCompat.getColor(this, R.color.save_disabled));
        saveButton.setText(R.string.save);
        saveButton.setOnClickListener(this::onSaveClicked);
        // Starts disabled; only the watcher enables it, once text is present.
        saveButton.setEnabled(false);

        noticeEditText = findViewById(R.id.edit_text);
        noticeEditText.setMaxLines(300);

        noticeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (null != s) {
                    int len = s.length();
                    // For example, 42 characters shows "42/300"; dropping to zero disables save
                    // again.
                    countText.setText(len + "/300");

                    if (len > 0) {
                        saveButton.setTextColor(ContextCompat.getColor(RoomNoticeSetActivity.this, R.color.save_enabled));
                        saveButton.setEnabled(true);
                    } else {
                        saveButton.setTextColor(ContextCompat.getColor(RoomNoticeSetActivity.this, R.color.save_disabled));
                        saveButton.setEnabled(false);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Assigned after the watcher is added. This works because no text is set until the server
        // reply arrives.
        countText = (TextView) findViewById(R.id.count_text);

    }

    /**
     * Empty text is dropped here and checked again in submitNotice.
     */
    private void onSaveClicked(View v) {
        String notice = noticeEditText.getText().toString();
        if (notice != null && !TextUtils.isEmpty(notice)) {
            submitNotice(notice);
        }
    }

    /**
     * Only a success gives feedback: a toast, RESULT_OK with no data, and the screen closes. A
     * failed save leaves the screen open without a message.
     */
    private void handleSaveResult(ObjectValueParser result) throws Exception {
        if (result.isSuccess()) {
            Util.showToast(R.string.save_success);
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Casts the parsed value to DateSongRoomInfo and uses its gameRulesContents as the current
     * notice. Setting it fires the watcher, which updates the counter and enables save. A missing
     * or empty notice leaves the box blank.
     */
    private void handleRoomInfoResult(ObjectValueParser result) {
        if (result.isSuccess()) {
            DateSongRoomInfo re = (DateSongRoomInfo) result.getValue();
            if (null != re && !TextUtils.isEmpty(re.gameRulesContents)) {
                noticeEditText.setText(re.gameRulesContents);
                noticeEditText.setSelection(re.gameRulesContents.length());
            }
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
            roomInfo = (RoomInfo) intent.getSerializableExtra("room_info");
        }

        initViews();

        // Called after initViews so that noticeEditText and countText exist when the reply is
        // applied.
        loadRoomNotice();
    }

    public void loadRoomNotice() {
        if (roomInfo != null){
            // The reply goes through runOnUiThread because handleRoomInfoResult changes views.
            HttpTaskManager.getInstance()
                    .addTask(new GetRoomInfoReq(this, roomInfo.getUserId(), p -> runOnUiThread(() -> handleRoomInfoResult(p))));
        }

    }

    public void submitNotice(String notice) {
        if (roomInfo != null && !TextUtils.isEmpty(notice)) {
            HttpTaskManager.getInstance()
                    .addTask(new SetGameRulesReq(this, roomInfo.getUserId(), notice, this::handleSaveResult));
        }
    }
}
