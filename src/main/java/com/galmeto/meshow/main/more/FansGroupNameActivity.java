/*
 * Lets the user edit the fan club name with a live preview. onCreate builds the views before
 * requestFanClubInfo, because the reply handler showFanClubInfo writes into nameEdit and
 * namePreview. Typing keeps the preview text in step and enables save only while the field holds
 * text. Save submits UpdateFanClubNameReq; on success the name is sent through HttpMessageDump as
 * message -140, which FansGroupManageActivity listens for, and the screen closes.
 */
package com.galmeto.meshow.main.more;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.meshow.R;
import com.galmeto.meshow.fansgroup.FansGroupUtil;
import com.galmeto.meshow.room.sns.req.GetFanClubInfoReq;
import com.galmeto.meshow.room.sns.req.UpdateFanClubNameReq;
import com.galmeto.meshow.room.struct.FansClubData;
import com.galmeto.meshow.room.struct.FansClubInfo;

public class FansGroupNameActivity extends BaseActivity {
    private EditText nameEdit;
    private TextView namePreview;

    private void requestFanClubInfo() {
        // Fetches the info for the current user id; showFanClubInfo handles the reply.
        HttpTaskManager.getInstance().submit(
                new GetFanClubInfoReq(
                        this,
                        CommonSetting.getInstance().getUserId(),
                        this::showFanClubInfo));
    }
    private void updateFanClubName(final String name){
        // Empty input sends no request and leaves the screen open.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        HttpTaskManager.getInstance().submit(
                new UpdateFanClubNameReq(
                        this,
                        name,
                        new IHttpCallback<SingleValueParser<Boolean>>(){

                            @Override
                            public void onResult(SingleValueParser<Boolean> data) throws Exception {
                                // A failed update neither sends the message nor finishes, so the
                                // user stays here with the typed text.
                                if (data.isSuccess()){
                                    // Sends the submitted name so FansGroupManageActivity's -140
                                    // handler can show it.
                                    HttpMessageDump.getInstance().sendNow(-140, new String[]{name});
                                    finish();
                                }
                            }
                        })
                );
    }

    private void initViews(){
        initTitleBar(getString(R.string.kk_fans_group_name));
        EditInputLayout editLayout = findViewById(R.id.name_edit);
        nameEdit = editLayout.getEditext();
        nameEdit.setHint(R.string.kk_fans_group_name_h);
        nameEdit.setSingleLine(true);
        nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        nameEdit.setTextColor(ResourceUtil.getColorById(R.color.kk_333333));
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // saveButton is assigned later in initViews, but text can change only afterwards,
                // including the setText in showFanClubInfo.
                saveButton.setEnabled(!TextUtils.isEmpty(charSequence.toString()));

                namePreview.setText(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // The length limit is applied through EditInputLayout rather than directly on nameEdit.
        editLayout.setMaxLength(3);
        namePreview = (TextView) findViewById(R.id.name_pre);
        saveButton = (View)findViewById(R.id.save);
        saveButton.setOnClickListener(this::onSaveClick);
    }

    private View saveButton;

    private void showFanClubInfo(ObjectValueParser parser) throws Exception{
        if(parser.isSuccess()){
            // The cast relies on GetFanClubInfoReq producing a FansClubData value.
            FansClubData data = (FansClubData) parser.getValue();
            if(data != null){
                FansClubInfo info = data.data;
                if(info != null){
                    // Only a non-empty server name replaces the field; setSelection puts the
                    // cursor after it. The setText also fires the watcher, which updates the
                    // preview and the save state.
                    if(!TextUtils.isEmpty(info.fanClubName)) {
                        nameEdit.setText(info.fanClubName);
                        nameEdit.setSelection(info.fanClubName.length());
                    }
                    // With no server name the preview is cleared explicitly, since the watcher did
                    // not fire.
                    if(TextUtils.isEmpty(info.fanClubName)){
                        namePreview.setText("");
                    } else {
                        namePreview.setText(info.fanClubName);
                    }
                    String color = FansGroupUtil.getNameplateColor(info.nameplatePreviewAppURL);
                    // Falls back to #e8e8e8 when FansGroupUtil gives no color, so Color.parseColor
                    // always gets a value.
                    if(TextUtils.isEmpty(color)){
                        color = "#e8e8e8";
                    }
                    namePreview.setTextColor(Color.parseColor(color));
                    if(!TextUtils.isEmpty(info.nameplatePreviewAppURL)){
                        // A null prefix would be concatenated as the text "null", e.g. "null" +
                        // "a.png" gives "nulla.png", so it is replaced with "".
                        if (info.pathPrefix == null) {
                            info.pathPrefix = "";
                        }
                        GlideUtil.setBackgroundUrl(namePreview,info.pathPrefix+info.nameplatePreviewAppURL);
                    }
                }
            }
        }
    }

    private void onSaveClick(View view){
        // Passes whatever is typed; updateFanClubName rejects empty input.
        updateFanClubName(nameEdit.getText().toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_fans_group_name);

        initViews();

        requestFanClubInfo();
    }
}
