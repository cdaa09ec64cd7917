/*
 * Lets the user toggle two playback options stored in CommonSetting: auto-play on 4G and a
 * floating video window. onCreate loads both saved values into switches before attaching the
 * listeners. Each listener writes a changed value back and posts an event under page "167".
 */
package com.galmeto.meshow.main.more;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.widget.SwitchButton;
import com.galmeto.meshow.R;

/**
 * 播放设置页面
 *
 */
public class PlaySettingActivity extends BaseActivity {

    SwitchButton autoPlay4gSwitch;

    SwitchButton floatVideoSwitch;

    private boolean autoPlay4gOn = false;
    private boolean floatVideoOn = false;

    @Override
    protected void onResume() {
        // Set before super.onResume, so the shared static page id already names this page when the
        // base resume runs.
        BaseActivityCallback.pageId = "167";
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_setting);

        initTitleBar(R.string.more_playing_setting);

        autoPlay4gSwitch = findViewById(R.id.auto_play_4g);
        floatVideoSwitch = findViewById(R.id.float_video);

        autoPlay4gOn = CommonSetting.getInstance().isAutoPlayFor4G();
        autoPlay4gSwitch.setChecked(autoPlay4gOn);

        floatVideoOn = CommonSetting.getInstance().isFloatVideo();
        floatVideoSwitch.setChecked(floatVideoOn);

        // Listeners are attached only after setChecked, so loading the saved values does not fire
        // them.
        autoPlay4gSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onAutoPlay4gChanged(buttonView, isChecked));

        floatVideoSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onFloatVideoChanged(buttonView, isChecked));
    }


    private void onAutoPlay4gChanged(CompoundButton buttonView, boolean isChecked) {
        // Compares against the last known value, so a callback with no real change neither
        // rewrites the setting nor posts an event. The event carries "1" for on and "0" for off;
        // the float-video handler below does the same.
        if (isChecked != autoPlay4gOn) {
            autoPlay4gOn = isChecked;
            CommonSetting.getInstance().setAutoPlayFor4G(autoPlay4gOn);
            MeshowUtilActionEvent.postParamList("167", "16701", isChecked ? "1" : "0");
        }
    }

    private void onFloatVideoChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked != floatVideoOn) {
            floatVideoOn = isChecked;
            CommonSetting.getInstance().setFloatVideo(floatVideoOn);
            MeshowUtilActionEvent.postParamList("167", "16702", isChecked ? "1" : "0");
        }
    }


}
