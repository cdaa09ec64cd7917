/*
 * Shows the detail list for one red packet. onCreate reads a serialized RedPacketDetailInfo from
 * the launching intent under "redPacketDetail". If the extra is missing, the activity finishes at
 * once; otherwise it builds a RedPacketDetailsAdapter around the list view and hands it the info.
 * On destroy, the adapter is told to release its state before the reference is dropped.
 */
package com.galmeto.kkcommon.room.redpackage;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.activity.BaseMvpActivity;
import com.galmeto.kkcommon.struct.RedPacketDetailInfo;
import com.galmeto.kkcommon.util.Log;

/**
 * 红包详情列表
 */
public class RedPacketDetailsActivity extends BaseMvpActivity {
    private static final String TAG = RedPacketDetailsActivity.class.getSimpleName();
    private RedPacketDetailsAdapter adapter;
    private RedPacketDetailInfo detailInfo;
    private ListView listView;
    private RelativeLayout containerLayout;

    private void initViews() {
        initTitleBar(R.string.kk_red_packet_details_title);
        containerLayout = findViewById(R.id.red_packet_details_root);
        listView = findViewById(R.id.red_packet_details_list);
        adapter = new RedPacketDetailsAdapter(this,listView);
        adapter.setDetailInfo(detailInfo);
        listView.setAdapter(adapter);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_red_packet_details);

        // The extra is read twice: once to test it and once to cast it. When it is missing,
        // initViews never runs and adapter stays null, which is why onDestroy checks adapter for
        // null.
        if (getIntent().getSerializableExtra("redPacketDetail") != null){
            detailInfo = (RedPacketDetailInfo) getIntent().getSerializableExtra("redPacketDetail");
            // This must come after setContentView, because initViews looks up views that only
            // exist once the layout is inflated.
            initViews();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onActivityDestroyed detaches the adapter from the list and drops its context and data. The
        // reference is nulled only after that.
        if (adapter != null){
            adapter.onActivityDestroyed();
            adapter = null;
        }
        clearData();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Only logs the call; no state is cleared here.
     */
    public void clearData() {
        Log.logDoTaskMsgIn(TAG,"RedPacket clearData");
    }

}
