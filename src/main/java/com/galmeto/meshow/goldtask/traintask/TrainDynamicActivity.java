/*
 * Hosts a screen driven by BaseTrainDynamicUI, which onCreate builds over the train_dynamic_root
 * view of the activity's layout. The UI's action callback closes the activity, and selecting an
 * entry opens TrainPetActivity for that user.
 */
package com.galmeto.meshow.goldtask.traintask;

import android.content.Intent;
import android.os.Bundle;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.meshow.room.R;

public class TrainDynamicActivity extends BaseActivity {
    private BaseTrainDynamicUI dynamicUi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_dynamic);
        dynamicUi = new BaseTrainDynamicUI(this, findViewById(R.id.train_dynamic_root)) {
            @Override
            public void onDynamicAction() {
                TrainDynamicActivity.this.finish();
            }

            @Override
            public void onDynamicSelected(long userId, String userName) {
                // The user id goes as a long extra and the name as a string extra under these
                // keys, so TrainPetActivity must read them back with the same keys and types.
                Intent intent = new Intent(TrainDynamicActivity.this, TrainPetActivity.class);
                intent.putExtra("key_user_id", userId);
                intent.putExtra("key_user_name", userName);
                TrainDynamicActivity.this.startActivity(intent);
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dynamicUi != null) {
            dynamicUi.onActivityResumed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (dynamicUi != null) {
            dynamicUi.onActivityDestroyed();
        }
    }
}
