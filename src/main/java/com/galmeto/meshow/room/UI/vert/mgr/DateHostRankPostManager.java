/*
 * Inflates the rank and post area of a date host room and forwards taps on it. A tap on the rank
 * layout calls the RoomRankListener's onOpen, and a tap on the post layout invokes the post
 * callback; each is skipped when its target is null.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.R;

public class DateHostRankPostManager extends BaseMeshowVertManager {

    private Context context;
    private TextView rankCountView;
    private LinearLayout rankLayout, postLayout;
    private View rootView;
    private RoomListener.RoomRankListener rankListener;
    private Callback0 postCallback;


    public DateHostRankPostManager(Context context, View rootView, RoomListener.RoomRankListener rankCallback, Callback0 postCallback) {
        this.context = context;
        this.rootView = rootView;
        this.rankListener = rankCallback;
        this.postCallback = postCallback;
        initViews();
    }

    private void initViews() {

        // If the stub was already replaced by an earlier inflation, findViewById returns null, and
        // that failure is swallowed here. The views are then looked up from rootView either way,
        // and they must exist there or setOnClickListener throws.
        try {
            ViewStub viewStub =  rootView.findViewById(R.id.date_host_rank_post_stub);
            viewStub.inflate();
        } catch (Exception e) {}

        rankLayout = rootView.findViewById(R.id.date_host_rank_layout);
        rankCountView = rootView.findViewById(R.id.date_host_rank_count);
        postLayout = rootView.findViewById(R.id.date_host_post_layout);

        rankLayout.setOnClickListener(this::onRankClick);
        postLayout.setOnClickListener(this::onPostClick);
    }

    private void onPostClick(View view) {
        if (postCallback != null) {
            postCallback.invoke();
        }
    }

    private void onRankClick(View view) {
        if (rankListener != null) {
            rankListener.onOpen();
        }
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {

    }

}
