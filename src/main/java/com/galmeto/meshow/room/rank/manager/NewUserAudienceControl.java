/*
 * Fetches a room's member list through HttpTaskManager, puts the result into a RecyclerView's
 * AudienceAdapter, and can repeat the request every 15 seconds. Polling is driven by the response:
 * requestMemberList sends a request, and when a successful reply comes back while isPolling is
 * true, onMemberListLoaded schedules the next one. startPolling only raises the flag, so a
 * requestMemberList call is still needed to begin, and stopPolling lowers it and drops any pending
 * request.
 */
package com.galmeto.meshow.room.rank.manager;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.rank.adapter.AudienceAdapter;
import com.galmeto.meshow.room.sns.httpparser.NewUserRoomMemListParser;
import com.galmeto.meshow.room.sns.req.NewUserListReq;

public class NewUserAudienceControl {
    private AudienceAdapter adapter;

    private Context context;
    private View rootView;
    /**
     * Created with no explicit looper, so it posts to the looper of the thread that built this
     * object.
     */
    private Handler handler;

    private RecyclerView recyclerView;
    private boolean isPolling = false;

    public NewUserAudienceControl(Context context, View rootView, RoomListener.RoomAudienceListener audienceListener, RoomListener.RoomRankListener rankListener) {
        this.context = context;
        this.rootView = rootView;
        handler = new Handler();
        initViews(audienceListener,rankListener);
    }


    private void onMemberListLoaded(long roomId, NewUserRoomMemListParser p) throws Exception {
        // A failed response neither updates the list nor schedules the next poll, so polling halts
        // until requestMemberList is called again.
        if (p.isSuccess()) {
            if(adapter != null){
                adapter.setAudienceList(p.members);
            }
            if(handler != null && isPolling){
                // 15s定时请求一次
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(() -> pollMembers(roomId),15 * 1000);
            }

        }
    }

    private void initViews(RoomListener.RoomAudienceListener audienceListener, RoomListener.RoomRankListener rankListener) {
        recyclerView = rootView.findViewById(R.id.audienceRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new AudienceAdapter(context, audienceListener,rankListener);
        recyclerView.setAdapter(adapter);
    }

    private void pollMembers(long roomId){
        requestMemberList(roomId);
    }

    public void stopPolling(){
        // A reply already in flight is then not followed by another request, since the flag is
        // rechecked in onMemberListLoaded.
        isPolling = false;
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void requestMemberList(long roomId){
        HttpTaskManager.getInstance().submit(new NewUserListReq(context,roomId,p -> onMemberListLoaded(roomId,p)));
    }

    public void startPolling(){
        // Only sets the flag; the first request must still come from requestMemberList.
        isPolling = true;
    }
}
