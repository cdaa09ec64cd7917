/*
 * Shows the PK home screen. It sets up the title bar, with back closing the activity and the right
 * button opening the PK rank page, and places a new PKFragment into view_content. When destroyed,
 * it removes itself from the application's activity list.
 */
package com.galmeto.meshow.main.playtogether;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.BaseFragmentActivity;
import com.galmeto.kkcommon.room.pkrank.PKRankActivity;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.playtogether.view.PKFragment;

/**
 * desc   : PK 首页
 */
public class PKActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_pk);
        findViewById(R.id.left_bt).setOnClickListener(this::onBackClick);
        TextView tvTitle = findViewById(R.id.kk_title_text);
        // The title and the right button text are set in code on the shared title-bar views.
        tvTitle.setText(R.string.kk_all_people_pk);
        TextView tvRight = findViewById(R.id.right_bt_text);
        tvRight.setText(R.string.kk_pk_rank);
        tvRight.setOnClickListener(this::onRankButtonClick);

        showPKFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KKCommonApplication.getInstance().removeActivity(this);
    }

    private void onRankButtonClick(View view) {
        openRank();
    }

    private void openRank() {
        Intent pkIntent = new Intent(this, PKRankActivity.class);
        startActivity(pkIntent);
        //统计打开pk排行榜的
        MeshowUtilActionEvent.postSimple("437",
                "43702");
    }

    private void showPKFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        PKFragment pkFragment = new PKFragment();
        // replace swaps out whatever is in view_content, and commit schedules the change rather
        // than running it at once.
        transaction.replace(R.id.view_content, pkFragment);
        transaction.commit();
    }

    private void onBackClick(View view) {
        finish();
    }
}
