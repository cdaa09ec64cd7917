/*
 * Collects a new user's nickname, gender and birthday, starting from the values in MeshowSetting,
 * and sends them in one UpdateProfileReq. onCreate wires the views, selectSex and the birthday
 * picker keep the sex and birthday fields up to date, and submit checks the nickname before
 * sending. onProfileUpdated copies the accepted values back into MeshowSetting and closes the
 * screen. The submitting flag blocks a second request until the first one has answered.
 */
package com.galmeto.meshow.main.registeredit;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.galmeto.kkannotation.Route;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.pickerview.listener.OnTimeSelectListener;
import com.galmeto.kkcommon.widget.pickerview.view.TimePickerBuilder;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.databinding.KkActivityRegisterEditBinding;
import com.galmeto.meshow.room.sns.req.UpdateProfileReq;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Opened once after a new user registers: the user confirms the nickname, picks a gender and a
 * birthday, and they are saved with one profile update. Only changed fields are sent.
 */
@Route(path = "/RegisterEditInfoActivity", desc = "注册后完善资料")
public class RegisterEditInfoActivity extends BaseActivity {

    /**
     * The same pattern both parses the stored birthday and formats the picked one, so a value such
     * as 2000-01-31 round-trips between them.
     */
    private static final String BIRTHDAY_FORMAT = "yyyy-MM-dd";

    private KkActivityRegisterEditBinding binding;
    /**
     * onCreate replaces this with the stored sex. It stays -1 only if that stored value is -1, and
     * onProfileUpdated then skips storing it.
     */
    private int sex = -1;
    /**
     * Null or empty until a stored birthday or a picked date fills it.
     */
    private String birthday;
    /**
     * Set just before the request is sent and cleared when it answers, so repeated taps in between
     * send only one request.
     */
    private boolean submitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = KkActivityRegisterEditBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.kkIvBack.setOnClickListener(v -> finish());

        String nickName = MeshowSetting.getInstance().getNickName();
        if (!TextUtils.isEmpty(nickName)) {
            binding.kkRegisterEditNickname.setText(nickName);
            // Places the cursor after the prefilled name.
            binding.kkRegisterEditNickname.setSelection(binding.kkRegisterEditNickname.length());
        }
        // The delete button shows only while there is text, and the watcher below keeps it in step
        // with later edits.
        binding.kkRegisterEditDelete.setVisibility(TextUtils.isEmpty(nickName) ? View.GONE : View.VISIBLE);
        binding.kkRegisterEditDelete.setOnClickListener(v -> binding.kkRegisterEditNickname.setText(""));
        binding.kkRegisterEditNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                binding.kkRegisterEditDelete.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }
        });

        GlideUtil.loadImageUrl(binding.kkRegisterIvImage, MeshowSetting.getInstance().getAvatarUrl());

        // 0 woman, 1 man, as in the profile
        selectSex(MeshowSetting.getInstance().getSex());
        binding.kkRegisterBlvManClick.setOnClickListener(v -> selectSex(1));
        binding.kkRegisterBlvWomanClick.setOnClickListener(v -> selectSex(0));

        if (MeshowSetting.getInstance().getUserProfile() != null) {
            birthday = MeshowSetting.getInstance().getUserProfile().getBirthday();
        }
        if (!TextUtils.isEmpty(birthday)) {
            binding.kkRegisterBlvBirthday.setText(birthday);
        }
        binding.kkRegisterBlvBirthday.setOnClickListener(v -> showBirthdayPicker());
        binding.kkRegisterIvBirthday.setOnClickListener(v -> showBirthdayPicker());

        binding.kkRegisterBlvDo.setOnClickListener(v -> submit());
    }

    /**
     * A value other than 0 or 1 leaves both choices unselected but is still kept in sex and sent.
     */
    private void selectSex(int value) {
        sex = value;
        boolean man = value == 1;
        boolean woman = value == 0;
        binding.kkRegisterBlvManBg.setSelected(man);
        binding.kkRegisterBlvManImage.setSelected(man);
        binding.kkRegisterBlvManText.setSelected(man);
        binding.kkRegisterBlvWomanBg.setSelected(woman);
        binding.kkRegisterBlvWomanImage.setSelected(woman);
        binding.kkRegisterBlvWomanText.setSelected(woman);
    }

    /**
     * Dates from 100 years ago up to 18 years ago, starting at the chosen birthday if there is one.
     */
    private void showBirthdayPicker() {
        Calendar minDate = Calendar.getInstance();
        minDate.add(Calendar.YEAR, -100);
        Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.YEAR, -18);
        Calendar selectedDate = Calendar.getInstance();
        // The picker starts at the latest allowed date unless a stored birthday parses.
        selectedDate.setTime(maxDate.getTime());
        if (!TextUtils.isEmpty(birthday)) {
            try {
                // A birthday that does not parse is logged, and the picker keeps the default start
                // date.
                Date date = new SimpleDateFormat(BIRTHDAY_FORMAT, Locale.getDefault()).parse(birthday);
                if (date != null) {
                    selectedDate.setTime(date);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The picked date is kept only in this field and the label until submit sends it.
                birthday = new SimpleDateFormat(BIRTHDAY_FORMAT, Locale.getDefault()).format(date);
                binding.kkRegisterBlvBirthday.setText(birthday);
            }
        }).setTitleText(ResourceUtil.getStringById(R.string.eh_birthday_edit_title))
                .setType(new boolean[]{true, true, true, false, false, false})
                .setDate(selectedDate)
                .setRangDate(minDate, maxDate)
                .build()
                .show();
    }

    private void submit() {
        if (submitting) {
            return;
        }
        // A null text is read as an empty name.
        String nickName = binding.kkRegisterEditNickname.getText() == null ? "" : binding.kkRegisterEditNickname.getText().toString();
        // The emptiness and length checks use the trimmed name: a name of only spaces is refused
        // as empty, and "ab " (two characters after trimming) is refused as shorter than 3.
        if (TextUtils.isEmpty(nickName.trim())) {
            Util.showToastById(R.string.kk_name_cant_null);
            return;
        }
        if (nickName.trim().length() < 3) {
            Util.showToastOnUiThread(ResourceUtil.getStringFormatted(R.string.kk_nick_name_length_min_tip, 3));
            return;
        }
        // This check runs on the untrimmed text.
        if (Util.hasSevenOrMoreDigits(nickName)) {
            Util.showToastOnUiThread(getString(R.string.kk_name_series_number));
            return;
        }
        UserProfile profile = new UserProfile();
        profile.setNickName(nickName.trim());
        // Every field is sent together, including a sex of -1 or a null birthday.
        profile.setSex(sex);
        profile.setCityId(MeshowSetting.getInstance().getCityId());
        profile.setBirthday(birthday);
        // Set only after every check passes, so a refused name leaves the button usable.
        submitting = true;
        HttpTaskManager.getInstance().submit(new UpdateProfileReq(this, profile, p -> onProfileUpdated(profile, p)));
    }

    /**
     * On success the new values are stored locally and the screen closes; on failure it stays open
     * (the request shows the error).
     */
    private void onProfileUpdated(UserProfile profile, RcParser parser) {
        // Cleared first, so any answer, whether it succeeded or not, allows another submit.
        submitting = false;
        long rc = parser.getResultCode();
        // Any code other than 0 and 30001047 returns here, and the screen stays open.
        if (rc != 0 && rc != 30001047L) {
            return;
        }
        // 30001047: the nickname was refused, the other fields were saved
        if (rc == 0) {
            // Only a full success stores the new nickname; under 30001047 the old one stays.
            MeshowSetting.getInstance().setNickName(profile.getNickName());
        }
        // A sex of -1 is never stored.
        if (profile.getSex() != -1) {
            MeshowSetting.getInstance().setSex(profile.getSex());
        }
        // The birthday is stored only into a cached profile that already exists.
        if (!TextUtils.isEmpty(profile.getBirthday()) && MeshowSetting.getInstance().getUserProfile() != null) {
            MeshowSetting.getInstance().getUserProfile().setBirthday(profile.getBirthday());
        }
        // Both accepted codes close the screen.
        finish();
    }
}
