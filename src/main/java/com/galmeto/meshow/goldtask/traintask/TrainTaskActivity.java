/*
 * Hosts a BaseTaskUI inside the activity layout. The train action finishes this screen, returning
 * to the one that started it, such as the training screen's claim action. onPasswordPageOpened
 * does nothing. onResume and onDestroy forward to the UI behind null checks.
 */
package com.galmeto.meshow.goldtask.traintask;

import android.os.Bundle;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.meshow.room.R;

public class TrainTaskActivity extends BaseActivity {
    private BaseTaskUI taskUi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.O88〇8);
        taskUi = new BaseTaskUI(this, findViewById(R.id.OOoO〇O0〇)) {
            @Override
            public void onTrainAction() {
                TrainTaskActivity.this.finish();
            }

            @Override
            public void onPasswordPageOpened() {
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (taskUi != null) {
            taskUi.onActivityDestroyed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (taskUi != null) {
            taskUi.onActivityResumed();
        }
    }
}
