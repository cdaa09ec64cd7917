/*
 * Shows the room list of one sub-category, read from the "cata" Serializable extra. It titles the
 * page with the category name and places into room_root the fragment that HomeFragmentFactory
 * builds for a Channel made from that category.
 */
package com.galmeto.meshow.main.homeFrag;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.activity.BaseFragmentActivity;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.struct.SubCata;
import com.galmeto.meshow.struct.Channel;

/**
 * 按子分类展示房间列表
 */
public class SectionRoomListActivity extends BaseFragmentActivity {

    private SubCata subCata;

    private void onBackClicked(View v) {
        ((BaseActivityCallback) activityCallback).backPressed.set(true);
        onBackPressed();
    }

    private void initViews() {
        findViewById(R.id.left_bt).setOnClickListener(this::onBackClicked);
        // Without the extra only the back button is wired; no title or fragment is set.
        if (subCata != null) {
            TextView title = findViewById(R.id.kk_title_text);
            title.setText(subCata.cataName);
            Channel channel = new Channel(subCata.cataId, subCata.cataName);
            channel.cdnState = subCata.cdnInfo;
            getSupportFragmentManager().beginTransaction().replace(R.id.room_root, HomeFragmentFactory.createFromChannel(channel)).commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_home_section_room_list);
        subCata = (SubCata) getIntent().getSerializableExtra("cata");
        initViews();
    }

    @Override
    protected void onResume() {
        // Sets the shared static page id before super.onResume, so cataId 5 gives "715"; nothing
        // changes when subCata is null.
        KKNullCheck.ifNotEmpty(subCata, s -> BaseActivityCallback.pageId = "71" + s.cataId);
        super.onResume();
    }
}
