/*
 * Builds and drives a full-width pop-up user card shown inside a room. The constructors record who
 * is being viewed and turn any UserProfile into a NameCardInfo. getView inflates the layout once
 * and wires the click handlers, and refreshUserInfo fills avatar, props, IDs, badges, nobility,
 * medals and counts from that card. Later data comes in through HttpTaskManager callbacks (live
 * state, NFT stock, fan club) and through public methods such as updateMedalWall, setRankInfo and
 * updateFollowState; updateMedalWall and updateFollowState expect getView to have run. User
 * actions become MenuClickListener calls carrying an integer opType, and several of them dismiss
 * the whole pop stack first.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.callbacks.Callback2;
import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.kkbasiclib.struct.UserPropBean;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.OpenPlatformMagic;
import com.galmeto.kkcommon.pop.RoomPopableWithStack;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.UserLiveParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetUserLiveStateReq;
import com.galmeto.kkcommon.struct.CommitReportV2;
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.struct.UserRankMatchInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.ActionWebview;
import com.galmeto.kkcommon.widget.ReportContextMenu;
import com.galmeto.kkcommon.widget.WearAvatarView;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.nft.HisNftActivity;
import com.galmeto.meshow.nft.MyNftActivity;
import com.galmeto.meshow.nft.req.GetStockNft;
import com.galmeto.meshow.nft.struct.StockNftInfo;
import com.galmeto.meshow.nft.struct.StockNftList;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.GetFanClubInfoReq;
import com.galmeto.meshow.room.sns.req.IsLatelyYearVipReq;
import com.galmeto.meshow.room.struct.FansClubData;
import com.galmeto.meshow.room.struct.FansClubInfo;
import com.galmeto.meshow.room.struct.IsLatelyYearInfo;

import java.util.ArrayList;

/**
 * Extends RoomPopableWithStack, which gives it getPopStack and getPopWindow for dismissing.
 * Subclasses can swap the layout through getLayoutId and switch on live-room event reporting
 * through isLiveRoomMode.
 */
public class RoomMemMenuPop extends RoomPopableWithStack {
    protected Context context;
    protected String nickName;
    /**
     * Id of the viewed user. The value -999 marks a secret user, and getView replaces it with the
     * logged-in id when a guest opens their own card.
     */
    protected long userId;
    protected boolean isGuest;
    private UserProfile userProfile;
    /**
     * Only when this is true does getView look up the last-hand views; otherwise those fields stay
     * null, so each use of them is guarded by this flag.
     */
    private boolean showLastHand;
    /**
     * Starts at 1 in the base constructor and is replaced by the room's source when a RoomInfo is
     * given; showMoreMenu reads it to decide whether to queue IsLatelyYearVipReq.
     */
    private int roomSource;
    protected boolean isSecretUser;
    /**
     * True when the viewed id equals the logged-in id, or, for a guest, equals the stealth id; it
     * decides own-card behaviour across getView, refreshUserInfo and the click handlers.
     */
    protected boolean isMe;
    /**
     * Set only for RoomMember profiles with identity 2 or rank 1. It picks the remove or set label
     * in showMoreMenu and opType 15 or 14 in onManageToggleClick.
     */
    private boolean isManager = false;
    private boolean isRoomAdmin;
    /**
     * When true, the avatar and medal clicks return without acting, and refreshUserInfo shows the
     * attention button whether or not the viewer is a room admin.
     */
    protected boolean clicksDisabled = false;
    private boolean hideActions;
    private int pendingIndex = -1;

    /**
     * Static, so every instance and subclass shares it. getPriority stores 0 here on the first
     * call made on any instance.
     */
    protected static int defaultMenuType = -1;

    /**
     * Static cache read by getPosition; like defaultMenuType it is shared across all instances.
     */
    protected static int cachedLevel = -1;

    @Override
    public int getPriority() {
        int defPriority = 0;

        // The first call stores 0; later calls return whatever the field holds, and a subclass can
        // reassign it because it is protected.
        if (defaultMenuType == -1) {
            defaultMenuType = defPriority;
        } else {
            defPriority = defaultMenuType;
        }

        return defPriority;
    }

    @Override
    public int getPosition() {
        // Lazily set to 0 on first use, so getPosition returns 0 unless a subclass has changed the
        // shared field.
        if (cachedLevel == -1) {
            cachedLevel = 0;
        }

        return cachedLevel;
    }

    /**
     * Cached inflated card; a non-null value means getView has already built everything, and later
     * calls return it unchanged.
     */
    protected View rootView;
    private ScrollView scrollView;
    protected View mainContent;
    protected View homeView;
    private LinearLayout buttonLayout;
    protected LinearLayout bottomActionLayout;
    private LinearLayout fansClubLayout;
    private TextView fansClubTitleText;
    private LinearLayout contentLayout;
    protected WearAvatarView avatarView;
    protected TextView luckIdText;
    private TextView idText;
    private TextView copyIdButton;
    private ImageView wallArrowIcon;
    private View cancelView;
    private TextView fansCountText;
    private TextView followsCountText;
    private TextView attentionText;
    private TextView reportView;
    private TextView followText;
    private View followContainer;
    private View followDivider;
    private View secondaryActionView;
    private View liveEntryView;
    protected ImageView actorLevelIcon;
    private ImageView richLevelIcon;
    private ImageView vipBadge;
    private ImageView genderIcon;
    protected ImageView nobilityCardBg;
    private RelativeLayout nobilityLayout;
    private ImageView nobilityIcon;
    private TextView gameDanNameText;
    protected TextView nickNameText;
    private TextView nobilityNameText;
    private TextView medalText;
    private TextView gameIntegralText;
    private TextView cityText;
    private LinearLayout levelLayout;
    private LinearLayout actorLayout;
    private TextView introduceText;
    private TextView fanClubNameText;
    private TextView fanClubCountText;

    private View lastHandView;
    private ImageView lastHandAvatar;

    private ImageView firstMedalIcon;
    private ImageView secondMedalIcon;
    private ImageView thirdMedalIcon;

    private ImageView nftArrowIcon;
    private TextView nftCountText;
    private TextView nftActionText;
    private RecyclerView nftRecycler;
    private NftAdapter nftAdapter;
    private TextView wallTitleText;
    private RecyclerView wallRecycler;
    private WallAdapter wallAdapter;

    protected MenuClickListener menuListener;
    protected AttentionListener attentionListener;
    /**
     * Card data read by every display and click path. It comes from the profile given to the
     * constructor and stays null when no profile is passed.
     */
    protected NameCardInfo cardInfo;
    protected RoomInfo roomInfo;
    /**
     * Profile whose user must differ from the card's user for the live-room entry to appear (see
     * canEnterLiveRoom).
     */
    private UserProfile viewerProfileData;
    private View rankView;
    private ImageView rankIcon;
    /**
     * Menu last opened by showMoreMenu. Its item handlers dismiss it through this field, while
     * showReportMenu's handlers capture their own local menu instead.
     */
    private ReportContextMenu reportMenu;
    /**
     * Read when getView builds the layout and whenever getAnimStyle is called, so set it through
     * setCompactMode before the view is first built.
     */
    private boolean compactMode;
    private LinearLayout propsContainer;


    public void setMenuClickListener(MenuClickListener listener) {
        menuListener = listener;
    }

    public void setAttentionListener(AttentionListener listener) {
        attentionListener = listener;
    }

    public RoomMemMenuPop() {
    }

    /**
     * Delegates to the full constructor with no viewer profile and showLastHand false.
     */
    public RoomMemMenuPop(Context context, String nickName, long userId, boolean isGuest,
                          UserProfile userProfile, RoomInfo roomInfo,
                          boolean isRoomAdmin, boolean clicksDisabled) {
        this(context, nickName, userId, isGuest, userProfile, roomInfo, null, isRoomAdmin, clicksDisabled, false);
    }

    public RoomMemMenuPop(Context context, String nickName, long userId, boolean isGuest,
                          UserProfile userProfile, RoomInfo roomInfo, UserProfile viewerProfileData,
                          boolean isRoomAdmin, boolean clicksDisabled, boolean showLastHand) {
        // Chains to the base constructor first, so roomSource starts at 1 and is replaced only
        // when roomInfo is non-null.
        this(context, nickName, userId, isGuest, userProfile);
        this.roomInfo = roomInfo;
        this.viewerProfileData = viewerProfileData;
        if (roomInfo != null) {
            this.roomSource = roomInfo.getRoomSource();
        }
        this.isRoomAdmin = isRoomAdmin;
        this.clicksDisabled = clicksDisabled;
        this.showLastHand = showLastHand;
    }


    /**
     * Base constructor. It sets identity flags and builds cardInfo, and for non-card profiles it
     * may queue a live-state request before any view exists.
     */
    public RoomMemMenuPop(Context context, String nickName, long userId, boolean isGuest,
                          UserProfile userProfile) {
        this.context = context;
        this.nickName = nickName;
        this.userId = userId;
        this.isGuest = isGuest;
        // -999 flags a secret user; getView then hides ids, gender, chat, attention and the action
        // divider, and onAvatarClick ignores taps.
        if (userId == -999) {
            isSecretUser = true;
        }
        this.roomSource = 1;
        this.userProfile = userProfile;
        this.isMe = (MeshowSetting.getInstance().getUserId() == userId) || (isGuest && MeshowSetting.getInstance().getStealthId() == userId);

        // A NameCardInfo argument is used as the card directly; any other profile type makes the
        // card a new NameCardInfo filled from its getters and public fields.
        if (null != userProfile) {
            if (userProfile instanceof NameCardInfo) {
                cardInfo = (NameCardInfo) userProfile;
            } else {
                cardInfo = new NameCardInfo();
                cardInfo.setRoomSource(userProfile.getRoomSource());
                cardInfo.setStreamType(userProfile.getStreamType());
                cardInfo.setSex(userProfile.getSex());
                cardInfo.setSuperMysType(userProfile.getSuperMysType());
                // Prefers getPortrait128Url and falls back to getPortraitUrl when the former is
                // null or empty.
                if (!TextUtils.isEmpty(userProfile.getPortrait128Url())) {
                    cardInfo.setPortraitUrl(userProfile.getPortrait128Url());
                } else {
                    cardInfo.setPortraitUrl(userProfile.getPortraitUrl());
                }
                cardInfo.setUserId(userProfile.getUserId());
                cardInfo.setOpenPlatform(userProfile.getOpenPlatform());
                cardInfo.setNobalLevel(userProfile.getNobalLevel());
                cardInfo.setNickName(userProfile.getNickName());
                cardInfo.actorLevel = userProfile.actorLevel;
                cardInfo.setActorTag(userProfile.getActorTag());
                cardInfo.setRichLevel(userProfile.getRichLevel());
                cardInfo.setLuckidType(userProfile.luckidType);
                cardInfo.setLuckNewIdType(userProfile.luckNewIdType);
                cardInfo.setLuckidIslight(userProfile.luckidIslight);
                cardInfo.setIntroduce(userProfile.getIntroduce());
                cardInfo.setLuckId(userProfile.luckId);
                cardInfo.setIconType(userProfile.iconType);
                cardInfo.setVip(userProfile.getVip());
                cardInfo.setMedalList(userProfile.getMedalList());
                cardInfo.setIdentityType(userProfile.getIdentityType());
                cardInfo.setFansCount(userProfile.getFansCount());
                cardInfo.setFanCount(userProfile.getFanCount());
                cardInfo.setFollowsCount(userProfile.getFollowsCount());
                cardInfo.setCityId(userProfile.getCityId());
                cardInfo.setUserPropList(userProfile.getUserPropList());
                cardInfo.fanClubName = userProfile.fanClubName;
                cardInfo.lastHandUser = userProfile.lastHandUser;
                cardInfo.nftNum = userProfile.nftNum;

                // Manager detection and the live-state request happen only on this copy path, so a
                // caller passing a NameCardInfo directly gets neither.
                if (userProfile instanceof RoomMember) {
                    RoomMember roomMember = (RoomMember) userProfile;
                    Log.i("RoomMemMenuPop", "identity ==" + roomMember.identity);
                    if (roomMember.identity == 2 || roomMember.rank == 1)
                        isManager = true;
                }
                // canEnterLiveRoom reads the cardInfo filled above. The reply arrives in
                // onLiveStateParsed, which may run before getView; that is why
                // updateLiveEntryVisibility checks its view for null.
                if (canEnterLiveRoom()) {
                    HttpTaskManager.getInstance().addTask(new GetUserLiveStateReq(userProfile.getUserId(), this::onLiveStateParsed));
                }
            }
        }
    }

    @Override
    public String getTag() {
        // The same string serves as the page code passed to MeshowUtilActionEvent by the click
        // handlers below.
        return "303";
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView() {
        // The card is built once. Flags such as compactMode or showLastHand that change after the
        // first call do not affect the returned view.
        if (rootView != null) {
            return rootView;
        }

        // A guest opening their own card is shown under the logged-in account. userId and nickName
        // come from MeshowSetting and are copied into cardInfo, so the ID line and the menu
        // callbacks use that id.
        if (isGuest && isMe) {
            userId = MeshowSetting.getInstance().getUserId();
            nickName = MeshowSetting.getInstance().getNickName();
            if (cardInfo != null) {
                cardInfo.setUserId(userId);
            }
        }

        Log.d("RoomMemMenuPop", "getView init");
        // Inflated without a parent, which is why the InflateParams lint warning is suppressed;
        // layout_* attributes on the layout's root are therefore not applied.
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        rootView.setFocusable(true);

        Log.d("RoomMemMenuPop", "inflate ok");

        mainContent = rootView.findViewById(R.id.main_content);
        homeView = rootView.findViewById(R.id.home_view);
        fanClubNameText = rootView.findViewById(R.id.fan_club_name);
        fanClubCountText = rootView.findViewById(R.id.fan_club_count);
        homeView.setOnClickListener(this::onHomeClick
        );

        // Starts hidden; only setRankInfo with a positive gameDan shows it. Its click goes to
        // onFanClubClick, which forwards to the rank callbacks of the two abstract listener
        // classes.
        rankView = rootView.findViewById(R.id.rank_view);
        rankView.setVisibility(View.GONE);
        rankIcon = rootView.findViewById(R.id.rank_icon);
        gameIntegralText = rootView.findViewById(R.id.rank_integral);
        gameDanNameText = rootView.findViewById(R.id.rank_dan_name);
        if (rankView != null) {
            rankView.setOnClickListener(this::onFanClubClick);
        }

        // Looked up only in last-hand mode; refreshUserInfo and the click wiring further down use
        // these views only under the same flag.
        if (showLastHand) {
            lastHandView = rootView.findViewById(R.id.last_hand_layout);
            lastHandAvatar = rootView.findViewById(R.id.last_hand_avatar);

        }

        attentionText = rootView.findViewById(R.id.more_button);
        rootView.findViewById(R.id.dismiss_area).setOnClickListener(this::onDismissClick
        );
        rootView.findViewById(R.id.close_button).setOnClickListener(this::onCancelClick
        );
        reportView = rootView.findViewById(R.id.report_button);
        reportView.setOnClickListener(this::onReportButtonClick);

        attentionText.setOnClickListener(this::onAttentionMenuClick
        );

        // The divider next to the action buttons is hidden on the viewer's own card.
        rootView.findViewById(R.id.action_divider).setVisibility(isMe ? View.GONE : View.VISIBLE);
        nickNameText = rootView.findViewById(R.id.nick_name);
        nickNameText.setText((nickName));
        genderIcon = rootView.findViewById(R.id.gender_icon);
        luckIdText = rootView.findViewById(R.id.luck_id);
        levelLayout = rootView.findViewById(R.id.level_layout);
        actorLevelIcon = rootView.findViewById(R.id.actor_level_icon);
        richLevelIcon = rootView.findViewById(R.id.rich_level_icon);
        medalText = rootView.findViewById(R.id.medal_text);
        medalText.setOnClickListener(this::onMedalClick
        );
        vipBadge = rootView.findViewById(R.id.vip_badge);
        nftArrowIcon = rootView.findViewById(R.id.nft_arrow);
        nobilityCardBg = rootView.findViewById(R.id.nobility_card_bg);
        propsContainer = rootView.findViewById(R.id.props_container);
        nobilityLayout = rootView.findViewById(R.id.nobility_layout);
        nobilityIcon = rootView.findViewById(R.id.nobility_icon);
        nobilityNameText = rootView.findViewById(R.id.nobility_name);
        liveEntryView = rootView.findViewById(R.id.live_entry);
        liveEntryView.setOnClickListener(this::onLiveEntryClick
        );
        firstMedalIcon = rootView.findViewById(R.id.medal_icon_1);
        secondMedalIcon = rootView.findViewById(R.id.medal_icon_2);
        thirdMedalIcon = rootView.findViewById(R.id.medal_icon_3);
        followsCountText = rootView.findViewById(R.id.follows_count);

        fansCountText = rootView.findViewById(R.id.fans_count);
        bottomActionLayout = rootView.findViewById(R.id.bottom_action_layout);
        scrollView = rootView.findViewById(R.id.scroll_view);
        RelativeLayout.LayoutParams scrollParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        // Compact mode fills the parent with no top margin and a flat colour. Otherwise the scroll
        // area starts 58dp down, wraps its content and uses a drawable background.
        if (compactMode) {
            scrollParams.topMargin = 0;
            scrollParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            scrollView.setBackgroundColor(ContextCompat.getColor(context, R.color.kk_card_compact_bg));
        } else {
            scrollParams.topMargin = Util.dp2px(58);
            scrollParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            scrollView.setBackgroundResource(R.drawable.kk_card_scroll_bg);
        }
        fansClubLayout = rootView.findViewById(R.id.fans_club_layout);
        fansClubTitleText = rootView.findViewById(R.id.fans_club_title);
        contentLayout = rootView.findViewById(R.id.content_layout);
        fansClubLayout.setOnClickListener(this::onFansClubLayoutClick
        );
        buttonLayout = rootView.findViewById(R.id.button_layout);
        actorLayout = rootView.findViewById(R.id.actor_layout);
        RelativeLayout.LayoutParams mainParams = (RelativeLayout.LayoutParams) mainContent.getLayoutParams();
        // A non-guest, non-secret actor card gets a fixed 483dp body to fit the actor section.
        // Compact mode then overrides either height with MATCH_PARENT.
        if (!isSecretUser && cardInfo != null && cardInfo.isActor() && !isGuest) {
            actorLayout.setVisibility(View.VISIBLE);
            mainParams.height = Util.dp2px(483);
        } else {
            actorLayout.setVisibility(View.GONE);
            mainParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        if (compactMode) {
            mainParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        mainContent.setLayoutParams(mainParams);


        wallTitleText = rootView.findViewById(R.id.medal_wall_title);
        wallRecycler = rootView.findViewById(R.id.medal_wall_list);

        wallArrowIcon = rootView.findViewById(R.id.medal_wall_arrow);
        // The arrow and every medal-wall item both end in menuListener.onMedalWallClick through
        // micClickListener.
        wallArrowIcon.setOnClickListener(micClickListener);
        // Starts empty; updateMedalWall later writes either the empty-wall text or the count.
        wallTitleText.setText("");
        wallRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        wallRecycler.setItemAnimator(new DefaultItemAnimator());
        // Every item except position 0 gets 5dp on its left, so the first image sits flush with
        // the list edge.
        wallRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildLayoutPosition(view);
                if (pos != 0) {
                    outRect.left = Util.dp2px(5);
                }
            }
        });
        wallAdapter = new WallAdapter(context, (RoomMemMenuPop.this::onWallMoreClick));
        wallRecycler.setAdapter(wallAdapter);

        // The list and arrow stay hidden until updateMedalWall receives a non-empty list.
        wallRecycler.setVisibility(View.GONE);
        wallArrowIcon.setVisibility(View.GONE);

        nftCountText = rootView.findViewById(R.id.nft_count);
        nftActionText = rootView.findViewById(R.id.nft_action);
        nftArrowIcon.setOnClickListener(nftClickListener);
        // Default title until refreshUserInfo or setSecondMedal replace it with the formatted NFT
        // count.
        nftCountText.setText(R.string.kk_nft_title);

        nftRecycler = rootView.findViewById(R.id.nft_list);
        nftRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        nftRecycler.setItemAnimator(new DefaultItemAnimator());
        // Every item except the first gets 4dp on both sides. The gap between items 0 and 1 is
        // therefore 4dp, and the gap between any later pair is 8dp.
        nftRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildLayoutPosition(view);
                if (pos != 0) {
                    outRect.left = Util.dp2px(4);
                    outRect.right = Util.dp2px(4);
                }
            }
        });
        nftAdapter = new NftAdapter(context, (RoomMemMenuPop.this::onNftMoreClick));
        nftRecycler.setAdapter(nftAdapter);

        nftRecycler.setVisibility(View.GONE);
        nftArrowIcon.setVisibility(View.GONE);
        // The call-to-action text depends on whether the card is the viewer's own; refreshUserInfo
        // hides it again when the card reports a positive nftNum.
        nftActionText.setText(isMe ? R.string.kk_nft_action_mine : R.string.kk_nft_action_other);
        nftActionText.setVisibility(View.VISIBLE);
        nftActionText.setOnClickListener((v -> onNftButtonClick(v)));

        idText = rootView.findViewById(R.id.id_text);
        copyIdButton = rootView.findViewById(R.id.copy_id);
        copyIdButton.setOnClickListener(this::onCopyIdClick);
        cityText = rootView.findViewById(R.id.city_text);
        introduceText = rootView.findViewById(R.id.introduce);
        // Placeholder that refreshUserInfo replaces when the card carries an introduction.
        introduceText.setText(context.getString(R.string.kk_default_introduce));

        // Shown only on the viewer's own card; when cardInfo is null, the layout's default
        // visibility is kept.
        if (cardInfo != null) {
            if (isMe) {
                bottomActionLayout.setVisibility(View.VISIBLE);
            } else {
                bottomActionLayout.setVisibility(View.GONE);
            }
        }
        avatarView = rootView.findViewById(R.id.avatar_view);
        avatarView.setOnClickListener(this::onAvatarClick
        );
        if (showLastHand) {
            lastHandAvatar.setOnClickListener(this::onLastHandClick
            );
        }

        rootView.findViewById(R.id.friend_button).setOnClickListener(this::onFriendClick
        );


        TextView fansText = rootView.findViewById(R.id.fans_button);
        fansText.setOnClickListener(this::onFansClick
        );

        TextView chatText = rootView.findViewById(R.id.chat_button);
        chatText.setOnClickListener(this::onBottomActionClick
        );

        followContainer = rootView.findViewById(R.id.follow_layout);
        followText = rootView.findViewById(R.id.follow_text);
        followDivider = rootView.findViewById(R.id.follow_divider);
        secondaryActionView = rootView.findViewById(R.id.secondary_action);
        cancelView = rootView.findViewById(R.id.cancel_view);
        // The follow button and its divider are shown only on someone else's non-guest card.
        followContainer.setVisibility(!isMe && !isGuest ? View.VISIBLE : View.GONE);
        followDivider.setVisibility(!isMe && !isGuest ? View.VISIBLE : View.GONE);
        // The initial label comes from the locally stored follow list. updateFollowState repeats
        // the same two branches when the state changes later.
        if (MeshowSetting.getInstance().hasInFollows(userId)) {
            followText.setText(context.getString(R.string.kk_followed));
            followText.setCompoundDrawables(null, null, null, null);
        } else {
            followText.setText(context.getString(R.string.kk_follow));
            Drawable followDrawable = ResourceUtil.getDrawableById(R.drawable.kk_follow_icon);
            // setCompoundDrawables draws nothing without bounds, so the drawable is given its own
            // minimum size first.
            followDrawable.setBounds(0, 0, followDrawable.getMinimumWidth(), followDrawable.getMinimumHeight());
            followText.setCompoundDrawables(followDrawable, null, null, null);
        }
        followContainer.setOnClickListener(this::onAttentionClick
        );

        // Anonymous presentation for another user's guest card or any secret user. A mystery
        // avatar and ID icon, chosen by cardInfo.isSuperMys, replace the real data, and follow,
        // fans, cancel, medals and levels are hidden.
        if ((!isMe && isGuest) || isSecretUser) {
            avatarView.getAvatarView().setImageResource(cardInfo.isSuperMys() ? R.drawable.kk_super_mys_avatar : R.drawable.kk_mys_avatar);
            nobilityLayout.setVisibility(View.GONE);
            Drawable leftDrawable = context.getResources().getDrawable(cardInfo.isSuperMys() ? R.drawable.kk_super_mys_id_icon : R.drawable.kk_mys_id_icon);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            luckIdText.setCompoundDrawables(leftDrawable, null, null, null);
            luckIdText.setText("");
            //设置文本颜色
            luckIdText.setTextColor(context.getResources().getColor(R.color.kk_mys_id_color));
            idText.setText("");
            firstMedalIcon.setVisibility(View.GONE);
            secondMedalIcon.setVisibility(View.GONE);
            thirdMedalIcon.setVisibility(View.GONE);
            followContainer.setVisibility(View.GONE);
            followDivider.setVisibility(View.GONE);
            fansText.setVisibility(View.GONE);
            cancelView.setVisibility(View.GONE);
            levelLayout.setVisibility(View.GONE);
        }

        // refreshUserInfo runs after the anonymous block above. For a secret user the block below
        // therefore hides again views it may have shown (gender, ID line) and brings back the
        // level row hidden above.
        if (null != cardInfo) {
            refreshUserInfo();
        }

        if (isSecretUser) {
            levelLayout.setVisibility(View.VISIBLE);
            attentionText.setVisibility(View.GONE);
            chatText.setVisibility(View.GONE);
            followDivider.setVisibility(View.GONE);
            genderIcon.setVisibility(View.GONE);
            rootView.findViewById(R.id.action_divider).setVisibility(View.GONE);
            luckIdText.setVisibility(View.GONE);
        }

        // Runs last so the live entry reflects any live state that arrived before the view
        // existed.
        updateLiveEntryVisibility();
        return rootView;
    }

    /**
     * Subclasses override this to inflate another layout. That layout must still contain the ids
     * looked up in getView, since most of those lookups are used without a null check.
     */
    protected int getLayoutId() {
        return R.layout.kk_room_mem_menu_pop;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.kk_pop_bg);
    }

    /**
     * Base returns false. A subclass returning true makes the fans, friend and follow handlers
     * post postParamList events under "300" instead of the page events.
     */
    protected boolean isLiveRoomMode() {
        return false;
    }

    @Override
    public int getWidth() {
        // The pop spans the full screen width from Global, and getHeight fills the parent.
        return Global.screenWidth;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public int getAnimStyle() {
        // Chosen at call time from compactMode, so it follows the latest setCompactMode value even
        // after the view is built.
        return compactMode ? R.style.KKCompactPopAnimation : R.style.KKPopAnimation;
    }

    /**
     * Needs getView's views and a non-null cardInfo; getView calls it only when the card exists,
     * and it can be called again to redraw.
     */
    protected void refreshUserInfo() {
        String avatarUrl = cardInfo.getPortraitUrl();
        Log.d("RoomMemMenuPop", "avatarUrl=" + avatarUrl);

        boolean hasFrame = false;
        // Another user's guest card gets a mystery avatar. Other cards load the portrait through
        // Glide bound to the application instance, so the load is not tied to an activity
        // lifecycle, with a gender placeholder used for both placeholder and error.
        if (isGuest && !isMe) {
            avatarView.getAvatarView().setImageResource(cardInfo.isSuperMys() ? R.drawable.kk_super_mys_avatar : R.drawable.kk_mys_avatar);
        } else {
            int defResId = ResourceUtil.getGenderPlaceholderRes(cardInfo.getSex());
            com.bumptech.glide.Glide.with(KKCommonApplication.getInstance())
                    .asBitmap()
                    .load(avatarUrl)
                    .placeholder(defResId)
                    .error(defResId)
                    .into(avatarView.getAvatarView());
        }
        // Cleared first so that repeated refreshes do not stack duplicate prop images.
        propsContainer.removeAllViews();
        // Lit type 8 props with a large URL become the avatar wear and set hasFrame. Lit type 103
        // props with a URL are added as 100x47dp images, but only on the own card or a non-guest
        // card. clearWear runs when no wear was applied, so an earlier frame does not linger.
        for (UserPropBean pro : cardInfo.getUserPropList()) {
            if (pro.getType() == 8 && pro.getIsLight() == 1) {
                // 設置頭像框
                if (!TextUtils.isEmpty(pro.getLargeUrl())) {
                    hasFrame = true;
                    avatarView.showWearByType(pro.getImgType(), pro.getLargeUrl());
                }
            } else {
                if (isMe || !isGuest) {
                    if (pro.getType() == 103) {
                        if (pro.getIsLight() == 1) {
                            if (!TextUtils.isEmpty(pro.getLargeUrl())) {
                                ImageView propImg = new ImageView(context);
                                LinearLayout.LayoutParams propParams = new LinearLayout.LayoutParams(Util.dp2px(100), Util.dp2px(47));
                                propParams.leftMargin = Util.dp2px(5);
                                propParams.rightMargin = Util.dp2px(5);
                                propImg.setLayoutParams(propParams);
                                propImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                GlideUtil.loadImage(propImg, pro.getLargeUrl(), (requestOptions -> requestOptions.setSize(Util.dp2px(100), Util.dp2px(47))));
                                propsContainer.addView(propImg);
                            }
                        }
                    }
                }
            }
        }
        if (!hasFrame) {
            avatarView.clearWear();
        }
        // The own card shows the locally stored nickname instead of the one passed in.
        if (isMe) {
            nickNameText.setText(MeshowSetting.getInstance().getNickName());
        }


        if (!TextUtils.isEmpty(cardInfo.getIntroduce())) {
            introduceText.setText(cardInfo.getIntroduce());
        } else {
            introduceText.setText(context.getString(R.string.kk_default_introduce));
        }
        // Shown only when last-hand mode is on, the card is not a guest and a last-hand user
        // exists; the view is never hidden here, so otherwise it keeps the layout's visibility.
        if (showLastHand && !isGuest && this.cardInfo.lastHandUser != null) {
            lastHandView.setVisibility(View.VISIBLE);
            lastHandAvatar.setVisibility(View.VISIBLE);
            int defResId = ResourceUtil.getGenderPlaceholderRes(this.cardInfo.lastHandUser.getSex());
            com.bumptech.glide.Glide.with(KKCommonApplication.getInstance())
                    .asBitmap()
                    .load(cardInfo.lastHandUser.getPortraitUrl())
                    .placeholder(defResId)
                    .error(defResId)
                    .into(lastHandAvatar);
        }
        // Hidden on guest cards. Sex 1 and 0 pick their icons, and any other value clears the
        // image with resource 0.
        if (isGuest) {
            genderIcon.setVisibility(View.GONE);
        } else {
            genderIcon.setVisibility(View.VISIBLE);
        }
        if (cardInfo.getSex() == 1) {
            genderIcon.setImageResource(R.drawable.kk_sex_icon_1);
        } else if (cardInfo.getSex() == 0) {
            genderIcon.setImageResource(R.drawable.kk_sex_icon_0);
        } else {
            genderIcon.setImageResource(0);
        }

        refreshLuckText();

        int cityStrId = cardInfo.getCityId();
        // A city id of 0 means no city, which shows empty text instead of a looked-up name.
        if (cityStrId != 0) {
            cityText.setText(com.galmeto.kkcommon.util.Util.getCityName(KKCommonApplication.getInstance(),
                    cityStrId, false));
        } else {
            cityText.setText("");
        }

        // The actor level badge shows only for actors whose rich level does not pass
        // OpenPlatformMagic.isHighFlag.
        int levelResId = Util.getActorLevelRes(cardInfo.actorLevel);
        if (cardInfo.isActor() && !OpenPlatformMagic.isHighFlag(cardInfo.getRichLevel())) {
            actorLevelIcon.setImageResource(levelResId);
            actorLevelIcon.setVisibility(View.VISIBLE);
        } else {
            actorLevelIcon.setVisibility(View.GONE);
        }

        //富翁
        ResourceUtil.setVLevelIcon(cardInfo.getRichLevel(), cardInfo.getUserId(), richLevelIcon);

        // Only VIP ids 100001 and 100004 have badge images; any other positive id, as well as 0 or
        // below, hides the badge.
        if (cardInfo.getVip() > 0) {
            int vipId = cardInfo.getVip();
            switch (vipId) {

                case 100001:
                    vipBadge.setImageResource(R.drawable.kk_vip_icon_100001);
                    break;
                case 100004:
                    vipBadge.setImageResource(R.drawable.kk_vip_icon_100004);
                    break;
                default:
                    vipBadge.setVisibility(View.GONE);
            }

        } else {
            vipBadge.setVisibility(View.GONE);
        }

        // A positive nftNum queues the NFT list request and replaces the action text with the
        // count, the list and the arrow (the arrow stays hidden on guest cards). Zero brings back
        // the default title and action text.
        if (cardInfo.nftNum > 0) {
            loadNftList();
            nftCountText.setText(ResourceUtil.getStringFormatted(R.string.kk_nft_count, cardInfo.nftNum));
            nftRecycler.setVisibility(View.VISIBLE);
            nftArrowIcon.setVisibility(isGuest ? View.GONE : View.VISIBLE);
            nftActionText.setVisibility(View.GONE);
        } else {
            nftCountText.setText(R.string.kk_nft_title);
            nftRecycler.setVisibility(View.GONE);
            nftArrowIcon.setVisibility(View.GONE);
            nftActionText.setVisibility(View.VISIBLE);
        }

        // reset
        nickNameText.setTextColor(ResourceUtil.getColorById(R.color.kk_nick_name_color));
        // 游客 和 VIP 用户
        if ((cardInfo.getVip() == 100004 && !isGuest) || isGuest) {
            // The colour is reset just above so a refresh never keeps a stale highlight. The
            // highlight applies to every guest card and to non-guest cards with VIP id 100004.
            nickNameText.setTextColor(ResourceUtil.getColorById(R.color.kk_nick_name_highlight_color));
        }

        // The super medal's level is stored as the medal text's tag. onMedalClick reads it back
        // and sends it in the userId slot of onMenuClick with opType 9.
        if (cardInfo.getMedalList() != null) {
            UserMedal superMedal = UserMedal.findSuperMedal(cardInfo.getMedalList());
            if (superMedal != null) {
                medalText.setVisibility(View.VISIBLE);
                medalText.setText(superMedal.getMedalName());
                medalText.setTag(superMedal.getMedalLevel());
            }
            // 贵族
            UserMedal nobilityMedal = UserMedal.findByMedalId(cardInfo.getMedalList(), 2);
            // The medal with id 2 drives the nobility row. It counts only with a non-empty desc
            // and name and status 1, and its count field is used as the level.
            String medalUrl = null;
            if (nobilityMedal != null) {
                medalUrl = nobilityMedal.getDesc();
            }
            nobilityCardBg.setVisibility(View.GONE);
            // Cards from another platform ignore that medal. OpenPlatformMagic maps getNobalLevel
            // to a level, and only levels of 1 or more show the row with the other-platform icon,
            // name and card.
            if (cardInfo.isOtherPlatform()) {
                nobilityLayout.setVisibility(View.GONE);
                OpenPlatformMagic.dispatchResource(cardInfo.getNobalLevel(), new Callback2<OpenPlatformMagic.PlatformResource, Integer>() {
                    @Override
                    public void accept(OpenPlatformMagic.PlatformResource resource, Integer otherlevel) {
                        if (otherlevel >= 1) {
                            nobilityLayout.setVisibility(View.VISIBLE);
                            nobilityIcon.setBackgroundResource(getOtherNobilityIcon(otherlevel));
                            nobilityNameText.setText(getOtherNobilityNameRes(otherlevel));
                            nobilityLayout.setBackgroundResource(getOtherNobilityCardRes(otherlevel));
                        }
                    }
                });
            } else if (!TextUtils.isEmpty(medalUrl) && !TextUtils.isEmpty(nobilityMedal.getMedalName()) && nobilityMedal.getStatus() == 1) {
                nobilityLayout.setVisibility(View.VISIBLE);
                int level = nobilityMedal.getCount();
                if (level >= 1) {
                    // The lookups, including the drawable found by name, run inside a try with an
                    // empty catch, so a failed lookup leaves the row partly filled instead of
                    // ending the refresh.
                    try {
                        nobilityIcon.setBackgroundResource(getNobilityCardIcon(level));
                        nobilityNameText.setText(getNobilityNameRes(level));
                        int nobilityResId = getNobilityIconRes(level);
                        nobilityLayout.setBackgroundResource(nobilityResId);
                        // Compact cards skip the full-card background. Outside compact mode the
                        // drawable name is built from the level, for example level 3 gives
                        // "kk_nobility_card_bg_3".
                        if (!compactMode) {
                            nobilityCardBg.setVisibility(View.VISIBLE);
                            GlideUtil.loadImageRes(nobilityCardBg, ResourceUtil.getDrawableIdByName("kk_nobility_card_bg_" + level));
                        }
                    } catch (Exception e) {

                    }
                }

            } else {
                nobilityLayout.setVisibility(View.GONE);
            }
            // With clicks disabled the button is shown. Otherwise only a room admin viewing
            // someone other than the room owner sees it, and own cards hide it again further down.
            if (clicksDisabled) {
                attentionText.setVisibility(View.VISIBLE);
            } else {
                attentionText.setVisibility(this.isRoomAdmin && roomInfo.getUserId() != cardInfo.getUserId() ? View.VISIBLE : View.GONE);
            }

            // 勋章
            if (null != cardInfo && null != cardInfo.getMedalList()) {
                ArrayList<UserMedal> medalList = cardInfo.getMedalList();
                int medalIndex = 0;
                if (null != medalList && medalList.size() > 0) {
                    for (int i = 0; i < medalList.size(); i++) {
                        UserMedal medal = medalList.get(i);
                        if (medal != null && (medal.getMedalId() == 3 || medal.getMedalId() == 4 || medal.getMedalId() == 5) && medal.getStatus() == 1) {
                            String desc = medal.getDesc();
                            if (!TextUtils.isEmpty(desc) && !TextUtils.isEmpty(medal.getMedalName())) {
                                medalIndex++;
                                if (medalIndex == 1) {
                                    firstMedalIcon.setVisibility(View.VISIBLE);
                                    Glide.with(context.getApplicationContext()).asBitmap().load(desc).override((int) (16 * Global.density), (int) (16 * Global.density)).into(firstMedalIcon);
                                }
                                if (medalIndex == 2) {
                                    secondMedalIcon.setVisibility(View.VISIBLE);
                                    Glide.with(context.getApplicationContext()).asBitmap().load(desc).override((int) (16 * Global.density), (int) (16 * Global.density)).into(secondMedalIcon);
                                }
                                if (medalIndex == 3) {
                                    thirdMedalIcon.setVisibility(View.VISIBLE);
                                    Glide.with(context.getApplicationContext()).asBitmap().load(desc).override((int) (16 * Global.density), (int) (16 * Global.density)).into(thirdMedalIcon);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            medalText.setVisibility(View.GONE);
        }

        // Another user's guest card hides the nobility row and the first two medal icons.
        if (!isMe && isGuest) {
            nobilityLayout.setVisibility(View.GONE);
            firstMedalIcon.setVisibility(View.GONE);
            secondMedalIcon.setVisibility(View.GONE);
        }

        // The viewer's own card has neither the attention button nor the report button.
        if (isMe) {
            attentionText.setVisibility(View.GONE);
            reportView.setVisibility(View.GONE);
        }

        // Only actor cards request fan club details; the reply fills the name and count in
        // onFanClubLoaded.
        if (cardInfo.isActor()) {
            loadFanClubInfo();
        }

        // Joined with an empty string so setText receives text, not an int that would be read as a
        // resource id.
        fansCountText.setText("" + cardInfo.getFansCount());
        followsCountText.setText("" + cardInfo.getFollowsCount());
        // The base class always hides the fans club section at the end of a refresh; the method is
        // protected so a subclass can keep it.
        hideFanClubLayout();
    }

    /**
     * Reopens the card flow for the last-hand user with opType -1. The guest flag is forced to
     * false when that user is the logged-in user; otherwise this card's isGuest is passed on.
     */
    private void onLastHandClick(View view) {
        UserProfile lastHandUser = cardInfo.lastHandUser;
        if (lastHandUser == null) return;
        menuListener.onMenuClick(-1, lastHandUser.getUserId(), lastHandUser.getNickName(),
                MeshowSetting.getInstance().getUserId() == lastHandUser.getUserId() ? false : isGuest,
                lastHandUser.getPortraitUrl(), lastHandUser.getSex(), lastHandUser.isActor(),
                lastHandUser.isSuperMys());

        MeshowUtilActionEvent.postSimple("303", "30313");

    }

    /**
     * A field initialiser, so it exists before getView wires the arrow; onWallMoreClick also goes
     * through it.
     */
    private View.OnClickListener micClickListener = view -> onMicClick(view);

    private void onMicClick(View view) {
        MenuClickListener listener = menuListener;
        if (listener != null) {
            listener.onMedalWallClick(userId);
        }
    }


    private View.OnClickListener nftClickListener = view -> onNftClick(view);

    /**
     * Four destinations. Own card with NFTs opens MyNftActivity on page 1 with the count. Own card
     * without NFTs opens it with the room owner's id, or 0 when there is no room. Another user's
     * card with NFTs opens HisNftActivity. Otherwise the NFT FAQ opens in ActionWebview with
     * "?from=2" appended.
     */
    private void onNftClick(View view) {
        if (cardInfo == null) return;
        if (isMe) {
            if (cardInfo.nftNum > 0) {
                // 我的nft
                Intent intent = new Intent(context, MyNftActivity.class);
                intent.putExtra("default_page", 1);
                intent.putExtra("nft_count", cardInfo.nftNum);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, MyNftActivity.class);
                intent.putExtra("roomId", roomInfo == null ? 0L : roomInfo.getUserId());
                context.startActivity(intent);
            }
        } else {
            if (cardInfo.nftNum > 0) {
                Intent intent = new Intent(context, HisNftActivity.class);
                intent.putExtra("user_id", userId);
                intent.putExtra("nft_count", cardInfo.nftNum);
                context.startActivity(intent);

            } else {
                Intent intent = new Intent(context, ActionWebview.class);
                intent.putExtra("ActionWebview.url", MeshowServerConfig.NFT_FAQ_URL.getUrl() + "?from=2");
                intent.putExtra("ActionWebview.title", ResourceUtil.getStringById(R.string.kk_nft_faq_title));
                context.startActivity(intent);
            }
        }
    }


    /**
     * Logs the event, dismisses every pop in the stack, then calls onMenuClick with opType 6;
     * cardInfo supplies the callback arguments, so it must exist.
     */
    private void onFansClick(View view) {
        if (isLiveRoomMode()) {
            MeshowUtilActionEvent.postParamList("300", "30114", String.valueOf(cardInfo.getUserId()));
        } else {
            MeshowUtilActionEvent.insertNormalPage(context, "303", "30311");
        }
        if (getPopStack() != null) {
            getPopStack().dismissAll();
        }
        if (menuListener != null) {
            menuListener.onMenuClick(6, userId, nickName, isGuest, cardInfo.getPortraitUrl(), cardInfo.getSex(), cardInfo.isActor(), cardInfo.isSuperMys());
        }
    }


    /**
     * Same sequence as the fans button, but it always logs the page event and sends opType 7.
     */
    private void onBottomActionClick(View view) {
        MeshowUtilActionEvent.insertNormalPage(context, "303", "30312");
        if (getPopStack() != null) {
            getPopStack().dismissAll();
        }
        if (menuListener != null) {
            menuListener.onMenuClick(7, userId, nickName, isGuest, cardInfo.getPortraitUrl(), cardInfo.getSex(), cardInfo.isActor(), cardInfo.isSuperMys());
        }
    }


    /**
     * Same sequence as the fans button with its own event ids and opType 5.
     */
    private void onFriendClick(View view) {
        if (isLiveRoomMode()) {
            MeshowUtilActionEvent.postParamList("300", "30115", String.valueOf(cardInfo.getUserId()));
        } else {
            MeshowUtilActionEvent.insertNormalPage(context, "303", "30306");
        }
        if (getPopStack() != null) {
            getPopStack().dismissAll();
        }
        if (menuListener != null) {
            menuListener.onMenuClick(5, userId, nickName, isGuest, cardInfo.getPortraitUrl(), cardInfo.getSex(), cardInfo.isActor(), cardInfo.isSuperMys());
        }
    }

    /**
     * Protected hook called at the end of refreshUserInfo; the base version hides the fans club
     * section.
     */
    protected void hideFanClubLayout() {
        fansClubLayout.setVisibility(View.GONE);
    }

    /**
     * Reply handler for GetStockNft. nftNum is updated from the stock count and redrawn only when
     * the NFT title view exists, and the list goes to the NFT adapter.
     */
    private void setSecondMedal(DataValueParser p) throws Exception {
        StockNftList list = (StockNftList) p.getValue();
        if (list == null) return;
        if (nftCountText != null) {
            cardInfo.nftNum = list.getStockCount();
            nftCountText.setText(ResourceUtil.getStringFormatted(R.string.kk_nft_count, cardInfo.nftNum));
        }
        if (nftAdapter != null) {
            nftAdapter.setItems(list.getNftList());
        }
    }

    /**
     * Queues GetStockNft for this card's userId; the parsed reply arrives in setSecondMedal.
     */
    private void loadNftList() {
        HttpTaskManager.getInstance().addTask(new GetStockNft(context, userId, 1, 4,
                this::setSecondMedal));
    }

    /**
     * Keeps the layout's name text when the reply has no club name, but writes the formatted fan
     * count whenever the reply carries data.
     */
    private void onFanClubLoaded(ObjectValueParser p) throws Exception {
        FansClubData fansClubData = (FansClubData) p.getValue();
        if (fansClubData != null && fansClubData.data != null) {
            FansClubInfo info = fansClubData.data;
            if (!TextUtils.isEmpty(info.fanClubName)) {
                fanClubNameText.setText(info.fanClubName);
            }
            fanClubCountText.setText("" + Util.formatCount(info.fanCount));
        }
    }

    /**
     * Public so callers can reload the club details; it returns without a request when there is no
     * card.
     */
    public void loadFanClubInfo() {
        if (cardInfo == null) return;

        HttpTaskManager.getInstance().addTask(new GetFanClubInfoReq(context, cardInfo.getUserId(),
                this::onFanClubLoaded));
    }

    /**
     * Only listeners extending one of the two abstract listener classes react to a rank tap; a
     * plain MenuClickListener ignores it.
     */
    private void onFanClubClick(View view) {
        if (menuListener != null) {
            if (menuListener instanceof MicFragmentMenuClickListener) {
                ((MicFragmentMenuClickListener) menuListener).onMicRankClick(userId);
            }
            if (menuListener instanceof MenuClickAndPKListener) {
                ((MenuClickAndPKListener) menuListener).onRankClick(userId);
            }
        }
    }

    /**
     * Hands the whole card to the listener, which then has every field the card holds.
     */
    private void onFansClubLayoutClick(View view) {
        if (menuListener != null) {
            menuListener.onFansClubClick(cardInfo);
        }
    }

    /**
     * A null or empty list shows the empty-wall title and hides the list and arrow. Otherwise the
     * size is formatted into the title (three medals give "3") and the items go to the adapter.
     */
    public void updateMedalWall(ArrayList<UserMedal> list) {
        if (list == null || list.size() == 0) {
            wallTitleText.setText(context.getString(R.string.kk_medal_wall_empty));
            wallRecycler.setVisibility(View.GONE);
            wallArrowIcon.setVisibility(View.GONE);
            return;
        }
        wallRecycler.setVisibility(View.VISIBLE);
        wallArrowIcon.setVisibility(View.VISIBLE);
        wallTitleText.setText(context.getString(R.string.kk_medal_wall_count, "" + list.size()));
        if (wallAdapter != null) {
            wallAdapter.setItems(list);
        }
    }


    /**
     * Compares the card's roomId with Global.currentRoomId; equal values show a toast, otherwise
     * the room is entered with the source and stream type that onLiveStateParsed may have updated.
     */
    private void onLiveEntryClick(View view) {
        if (cardInfo != null) {
            if (Global.currentRoomId == cardInfo.roomId) {
                Util.showToast(R.string.kk_already_in_room);
            } else {
                Util.enterRoom(context, cardInfo.getUserId(), cardInfo.roomId,
                        cardInfo.getRoomSource(), cardInfo.getStreamType(), cardInfo.getEnterFrom()
                );
            }
        }
    }

    /**
     * Passes a null view; onMicClick ignores its argument, so this is safe to call from an adapter
     * item.
     */
    private void onWallMoreClick() {
        micClickListener.onClick(null);
    }

    /**
     * Item clicks in the NFT list go to the same handler as the NFT arrow.
     */
    private void onNftMoreClick() {
        nftClickListener.onClick(null);
    }

    /**
     * The action text also uses the NFT handler, so its destination follows the same four cases.
     */
    private void onNftButtonClick(View v) {
        nftClickListener.onClick(null);
    }

    /**
     * Updates for another user are ignored; otherwise it repeats getView's two label branches.
     */
    public void updateFollowState(boolean isFollow, long targetUserId) {
        if (userId != targetUserId) {
            return;
        }
        if (isFollow) {
            followText.setText(context.getString(R.string.kk_followed));
            followText.setCompoundDrawables(null, null, null, null);
        } else {
            followText.setText(context.getString(R.string.kk_follow));
            Drawable followDrawable = ResourceUtil.getDrawableById(R.drawable.kk_follow_icon);
            followDrawable.setBounds(0, 0, followDrawable.getMinimumWidth(), followDrawable.getMinimumHeight());
            followText.setCompoundDrawables(followDrawable, null, null, null);
        }
    }


    /**
     * Returns unchanged for null info, before getView has created rankView, or on guest cards. A
     * positive gameDan picks badge and icon art, and values above 6 reuse the level-6 art.
     */
    public void setRankInfo(UserRankMatchInfo userRankMatchInfos) {
        View rankView = this.rankView;
        if (userRankMatchInfos == null || rankView == null || isGuest) {
            return;
        }

        if (userRankMatchInfos.gameDan > 0) {

            rankView.setBackgroundResource(getLevelBadgeRes(userRankMatchInfos.gameDan));
            rankIcon.setBackgroundResource(getGameDanIconRes(userRankMatchInfos.gameDan));
            gameDanNameText.setText(userRankMatchInfos.gameDanName);
            // Joined with an empty string so the integral is shown as text, not read as a resource
            // id.
            gameIntegralText.setText("" + userRankMatchInfos.integral);
            rankView.setVisibility(View.VISIBLE);

        } else {
            rankView.setVisibility(View.GONE);
        }

    }

    /**
     * Safe before getView, since it returns when rankView does not exist yet.
     */
    public void hideRank() {
        View rankView = this.rankView;
        if (rankView == null) return;
        rankView.setVisibility(View.GONE);
    }


    /**
     * Sets icon, colour and text of the ID line plus idText, the source of the copy button.
     * Another user's guest card gets the mystery icon and empty texts; otherwise a positive luckId
     * is styled by its type, and without one the plain userId is shown in kk_id_color.
     */
    private void refreshLuckText() {
        long luckId = cardInfo.getLuckId();

        if ((!isMe && isGuest)) {
            Drawable leftDrawable = context.getResources().getDrawable(cardInfo.isSuperMys() ? R.drawable.kk_super_mys_id_icon : R.drawable.kk_mys_id_icon);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            luckIdText.setCompoundDrawables(leftDrawable, null, null, null);
            luckIdText.setText("");
            //设置文本颜色
            luckIdText.setTextColor(context.getResources().getColor(R.color.kk_mys_id_color));
            idText.setText("");
        } else {
            if (luckId > 0) {
                int luckcolorRes = ContextCompat.getColor(context, R.color.kk_luck_id_color);
                Drawable luckIdLeftDrawable = null;


                int luckNewIdType = cardInfo.getLuckNewIdType();
                // Java matches cases by value, so default being written before cases 1, 3 and 4
                // does not change which branch runs. Types 40 to 45 get the special icon in red,
                // types 1, 3 and 4 are styled by iconType, and any other type gets the plain id
                // colour without an icon.
                switch (luckNewIdType) {
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                    case 45:
                        luckIdLeftDrawable = context.getResources().getDrawable(R.drawable.kk_luck_id_icon_special);
                        luckcolorRes = Color.RED;
                        luckIdLeftDrawable.setBounds(0, 0, luckIdLeftDrawable.getMinimumWidth(), luckIdLeftDrawable.getMinimumHeight());
                        break;
                    default:
                        luckcolorRes = ContextCompat.getColor(context, R.color.kk_id_color);
                        break;
                    case 1:
                    case 3:
                    case 4:
                        // Only a lit luck id is styled. It starts from the iconType-4 style, so
                        // any iconType outside 1 to 3 keeps that style; 3, 2 and 1 replace it. An
                        // unlit id hides the line instead.
                        if (cardInfo.getLuckidIslight() == 1) {
                            luckcolorRes = context.getResources().getColor(R.color.kk_luck_id_color);
                            luckIdLeftDrawable = context.getResources().getDrawable(R.drawable.kk_luck_id_icon_4);
                            if (cardInfo.iconType == 4) {
                                luckcolorRes = context.getResources().getColor(R.color.kk_luck_id_color);
                                luckIdLeftDrawable = context.getResources().getDrawable(R.drawable.kk_luck_id_icon_4);
                            } else if (cardInfo.iconType == 3) {
                                luckcolorRes = context.getResources().getColor(R.color.kk_luck_id_color_3);
                                luckIdLeftDrawable = context.getResources().getDrawable(R.drawable.kk_luck_id_icon_3);
                            } else if (cardInfo.iconType == 2) {
                                luckcolorRes = context.getResources().getColor(R.color.kk_luck_id_color_2);
                                luckIdLeftDrawable = context.getResources().getDrawable(R.drawable.kk_luck_id_icon_2);

                            } else if (cardInfo.iconType == 1) {
                                luckcolorRes = context.getResources().getColor(R.color.kk_luck_id_color_1);
                                luckIdLeftDrawable = context.getResources().getDrawable(R.drawable.kk_luck_id_icon_1);
                            }
                            luckIdLeftDrawable.setBounds(0, 0, luckIdLeftDrawable.getMinimumWidth(), luckIdLeftDrawable.getMinimumHeight());
                        } else {
                            luckIdText.setVisibility(View.GONE);
                        }
                        break;
                }
                luckIdText.setCompoundDrawables(luckIdLeftDrawable, null, null, null);
                luckIdText.setTextColor(luckcolorRes);
                // Both views use the same number, for example luck id 8888 gives the prefix string
                // plus "8888" on the ID line and a bare "8888" for copying.
                luckIdText.setText(context.getString(R.string.kk_id_prefix) + luckId);
                idText.setText(luckId + "");
            } else {
                luckIdText.setCompoundDrawables(null, null, null, null);
                luckIdText.setText(context.getString(R.string.kk_id_prefix) + userId);
                luckIdText.setTextColor(ContextCompat.getColor(context, R.color.kk_id_color));
                idText.setText(userId + "");
            }
        }
    }

    /**
     * Shown only when canEnterLiveRoom holds and the play state is positive. The view check
     * matters because onLiveStateParsed can run before getView.
     */
    private void updateLiveEntryVisibility() {
        if (liveEntryView != null) {
            boolean showEntry = cardInfo != null && canEnterLiveRoom() && cardInfo.getPlayState() > 0;
            liveEntryView.setVisibility(showEntry ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Requires a non-null cardInfo. True only for a card with actor tag 1 whose user is not the
     * room owner, not the viewer profile's user and not the logged-in user.
     */
    private boolean canEnterLiveRoom() {
        return cardInfo.getActorTag() == 1
                && (roomInfo == null || roomInfo.getUserId() != cardInfo.getUserId())
                && (viewerProfileData == null || viewerProfileData.getUserId() != cardInfo.getUserId())
                && cardInfo.getUserId() != MeshowSetting.getInstance().getUserId();
    }

    /**
     * Ignored on another user's guest card, with clicks disabled, for secret users or without a
     * listener. The own card sends false for isGuest.
     */
    private void onAvatarClick(View v) {
        if ((isGuest && !isMe) || menuListener == null || clicksDisabled || isSecretUser) {
            return;
        }
        MeshowUtilActionEvent.insertProfileRemark(context, "303", "30302", userId);
        menuListener.onMenuClick(-1, userId, nickName, isMe ? false : isGuest, cardInfo.getPortraitUrl(), cardInfo.getSex(), cardInfo.isActor(), cardInfo.isSuperMys());
    }

    /**
     * Levels 1 to 6 map directly. Anything above 6 reuses level 6 and anything below 1 uses level
     * 1, so 9 gives kk_rank_bg_6 and 0 gives kk_rank_bg_1.
     */
    private int getLevelBadgeRes(int level) {
        switch (level) {
            case 1:
                return R.drawable.kk_rank_bg_1;
            case 2:
                return R.drawable.kk_rank_bg_2;
            case 3:
                return R.drawable.kk_rank_bg_3;
            case 4:
                return R.drawable.kk_rank_bg_4;
            case 5:
                return R.drawable.kk_rank_bg_5;
            case 6:
                return R.drawable.kk_rank_bg_6;
            default:
                break;
        }
        return level >= 7 ? R.drawable.kk_rank_bg_6 : R.drawable.kk_rank_bg_1;
    }

    /**
     * Same clamping as getLevelBadgeRes, applied to the dan icons.
     */
    private int getGameDanIconRes(int level) {
        switch (level) {
            case 1:
                return R.drawable.kk_rank_dan_icon_1;
            case 2:
                return R.drawable.kk_rank_dan_icon_2;
            case 3:
                return R.drawable.kk_rank_dan_icon_3;
            case 4:
                return R.drawable.kk_rank_dan_icon_4;
            case 5:
                return R.drawable.kk_rank_dan_icon_5;
            case 6:
                return R.drawable.kk_rank_dan_icon_6;
            default:
                break;
        }
        return level >= 7 ? R.drawable.kk_rank_dan_icon_6 : R.drawable.kk_rank_dan_icon_1;
    }

    /**
     * Returns card backgrounds, used for the nobility row's background. level8 shares level7's
     * card, and any unknown level falls back to level1's.
     */
    private int getNobilityIconRes(int level) {
        if (KKType.NobilityLevel.level1 == level) {
            return R.drawable.kk_nobility_card_1;
        }
        if (KKType.NobilityLevel.level2 == level) {
            return R.drawable.kk_nobility_card_2;
        }
        if (KKType.NobilityLevel.level3 == level) {
            return R.drawable.kk_nobility_card_3;
        }
        if (KKType.NobilityLevel.level4 == level) {
            return R.drawable.kk_nobility_card_4;
        }
        if (KKType.NobilityLevel.level5 == level) {
            return R.drawable.kk_nobility_card_5;
        }
        if (KKType.NobilityLevel.level6 == level) {
            return R.drawable.kk_nobility_card_6;
        }
        if (KKType.NobilityLevel.level7 == level) {
            return R.drawable.kk_nobility_card_7;
        }
        if (KKType.NobilityLevel.level8 == level) {
            return R.drawable.kk_nobility_card_7;
        }
        return R.drawable.kk_nobility_card_1;
    }

    /**
     * Returns the small icons set on nobilityIcon, with the same level8 and fallback rules as the
     * cards.
     */
    private int getNobilityCardIcon(int level) {
        if (KKType.NobilityLevel.level1 == level) {
            return R.drawable.kk_nobility_icon_1;
        }
        if (KKType.NobilityLevel.level2 == level) {
            return R.drawable.kk_nobility_icon_2;
        }
        if (KKType.NobilityLevel.level3 == level) {
            return R.drawable.kk_nobility_icon_3;
        }
        if (KKType.NobilityLevel.level4 == level) {
            return R.drawable.kk_nobility_icon_4;
        }
        if (KKType.NobilityLevel.level5 == level) {
            return R.drawable.kk_nobility_icon_5;
        }
        if (KKType.NobilityLevel.level6 == level) {
            return R.drawable.kk_nobility_icon_6;
        }
        if (KKType.NobilityLevel.level7 == level) {
            return R.drawable.kk_nobility_icon_7;
        }
        if (KKType.NobilityLevel.level8 == level) {
            return R.drawable.kk_nobility_icon_7;
        }
        return R.drawable.kk_nobility_icon_1;
    }

    /**
     * Unlike the two drawable mappings, level8 has its own name string; unknown levels use the
     * level1 name.
     */
    private int getNobilityNameRes(int level) {
        if (KKType.NobilityLevel.level1 == level) {
            return R.string.kk_nobility_name_1;
        }
        if (KKType.NobilityLevel.level2 == level) {
            return R.string.kk_nobility_name_2;
        }
        if (KKType.NobilityLevel.level3 == level) {
            return R.string.kk_nobility_name_3;
        }
        if (KKType.NobilityLevel.level4 == level) {
            return R.string.kk_nobility_name_4;
        }
        if (KKType.NobilityLevel.level5 == level) {
            return R.string.kk_nobility_name_5;
        }
        if (KKType.NobilityLevel.level6 == level) {
            return R.string.kk_nobility_name_6;
        }
        if (KKType.NobilityLevel.level7 == level) {
            return R.string.kk_nobility_name_7;
        }
        if (KKType.NobilityLevel.level8 == level) {
            return R.string.kk_nobility_name_8;
        }
        return R.string.kk_nobility_name_1;
    }

    /**
     * Checks other-platform levels from 5 down to 1; any unmatched value uses the level-1 icon.
     */
    private int getOtherNobilityIcon(int level) {
        if (KKType.OtherNobilityLevel.level5 == level) {
            return R.drawable.kk_other_nobility_icon_5;
        }

        if (KKType.OtherNobilityLevel.level4 == level) {
            return R.drawable.kk_other_nobility_icon_4;
        }

        if (KKType.OtherNobilityLevel.level3 == level) {
            return R.drawable.kk_other_nobility_icon_3;
        }

        if (KKType.OtherNobilityLevel.level2 == level) {
            return R.drawable.kk_other_nobility_icon_2;
        }

        if (KKType.OtherNobilityLevel.level1 == level) {
            return R.drawable.kk_other_nobility_icon_1;
        }

        return R.drawable.kk_other_nobility_icon_1;
    }

    private int getOtherNobilityNameRes(int level) {
        if (KKType.OtherNobilityLevel.level5 == level) {
            return R.string.kk_other_nobility_name_5;
        }

        if (KKType.OtherNobilityLevel.level4 == level) {
            return R.string.kk_other_nobility_name_4;
        }

        if (KKType.OtherNobilityLevel.level3 == level) {
            return R.string.kk_other_nobility_name_3;
        }

        if (KKType.OtherNobilityLevel.level2 == level) {
            return R.string.kk_other_nobility_name_2;
        }

        if (KKType.OtherNobilityLevel.level1 == level) {
            return R.string.kk_other_nobility_name_1;
        }

        return R.string.kk_other_nobility_name_1;
    }


    /**
     * Other-platform levels 1 to 5 reuse this app's cards 3 to 7, so level 2 gives card 4, and
     * unknown levels also get card 3.
     */
    private int getOtherNobilityCardRes(int level) {
        if (KKType.OtherNobilityLevel.level5 == level) {
            return R.drawable.kk_nobility_card_7;
        }

        if (KKType.OtherNobilityLevel.level4 == level) {
            return R.drawable.kk_nobility_card_6;
        }

        if (KKType.OtherNobilityLevel.level3 == level) {
            return R.drawable.kk_nobility_card_5;
        }

        if (KKType.OtherNobilityLevel.level2 == level) {
            return R.drawable.kk_nobility_card_4;
        }

        if (KKType.OtherNobilityLevel.level1 == level) {
            return R.drawable.kk_nobility_card_3;
        }

        return R.drawable.kk_nobility_card_3;
    }


    /**
     * Item handler from showMoreMenu: sends opType 2, then dismisses the menu stored in
     * reportMenu.
     */
    private void onReportClick(View v) {
        MeshowUtilActionEvent.insertNormalPage(context, "303", "30304");
        if (menuListener != null) {
            menuListener.onMenuClick(2, userId, nickName, isGuest, cardInfo.getPortraitUrl(), cardInfo.getSex(), cardInfo.isActor(), cardInfo.isSuperMys());
        }
        reportMenu.dismiss();
    }

    /**
     * Item handler from showReportMenu: the same opType 2 call, but it dismisses the menu it
     * captured.
     */
    private void onMenuReportClick(ReportContextMenu menu, View v) {
        MeshowUtilActionEvent.insertNormalPage(context, "303", "30304");
        if (menuListener != null) {
            menuListener.onMenuClick(2, userId, nickName, isGuest, cardInfo.getPortraitUrl(), cardInfo.getSex(), cardInfo.isActor(), cardInfo.isSuperMys());
        }
        menu.dismiss();
    }

    /**
     * showReportMenu's settings item sends opType 3 while logging the same event id as the report
     * item.
     */
    private void onMenuSettingClick(ReportContextMenu menu, View v) {
        MeshowUtilActionEvent.insertNormalPage(context, "303", "30304");
        if (menuListener != null) {
            menuListener.onMenuClick(3, userId, nickName, isGuest, cardInfo.getPortraitUrl(), cardInfo.getSex(), cardInfo.isActor(), cardInfo.isSuperMys());
        }
        menu.dismiss();
    }

    /**
     * showMoreMenu's settings item, the counterpart of onMenuSettingClick that dismisses through
     * reportMenu.
     */
    private void onSettingReportClick(View v) {
        MeshowUtilActionEvent.insertNormalPage(context, "303", "30304");
        if (menuListener != null) {
            menuListener.onMenuClick(3, userId, nickName, isGuest, cardInfo.getPortraitUrl(), cardInfo.getSex(), cardInfo.isActor(), cardInfo.isSuperMys());
        }
        reportMenu.dismiss();
    }

    /**
     * showReportMenu's item that sends opType 1 with event id "30303".
     */
    private void onMenuCardReportClick(ReportContextMenu menu, View v) {
        MeshowUtilActionEvent.insertNormalPage(context, "303", "30303");
        if (menuListener != null) {
            menuListener.onMenuClick(1, userId, nickName, isGuest, cardInfo.getPortraitUrl(), cardInfo.getSex(), cardInfo.isActor(), cardInfo.isSuperMys());
        }
        menu.dismiss();
    }

    /**
     * showMoreMenu's counterpart of onMenuCardReportClick, dismissing through reportMenu.
     */
    private void onCardReportClick(View v) {
        MeshowUtilActionEvent.insertNormalPage(context, "303", "30303");
        if (menuListener != null) {
            menuListener.onMenuClick(1, userId, nickName, isGuest, cardInfo.getPortraitUrl(), cardInfo.getSex(), cardInfo.isActor(), cardInfo.isSuperMys());
        }
        reportMenu.dismiss();
    }


    /**
     * Builds a report only when both room and card exist. Type 1 is used when the target is the
     * room owner and 2 otherwise; the live id is the room owner's id, the report id is set only
     * for positive ids and the name only when non-empty. The pop stack is dismissed before the
     * matching onReportActor or onReportUser call.
     */
    private void reportUser() {
        if (roomInfo != null && cardInfo != null) {
            CommitReportV2 commitReport = new CommitReportV2();
            if (roomInfo.getUserId() == cardInfo.getUserId()) {
                commitReport.setReportType(1);
            } else {
                commitReport.setReportType(2);
            }

            commitReport.setLiveId(roomInfo.getUserId());
            if (cardInfo.getUserId() > 0)
                commitReport.setReportId(cardInfo.getUserId());
            if (!TextUtils.isEmpty(cardInfo.getNickName())) {
                commitReport.setTargetName(cardInfo.getNickName());
            }

            if (getPopStack() != null) {
                getPopStack().dismissAll();
            }

            if (menuListener != null) {
                if (roomInfo.getUserId() == cardInfo.getUserId()) {
                    menuListener.onReportActor(commitReport);
                } else {
                    menuListener.onReportUser(commitReport);
                }
            }

        }
    }

    private void onReportButtonClick(View v) {
        reportUser();
    }

    /**
     * The room owner viewing a card gets showMoreMenu. A room admin reports the owner directly or
     * opens showReportMenu for anyone else, and every other viewer reports directly. The event is
     * logged after whichever path ran.
     */
    private void onAttentionMenuClick(View v) {
        if (roomInfo.getUserId() == MeshowSetting.getInstance().getUserId()) {
            showMoreMenu();
        } else if (isRoomAdmin) {
            if (roomInfo.getUserId() == cardInfo.getUserId()) {
                reportUser();
            } else {
                showReportMenu();
            }
        } else {
            reportUser();
        }
        MeshowUtilActionEvent.insertNormalPage(context, "303", "30314");
    }

    /**
     * The tag holds the super medal level set in refreshUserInfo. It is passed as an index to the
     * event and, unboxed, in the userId slot of opType 9.
     */
    private void onMedalClick(View v) {
        if (menuListener != null && v.getTag() != null && !clicksDisabled) {
            MeshowUtilActionEvent.reportClickWithIndex(context, "303", "30310", (Integer) v.getTag());
            menuListener.onMenuClick(9, (int) v.getTag(), nickName, isGuest, cardInfo.getPortraitUrl(), cardInfo.getSex(), cardInfo.isActor(), cardInfo.isSuperMys());
        }
    }

    /**
     * Stores live type, current room id and room source in cardInfo, then redraws the entry;
     * onLiveEntryClick later uses these values.
     */
    private void onLiveStateParsed(UserLiveParser parser) throws Exception {
        cardInfo.setPlayState(parser.liveType);
        cardInfo.roomId = parser.currentRoomId;
        cardInfo.setRoomSource(parser.roomSource);
        updateLiveEntryVisibility();
    }

    /**
     * Dismisses only this pop's window, unlike the action buttons that clear the whole stack.
     */
    private void onCancelClick(View v) {
        if (getPopWindow() != null) {
            getPopWindow().dismiss();
        }
    }

    private void loadLatelyYearVip(long targetId) {
        HttpTaskManager.getInstance().addTask(new IsLatelyYearVipReq(
                context,
                targetId,
                (result) -> {
                    if (result.isSuccess()) {
                        IsLatelyYearInfo isLatelyYearInfo = result.getValue();
                    }
                }
        ));
    }


    /**
     * Tapping outside the card dismisses this pop's window, the same as the close button.
     */
    private void onDismissClick(View v) {
        if (getPopWindow() != null) {
            getPopWindow().dismiss();
        }
    }

    /**
     * The new menu is stored in reportMenu before items are added, because onManageToggleClick,
     * onCardReportClick, onReportClick and onSettingReportClick dismiss it through that field.
     * Guests get no manage item, and its label follows isManager.
     */
    private void showMoreMenu() {
        if (context == null) {
            return;
        }
        int manageTextRes = isManager ? R.string.kk_menu_remove_manager : R.string.kk_menu_set_manager;
        ReportContextMenu reportContextMenu = new ReportContextMenu(context);
        this.reportMenu = reportContextMenu;
        if (!isGuest)
            reportContextMenu.addItem(manageTextRes, (RoomMemMenuPop.this::onManageToggleClick
            ));
        reportMenu.addItem(R.string.kk_menu_report_low, (RoomMemMenuPop.this::onCardReportClick
        ));
        reportMenu.addItem(R.string.kk_menu_report_top, (RoomMemMenuPop.this::onReportClick
        ));
        reportMenu.addItem(R.string.kk_menu_setting, (RoomMemMenuPop.this::onSettingReportClick
        ));
        // Skipped when roomSource is 29 or in compact mode.
        if (roomSource != 29 && !compactMode) {
            loadLatelyYearVip(cardInfo.getUserId());
        }
        reportMenu.show();
    }

    /**
     * The handlers capture this local menu and dismiss it directly, so reportMenu is left
     * unchanged.
     */
    private void showReportMenu() {
        if (context == null) {
            return;
        }
        ReportContextMenu reportContextMenu = new ReportContextMenu(context);
        reportContextMenu.addItem(R.string.kk_menu_report_low, (v) -> onMenuCardReportClick(reportContextMenu, v));
        reportContextMenu.addItem(R.string.kk_menu_report_top, (v) -> onMenuReportClick(reportContextMenu, v));
        reportContextMenu.addItem(R.string.kk_menu_setting, (v) -> onMenuSettingClick(reportContextMenu, v));
        reportContextMenu.show();
    }

    /**
     * Copies whatever idText shows, the luck id or the user id; mystery cards leave it empty, so
     * nothing is copied for them.
     */
    private void onCopyIdClick(View v) {
        if (idText != null && !TextUtils.isEmpty(idText.getText().toString())) {
            Util.copyToClipboard(idText.getText().toString());
            Util.showToast(R.string.kk_copy_success);
        }
    }

    /**
     * Sends opType 15 when the user is currently a manager and 14 otherwise, then dismisses the
     * stored menu.
     */
    private void onManageToggleClick(View v) {
        if (menuListener != null) {
            if (isManager) {
                menuListener.onMenuClick(15, userId, nickName, isGuest, cardInfo.getPortraitUrl(), cardInfo.getSex(), cardInfo.isActor(), cardInfo.isSuperMys());
            } else {
                menuListener.onMenuClick(14, userId, nickName, isGuest, cardInfo.getPortraitUrl(), cardInfo.getSex(), cardInfo.isActor(), cardInfo.isSuperMys());
            }
        }
        reportMenu.dismiss();
    }

    private void onHomeClick(View v) {
        if (menuListener != null)
            menuListener.onOpenHomePage(cardInfo.getUserId());
    }

    /**
     * The listener can block the action through isAttentionBlocked. The label is not changed here;
     * updateFollowState does that when the new state is known.
     */
    private void onAttentionClick(View v) {
        if (menuListener != null && menuListener.isAttentionBlocked()) {
            return;
        }
        if (attentionListener != null) {
            attentionListener.onFollowClick(userId);
        }
        if (isLiveRoomMode()) {
            MeshowUtilActionEvent.postParamList("300", "30116", String.valueOf(userId));
        }
    }

    /**
     * Receives the viewed user's id when the follow button is tapped and not blocked.
     */
    public interface AttentionListener {
        void onFollowClick(long userId);
    }

    public interface IDiceClickListener {
    }

    /**
     * This class sends opType values -1, 1, 2, 3, 5, 6, 7, 9, 14 and 15 through onMenuClick; for 9
     * the userId argument carries the super medal level.
     */
    public interface MenuClickListener {
        void onOpenHomePage(long userId);

        boolean isAttentionBlocked();

        void onMenuClick(int opType, long userId, String nickName, boolean isGuest,
                         String portraitUrl, int sex, boolean isActor, boolean isSuperMys);

        void onMedalWallClick(long userId);

        void onFansClubClick(NameCardInfo cardInfo);

        void onReportUser(CommitReportV2 commitReport);

        void onReportActor(CommitReportV2 commitReport);

        void onMenuDismiss();
    }

    /**
     * Listener type that onFanClubClick recognises for the rank tap, passing the card's userId to
     * onMicRankClick.
     */
    public static abstract class MicFragmentMenuClickListener implements MenuClickListener {

        public abstract void onMicRankClick(long targetUserId);

    }

    /**
     * Forwards onFansClubClick, onReportUser, onReportActor, onOpenHomePage, onMenuClick and
     * onMenuDismiss to the wrapped listener. isAttentionBlocked, onMedalWallClick and onRankClick
     * are left for the subclass to implement.
     */
    public static abstract class MenuClickAndPKListener implements MenuClickListener {

        MenuClickListener delegate;

        public MenuClickAndPKListener(MenuClickListener listener) {
            delegate = listener;
        }


        public abstract void onRankClick(long targetUserId);

        @Override
        public void onFansClubClick(NameCardInfo cardInfo) {
            delegate.onFansClubClick(cardInfo);
        }

        @Override
        public void onReportUser(CommitReportV2 commitReport) {
            delegate.onReportUser(commitReport);
        }

        @Override
        public void onReportActor(CommitReportV2 commitReport) {
            delegate.onReportActor(commitReport);
        }

        @Override
        public void onOpenHomePage(long userId) {
            delegate.onOpenHomePage(userId);
        }

        @Override
        public void onMenuClick(int opType, long userId, String nickName, boolean isGuest, String portraitUrl, int sex, boolean isActor, boolean isSuperMys){
            delegate.onMenuClick( opType,  userId,  nickName,  isGuest, portraitUrl,sex,isActor,isSuperMys);
        }

        @Override
        public void onMenuDismiss(){
            delegate.onMenuDismiss();
        }

    }

    /**
     * Call before getView, since the layout params and backgrounds are chosen from this value when
     * the view is built.
     */
    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    public void setHideActions(boolean hideActions) {
        this.hideActions = hideActions;
    }


    @Override
    public void release() {
        super.release();
    }

    /**
     * Shared by both image lists; it expects the item layout to contain item_image.
     */
    static class WallViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public WallViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_image);
        }
    }

    /**
     * Shows each NFT's picture URL; a null item yields a null URL.
     */
    static class NftAdapter extends ImageAdapter<StockNftInfo> {
        public NftAdapter(Context context, Callback0 callback) {
            super(context, callback);
        }

        @Override
        public String getImageUrl(StockNftInfo item) {
            if (null == item) {
                return null;
            }
            return item.getNftPic();
        }
    }

    /**
     * A medal without a desc yields no URL; otherwise its small icon, not its desc, is loaded.
     */
    static class WallAdapter extends ImageAdapter<UserMedal> {
        public WallAdapter(Context context, Callback0 callback) {
            super(context, callback);
        }

        @Override
        public String getImageUrl(UserMedal item) {
            if (null == item || TextUtils.isEmpty(item.getDesc())) {
                return null;
            }
            return item.getSmallIcon();
        }
    }

    /**
     * Generic horizontal image list. Every item tap invokes the single callback with no position,
     * so any item opens the same destination as the list's arrow.
     */
    static class ImageAdapter<T> extends RecyclerView.Adapter<WallViewHolder> {

        private Context context;
        private ArrayList<T> items;
        private Callback0 clickCallback;

        public ImageAdapter(Context context, Callback0 callback) {
            this.context = context;
            clickCallback = callback;
        }

        /**
         * Base version returns null; the two subclasses supply the real URL.
         */
        public String getImageUrl(T item) {
            return null;
        }


        private void onItemClick(View view) {
            if (null != clickCallback) {
                clickCallback.invoke();
            }

        }

        @NonNull
        @Override
        public WallViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.kk_card_image_item, parent, false);
            return new WallViewHolder(view);
        }

        /**
         * A null list is ignored and the current items stay. Otherwise the references are copied
         * into the adapter's own list, so later changes to the caller's list are not shown until
         * setItems runs again.
         */
        public void setItems(ArrayList<T> items) {
            if (null == items) {
                return;
            }
            if (null == this.items) {
                this.items = new ArrayList<>();
            } else {
                this.items.clear();
            }
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Reports 0 items until the first non-null setItems call.
            if (null == items) {
                return 0;
            }
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull WallViewHolder holder, int position) {
            T item = items.get(position);
            // The listener is set again on each bind, since holders are reused for different
            // positions.
            holder.imageView.setOnClickListener(v -> onItemClick(v));
            GlideUtil.loadImage(holder.imageView, getImageUrl(item), null);
        }
    }

}
