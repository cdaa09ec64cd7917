/*
 * Hosts the fan-group screen for the signed-in user by pairing a MyFansGroupActivityUI, which
 * renders the views and asks for pages, with a MyFansGroupMode, which sends the requests and
 * parses the replies. UI callbacks become mode fetches that use the current user's id from
 * CommonSetting. Mode callbacks push the parsed lists and records back into the UI. While it
 * lives, the activity is also registered with HttpMessageDump, so app messages can update the
 * group name. The UI and mode are both wired before refreshUi and loadFanClubInfo run at the end
 * of onCreate.
 */
package com.galmeto.meshow.fansgroup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.FanClubMemberInfo;
import com.galmeto.meshow.room.struct.FanRankInfo;
import com.galmeto.meshow.room.struct.FansClubInfo;

import java.util.ArrayList;

public class MyFansGroupActivity extends BaseActivity implements IHttpCallback {

    private MyFansGroupActivityUI fansGroupUi;
    private MyFansGroupMode mode;

    /**
     * Handle returned by HttpMessageDump.addCallback. onDestroy passes it to unregister, so it
     * must stay set for the whole life of the activity.
     */
    private String requestTag;

    private void onBackClick(View v){
        finish();
    }

    /**
     * Only a non-empty message replaces the group name. Empty or null messages, and any that
     * arrive before the UI exists, are dropped.
     */
    private void onAppMsgReceived(AppMsgParser parser){
        String msg = parser.getMessage2();
        if (!TextUtils.isEmpty(msg) && fansGroupUi != null){
            fansGroupUi.setGroupName(msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check keeps this instance from registering twice and overwriting the first tag,
        // which onDestroy would then never unregister.
        if (requestTag == null) {
            requestTag = HttpMessageDump.getInstance().addCallback(this);
        }
        setContentView(R.layout.activity_my_fans_group);
        ImageView backBtn = findViewById(R.id.btn_back);
        backBtn.setOnClickListener(this::onBackClick);
        fansGroupUi = new MyFansGroupActivityUI(this, findViewById(R.id.fans_group_root));
        // Each page request checks mode because mode is only created after this callback is set.
        // count and index are passed through unchanged as the page size and page index.
        fansGroupUi.setCallback(new BaseFansGroupUI.IMyFansUICallback() {
            @Override
            public void onLoadMemberPage(int count, int index) {
                if (mode != null){
                    mode.fetchFanClubMembers(CommonSetting.getInstance().getUserId(), count, index);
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
                // Tapping a user opens their profile from this activity. The pop-up variant hands
                // the id to its caller instead.
                Util.openUserProfile(MyFansGroupActivity.this, userId, false, false, null, false);
            }

            @Override
            public void onRefresh() {
                if (mode != null){
                    mode.fetchUserFanRank(CommonSetting.getInstance().getUserId());
                }
            }

            @Override
            public void onLoadRankPage(int count, int index) {
                if (mode != null){
                    mode.fetchFanActorList(CommonSetting.getInstance().getUserId(), count, index);
                }
            }
        });
        // The mode is created after the UI, so its callbacks can reach fansGroupUi. The null check
        // in each callback keeps a reply from failing if the UI field is unset.
        mode = new MyFansGroupMode(this);
        mode.setCallback(new MyFansGroupMode.IMyFansModeCallback() {
            @Override
            public void onFanClubMembers(ArrayList<FanClubMemberInfo> memberList, String pathPrefix, boolean isEnd) {
                if (fansGroupUi != null){
                    fansGroupUi.setMemberList(memberList, pathPrefix, isEnd);
                }
            }

            @Override
            public void onFanClubInfo(FansClubInfo clubInfo) {
                if (fansGroupUi != null){
                    fansGroupUi.setClubInfo(clubInfo);
                }
            }

            @Override
            public void onFanActorList(ArrayList<FanRankInfo> rankList, String pathPrefix, boolean isEnd) {
                if (fansGroupUi != null){
                    fansGroupUi.setRankList(rankList, pathPrefix, isEnd);
                }
            }

            @Override
            public void onFanRankList(ArrayList<FanRankInfo> rankList, String pathPrefix, boolean isEnd) {
                if (fansGroupUi != null){
                    fansGroupUi.setFansList(rankList, pathPrefix, isEnd);
                }
            }

            @Override
            public void onUserFanRank(FanRankInfo rankInfo) {
                if (fansGroupUi != null){
                    fansGroupUi.bindMyRank(rankInfo);
                }
            }
        });

        // These calls run last, once both the UI and the mode are wired, so any fetch started here
        // has somewhere to deliver its result.
        refreshUi();
        loadFanClubInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fansGroupUi != null){
            // The UI is told first. Then the HTTP message callback is dropped so no later app
            // message reaches this destroyed activity.
            fansGroupUi.onActivityDestroyed();
        }
        HttpMessageDump.getInstance().unregister(requestTag);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (fansGroupUi != null){
            fansGroupUi.onActivityPaused();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fansGroupUi != null){
            fansGroupUi.onActivityResumed();
        }
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        // app messages with tag -140 carry the text shown by the UI
        parser.notifyAppMsg(-140, msgParser -> onAppMsgReceived(msgParser));
    }

    public void refreshUi(){
        if (fansGroupUi != null){
            fansGroupUi.refresh();
        }
    }

    public void loadFanClubInfo(){
        if (mode != null){
            mode.fetchFanClubInfo(CommonSetting.getInstance().getUserId());
        }
    }
}
