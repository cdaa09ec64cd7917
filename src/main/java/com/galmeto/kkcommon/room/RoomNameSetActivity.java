/*
 * Lets the user edit a room theme and send it to the server. onCreate reads the "room_type" extra
 * and, for type "room", the RoomInfo, then initViews wires the views and prefills the current
 * theme. A TextWatcher keeps the counter and the save button in step with the text. Saving goes
 * from onSaveClicked to submitTheme, which queues a ChangeRoomThemeReq whose callback is
 * handleSetThemeResult. On success the theme may also be written to the local user profile, and it
 * is returned to the caller under "roomTheme".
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

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.ChangeRoomThemeReq;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;

/**
 * 房间主题设置
 *
 */
public class RoomNameSetActivity extends BaseActivity {
    /**
     * Set only when room_type is "room" and otherwise left null; every use below is either
     * null-checked or sits on the "room" path.
     */
    private RoomInfo roomInfo;
    private String roomType;//room--主播房间
    private EditText themeEditText;
    private TextView countText;
    private TextView saveButton;

    private void initViews() {

        findViewById(R.id.left_back)
                .setOnClickListener(this::onBackClicked);
        TextView titleView = findViewById(R.id.title_text);
        titleView.setText(R.string.room_theme_title);

        saveButton = findViewById(R.id.right_text);
        saveButton.setTextSize(16);
        // Save starts disabled in the disabled colour; the watcher below is the only place that
        // enables it.
        saveButton.setTextColor(ContextCompat.getColor(this, R.color.theme_save_disabled));
        saveButton.setText(R.string.save);
        saveButton.setOnClickListener(this::onSaveClicked);
        saveButton.setEnabled(false);

        themeEditText = findViewById(R.id.edit_text);
        themeEditText.setMaxLines(15);

        themeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the current length over 15, e.g. "7/15" for seven characters.
                // A length of 0 disables save again, so an empty theme cannot be submitted from
                // the button.
                if (null != s) {
                    int len = s.length();
                    countText.setText(len + "/15");

                    if (len > 0) {
                        saveButton.setTextColor(ContextCompat.getColor(RoomNameSetActivity.this, R.color.theme_save_enabled));
                        saveButton.setEnabled(true);
                    } else {
                        saveButton.setTextColor(ContextCompat.getColor(RoomNameSetActivity.this, R.color.theme_save_disabled));
                        saveButton.setEnabled(false);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // This lookup must come before the prefill below, because setText fires onTextChanged,
        // which writes to countText.
        countText = (TextView) findViewById(R.id.count_text);

        // Prefilling fires the watcher, so an existing theme sets the counter and enables save at
        // once. The cursor is then placed at the end of the text.
        if (null != roomInfo && !TextUtils.isEmpty(roomInfo.getRoomTheme())) {
            themeEditText.setText(roomInfo.getRoomTheme());
            themeEditText.setSelection(roomInfo.getRoomTheme().length());
        }
    }


    private void onSaveClicked(View v) {
        String theme = themeEditText.getText().toString();
        submitTheme(theme);
    }

    /**
     * Runs when the ChangeRoomThemeReq completes. Only a success closes the screen. Each
     * recognised error code shows its own message, and any other failure leaves the screen open
     * with no feedback.
     */
    private void handleSetThemeResult(String theme, RcParser result) throws Exception {
        if (result.isSuccess()) {

            if (roomType.equals("room")){//如果修改的是主播房间的主题 而且不是我的房间 则不存本地

                // The local profile mirrors the theme only when the edited room belongs to the
                // signed-in user.
                if(CommonSetting.getInstance().getUserId() == roomInfo.getUserId()){
                    CommonSetting.getInstance().getUserProfile().setRoomTheme(theme);
                }

            }else {//不是主播房间的主题 存本地
                CommonSetting.getInstance().getUserProfile().setRoomTheme(theme);
            }
            themeEditText.setText(theme);
            // A success is reported with value "1". The first two error branches report "0", and
            // the last one reports nothing.
            MeshowUtilActionEvent.postParams("705", "70501", "value", "1");
            Util.showToast(R.string.save_success);
            // The caller receives the saved theme under "roomTheme" together with RESULT_OK.
            Intent intent = new Intent();
            intent.putExtra("roomTheme", theme);
            setResult(RESULT_OK, intent);
            finish();
        } else if (result.getErrorCode() == 30001147L) {
            Util.showToast(R.string.room_theme_error_30001147);
            MeshowUtilActionEvent.postParams("705", "70501", "value", "0");
        } else if (result.getErrorCode() == 5550003L) {
            Util.showToast(R.string.room_theme_error_5550003);
            MeshowUtilActionEvent.postParams("705", "70501", "value", "0");
        } else if (result.getErrorCode() == 5106052011L) {
            Util.showToast(R.string.room_theme_error_5106052011);
        }
    }

    private void onBackClicked(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_name_set);

        Intent intent = getIntent();
        if (intent != null) {
            roomType = intent.getStringExtra("room_type");
            // Only the "room" type carries a RoomInfo. Extras are read before initViews because
            // initViews uses roomInfo for the prefill.
            if(roomType.equals("room")){
                roomInfo = (RoomInfo) intent.getSerializableExtra("room_info");
            }
        }
        initViews();
    }

    /**
     * Ignores empty text. The target user id is the room owner's for type "room" and the signed-in
     * user's otherwise, which matches how handleSetThemeResult decides whether to store the theme
     * locally.
     */
    public void submitTheme(String theme) {
        if (!TextUtils.isEmpty(theme)) {
            HttpTaskManager.getInstance()
                    .addTask(new ChangeRoomThemeReq(result -> handleSetThemeResult(theme, result), theme, roomType.equals("room")? roomInfo.getUserId():CommonSetting.getInstance().getUserId()));
        }
    }
}
