/*
 * Lets the user edit their nickname. initViews fills the field from the stored setting and enables
 * the finish button only while there is text. The finish click checks the trimmed name, then
 * either closes the screen or submits a profile update. The request carries a profile rebuilt from
 * stored settings with only the nickname replaced. Its callback saves the nickname locally on
 * success and closes the screen either way.
 */
package com.galmeto.meshow.main.mynamecard;

import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkannotation.Bind;
import com.galmeto.kkannotation.Route;
import com.galmeto.kkcommon.activity.EHBaseActivity;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.sns.req.UpdateProfileReq;

@Route(path = "/editMyName", desc = "编辑名字")
public class EHEditMyName extends EHBaseActivity {

    @Bind(R.id.left_bt)
    ImageView leftButton;
    @Bind(R.id.kk_title_text)
    TextView titleText;
    @Bind(R.id.btn_right)
    Button rightButton;
    @Bind(R.id.et_name)
    EditInputLayout nameInput;
    @Bind(R.id.edt_input)
    EditText nameEdit;

    /**
     * Hides the progress shown by onSaveClick. The local nickname changes only on success, but the
     * screen closes in both cases, so a failed update keeps the old name.
     */
    private void onProfileUpdated(UserProfile userProfile, RcParser rcParser) throws Exception {
        Log.logDoTaskMsgIn("EHEditMyName", "modify callback");
        dismissProgress();
        if (rcParser.isSuccess()) {
            MeshowSetting.getInstance().setNickName(userProfile.getNickName());
        }
        finish();
    }

    private void onSaveClick(View v) {
        String newName = nameEdit.getText().toString();
        Log.logDoTaskMsgIn("EHEditMyName", "change to ->" + newName);
        // Checks run in this order: blank, fewer than three trimmed characters,
        // Util.hasSevenOrMoreDigits, then unchanged. For example, "  ab " trims to "ab", which has
        // length 2, so the minimum-length toast is shown.
        if (newName == null || "".equals(newName.trim())) {
            Util.showToastById(R.string.kk_name_cant_null);
        } else if (newName.trim().length() < 3) {
            Util.showToastOnUiThread(ResourceUtil.getStringFormatted(R.string.kk_nick_name_length_min_tip, 3));
        } else {
            if (Util.hasSevenOrMoreDigits(newName)) {
                Util.showToastOnUiThread(getString(R.string.kk_name_series_number));
                return;
            }
            if (newName.trim().equals(MeshowSetting.getInstance().getNickName())) {
                finish();
            } else {
                showProgress(Util.getStringRes(R.string.kk_modifying_nickname));
                // Copies the current sex, city and introduction so the request sends them together
                // with the new trimmed nickname.
                final UserProfile user = buildProfile();
                user.setNickName(newName.trim());
                HttpTaskManager.getInstance().submit(new UpdateProfileReq(
                        this, user, value -> onProfileUpdated(user, value)));
            }
        }
    }


    private void onBackClick(View v) {
        finish();
    }


    /**
     * Builds the profile from locally stored settings. If getUserProfile() returns null, the
     * introduction lookup throws a NullPointerException.
     */
    private UserProfile buildProfile() {
        UserProfile userProfile = new UserProfile();
        userProfile.setNickName(MeshowSetting.getInstance().getNickName());
        userProfile.setSex(MeshowSetting.getInstance().getSex());
        userProfile.setCityId(MeshowSetting.getInstance().getCityId());
        userProfile.setIntroduce(MeshowSetting.getInstance().getUserProfile().getIntroduce());
        return userProfile;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.eh_edit_name;
    }

    @Override
    protected void initViews() {
        super.initViews();
        leftButton.setOnClickListener(v -> onBackClick(v));
        titleText.setText(R.string.eh_edit_name);
        nameEdit.setBackgroundResource(R.drawable.eh_bg_f3f5f9_circle_5);
        nameEdit.setHint(R.string.kk_edit_name_hint);
        nameEdit.setSingleLine(true);
        nameEdit.setLines(1);
        nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.logHttpReturn("EHEditMyName", "after text chang len = " + s.length());
                // Any non-empty text enables the button, even text made only of spaces.
                // onSaveClick rejects blank names later.
                if (s.length() > 0) {
                    rightButton.setEnabled(true);
                } else {
                    rightButton.setEnabled(false);
                }
            }
        });
        // Setting the text fires the watcher above, so the button starts enabled only when a
        // nickname is stored. The cursor is then moved to the end of that name.
        nameEdit.setText(TextUtils.isEmpty(MeshowSetting.getInstance().getNickName()) ? "" : MeshowSetting.getInstance().getNickName());
        nameEdit.setSelection(TextUtils.isEmpty(MeshowSetting.getInstance().getNickName()) ? 0 : MeshowSetting.getInstance().getNickName().length());
        // Limits input to 10 characters, while onSaveClick needs at least 3 after trimming.
        nameInput.setMaxLength(10);
        rightButton.setText(R.string.kk_finish);
        // Loads a color-state list for the button text. If parsing fails, the default color stays,
        // and the parser is closed either way.
        XmlResourceParser xml = getResources().getXml(R.color.eh_common_660197ff_0197ff);
        try {
            ColorStateList colorStateList = ColorStateList.createFromXml(getResources(), xml);
            rightButton.setTextColor(colorStateList);
        } catch (Exception e) {

        } finally {
            xml.close();
        }
        rightButton.setOnClickListener(v -> onSaveClick(v));
        nameEdit.requestFocus();
    }
}
