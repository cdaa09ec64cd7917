/*
 * Shows a given user's fan group as a room pop-up window, driving a MyFansGroupPopUI with the same
 * MyFansGroupMode the activity uses. The view, UI and mode are created lazily the first time
 * getView runs, so refreshUi, loadFanClubInfo and showTip do nothing before that. Fetches use the
 * userId field rather than the signed-in user. Clicking a user goes to the caller's callback
 * instead of opening a profile.
 */
package com.galmeto.meshow.fansgroup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.FanClubMemberInfo;
import com.galmeto.meshow.room.struct.FanRankInfo;
import com.galmeto.meshow.room.struct.FansClubInfo;

import java.util.ArrayList;

public class MyFansGroupPop extends RoomPopableWithWindow {
    private Context context;
    private long userId;
    private View view;

    private MyFansGroupPopUI popUi;
    private RoomPopStack stack;
    private MyFansGroupMode mode;

    /**
     * Receives the clicked user's id. If it is null, clicks are ignored.
     */
    private Callback1<Long> userCallback;

    private Handler handler;

    public MyFansGroupPop(Context context, RoomPopStack stack, long userId, Callback1<Long> callback){
        this.context = context;
        this.stack = stack;
        this.userId = userId;
        this.userCallback = callback;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Fetches made after this call read the new id, but popUi keeps the id it was built with,
     * since the long was copied into its constructor.
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public int getHeight() {
        // Fixed height of 547dp, whatever the screen size.
        return Util.dpToPx2(547.0F);
    }

    @Override
    public View getView() {
        // Returns the cached view, so the UI, the mode and their listeners are built only once.
        if (null != view) {
            return view;
        }
        view = LayoutInflater.from(context).inflate(R.layout.pop_my_fans_group, null);
        popUi = new MyFansGroupPopUI(context, view.findViewById(R.id.fans_group_root), stack, userId);
        popUi.setCallback(new BaseFansGroupUI.IMyFansUICallback() {
            @Override
            public void onLoadMemberPage(int count, int index) {
                if (mode != null){
                    // Here and in the fetches below, userId is the pop's field, read at call time.
                    // Only onUserClicked's parameter shadows it.
                    mode.fetchFanClubMembers(userId, count, index);
                }
            }

            @Override
            public void onLoadFansPage(int count, int index) {
                if (mode != null){
                    mode.fetchFanRankList(count, index);
                }
            }

            @Override
            public void onUserClicked(long userId) {
                if (userCallback != null){
                    userCallback.invoke(userId);
                }
            }

            @Override
            public void onRefresh() {
                if (mode != null){
                    mode.fetchUserFanRank(userId);
                }
            }

            @Override
            public void onLoadRankPage(int count, int index) {
                if (mode != null){
                    mode.fetchFanActorList(userId, count, index);
                }
            }
        });
        mode = new MyFansGroupMode(context);
        mode.setCallback(new MyFansGroupMode.IMyFansModeCallback() {
            @Override
            public void onFanClubMembers(ArrayList<FanClubMemberInfo> memberList, String pathPrefix, boolean isEnd) {
                if (popUi != null){
                    popUi.setMemberList(memberList, pathPrefix, isEnd);
                }
            }

            @Override
            public void onFanClubInfo(FansClubInfo clubInfo) {
                if (popUi != null){
                    popUi.setClubInfo(clubInfo);
                }
            }

            @Override
            public void onFanActorList(ArrayList<FanRankInfo> rankList, String pathPrefix, boolean isEnd) {
                if (popUi != null){
                    popUi.setRankList(rankList, pathPrefix, isEnd);
                }
            }

            @Override
            public void onFanRankList(ArrayList<FanRankInfo> rankList, String pathPrefix, boolean isEnd) {
                if (popUi != null){
                    popUi.setFansList(rankList, pathPrefix, isEnd);
                }
            }

            @Override
            public void onUserFanRank(FanRankInfo rankInfo) {
                if (popUi != null){
                    popUi.bindMyRank(rankInfo);
                }
            }
        });
        // The mode is wired here, so loadFanClubInfo only starts a request once getView has
        // returned at least once.
        return view;
    }

    public void refreshUi(){
        if (popUi != null){
            popUi.refresh();
        }
    }

    @Override
    public int getAnimStyle() {
        return R.style.FansGroupPopAnim;
    }

    public void loadFanClubInfo(){
        if (mode != null){
            mode.fetchFanClubInfo(userId);
        }
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getWidth() {
        // -1 is the value Android uses for ViewGroup.LayoutParams.MATCH_PARENT.
        return -1;
    }

    @Override
    public boolean isShowing2() {
        return false;
    }

    /**
     * Sets the group name on the UI. It does nothing until getView has created popUi.
     */
    public void showTip(String name){
        if (popUi != null){
            popUi.setGroupName(name);
        }
    }
}
