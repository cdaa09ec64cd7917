/*
 * Shows a pop window for a running multi-PK: a header button naming the opponent, an optional
 * notice and a list of play options fetched over HTTP. getView must run first, because setInfo and
 * the HTTP callback write into the views it creates. setInfo stores the MultiPKInfo, picks the
 * header text from its mode, round and user count, then requests the play list. handlePlayList
 * fills the notice and hands mode, round and the list to the adapter. Taps on the header, icon,
 * action button and list rows are forwarded to IMultiPKMicPopListener along with data from the
 * stored info.
 */
package com.galmeto.meshow.push.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.room.SocketGetRoomInfoManager;
import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.MultiPKInfo;
import com.galmeto.kkcommon.struct.MultiPKUserInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.adapter.MultiPKMicPlayListAdapter;
import com.galmeto.meshow.push.sns.http.req.MultiPKPlayListReq;
import com.galmeto.meshow.push.struct.MultiPKPlayData;

import java.util.ArrayList;

public class MultiPKMicPop extends RoomPopableWithWindow {

    private Context context;
    private IMultiPKMicPopListener listener;

    private View rootView;
    private ImageView iconView;
    private TextView teamButton;
    private TextView noticeView;
    private RecyclerView recyclerView;
    private TextView actionButton;

    /**
     * Holds the last non-null value given to setInfo. Until then it is null, and the team, icon
     * and play-row handlers return early without calling the listener.
     */
    private MultiPKInfo info;
    private MultiPKMicPlayListAdapter adapter;

    public interface IMultiPKMicPopListener {
        void onActionClicked();
        void onInfoClicked(String roomId);
        void onTeamClicked(ArrayList<MultiPKUserInfo> users);
        void onPlayerAction(int actionId, ArrayList<Integer> userIds, int count);
        void onMicAction(int actionId, String roomId, long pkUid, ArrayList<MultiPKUserInfo> userList);
    }

    public MultiPKMicPop(Context context, IMultiPKMicPopListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private void onTeamClick(View view) {
        if (info == null) {
            return;
        }
        if (listener != null) {
            listener.onTeamClicked(info.users);
        }
    }

    private void onInfoClick(View view) {
        if (info == null) {
            return;
        }
        if (listener != null) {
            listener.onInfoClicked(info.roomId);
        }
    }

    /**
     * The result comes back through handlePlayList. Each setInfo call that gets past its null
     * check issues exactly one request.
     */
    private void requestPlayList() {
        HttpTaskManager.getInstance().submit(new MultiPKPlayListReq(context, this::handlePlayList));
    }

    private void onActionClick(View view) {
        if (listener != null) {
            listener.onActionClicked();
        }
    }

    /**
     * A failed response or a null value changes nothing. The notice is hidden when its text is
     * empty. If info is still null, only the notice updates and the list stays unfilled.
     */
    private void handlePlayList(DataValueParser<MultiPKPlayData> parser) throws Exception {
        if (parser.isSuccess()) {
            MultiPKPlayData data = parser.getValue();
            if (data == null) {
                return;
            }
            if (TextUtils.isEmpty(data.noticeContent)) {
                noticeView.setVisibility(View.GONE);
            } else {
                noticeView.setVisibility(View.VISIBLE);
                noticeView.setText(data.noticeContent);
            }
            if (adapter != null && info != null) {
                adapter.setPlayData(info.mode, info.round, data.playList);
            }
        }
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public int getHeight() {
        return Util.dpToPx2(405.0F);
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getAnimStyle() {
        return com.galmeto.meshow.room.R.style.RoomPopAnimation;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public boolean isShowing2() {
        return false;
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
    public View getView() {
        // Built once and reused. setInfo and handlePlayList dereference iconView, actionButton,
        // teamButton and noticeView, so this must run before either of them.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.multi_pk_mic_pop, null);
            iconView = rootView.findViewById(R.id.multi_pk_mic_icon);
            iconView.setOnClickListener(this::onInfoClick);

            teamButton = rootView.findViewById(R.id.multi_pk_mic_team_btn);
            teamButton.setOnClickListener(this::onTeamClick);

            noticeView = rootView.findViewById(R.id.multi_pk_mic_notice);

            actionButton = rootView.findViewById(R.id.multi_pk_mic_action_btn);
            actionButton.setOnClickListener(this::onActionClick);

            recyclerView = rootView.findViewById(R.id.multi_pk_mic_recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            adapter = new MultiPKMicPlayListAdapter(context);
            // Row taps go through this anonymous listener so that it reads info at tap time, not
            // at the time the view was built.
            adapter.setListener(new MultiPKMicPlayListAdapter.IMultiPKMicPlayListAdapterListener() {
                @Override
                public void onPlayClicked(int type) {
                    if (info == null) {
                        return;
                    }
                    // with more than two members only the other side may act on type 1; show who it is
                    if (type == 1
                            && info.users != null
                            && info.users.size() > 2
                            && info.duration != CommonSetting.getInstance().getUserId()) {
                        SocketGetRoomInfoManager.getRoomMember(new SocketGetRoomInfoManager.QueryUser(info.duration), member -> {
                            showMemberNickname(member);
                        });
                        return;
                    }
                    // Here info.duration is passed as the pkUid argument; it is the same value
                    // queried as a room member above.
                    if (listener != null) {
                        listener.onMicAction(type, info.roomId, info.duration, info.users);
                    }
                }

                private void showMemberNickname(RoomMember roomMember) {
                    // The toast goes through showToastOnUiThread, so the member-query callback
                    // does not need to run on the main thread.
                    Util.showToastOnUiThread(context.getString(R.string.multi_pk_mic_member_toast, roomMember.getNickName()));
                }

                // Forwarded unchanged; this pop keeps no state about the chosen time.
                @Override
                public void onTimeSelected(int actionId, ArrayList<Integer> userIds, int count) {
                    if (listener != null) {
                        listener.onPlayerAction(actionId, userIds, count);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        }
        return rootView;
    }

    public void setInfo(MultiPKInfo info) {
        // A null argument is ignored, and the previous info, header text and visibility stay as
        // they were.
        if (info == null) {
            return;
        }
        this.info = info;
        // Only modes 1 and 2 show the action button and the info icon; any other mode hides both.
        if (info.mode == 1 ||
                info.mode == 2) {
            actionButton.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
        } else {
            actionButton.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
        }
        ArrayList<MultiPKUserInfo> users = info.users;
        // With a null or empty user list the header text is left alone and only the play list is
        // fetched.
        if (users != null && users.size() > 0) {
            // Picks the first user whose id differs from the current user's. If every user is the
            // current user, the header stays unchanged and only the play list is requested.
            MultiPKUserInfo userInfo = null;
            for (MultiPKUserInfo temp : info.users) {
                if (temp.userId != CommonSetting.getInstance().getUserId()) {
                    userInfo = temp;
                    break;
                }
            }
            if (userInfo == null) {
                requestPlayList();
                return;
            }
            if (info.mode == 1 ||
                    info.mode == 2) {
                // For modes 1 to 3 the count shown is the other participants, size minus one. For
                // example, four users show the opponent's nickname and 3. A null nickname is shown
                // as an empty string.
                if (info.users.size() > 2) {
                    teamButton.setText(
                            context.getString(R.string.multi_pk_mic_pk_with_many,
                                    userInfo.nickname != null ? userInfo.nickname : "", String.valueOf(info.users.size() - 1)));
                } else {
                    teamButton.setText(
                            context.getString(R.string.multi_pk_mic_pk_with,
                                    userInfo.nickname != null ? userInfo.nickname : ""));
                }
            } else if (info.mode == 3) {
                // Rounds other than 1 and 2 leave the header text unchanged.
                if (info.round == 1) {
                    if (info.users.size() > 2) {
                        teamButton.setText(
                                context.getString(R.string.multi_pk_mic_round_one_with_many,
                                        userInfo.nickname != null ? userInfo.nickname : "", String.valueOf(info.users.size() - 1)));
                    } else {
                        teamButton.setText(
                                context.getString(R.string.multi_pk_mic_round_one_with,
                                        userInfo.nickname != null ? userInfo.nickname : ""));
                    }
                } else if (info.round == 2) {

                    if (info.users.size() > 2) {
                        teamButton.setText(
                                context.getString(R.string.multi_pk_mic_round_two_with_many,
                                        userInfo.nickname != null ? userInfo.nickname : "", String.valueOf(info.users.size() - 1)));
                    } else {
                        teamButton.setText(
                                context.getString(R.string.multi_pk_mic_round_two_with,
                                        userInfo.nickname != null ? userInfo.nickname : ""));
                    }
                }
            } else if (info.mode == 4) {
                // Mode 4 counts every user, including the current one, so four users show 4 rather
                // than 3.
                if (info.users.size() > 2) {
                    teamButton.setText(
                            context.getString(R.string.multi_pk_mic_total_with_many,
                                    userInfo.nickname != null ? userInfo.nickname : "", String.valueOf(info.users.size())));
                } else {
                    teamButton.setText(
                            context.getString(R.string.multi_pk_mic_total_with,
                                    userInfo.nickname != null ? userInfo.nickname : ""));
                }
            }
        }
        // Reached for every non-null info, including modes with no matching header text, so the
        // notice and play list refresh on each call.
        requestPlayList();
    }

    /**
     * Redraws the rows from data the adapter already holds; it does not fetch a new play list.
     */
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
