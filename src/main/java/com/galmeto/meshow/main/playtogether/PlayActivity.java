/*
 * Opens one play-together sub-page. The activity reads the type, category id, post and title from
 * the launching intent, logs an entry event for some types, and loads a sub-fragment. Type 5 gets
 * AudioSubFragment and every other type gets PlaySubFragment, and both receive the same four
 * values as arguments.
 */
package com.galmeto.meshow.main.playtogether;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.BaseFragmentActivity;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.R;

/**
 * Desc       : 一起玩 子页面
 */
public class PlayActivity extends BaseFragmentActivity {
    // 一起玩的类型，5 为语音厅
    private int playType;
    // 一起玩的catagoryID
    private int cataId;
    // 请求接口用的post
    private String post;
    // 一起玩页面标题
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_play_together);
        Intent intent = getIntent();
        // Missing int extras default to 0, which falls to PlaySubFragment and logs no entry event.
        playType = intent.getIntExtra("key_play_type", 0);
        cataId = intent.getIntExtra("key_play_cataId", 0);
        post = intent.getStringExtra("key_play_post");
        title = intent.getStringExtra("key_play_title");

        reportPlayEvent();
        loadFragment(playType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KKCommonApplication.getInstance().removeActivity(this);
    }

    private void loadFragment(int mPlayType) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Only type 5 is routed to the audio fragment.
        if (mPlayType != 5) {
            transaction.replace(R.id.view_content, PlaySubFragment.newInstance(buildArguments()));
        } else {
            transaction.replace(R.id.view_content, AudioSubFragment.newInstance(buildArguments()));
        }
        transaction.commit();
    }

    /**
     * Builds a new Bundle on each call. The post and title may be null when the intent lacked
     * those extras.
     */
    private Bundle buildArguments() {
        Bundle bundle = new Bundle();
        bundle.putString("data_post", post);
        bundle.putInt("data_cataid", cataId);
        bundle.putString("data_title", title);
        bundle.putInt("data_type", playType);
        return bundle;
    }

    /**
     * 进入一起玩子页面的暗埋
     */
    private void reportPlayEvent() {
        // Types 5, 6, 7 and 8 each log a different page code; any other type logs nothing.
        switch (playType) {
            case 6:
                MeshowUtilActionEvent.insertNormalPage(this, "433",
                        "43305");
                break;
            case 7:
                MeshowUtilActionEvent.insertNormalPage(this, "433",
                        "43307");
                break;
            case 8:
                MeshowUtilActionEvent.insertNormalPage(this, "433",
                        "43308");
                break;
            case 5:
                MeshowUtilActionEvent.insertNormalPage(this, "433",
                        "43306");
                break;
            default:
        }
    }
}
