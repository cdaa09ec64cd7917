/*
 * A settings screen with one switch that mirrors and edits the gold-task auto-up flag in
 * CommonSetting: onCreate inflates the layout, then initViews loads the saved value into the
 * switch and writes each later toggle straight back.
 */
package com.galmeto.meshow.main.more;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.widget.SwitchButton;
import com.galmeto.meshow.R;

public class GoldTaskSettingActivity extends BaseActivity {

    private SwitchButton autoUpSwitch;

    private void initViews() {
        ((TextView)findViewById(R.id.kk_title_text)).setText(R.string.kk_room_menutitle_gold_task);
        ((ImageView)findViewById(R.id.left_bt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        autoUpSwitch = findViewById(R.id.gold_task_choice);
        // The saved state is applied before the listener is attached, so this initial setChecked
        // does not write back to CommonSetting.
        if (CommonSetting.getInstance().isGoldTaskAutoUp()) {
            autoUpSwitch.setChecked(true);
        } else {
            autoUpSwitch.setChecked(false);
        }

        autoUpSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CommonSetting.getInstance().setGoldTaskAutoUp(isChecked);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_gold_task_setting);
        initViews();
    }

}
