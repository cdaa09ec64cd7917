/*
 * Shows a full-screen popup that ranks the fan lists of two PK teams, with a header for each
 * team's user that holds an avatar, a level icon, a name and a follow button. The caller stores
 * data with setTeamA, setTeamB and setImageBaseUrl. It then calls refreshTeamInfo to draw the
 * titles and headers, and updateRankList to fill the list; the setters alone redraw nothing.
 * Avatar taps and the rank adapter report to the RoomPKListener given at construction. A follow
 * tap sends a FollowReq and logs an action event, and onFollowStateChanged redraws the follow
 * buttons afterwards.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.FollowReq;
import com.galmeto.kkcommon.struct.PKTeamInfo;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.rank.RoomPKUserRankAdapter;

public class RoomPKUserRankPop extends BaseFullPopWindow {

    private Context context;
    private View headerView;
    private View rootView;
    private Handler handler;
    private RoomPKUserRankAdapter adapter;
    private TextView followBtnA;
    private CircleImageView avatarA;
    private CircleImageView avatarB;
    private ImageView levelIconB;
    private ImageView levelIconA;
    private TextView idTextB;
    private TextView titleText;
    private TextView followBtnB;
    private ImageView closeBtn;
    private TextView titleB;
    private long roomId;
    private ListView listView;
    private RoomListener.RoomPKListener listener;
    private TextView titleA;
    private PKTeamInfo teamA;
    private PKTeamInfo teamB;
    private String imageBaseUrl;
    private TextView nameA;

    /**
     * Base constructor: keeps the context and the root view for later lookups but binds no views,
     * since initViews runs only from the three-argument constructor.
     */
    public RoomPKUserRankPop(Context act, View root) {
        super(root);
        context = act;
        rootView = root;
        handler = new Handler();
    }
    /**
     * Inflates the popup layout, then stores the room id sent with follow requests and the
     * listener that every click handler calls, before binding views.
     */
    public RoomPKUserRankPop(Context act, long roomId, RoomListener.RoomPKListener listener) {
        this(act, LayoutInflater.from(act).inflate(R.layout.room_pk_user_rank_pop, null));
        this.roomId = roomId;
        this.listener = listener;
        initViews();
    }

    /**
     * listView must be looked up before bindHeaderViews runs, because the header is added to the
     * list only when listView is non-null.
     */
    private void initViews() {
        closeBtn = rootView.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(v -> onCloseClicked(v));

        titleText = rootView.findViewById(R.id.title_text);
        titleText.setText(context.getResources().getString(R.string.pk_user_rank_title));

        listView = rootView.findViewById(R.id.rank_list);

        titleA = rootView.findViewById(R.id.title_a);
        titleB = rootView.findViewById(R.id.title_b);

        bindHeaderViews();
    }

    /**
     * Inflates the header once and reuses it on later calls. It is added as a non-selectable list
     * header so it scrolls above the ranking rows. Each click handler reads teamA or teamB at
     * click time, so a tap before the teams are set does nothing.
     */
    private void bindHeaderViews(){
        if (headerView == null) {
            headerView = LayoutInflater.from(context).inflate(R.layout.room_pk_user_rank_header, null);
        }

        avatarA = headerView.findViewById(R.id.avatar_a);
        levelIconA =  headerView.findViewById(R.id.level_icon_a);
        nameA =  headerView.findViewById(R.id.name_a);
        followBtnA =  headerView.findViewById(R.id.follow_btn_a);

        avatarB = headerView.findViewById(R.id.avatar_b);
        levelIconB = headerView.findViewById(R.id.level_icon_b);
        idTextB = headerView.findViewById(R.id.name_b);
        followBtnB = headerView.findViewById(R.id.follow_btn_b);

        if (listView != null) {
            listView.addHeaderView(headerView, null, false);
        }

        avatarA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (teamA != null) {
                    listener.onUserClick(teamA.userId);
                }
            }
        });
        avatarB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (teamB != null) {
                    listener.onUserClick(teamB.userId);
                }
            }
        });
        followBtnA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener can veto a follow before any team check runs.
                if(listener.shouldIntercept()) return;

                // Follows only when the team is set, has a positive user id and is not already in
                // the local follow set, so taps on an already followed user send no request.
                if (teamA != null && teamA.userId  > 0 && !MeshowSetting.getInstance().hasInFollows(teamA.userId)) {
                    followUser(teamA.userId);
                }
            }
        });
        followBtnB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener.shouldIntercept()) return;

                if (teamB != null && teamB.userId > 0 && !MeshowSetting.getInstance().hasInFollows(teamB.userId)) {
                    followUser(teamB.userId);
                }
            }
        });
    }

    private void onCloseClicked(View closeBtn) {
        dismiss();
    }

    /**
     * Sets animation style 0 and applies it to the showing window with update(), so the window
     * runs without its animation while paused.
     */
    public void onPause() {
        setAnimationStyle(0);
        update();
    }

    /**
     * Only stores the team; nothing is drawn until refreshTeamInfo or updateRankList is called.
     */
    public void setTeamA(PKTeamInfo item) {
        teamA = item;
    }
    /**
     * refreshTeamInfo reads this on every call, but the adapter captures it only when first
     * created, so set it before the first updateRankList.
     */
    public void setImageBaseUrl(String imageBaseUrl) {
        this.imageBaseUrl = imageBaseUrl;
    }

    public void setTeamB(PKTeamInfo item) {
        teamB = item;
    }

    /**
     * Submits the follow request for this room and posts an action event; the buttons are not
     * restyled here, which is left to refreshTeamInfo.
     */
    public void followUser(Long uid) {
        HttpTaskManager.getInstance().submit(new FollowReq(context, uid, roomId));
        MeshowUtilActionEvent.postEvent("315", "31501", roomId, null);
    }

    /**
     * Ignores both arguments and redraws both headers from the current follow set.
     */
    public void onFollowStateChanged(boolean isFollow, long userId) {
        refreshTeamInfo();
    }

    /**
     * Runs only when both teams and both fan lists are present; otherwise the list keeps its old
     * rows. The first call that qualifies creates and attaches the adapter, and later calls only
     * replace its data.
     */
    public void updateRankList() {
        if (teamA != null && teamB != null && teamA.fansList != null && teamB.fansList != null) {
            if (adapter == null) {
                adapter = new RoomPKUserRankAdapter(context, imageBaseUrl, listener);
                adapter.setRankData(teamA.fansList, teamB.fansList);
                listView.setAdapter(adapter);
            } else {
                adapter.setRankData(teamA.fansList, teamB.fansList);
            }
        }
    }

    /**
     * Each side is drawn on its own, so a null team leaves its header as it was. The gender icon
     * is shown at once and reused as the Glide placeholder, so the avatar is not blank while
     * loading. The portrait loads only for a non-empty path, from imageBaseUrl + portraitPath.
     * Nicknames are shortened by ellipsize with limit 6 in both the title and the name.
     */
    public void refreshTeamInfo() {

        if (teamA != null) {
            titleA.setText(context.getString(R.string.pk_team_rank_title,
                    IChatMessage.MessageFormat.ellipsize(teamA.nickname, 6)));
            int genderIcon = ResourceUtil.getGenderIconId(teamA.gender);
            avatarA.setImageResource(genderIcon);
            if (!TextUtils.isEmpty(teamA.portraitPath)) {
                Glide.with(context.getApplicationContext())
                        .asBitmap()
                        .load(imageBaseUrl +teamA.portraitPath)
                        .placeholder(genderIcon)
                        .into(avatarA);
            }
            int level = Util.getScaledDimen(teamA.level);
            levelIconA.setImageResource(level);
            nameA.setText(IChatMessage.MessageFormat.ellipsize(teamA.nickname, 6));

            // Hides the follow button when the team's user is the logged-in user.
            if (teamA.userId == CommonSetting.getInstance().getUserId()) {
                followBtnA.setVisibility(View.GONE);
            } else {
                followBtnA.setVisibility(View.VISIBLE);
            }
            // 判断是否关注
            if (MeshowSetting.getInstance().hasInFollows(teamA.userId)) {
                followBtnA.setText(context.getString(R.string.followed));
                followBtnA.setTextColor(context.getResources().getColor(R.color.followed_text_color));
                followBtnA.setBackgroundResource(R.drawable.followed_btn_bg);
            } else {
                followBtnA.setText(context.getString(R.string.follow));
                followBtnA.setTextColor(context.getResources().getColor(R.color.follow_text_color));
                followBtnA.setBackgroundResource(R.drawable.follow_btn_bg);
            }
        }
        // Mirrors team A's drawing for team B, writing the nickname into idTextB.
        if (teamB != null) {
            titleB.setText(context.getString(R.string.pk_team_rank_title, IChatMessage.MessageFormat.ellipsize(teamB.nickname, 6)));
            int genderIcon = ResourceUtil.getGenderIconId(teamB.gender);
            avatarB.setImageResource(genderIcon);
            if (!TextUtils.isEmpty(teamB.portraitPath)) {
                Glide.with(context.getApplicationContext())
                        .asBitmap()
                        .load(imageBaseUrl + teamB.portraitPath)
                        .placeholder(genderIcon)
                        .into(avatarB);
            }
            int level = Util.getScaledDimen(teamB.level);
            levelIconB.setImageResource(level);
            idTextB.setText(IChatMessage.MessageFormat.ellipsize(teamB.nickname, 6));

            if (teamB.userId == CommonSetting.getInstance().getUserId()) {
                followBtnB.setVisibility(View.GONE);
            } else {
                followBtnB.setVisibility(View.VISIBLE);
            }
            // 判断是否关注
            if (MeshowSetting.getInstance().hasInFollows(teamB.userId)) {
                followBtnB.setText(context.getString(R.string.followed));
                followBtnB.setTextColor(context.getResources().getColor(R.color.followed_text_color));
                followBtnB.setBackgroundResource(R.drawable.followed_btn_bg);
            } else {
                followBtnB.setText(context.getString(R.string.follow));
                followBtnB.setTextColor(context.getResources().getColor(R.color.follow_text_color));
                followBtnB.setBackgroundResource(R.drawable.follow_btn_bg);
            }

        }
    }
}
