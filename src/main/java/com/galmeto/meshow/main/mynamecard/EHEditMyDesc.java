/*
 * Edits the logged-in user's introduction. initViews styles the input, caps it at 40 characters
 * with a counter, fills in the current introduction and enables the confirm button only while the
 * text is not empty. On confirm, a UserProfile is built from the cached nickname, sex and city
 * plus the typed text and sent as an UpdateProfileReq. The result callback closes the progress
 * dialog, copies the new introduction into the cached profile on success and finishes the activity
 * either way.
 */
package com.galmeto.meshow.main.mynamecard;

import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkannotation.Bind;
import com.galmeto.kkannotation.Route;
import com.galmeto.kkcommon.activity.EHBaseActivity;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.sns.req.UpdateProfileReq;

@Route(desc = "编辑简介", path = "/editMyDesc")
public class EHEditMyDesc extends EHBaseActivity {

    //标题
    @Bind(R.id.kk_title_text)
    TextView titleText;

    @Bind(R.id.btn_right)
    Button confirmButton;

    @Bind(R.id.left_bt)
    ImageView backButton;

    @Bind(R.id.et_name)
    EditInputLayout inputLayout;

    @Bind(R.id.edt_input)
    EditText descInput;

    /**
     * Runs when the request completes. The cached introduction changes only on success, and the
     * screen closes on success and on failure alike.
     */
    private void onUpdateProfileResult(UserProfile profile, RcParser parser) throws Exception {
        Log.logDoTaskMsgIn("EHEditMyDesc", "modify callback");
        dismissProgress();
        if (parser.isSuccess()) {
            MeshowSetting.getInstance().getUserProfile().setIntroduce(profile.getIntroduce());
        }
        finish();
    }

    private void onConfirmClick(View v) {
        String newDesc = descInput.getText().toString();
        showProgress(Util.getStringRes(R.string.eh_modifying_desc));
        // The other fields come from the cached settings, so the request carries the unchanged
        // values alongside the new introduction.
        UserProfile profile = buildProfile();
        profile.setIntroduce(newDesc);
        // The lambda captures profile, whose introduction becomes the cached value on success.
        HttpTaskManager.getInstance().submit(new UpdateProfileReq(this, profile, (rcParser) -> onUpdateProfileResult(profile, rcParser)));
    }

    private void onBackClick(View v) {
        finish();
    }

    private UserProfile buildProfile() {
        UserProfile profile = new UserProfile();
        profile.setNickName(MeshowSetting.getInstance().getNickName());
        profile.setSex(MeshowSetting.getInstance().getSex());
        profile.setCityId(MeshowSetting.getInstance().getCityId());
        profile.setIntroduce(MeshowSetting.getInstance().getUserProfile().getIntroduce());
        return profile;
    }

    @Override
    protected void initViews() {
        super.initViews();
        backButton.setOnClickListener(v -> onBackClick(v));
        titleText.setText(R.string.eh_edit_desc);
        descInput.setBackgroundResource(R.drawable.eh_bg_f3f5f9_circle_5);
        descInput.setHint(R.string.eh_edit_des_hint);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)descInput.getLayoutParams();
        // Makes the input a fixed 318dp tall.
        lp.height = Util.dpToPx2(318);
        descInput.setLayoutParams(lp);
        // Padding of 15dp left, 10dp top, 30dp right and none at the bottom.
        descInput.setPadding((int)Util.dpToPx2(15), (int)Util.dpToPx2(10), (int)Util.dpToPx2(30), 0);
        descInput.setGravity(Gravity.TOP);
        inputLayout.setMaxLength(40).showCounter();
        inputLayout.hideClearButton();
        descInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.logHttpReturn("EHEditMyDesc", "after text chang len = " + s.length());
                // Any non-empty text enables confirm, including text made only of spaces.
                if(s.length() > 0) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }
        });
        // Set after the watcher is added, so the watcher runs and decides the button state: an
        // empty introduction leaves confirm disabled.
        descInput.setText(TextUtils.isEmpty(MeshowSetting.getInstance().getUserProfile().getIntroduce()) ? "" : MeshowSetting.getInstance().getUserProfile().getIntroduce());
        // Puts the cursor at the end of the text, e.g. at 5 for a five-character introduction, or
        // at 0 when the introduction is empty.
        descInput.setSelection(!TextUtils.isEmpty(MeshowSetting.getInstance().getUserProfile().getIntroduce()) ? MeshowSetting.getInstance().getUserProfile().getIntroduce().length() : 0);
        confirmButton.setText(R.string.kk_finish);
        //设置状态
        XmlResourceParser xmlParser = getResources().getXml(R.color.eh_common_660197ff_0197ff);
        try {
            ColorStateList stateList = ColorStateList.createFromXml(getResources(), xmlParser);
            confirmButton.setTextColor(stateList);

        } catch (Exception e) {
            // keep the default text color
        } finally {
            xmlParser.close();
        }
        confirmButton.setOnClickListener(v -> onConfirmClick(v));
        descInput.requestFocus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.eh_edit_desc;
    }
}
