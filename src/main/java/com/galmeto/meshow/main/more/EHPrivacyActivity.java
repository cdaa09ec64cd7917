/*
 * Screen with two switches: one stored locally through MeshowSetting, and one for receiving
 * letters that mirrors a server-side config. initData fetches the letter config and fills the
 * letter switch. That switch's listener sends the new receive type back, together with the cached
 * actor and rich levels. Back closes the screen.
 */
package com.galmeto.meshow.main.more;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkannotation.Bind;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.EHBaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.widget.SwitchButton;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.GetLetterConfigReq;
import com.galmeto.meshow.http.SetLetterConfigReq;
import com.galmeto.meshow.struct.LetterConfigBean;

public class EHPrivacyActivity extends EHBaseActivity {

    @Bind(R.id.switch_button)
    SwitchButton letterSwitch;

    @Bind(R.id.switch_button_privacy)
    SwitchButton privacySwitch;

    @Bind(R.id.back_btn)
    ImageView backButton;

    @Bind(R.id.title)
    TextView titleView;

    /**
     * Copied from the last successful config fetch and resent unchanged with every update; both
     * stay 0 if the switch is toggled before a fetch succeeds.
     */
    private int actorLevel;
    private int richLevel;

    @Override
    protected int getLayoutId() {
        return R.layout.eh_activity_user_feature_set;
    }

    /**
     * A failed update only skips the log, and the switch is not reverted.
     */
    private void setLetterConfig(final int receiveType) {
        HttpTaskManager.getInstance().addTask(new SetLetterConfigReq(this, receiveType, actorLevel, richLevel, parser -> {
            if (parser.isSuccess()) {
                Log.d(BaseActivity.TAG, "set config success" + receiveType);
            }
        }));
    }

    @Override
    protected void initData() {
        super.initData();
        loadLetterConfig();
    }

    private void loadLetterConfig() {
        HttpTaskManager.getInstance().addTask(new GetLetterConfigReq(this, parser -> applyLetterConfig(parser)));
        // Set at once from the local setting, unlike the letter switch, which waits for the
        // network reply.
        privacySwitch.setChecked(MeshowSetting.getInstance().isPrivacySwitchOn());
    }

    @Override
    protected void initViews() {
        super.initViews();

        titleView.setText(R.string.eh_privacy);
        initListeners();
    }

    private void initListeners() {

        backButton.setOnClickListener(v -> onBackClicked(v));
        letterSwitch.setOnCheckedChangeListener((buttonView,isChecked) -> onReceiveSwitchChanged(buttonView,isChecked));
        privacySwitch.setOnCheckedChangeListener((buttonView,isChecked) -> MeshowSetting.getInstance().setPrivacySwitchOn(isChecked));
    }

    /**
     * Does nothing on failure, leaving the switch and both levels as they were.
     */
    private void applyLetterConfig(ObjectValueParser<LetterConfigBean> parser) throws Exception {
        if (parser.isSuccess()) {
            actorLevel = parser.getValue().actorLevel;
            richLevel = parser.getValue().richLevel;
            // receive type 1 means letters are switched off
            if (parser.getValue().receiveType == 1) {
                letterSwitch.setCheckedWithOutListener(false);
            } else {
                letterSwitch.setCheckedWithOutListener(true);
            }

        }
    }

    private void onReceiveSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // Maps the switch to a receive type: on sends 2 and off sends 1, the same 1-means-off rule
        // that applyLetterConfig reads.
        setLetterConfig(isChecked ? 2 : 1);
    }

    private void onBackClicked(View v) {
        finish();
    }
}
