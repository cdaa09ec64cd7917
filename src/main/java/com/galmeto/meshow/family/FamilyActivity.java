/*
 * Loads a family list into a grid and manages a "my family" button in the title bar. onCreate
 * registers the activity with HttpMessageDump and submits a list request, and it also submits a
 * user-family request for logged-in users whose live status is -1; onResume repeats these when
 * needed. Both replies arrive in onResult and are told apart by mode: one fills the adapter, the
 * other stores the user's family id and live status in MeshowSetting. Failures turn the loading
 * view into a retry view or show a toast. onDestroy unregisters the callback and releases the
 * adapter.
 */
package com.galmeto.meshow.family;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.apply.ApplyLiveHelper;
import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.FamilyInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.GetFamilyListReq;
import com.galmeto.meshow.room.sns.req.GetUserFamilyReq;
import com.galmeto.meshow.room.struct.UserFamilyInfo;
import com.galmeto.meshow.struct.FamilyInfoList;

import java.util.ArrayList;

public class FamilyActivity extends BaseActivity implements IHttpCallback<Parser> {
    private final static String TAG = FamilyActivity.class.getSimpleName();
    private GridView familyGrid;
    private AnimProgressBar loadingProgress;
    private ProgressBar myFamilyProgress;
    /**
     * This is the id returned when the activity registers with HttpMessageDump. onDestroy
     * unregisters it and sets it to null so that happens only once.
     */
    private String messageDumpId;
    private View loadingView;
    private FamilyAdapter adapter;
    private UserProfile userProfile;
    private UserMedal userMedal;
    private TextView rightText;
    private ArrayList<FamilyInfo> familyInfos;
    private RoomPoper roomPoper;
    /**
     * This is built from a user-family reply with only familyId set. While it is null, the right
     * button shows a failure toast instead of opening the info page.
     */
    private FamilyInfo myFamily;

    /**
     * This field is package-visible so that FamilyDismissListener can reset it to null.
     */
    FamilyWindow dialogWindow = null;
    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
            MeshowUtilActionEvent.insertNormalPage(FamilyActivity.this, "122", "98");
        }
    };

    private View.OnClickListener rightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Visitors get the login popup, but not a second time while roomPoper is already
            // showing.
            if (MeshowSetting.getInstance().isVisitor()) {
                if (!roomPoper.isShowing()) {
                    showLogin();
                }
            } else {
                // Apply state 0 shows a tip and stops. State 1 shows a tip but falls through to
                // the live-status checks below.
                if (ApplyLiveHelper.getInstance().applyState == 0) {
                    Util.showMessageDialog(FamilyActivity.this, R.string.kk_apply_create_family_tip1);
                    return;
                }
                if (ApplyLiveHelper.getInstance().applyState == 1) {
                    Util.showMessageDialog(FamilyActivity.this, R.string.kk_apply_create_family_tip2);
                }
                // state 3: the user belongs to a family
                if (MeshowSetting.getInstance().getLiveStatus() == 3) {
                    if (myFamily != null) {
                        Intent intent = new Intent(FamilyActivity.this, FamilyInfoActivity.class);
                        Bundle bd = new Bundle();
                        bd.putInt("familyId", myFamily.familyId);
                        intent.putExtras(bd);
                        startActivity(intent);
                        MeshowUtilActionEvent.insertFamilyRemark(FamilyActivity.this, "122",
                                "12202",
                                myFamily.familyId);
                    } else {
                        //get family failed
                        Util.showToastById(R.string.kk_get_family_my_failed);
                    }
                } else if (MeshowSetting.getInstance().getLiveStatus() == -1) {
                    // state -1: the user's family is not loaded yet
                    if (myFamilyProgress.isShown()) return;
                    // A visible progress bar means loadMyFamily has run and its reply has not yet
                    // reached refreshRightText, so the check above avoids submitting the request
                    // twice.
                    Util.showToastById(R.string.kk_get_family_my);
                    loadMyFamily();
                }
            }
        }
    };

    /**
     * Blanks the button text and shows the progress bar while GetUserFamilyReq runs. Every path
     * through the user-family branch of onResult ends in refreshRightText, directly or through
     * showError, and that hides the bar again.
     */
    private void loadMyFamily() {
        rightText.setText("");
        myFamilyProgress.setVisibility(View.VISIBLE);
        HttpTaskManager.getInstance().submit(new GetUserFamilyReq());
    }

    private void showLogin() {
        Util.openRoomDefault(this);
    }

    /**
     * The button ends up visible only when the live status is 3 and the user is not an actor
     * without medal 1. Any other status hides it, whatever the first visibility line set.
     */
    private void refreshRightText() {
        if (myFamilyProgress.isShown()) {
            myFamilyProgress.setVisibility(View.GONE);
        }
        rightText.setVisibility(isActorWithoutMedal() ? View.GONE : View.VISIBLE);
        if (MeshowSetting.getInstance().getLiveStatus() == 3) {
            rightText.setText(R.string.kk_family_my);
        } else {
            rightText.setVisibility(View.GONE);
        }
    }

    private void loadFamilyList() {
        // A network type of 0 means no connection. The grid has just been hidden, so showError
        // sees it off screen and switches to the retry view instead of a toast.
        if (Util.getNetworkType2(this) == 0) {
            familyGrid.setVisibility(View.GONE);
            showError(getString(R.string.kk_error_no_network));
            return;
        }

        showLoading();
        HttpTaskManager.getInstance().submit(new GetFamilyListReq(this, 0, 20));
    }


    /**
     * Returns true only for a loaded profile whose actor tag is 1 and that has no medal with id 1,
     * as looked up in loadUserProfile.
     */
    private boolean isActorWithoutMedal() {
        return userProfile != null && userProfile.getActorTag() == 1 && userMedal == null;
    }

    private void loadUserProfile() {
        userProfile = MeshowSetting.getInstance().getUserProfile();
        userMedal = userProfile == null ? null : UserMedal.findByMedalId(userProfile.getMedalList(), 1);
    }

    private void showError(String msg) {
        // While the grid is on screen the error is only a toast. Otherwise the loading view
        // becomes a retry view whose click reloads both the list and the user's family. In both
        // cases refreshRightText runs, which also clears the button's progress bar.
        if (familyGrid.isShown()) {
            Util.showToastOnUiThread(msg);
        } else {
            loadingProgress.setRetryView(R.string.kk_load_failed);
            loadingProgress.setRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadFamilyList();
                    loadMyFamily();
                }
            });
        }
        refreshRightText();
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        familyGrid.setVisibility(View.GONE);
        myFamilyProgress.setVisibility(View.GONE);
        loadingProgress.setLoadingView(R.string.kk_loading);
    }

    private void initViews() {
        TextView title = findViewById(R.id.kk_title_text);
        title.setText(R.string.kk_family_title);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumping to item 10 first makes the smooth scroll to the top start from there
                // instead of from the current position, however far down that is.
                familyGrid.setSelection(10);
                familyGrid.smoothScrollToPosition(0);
            }
        });

        familyGrid = findViewById(R.id.family_grid);
        adapter = new FamilyAdapter(this);
        familyGrid.setAdapter(adapter);

        loadingView = findViewById(R.id.loading_view);
        loadingProgress = loadingView.findViewById(R.id.loading_progress);

        myFamilyProgress = findViewById(R.id.get_my_family_pb);
        rightText = findViewById(R.id.right_bt);
        rightText.setOnClickListener(rightClickListener);
        findViewById(R.id.left_bt).setOnClickListener(backClickListener);
        // roomPoper wraps the root view, and rightClickListener checks it so the login popup is
        // not opened twice.
        roomPoper = new RoomPoper(findViewById(R.id.rootview));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MeshowUtilActionEvent.insertNormalPage(this, "122", "97");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is registered before any request is submitted below, so their replies reach
        // onResult.
        messageDumpId = HttpMessageDump.getInstance().addCallback(this);
        setContentView(R.layout.kk_family_list_fragment);
        initViews();
        loadFamilyList();
        // This runs before refreshRightText below, which needs userProfile and userMedal for
        // isActorWithoutMedal.
        loadUserProfile();

        // Logged-in users with live status -1 fetch their family. Everyone else gets the button
        // set from the current status right away.
        if (!MeshowSetting.getInstance().isVisitor() && MeshowSetting.getInstance().getLiveStatus() == -1) {
            loadMyFamily();
        } else {
            refreshRightText();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (messageDumpId != null) {
            HttpMessageDump.getInstance().unregister(messageDumpId);
            messageDumpId = null;
        }
        if (adapter != null) {
            // The reference is dropped after the adapter is told, and the null checks in onPause
            // and onResume guard any later calls.
            adapter.onActivityDestroyed();
            adapter = null;
        }
        if (familyInfos != null) {
            familyInfos.clear();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.onActivityPaused();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(adapter != null) {
            adapter.onActivityResumed();
        }
        // With no network the method returns early, so the list, family and profile reloads and
        // the page event below are all skipped.
        if (Util.getNetworkType2(this) == 0) {
            Util.showToastById(R.string.kk_error_no_network);
            return;
        }
        // The list is reloaded only while the grid is hidden, that is before a successful list
        // reply or after an error.
        if (familyGrid.getVisibility() != View.VISIBLE) {
            loadFamilyList();
        }
        if (!MeshowSetting.getInstance().isVisitor()) {
            loadMyFamily();
        }
        loadUserProfile();
        if (adapter != null) {
            adapter.onActivityResumed();
        }

        MeshowUtilActionEvent.insertNormalPage(this, "122", "99");
    }

    @Override
    public void onResult(Parser handler) throws Exception {
        // Mode 10008006 carries a UserFamilyInfo and mode 10008001 carries a FamilyInfoList;
        // replies with any other mode are ignored.
        if (handler.getMode() == 10008006) {
            if (handler.isSuccess()) {
                UserFamilyInfo info = ((ObjectValueParser<UserFamilyInfo>) handler).getValue();
                if (info != null) {
                    int id = info.familyId;
                    myFamily = new FamilyInfo();
                    myFamily.familyId = id;
                    // The member state becomes the stored live status, which the 3 and -1 checks
                    // in rightClickListener and refreshRightText read from then on.
                    MeshowSetting.getInstance().setLiveStatus(info.memberState);
                    rightText.setVisibility(View.VISIBLE);
                    if (MeshowSetting.getInstance().getLiveStatus() == 3) {
                        MeshowSetting.getInstance().setPetVersionIndex(info.memberGrade);
                        if (userMedal == null) {
                            rightText.setVisibility(View.GONE);
                        }
                    }
                    int familyId = info.familyId;
                    MeshowSetting.getInstance().setFamilyId(familyId);
                    MeshowSetting.getInstance().setLastLinkUrl(info.familyName);
                    refreshRightText();
                } else {
                    refreshRightText();
                }
            } else {
                showError(ErrorCode.getErrorMessage(handler.getResultCode()));
            }
        } else if (handler.getMode() == 10008001) {
            // This branch tests for result code 0 rather than isSuccess. On success the grid
            // replaces the loading view, and the adapter gets the families with their total count,
            // or null and 0 when the reply has no value.
            if (handler.getResultCode() == 0L) {
                familyGrid.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                @SuppressWarnings("unchecked")
                ObjectValueParser<FamilyInfoList> parser = (ObjectValueParser<FamilyInfoList>)handler;
                if (parser.getValue() != null) {
                    familyInfos = parser.getValue().familyInfos;
                    adapter.appendFamilies(familyInfos, parser.getValue().familyCount);
                } else {
                    familyInfos = null;
                    adapter.appendFamilies(null, 0);
                }
            } else {
                showError(ErrorCode.getErrorMessage(handler.getResultCode()));
                // After a failed list reply, an adapter that is still loading is switched to its
                // load-failed state.
                if (adapter.isLoading()) adapter.showLoadFailed();
            }
        }
    }
}
