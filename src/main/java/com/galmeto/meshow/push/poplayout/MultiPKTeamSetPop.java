/*
 * Bottom popup that lets the user split multi-PK participants into two teams and submit the split.
 * getView inflates the layout once and wires up two lists. Tapping a row in either list moves that
 * user to the other team. initTeams must run after getView, because it resizes those lists, and it
 * stores the PK id that later updateUsers calls must match. firstTeam, secondTeam and allUsers are
 * shared by the move, update and init methods, and every change is pushed to both adapters.
 * Confirm passes the current teams, with the PK id, to the result callback.
 */
package com.galmeto.meshow.push.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkbasiclib.callbacks.Callback3;
import com.galmeto.kkcommon.pop.IPopAutoDissmissParent;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.struct.MultiPKUserInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.adapter.MultiPKTeamListAdapter;

import java.util.ArrayList;

public class MultiPKTeamSetPop extends RoomPopableWithWindow implements IPopAutoDissmissParent {
    private Context context;
    private View rootView;
    private TextView closeButton;
    private TextView confirmButton;
    private RecyclerView firstTeamRecycler;
    private RecyclerView secondTeamRecycler;
    private MultiPKTeamListAdapter firstTeamAdapter;
    private MultiPKTeamListAdapter secondTeamAdapter;
    private String pkId;
    private Callback3<String, ArrayList<MultiPKUserInfo>, ArrayList<MultiPKUserInfo>> resultCallback;
    /**
     * Returned by canAutoDismiss. initTeams resets it to false and only markDismissed sets it to
     * true, so the pop can be auto-dismissed only after markDismissed and until the next
     * initTeams.
     */
    private boolean dismissed = false;
    /**
     * The last full user list received, which updateUsers diffs against the next list to find who
     * joined and who left.
     */
    private ArrayList<MultiPKUserInfo> allUsers;
    private ArrayList<MultiPKUserInfo> firstTeam;
    private ArrayList<MultiPKUserInfo> secondTeam;

    public MultiPKTeamSetPop(Context context, Callback3<String, ArrayList<MultiPKUserInfo>, ArrayList<MultiPKUserInfo>> resultCallback) {
        this.context = context;
        this.resultCallback = resultCallback;
        allUsers = new ArrayList<>();
        firstTeam = new ArrayList<>();
        secondTeam = new ArrayList<>();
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
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public int getHeight() {
        return Util.dpToPx2(561.0F);
    }

    @Override
    public int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public View getView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.pop_multi_pk_team_set, null);
            closeButton = rootView.findViewById(R.id.btn_close);
            closeButton.setOnClickListener(v -> this.onCloseClick(v));
            confirmButton = rootView.findViewById(R.id.btn_team_confirm);
            confirmButton.setOnClickListener(v -> this.onConfirmClick(v));

            firstTeamRecycler = rootView.findViewById(R.id.first_team_list);
            firstTeamRecycler.setLayoutManager(new LinearLayoutManager(context));
            firstTeamRecycler.setItemAnimator(new DefaultItemAnimator());
            // Rows in the first list move the tapped user to the second team, and rows in the
            // second list do the reverse.
            firstTeamAdapter = new MultiPKTeamListAdapter(context, true, user -> {
                this.moveToSecondTeam(user);
            });
            firstTeamRecycler.setAdapter(firstTeamAdapter);

            secondTeamRecycler = rootView.findViewById(R.id.second_team_list);
            secondTeamRecycler.setLayoutManager(new LinearLayoutManager(context));
            secondTeamRecycler.setItemAnimator(new DefaultItemAnimator());
            secondTeamAdapter = new MultiPKTeamListAdapter(context, true, user -> {
                this.moveToFirstTeam(user);
            });
            secondTeamRecycler.setAdapter(secondTeamAdapter);
        }

        return rootView;
    }

    private void onCloseClick(View view) {
        if (getPopWindow() != null) {
            getPopWindow().dismiss();
        }
    }

    private void moveToFirstTeam(MultiPKUserInfo user) {
        // The move is refused when the first team already has 8 users or the second team would be
        // left empty. For example, a second team with a single user keeps that user.
        if (firstTeam.size() >= 8 || secondTeam.size() <= 1) {
            return;
        }
        // Removing the user from both lists before adding means a repeated tap adds no second
        // copy, and the user ends up last in the first team. Membership is checked with equals.
        if (secondTeam.contains(user)) {
            secondTeam.remove(user);
        }
        if (firstTeam.contains(user)) {
            firstTeam.remove(user);
        }
        firstTeam.add(user);
        // Both adapters are refreshed because both lists may have changed.
        firstTeamAdapter.setUserList(firstTeam);
        secondTeamAdapter.setUserList(secondTeam);
    }

    private void onConfirmClick(View view) {
        // Nothing is sent unless initTeams has stored a PK id and both teams are non-empty.
        if (TextUtils.isEmpty(pkId) || firstTeam == null || firstTeam.size() == 0
        || secondTeam == null || secondTeam.size() == 0) {
            return;
        }
        if (resultCallback != null) {
            // The callback receives the live team lists rather than copies, so later moves change
            // the lists it was given.
            resultCallback.accept(pkId, firstTeam, secondTeam);
        }
    }

    private void moveToSecondTeam(MultiPKUserInfo user) {
        // The same limits as moveToFirstTeam, in the other direction: at most 8 users in the
        // second team and at least one left in the first.
        if (secondTeam.size() >= 8 || firstTeam.size() <= 1) {
            return;
        }
        if (firstTeam.contains(user)) {
            firstTeam.remove(user);
        }
        if (secondTeam.contains(user)) {
            secondTeam.remove(user);
        }
        secondTeam.add(user);
        firstTeamAdapter.setUserList(firstTeam);
        secondTeamAdapter.setUserList(secondTeam);
    }

    @Override
    public boolean isShowing2() {
        return false;
    }

    public synchronized void updateUsers(String pkId, ArrayList<MultiPKUserInfo> userList) {
        // Updates for a different PK, or updates that arrive before initTeams has stored an id,
        // are ignored.
        if (TextUtils.isEmpty(this.pkId) || !this.pkId.equals(pkId)) {
            return;
        }
        if (userList == null || userList.size() == 0) {
            return;
        }
        // If either team or the remembered list is empty, the new list is split from scratch
        // instead of being diffed.
        if (firstTeam.size() <= 0 || secondTeam.size() <= 0 || allUsers.size() == 0) {
            initTeams(pkId, userList);
            return;
        }

        // Users that left since the last list
        ArrayList<MultiPKUserInfo> removeList = new ArrayList<>();
        removeList.addAll(allUsers);
        // removeAll compares with equals, so a user present in both lists counts as neither joined
        // nor left.
        removeList.removeAll(userList);

        // Users that joined since the last list
        ArrayList<MultiPKUserInfo> addList = new ArrayList<>();
        addList.addAll(userList);
        addList.removeAll(allUsers);

        if (removeList.size() > 0) {
            // Leavers are dropped from whichever team holds them, and the teams are not rebalanced
            // afterwards. If a team becomes empty, the next update re-splits everything through
            // initTeams.
            firstTeam.removeAll(removeList);
            secondTeam.removeAll(removeList);
        }
        if (addList.size() > 0) {
            // New users go to the smaller team
            for (MultiPKUserInfo user : addList) {
                // Ties go to the first team. With teams of 3 and 2, two newcomers go first to the
                // second team (3 and 3), then to the first (4 and 3).
                if (firstTeam.size() > secondTeam.size()) {
                    secondTeam.add(user);
                } else {
                    firstTeam.add(user);
                }
            }
        }
        // The new list becomes the baseline for the next diff.
        allUsers.clear();
        allUsers.addAll(userList);
        firstTeamAdapter.setUserList(firstTeam);
        secondTeamAdapter.setUserList(secondTeam);
    }

    public synchronized void initTeams(String pkId, ArrayList<MultiPKUserInfo> userList) {
        // The flag is reset before the argument check, so even a rejected call leaves the pop
        // unable to auto-dismiss.
        dismissed = false;
        if (TextUtils.isEmpty(pkId) || userList == null) {
            return;
        }
        this.pkId = pkId;
        // Requires getView to have run, since the list views are created there. Both lists get a
        // fixed height of 391 dp.
        LinearLayout.LayoutParams firstTeamLayoutParams = (LinearLayout.LayoutParams) firstTeamRecycler.getLayoutParams();
        LinearLayout.LayoutParams secondTeamLayoutParams = (LinearLayout.LayoutParams) secondTeamRecycler.getLayoutParams();
        firstTeamLayoutParams.height = Util.dpToPx2(391.0F);
        secondTeamLayoutParams.height = Util.dpToPx2(391.0F);
        firstTeamRecycler.setLayoutParams(firstTeamLayoutParams);
        secondTeamRecycler.setLayoutParams(secondTeamLayoutParams);

        // Existing assignments are discarded, so a re-init drops any manual moves.
        firstTeam.clear();
        secondTeam.clear();
        allUsers.clear();
        allUsers.addAll(userList);
        // First half goes to the first team, the rest to the second
        for (int i = 0; i < userList.size(); i++) {
            MultiPKUserInfo user = userList.get(i);
            // Index i goes to the first team while i is at most size/2 - 1. With 5 users, indices
            // 0 and 1 go to the first team and 2 to 4 to the second. With 1 user the limit is -1,
            // so that user goes to the second team.
            if (i <= userList.size() / 2 - 1) {
                firstTeam.add(user);
            } else {
                secondTeam.add(user);
            }
        }
        firstTeamAdapter.setUserList(firstTeam);
        secondTeamAdapter.setUserList(secondTeam);
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getAnimStyle() {
        return com.galmeto.meshow.room.R.style.PopAnimStyle;
    }

    @Override
    public boolean canAutoDismiss() {
        return dismissed;
    }

    public void markDismissed() {
        dismissed = true;
    }
}
