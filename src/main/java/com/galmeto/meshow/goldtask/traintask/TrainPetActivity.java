/*
 * Shows the pet-training screen for the user whose id and name arrive as intent extras, and builds
 * a BaseTrainUI over the container view. The header names either the current user or the given
 * user. The UI's four action callbacks open other screens: the task list, a web instruction page,
 * the steal list and the dynamic list. The back button closes the screen and posts an action
 * event, and the UI is released when the activity is destroyed.
 */
package com.galmeto.meshow.goldtask.traintask;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkannotation.Route;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;

@Route(path = "/trainPet", desc = "养猪有奖")
public class TrainPetActivity extends BaseActivity {

    private BaseTrainUI trainUi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.o8o0O);
        findViewById(R.id.〇o〇080o).setOnClickListener(this::onBackClick);
        TextView tvUserName = findViewById(R.id.oO〇〇O〇o00);
        // A missing extra yields 0, and that 0 still takes part in the comparison below.
        long userId = getIntent().getLongExtra("key_user_id", 0L);
        String userName = getIntent().getStringExtra("key_user_name");
        // When the viewed id equals the id from MeshowSetting, a fixed string is shown instead of
        // the user's name.
        if (userId == MeshowSetting.getInstance().getShareCurrentSelectTietuId()) {
            tvUserName.setText(ResourceUtil.getStringById(R.string.〇8〇O80OO));
        } else if (!TextUtils.isEmpty(userName)) {
            // The name is cut by Util.truncateWithEllipsis with a limit of 6 before formatting.
            // When the name is empty and the ids differ, the text view keeps whatever the layout
            // set.
            tvUserName.setText(ResourceUtil.getStringFormatted(R.string.〇080O0oO0, Util.truncateWithEllipsis(userName, 6)));
        }
        // The anonymous subclass supplies only the navigation. Rendering and data stay in
        // BaseTrainUI, which receives this activity, the container view and the user id.
        trainUi = new BaseTrainUI(this, findViewById(R.id.OOoO〇O0〇), userId, true) {
            @Override
            protected void onClaimAction() {
                Intent intent = new Intent(TrainPetActivity.this, TrainTaskActivity.class);
                TrainPetActivity.this.startActivity(intent);
            }

            @Override
            protected void onFeedAction() {
                // Despite its name, this callback opens the training instruction URL from
                // MeshowServerConfig in a web view with a fixed title.
                new WebViewBuilder().setContext(context).setUrl(MeshowServerConfig.TRAIN_INSTRUCTION.getUrl())
                        .setTitle(ResourceUtil.getStringById(R.string.o0880oO)).open();
            }

            @Override
            protected void onExtraAction() {
                Intent intent = new Intent(TrainPetActivity.this, TrainStealActivity.class);
                TrainPetActivity.this.startActivity(intent);
            }

            @Override
            protected void onRewardAction() {
                Intent intent = new Intent(TrainPetActivity.this, TrainDynamicActivity.class);
                TrainPetActivity.this.startActivity(intent);
            }
        };
    }

    private void onBackClick(View view) {
        finish();
        // The event is posted after finish(), which only schedules the close, so it still runs.
        MeshowUtilActionEvent.postParamList("627", "62701");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // trainUi is set in onCreate, and the null check covers a destroy that happens before it
        // was assigned.
        if (trainUi != null) {
            trainUi.onRelease();
        }
    }
}
