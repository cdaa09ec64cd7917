/*
 * Settings screen with two switches: a same-city switch, shown and loaded only for actor accounts,
 * and a personal-recommendation switch that mirrors PersonalRecommendMgr. Switch changes are not
 * applied as they happen. Instead, onBackPressed compares each switch with its stored value and
 * commits only what differs before the screen closes.
 */
package com.galmeto.meshow.main.more;

import android.os.Bundle;
import android.view.View;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.PersonalRecommendMgr;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.widget.SwitchButton;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.GetSameCityStatusReq;
import com.galmeto.meshow.http.OperateSameCityReq;

public class AreaSettingActivity extends BaseActivity {
    private SwitchButton areaChoiceSwitch;
    private SwitchButton personalChoiceSwitch;
    /**
     * Last status read from the server. It stays false until a load succeeds, and onBackPressed
     * uses it as the baseline.
     */
    private boolean sameCityStatus;

    private void loadSameCityStatus() {
        HttpTaskManager.getInstance()
                .submit(new GetSameCityStatusReq(this, new IHttpCallback<SingleValueParser<Boolean>>() {
                    @Override
                    public void onResult(SingleValueParser<Boolean> result) {
                        // A failed result leaves both the field and the switch unchanged.
                        if (result.isSuccess()) {
                            sameCityStatus = result.getValue();
                            areaChoiceSwitch.setChecked(sameCityStatus);
                        }
                    }
                }));
    }

    private void initViews() {
        initTitleBar(R.string.menu_setting_text);
        areaChoiceSwitch = findViewById(R.id.area_choice);
        personalChoiceSwitch = findViewById(R.id.personal_choice);
        personalChoiceSwitch.setChecked(PersonalRecommendMgr.isEnabled());
    }

    private void updateSameCityStatus(int status) {
        // Visitors never send the request. It goes out with no callback, so its result is not read
        // here.
        if (!CommonSetting.getInstance().isVisitor()) {
            HttpTaskManager.getInstance().submit(new OperateSameCityReq(status, null));
        }
    }

    @Override
    public void onBackPressed() {
        if (CommonSetting.getInstance().isActor()) {
            // The switch no longer matches the loaded value. For example, a loaded true with the
            // switch turned off sends status 0, and a loaded false turned on sends 1. If back is
            // pressed before the load returns, an untouched switch still matches and nothing is
            // sent.
            boolean changed = sameCityStatus != areaChoiceSwitch.isChecked();
            if (changed) {
                //统计点击量
                MeshowUtilActionEvent.postSimple("166", sameCityStatus ? "16603" : "16602");
                int newStatus = sameCityStatus ? 0 : 1;
                updateSameCityStatus(newStatus);
            }
        }
        boolean rec = personalChoiceSwitch.isChecked();
        // The recommendation setting is written only when it differs from the stored one.
        if (rec != PersonalRecommendMgr.isEnabled()) {
            PersonalRecommendMgr.setEnabled(rec);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_area_setting_activity);
        initViews();
        if (CommonSetting.getInstance().isActor()) {
            loadSameCityStatus();
            findViewById(R.id.set_actor_in_area).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        // The same page id "166" as the event group posted in onBackPressed.
        BaseActivityCallback.pageId = "166";
        super.onResume();
    }
}
