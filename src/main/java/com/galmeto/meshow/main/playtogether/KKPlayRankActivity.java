/*
 * Hosts the mini-game rank list and hands all list work to a PlayRankManager built over the root
 * view. The activity's pause and resume are forwarded to the manager's image loading, and the
 * manager is released on destroy.
 */
package com.galmeto.meshow.main.playtogether;

import android.os.Bundle;
import android.view.View;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.playtogether.manager.PlayRankManager;

/**
 * Description: 小游戏排行榜
 */
public class KKPlayRankActivity extends BaseActivity {

    private PlayRankManager rankManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_play_rank_list);
        initViews();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover lifecycle calls arriving when initViews has not created the
        // manager.
        if (rankManager != null) rankManager.release();

    }

    @Override
    public void onPause() {
        super.onPause();
        if (rankManager != null) rankManager.pauseImageLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rankManager != null) rankManager.resumeImageLoading();
    }

    private void initViews() {
        findViewById(R.id.left_bt).setOnClickListener(this::onBackClick);
        rankManager = new PlayRankManager(this, findViewById(R.id.root));
    }

    private void initData() {
    }

    private void onBackClick(View view) {
        this.finish();
    }
}
