/*
 * Backs a room's member list in which on-mic members are shown first and then the audience, with
 * each row drawn from one RoomMember's fields. Callers change the two source lists (micList and
 * audienceList) under listLock, and every change ends in notifyListChanged. That method refreshes
 * each member's meta-character flag, rebuilds mergedList from both lists, and posts it to the main
 * thread for the list view. When meta mode is on and the current user hosts, rows also get a
 * button. The button sends a set-character request, and its reply reloads the audience info from
 * the server, which refreshes the flags again.
 */
package com.galmeto.meshow.room.rank.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.kkbasiclib.struct.UserPropBean;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.WearAvatarView;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.fansgroup.FansGroupUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.date.HostModel;
import com.galmeto.meshow.room.UI.vert.mgr.date.MetaDateAudienceManager;
import com.galmeto.meshow.room.sns.req.MetaAudienceInfoReq;
import com.galmeto.meshow.room.sns.req.SetMetaCharacterReq;
import com.galmeto.meshow.room.struct.MetaAudienceModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The data given to the base adapter is always mergedList, never micList or audienceList directly.
 * Load-more support comes from addLoadMoreModule, which the LoadMoreModule interface lets the base
 * adapter pick up.
 */
public class AudienceAdapter extends BaseQuickAdapter<RoomMember, AudienceAdapter.MemberItem> implements LoadMoreModule {
    private Context context;
    /**
     * Members shown above the audience. The add methods strip these members from audienceList, so
     * a user normally appears in only one of the two lists.
     */
    private ArrayList<RoomMember> micList;
    private ArrayList<RoomMember> audienceList;
    /**
     * Rebuilt from scratch by each notifyListChanged call: micList entries first, then
     * audienceList entries. Row positions in convert are indexes into this order.
     */
    private ArrayList<RoomMember> mergedList;
    private DateSeat seat;
    /**
     * The two counts are stored by addAudienceList, outside the lock; the row rendering never
     * reads them.
     */
    private int micCount;
    private int audienceCount;
    /**
     * Both flags must be true for the audience header text to appear above the first audience row.
     */
    private boolean showMicList = false;
    private boolean hasMicMode;
    private RoomInfo roomInfo;
    private RoomListener.RoomRankListener rankListener;
    private RoomListener.RoomAudienceListener audienceListener;
    /**
     * Taken from roomInfo when it is set and 0 before that. It picks the owner's level and seat
     * icons in convert and is the room id sent with the meta requests.
     */
    private long roomOwnerId;
    /**
     * Guards micList, audienceList and mergedList. Java monitors are reentrant, so
     * notifyListChanged and refreshMetaStates can lock again while a caller already holds it.
     */
    private final Object listLock = new Object();
    private boolean metaEnabled = false;

    public AudienceAdapter(Context context,
                           RoomListener.RoomAudienceListener l,
                           RoomListener.RoomRankListener rankListener) {
        super(R.layout.item_room_audience);
        this.context = context;
        audienceList = new ArrayList<>();
        micList = new ArrayList<>();
        mergedList = new ArrayList<>();
        this.rankListener = rankListener;
        audienceListener = l;
    }

    /**
     * The flags only take effect when rows are next bound; this method does not refresh the list.
     */
    public void setFlags(boolean showMicList, boolean hasMicMode) {
        this.showMicList = showMicList;
        this.hasMicMode = hasMicMode;
    }

    public void setMetaEnabled(boolean enabled) {
        this.metaEnabled = enabled;
    }

    /**
     * Removes the member from the audience only and leaves micList as it is. Removal uses the
     * list's own equality test.
     */
    public void removeAudience(RoomMember roomMember) {
        synchronized (listLock) {
            Log.logDoTaskMsgIn("AudienceAdapter", "append list = " + roomMember.getNickName() + " index = " + audienceList.indexOf(roomMember));
            audienceList.remove(roomMember);
            notifyListChanged();
        }
    }

    /**
     * Appends the page as given, without removing members already present, unlike
     * appendAudienceList. It then removes on-mic members, so for example a user in both the page
     * and micList ends up only in micList.
     */
    public void addAudienceList(int audienceCount, int micCount, ArrayList<RoomMember> audienceList) {
        Log.logDoTaskMsgIn("AudienceAdapter", "add list = " + audienceList.size());
        this.audienceCount = audienceCount;
        this.micCount = micCount;
        synchronized (listLock) {
            this.audienceList.addAll(audienceList);
            if (this.audienceList.size() > 0 && this.micList.size() > 0) {
                this.audienceList.removeAll(this.micList);
            }
            notifyListChanged();
        }
    }

    /**
     * The request runs through HttpTaskManager, and onMetaAudienceResult handles the reply. The
     * rows change only after that callback adds the ids and calls notifyListChanged.
     */
    public void loadAudienceInfo(long userId) {
        HttpTaskManager.getInstance().submit(new MetaAudienceInfoReq(context, userId, this::onMetaAudienceResult));
    }

    /**
     * An empty list returns without a refresh. Otherwise the new mic members are removed from the
     * audience so that no user appears twice.
     */
    public void addMicMembers(List<RoomMember> membersExc) {
        synchronized (listLock) {
            Log.logDoTaskMsgIn("AudienceAdapter", "add mic list = " + membersExc.size());
            if (membersExc.size() > 0) {
                micList.addAll(membersExc);
                if (audienceList.size() > 0) {
                    audienceList.removeAll(micList);
                }
                notifyListChanged();
            }
        }
    }

    /**
     * A null or empty argument leaves the audience empty, and micList is kept. The list still
     * refreshes in both cases.
     */
    public void setAudienceList(ArrayList<RoomMember> audienceList) {
        synchronized (listLock) {
            this.audienceList.clear();
            if (audienceList != null && audienceList.size() > 0) {
                this.audienceList.addAll(audienceList);
            }
            notifyListChanged();
        }
    }

    /**
     * A member not yet on the mic is appended to the mic list. For one already there, only the
     * stored entry's state is copied over, matched by user id, so its position stays the same.
     * Either way the member then leaves the audience list.
     */
    public void moveToMic(RoomMember roomMember) {
        synchronized (listLock) {
            Log.logDoTaskMsgIn("AudienceAdapter", "addMember mic list = " + roomMember.getNickName() + "live state = " + roomMember.state);
            if (micList != null) {
                if (!micList.contains(roomMember)) {
                    micList.add(roomMember);
                } else {
                    for (RoomMember rMember : micList) {
                        if (rMember.getUserId() == roomMember.getUserId()) {
                            rMember.state = roomMember.state;
                            break;
                        }
                    }
                }
            }
            audienceList.remove(roomMember);
            notifyListChanged();
        }
    }

    @Override
    public int getDefItemCount() {
        return super.getDefItemCount();
    }

    /**
     * A null roomInfo keeps the previous roomOwnerId rather than resetting it.
     */
    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        if (roomInfo != null) {
            roomOwnerId = roomInfo.getUserId();
        }
    }

    /**
     * Each call builds a new load-more module bound to this adapter.
     */
    @NonNull
    @Override
    public BaseLoadMoreModule addLoadMoreModule(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
        return new BaseLoadMoreModule(this);
    }

    /**
     * Rows are recycled, so hideOptionalViews runs first and every view is then set again from
     * this item. The row index is found by taking the header count away from the holder's layout
     * position. An index below micList.size() is a mic row; from there on the row is audience row
     * micPos.
     */
    @Override
    protected void convert(@NonNull MemberItem holder, RoomMember item) {
        // For example, with one header and three mic members, layout position 4 gives position 3,
        // which is micPos 0: the first audience row.
        int position = holder.getLayoutPosition() - getHeaderLayoutCount();
        int micPos = -1;    //-1 麦上用户   >=0 当前麦下用户位置

        holder.hideOptionalViews();

        // The audience title appears once, on the row just after the last mic member, and only
        // when both flags are set.
        if (showMicList && hasMicMode) {
            if (position == micList.size()) {
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(R.string.audience_list_title);
            } else {
                holder.statusText.setVisibility(View.GONE);
            }
        } else {
            holder.statusText.setVisibility(View.GONE);
        }

        if (position >= micList.size()) {
            micPos = position - micList.size();
        }

        // The status bar is made visible here and hidden further down unless the member is on the
        // mic or has state -1.
        holder.statusBar.setVisibility(View.VISIBLE);
        holder.bottomPanel.setVisibility(View.GONE);

        // Mic membership is tested against micList, not by row position, so a member in both lists
        // would still count as on the mic.
        boolean isMic = false;
        if (micList != null && micList.size() > 0) {
            if (micList.contains(item)) {
                isMic = true;
            }
        }
        // kickCount is filled in by refreshMetaStates: 1 means the user is in the manager's
        // audience set, which enables the button; 2 means the user is a virtual character, which
        // shows a disabled button. Any other value hides it. Outside these conditions the button
        // stays hidden as hideOptionalViews left it.
        if (metaEnabled && MetaDateAudienceManager.Companion.getInstance().getLoaded() && HostModel.isSelfHost()) {

            final int kickCount = item.kickCount;
            if (kickCount == 1) {
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setText(R.string.meta_set_character);
                holder.actionButton.setEnabled(true);
            } else if (kickCount == 2) {
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setText(R.string.meta_character_selected);
                holder.actionButton.setEnabled(false);
            } else {
                holder.actionButton.setVisibility(View.GONE);
                holder.actionButton.setText("");
                holder.actionButton.setEnabled(true);
            }

        }
        // Only state 2 shows the live icon.
        if (item.state == 2) {
            holder.liveIcon.setVisibility(View.VISIBLE);
        } else {
            holder.liveIcon.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.getNickName())) {
            holder.nickNameText.setText(item.getNickName());
        } else {
            holder.nickNameText.setText("");
        }
        // Vip 100004 picks the nick_name_svip colour; every other value uses the normal colour.
        if (item.getVip() == 100004) {
            holder.nickNameText.setTextColor(context.getResources().getColor(R.color.nick_name_svip));
        } else {
            holder.nickNameText.setTextColor(context.getResources().getColor(R.color.nick_name_normal));
        }

        // For mystery members the mys icon shows the mystery badge, and any luck id is ignored.
        if (item.isMys()) {//神秘人
            holder.mysIcon.setVisibility(View.VISIBLE);
            holder.mysIcon.setImageResource(item.isSuperMys() ? R.drawable.icon_super_mys : R.drawable.icon_mys);
        } else {
            // Luck id types 1, 3 and 4 choose an icon by iconType, for example iconType 2 gives
            // icon_luck_id_type2, but only when luckidIslight is 1. Types 2 and 40–45 share
            // icon_luck_id_new because the cases fall through, and other types get resource 0.
            if (item.luckId > 0) {
                int luckIconID;
                switch (item.luckNewIdType) {
                    case 1:
                    case 3:
                    case 4:
                        if (item.luckidIslight == 1) {
                            switch (item.iconType) {
                                case 1:
                                    luckIconID = R.drawable.icon_luck_id_type1;
                                    break;
                                case 2:
                                    luckIconID = R.drawable.icon_luck_id_type2;
                                    break;
                                case 3:
                                    luckIconID = R.drawable.icon_luck_id_type3;
                                    break;
                                default:
                                    luckIconID = R.drawable.icon_luck_id_default;
                                    break;
                            }
                        } else {
                            holder.mysIcon.setVisibility(View.GONE);
                            luckIconID = 0;
                        }
                        break;
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                    case 45:

                    case 2:
                        luckIconID = R.drawable.icon_luck_id_new;
                        break;
                    default:
                        luckIconID = 0;
                        break;
                }
                holder.mysIcon.setVisibility(View.VISIBLE);
                holder.mysIcon.setImageResource(luckIconID);
            } else {
                holder.mysIcon.setVisibility(View.GONE);
            }
        }
        // Mystery members always show the mystery rich-level icon and no star icon. The rich icon
        // may still be hidden again by the owner branch below.
        if (item.isMys()) {
            holder.starIcon.setVisibility(View.GONE);
            holder.richLevelIcon.setVisibility(View.VISIBLE);
            holder.richLevelIcon.setImageResource(R.drawable.icon_mys_rich_level);
        } else {
            if (item.getStarLevel() > 0) {
                // A star level with no matching icon resource throws NotFoundException, which is
                // ignored here.
                try {
                    holder.starIcon.setImageResource(ResourceUtil.getStarLevelIconId(item.getStarLevel()));
                    holder.starIcon.setVisibility(View.VISIBLE);
                } catch (Resources.NotFoundException e) {

                }
            } else {
                holder.starIcon.setVisibility(View.GONE);
            }
            ResourceUtil.setVLevelIconSimple(item.getRichLevel(), item.getUserId(), holder.richLevelIcon);
        }

        // Util.getActorLevelIconId returns -1 when the level has no icon, and both owner branches
        // check for that.
        int actorLevel = item.actorLevel;
        int actorRes = Util.getActorLevelIconId(actorLevel);

        // This branch needs a non-mystery member with actor tag 1 and a known icon, who is the
        // room owner and sits in the first audience row (micPos 0). Only then is the actor icon
        // widened to 30 dp, scaled by Global.density. Layout params are shared by the recycled
        // view, so the widened width stays on that view.
        if(!item.isMys() && item.getActorTag() == 1 && actorRes != -1 && micPos == 0 && roomOwnerId == item.getUserId()){
            LinearLayout.LayoutParams actorLevelParams = (LinearLayout.LayoutParams) holder.levelIcon.getLayoutParams();
            actorLevelParams.width = (int) (Global.density * 30);
            holder.levelIcon.setLayoutParams(actorLevelParams);
            holder.levelIcon.setVisibility(View.VISIBLE);
            holder.levelIcon.setImageResource(actorRes);
            holder.richLevelIcon.setVisibility(View.GONE);
        }else if (roomOwnerId == item.getUserId()) {
            if (actorRes != -1) {
                holder.levelIcon.setImageResource(actorRes);
                holder.levelIcon.setVisibility(View.VISIBLE);
            } else {
                holder.levelIcon.setVisibility(View.GONE);
            }
            holder.richLevelIcon.setVisibility(View.GONE);
        } else {
            holder.levelIcon.setVisibility(View.GONE);
            holder.richLevelIcon.setVisibility(View.VISIBLE);
        }

        holder.liveStateIcon.setVisibility(View.GONE);
        holder.nameplateText.setVisibility(View.GONE);
        // The nameplate's background comes from the prefixed URL, and its text colour comes from
        // FansGroupUtil for the same URL.
        if (!item.isMys() && !TextUtils.isEmpty(item.nameplateAppURL)) {
            holder.nameplateText.setVisibility(View.VISIBLE);
            GlideUtil.setBackgroundUrl(holder.nameplateText, Util.getFullUrl(item.pathPrefix, item.nameplateAppURL));
            holder.nameplateText.setTextColor(Color.parseColor(FansGroupUtil.getNameplateColor(item.nameplateAppURL)));
            holder.nameplateText.setText(item.fanClubName);
        }
        if (item.getMedalList() != null) {
            // The medal text and the noble icon are only handled when a medal list is present.
            // Without one, both are hidden.
            UserMedal userMedal = UserMedal.createDefault(item.getMedalList());   //默认的勋章
            if (userMedal != null) {
                holder.medalText.setVisibility(View.VISIBLE);
                // The listener passes the medal's level to the audience listener, and the level is
                // also kept as the view's tag.
                holder.medalText.setOnClickListener(v -> onMedalClick(userMedal, v));
                holder.medalText.setText(userMedal.getMedalName());
                holder.medalText.setTag(userMedal.getMedalLevel());
            } else {
                holder.medalText.setVisibility(View.GONE);
            }
            ResourceUtil.setOpenPlatformIcon(item.getNobalLevel(), holder.nobleIcon);
            if (item.getUserId() == MeshowSetting.getInstance().getUserId() && MeshowSetting.getInstance().getLiveStatus() == 0) { //如果是自己而且不在直播，就不显示勋章
                holder.medalText.setVisibility(View.GONE);
            }
        } else {
            holder.medalText.setVisibility(View.GONE);
            holder.nobleIcon.setVisibility(View.GONE);
        }

        // Only vip values 100001 and 100004 have icons; any other positive value hides the vip
        // icon.
        if (item.getVip() > 0) {
            holder.vipIcon.setVisibility(View.VISIBLE);
            switch (item.getVip()) {
                case 100001:
                    holder.vipIcon.setImageResource(R.drawable.icon_vip);
                    break;
                case 100004:
                    holder.vipIcon.setImageResource(R.drawable.icon_svip);
                    break;
                default:
                    holder.vipIcon.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.vipIcon.setVisibility(View.GONE);
        }

        // mountLevel 2, 3 and 4 pick the manager, supervisor and guest role icons. Any other value
        // hides the role icon.
        switch (item.mountLevel) {
            case 2:
                holder.roleIcon.setVisibility(View.VISIBLE);
                holder.roleIcon.setImageResource(R.drawable.icon_room_manager);
                break;
            case 3:
                holder.roleIcon.setVisibility(View.VISIBLE);
                holder.roleIcon.setImageResource(R.drawable.icon_room_supervisor);
                break;
            case 4:
                holder.roleIcon.setVisibility(View.VISIBLE);
                holder.roleIcon.setImageResource(R.drawable.icon_room_guest);
                break;
            default:
                holder.roleIcon.setVisibility(View.GONE);
                break;
        }

        // A mystery member with identity 2 gets no seat icon.
        switch (item.identity) {
            case 2:
                holder.seatIcon.setVisibility(View.VISIBLE);
                if (!item.isMys()) {//神秘人
                    if (item.getVip() == 100001) {
                        holder.seatIcon.setImageResource(R.drawable.icon_identity_actor_vip);
                    } else if (item.getVip() == 100004) {
                        holder.seatIcon.setImageResource(R.drawable.icon_identity_actor_svip);
                    } else {
                        holder.seatIcon.setImageResource(R.drawable.icon_identity_actor);
                    }
                } else {
                    holder.seatIcon.setVisibility(View.GONE);
                }
                break;
            case 4:
                holder.seatIcon.setVisibility(View.VISIBLE);
                holder.seatIcon.setImageResource(R.drawable.icon_identity_type4);
                break;
            case 5:
                holder.seatIcon.setVisibility(View.VISIBLE);
                holder.seatIcon.setImageResource(R.drawable.icon_identity_type5);
                break;
            case 7:
                holder.seatIcon.setVisibility(View.VISIBLE);
                holder.seatIcon.setImageResource(R.drawable.icon_identity_type7);
                break;
            case 8:
                holder.seatIcon.setVisibility(View.VISIBLE);
                holder.seatIcon.setImageResource(R.drawable.icon_identity_type8);
                break;
            case 9:
                holder.seatIcon.setVisibility(View.VISIBLE);
                holder.seatIcon.setImageResource(R.drawable.icon_identity_type9);
                break;
            case 10:
                holder.seatIcon.setVisibility(View.VISIBLE);
                holder.seatIcon.setImageResource(R.drawable.icon_identity_type10);
                break;
            default:
                // Identities without their own case fall back to the owner icon when this row is
                // the room owner, and to no icon otherwise.
                if (roomOwnerId == item.getUserId()) {
                    holder.seatIcon.setVisibility(View.VISIBLE);
                    holder.seatIcon.setImageResource(R.drawable.icon_identity_owner);
                } else {
                    holder.seatIcon.setVisibility(View.GONE);
                }
                break;
        }
        if (!item.isMys()) {
            // The avatar is loaded at 40 dp, using the member's sex and the portrait URL joined to
            // pathPrefix.
            GlideUtil.loadImageSized(KKCommonApplication.getInstance(), item.getSex(), Util.dpToPx2(40),
                    Util.getFullUrl(item.pathPrefix, item.getPortraitUrl()), holder.avatarView.getAvatarView());

            boolean isLightWear = false;
            // Only the first prop with type 8, isLight 1 and a large URL is worn. If none matches,
            // the wear is cleared so a recycled row does not keep the last user's frame.
            for (final UserPropBean userPropBean : item.getUserPropList()) {
                if (userPropBean.getType() == 8 && userPropBean.getIsLight() == 1 && !TextUtils.isEmpty(userPropBean.getLargeUrl())) {
                    isLightWear = true;
                    holder.avatarView.showWearByType(userPropBean.getImgType(), userPropBean.getLargeUrl());
                    break;
                }
            }
            if (!isLightWear) {
                holder.avatarView.clearWear();
            }
        } else {
            //头像
            holder.avatarView.clearWear();
            holder.avatarView.getAvatarView().setImageResource(item.isSuperMys() ? R.drawable.avatar_super_mys : R.drawable.avatar_mys);
        }
        // Listeners are set again on every bind so they always refer to this row's item.
        holder.statusBar.setOnClickListener(v -> onAvatarClick(item, v));
        holder.actionButton.setOnClickListener(v -> onSetMetaClick(item, v));
        // A member who is not on the mic keeps the status bar only with state -1, which
        // removeFromMic assigns when a member leaves the mic.
        if (!isMic && item.state != -1) {
            holder.statusBar.setVisibility(View.GONE);
        }
        // Mystery members hide their medal icons from other users. The current user still sees
        // their own, through the next branch.
        if (!MeshowSetting.getInstance().isMySelf(item.getUserId()) && item.isMys()) {
            holder.medalIcon1.setVisibility(View.GONE);
            holder.medalIcon2.setVisibility(View.GONE);
            holder.medalIcon3.setVisibility(View.GONE);
        } else if (item.getMedalList() != null && item.getMedalList().size() > 0) {
            // curNum counts qualifying medals: ids 3, 4 or 5 with status 1 and a non-empty
            // description and name. The first three fill icon slots 1 to 3 in list order. A fourth
            // raises curNum to 4, matches no slot and is not shown.
            int curNum = 0;
            ArrayList<UserMedal> medalList = item.getMedalList();
            for (int i = 0; i < medalList.size(); i++) {
                UserMedal medal = medalList.get(i);
                if (medal != null && (medal.getMedalId() == 3 || medal.getMedalId() == 4 || medal.getMedalId() == 5)) {
                    if (medal.getStatus() == 1) {
                        String desc = medal.getDesc();
                        if (TextUtils.isEmpty(desc)) {
                            continue;
                        }
                        if (TextUtils.isEmpty(medal.getMedalName())) {
                            continue;
                        }
                        curNum++;
                        // The cache file name is the description string's hashCode added to
                        // Global.medalCachePath. When that file exists the icon loads from it;
                        // otherwise Glide loads the description as a URL at 16 dp square.
                        final String medaloPhotoPath0 = Global.medalCachePath + desc.hashCode();
                        File file = new File(medaloPhotoPath0);
                        if (curNum == 1) {  // 第一个位置的
                            holder.medalIcon1.setVisibility(View.VISIBLE);
                            if (file.exists()) {
                                holder.medalIcon1.setImageURI(Uri.parse(medaloPhotoPath0));
                            } else {
                                Glide.with(context.getApplicationContext()).asBitmap()
                                        .load(desc)
                                        .override((int) (16 * Global.density), (int) (16 * Global.density))
                                        .into(holder.medalIcon1);
                            }
                        }
                        if (curNum == 2) {  // 第二个位置的
                            holder.medalIcon2.setVisibility(View.VISIBLE);
                            if (file.exists()) {
                                holder.medalIcon2.setImageURI(Uri.parse(medaloPhotoPath0));
                            } else {
                                Glide.with(context.getApplicationContext()).asBitmap()
                                        .load(desc)
                                        .override((int) (16 * Global.density), (int) (16 * Global.density))
                                        .into(holder.medalIcon2);
                            }
                        }
                        if (curNum == 3) {// 第三个位置的
                            holder.medalIcon3.setVisibility(View.VISIBLE);
                            if (file.exists()) {
                                holder.medalIcon3.setImageURI(Uri.parse(medaloPhotoPath0));
                            } else {
                                Glide.with(context.getApplicationContext()).asBitmap()
                                        .load(desc)
                                        .override((int) (16 * Global.density), (int) (16 * Global.density))
                                        .into(holder.medalIcon3);
                            }
                        }
                    }
                }
            }
        }
        holder.itemRoot.setOnClickListener(v -> onRankItemClick(item, v));
    }

    /**
     * Only indexes from 0 to size-1 are accepted, so a member cannot be added at the end this way.
     * An out-of-range index is dropped silently, without a refresh.
     */
    public void insertAudience(int index, RoomMember audienceMember) {
        synchronized (listLock) {
            if (index >= 0 && index < audienceList.size()) {
                Log.logDoTaskMsgIn("AudienceAdapter", "add User = " + audienceMember.getNickName() + " index = " + index);
                audienceList.add(index, audienceMember);
                notifyListChanged();
            }
        }
    }

    /**
     * Callers hold listLock when they call this. mergedList is rebuilt right away on the calling
     * thread. The base adapter's setList runs later on the main thread, through a Handler, under
     * the lock again, so any thread may call this. Two quick calls each post a task, and both
     * apply whatever mergedList holds when they run.
     */
    public void notifyListChanged() {
        // The kickCount values are refreshed before the list is rebuilt, so the posted rows carry
        // the current meta state.
        refreshMetaStates();
        mergedList.clear();
        if (micList != null && micList.size() > 0) {
            mergedList.addAll(micList);
        }
        if (audienceList != null && audienceList.size() > 0) {
            mergedList.addAll(audienceList);
        }
        new Handler(Looper.getMainLooper()).post(this::applyMergedList);
    }

    /**
     * Members already in the audience are removed from the incoming list itself, so the caller's
     * list is changed. For example, an existing audience [A, B] and a page [B, C] leave the page
     * as [C] and the audience as [A, B, C]. On-mic members are then removed as in addAudienceList.
     */
    public void appendAudienceList(int audienceCount, int micCount, ArrayList<RoomMember> audienceList) {
        synchronized (listLock) {
            if ((audienceList != null && audienceList.size() > 0)) {
                if ((this.audienceList.size() > 0)) {
                    audienceList.removeAll(this.audienceList);
                }
            }
            Log.logDoTaskMsgIn("AudienceAdapter", "append list = " + audienceList.size());
            this.audienceList.addAll(audienceList);
            if (this.audienceList.size() > 0 && this.micList.size() > 0) {
                this.audienceList.removeAll(this.micList);
            }
            notifyListChanged();
        }
    }

    /**
     * All three lists are cleared and the adapter's data is reset directly, without the posted
     * applyMergedList step.
     */
    public void clearAll() {
        Log.logDoTaskMsgIn("AudienceAdapter", "clear");
        synchronized (listLock) {
            if (audienceList != null)
                audienceList.clear();
            if (micList != null)
                micList.clear();
            if (mergedList != null)
                mergedList.clear();
            setNewInstance(null);
        }
    }

    /**
     * Stores the seat and rebinds every row; the source lists are left as they are.
     */
    public void setSeat(DateSeat seat) {
        this.seat = seat;
        notifyDataSetChanged();
    }

    /**
     * Sets state -1 so the row keeps its status bar once it is an audience row. The member is put
     * at the top of the audience list.
     */
    public void removeFromMic(RoomMember roomMember) {
        synchronized (listLock) {
            Log.logDoTaskMsgIn("AudienceAdapter", "removeMember mic list = " + roomMember.getNickName());
            roomMember.state = -1;
            micList.remove(roomMember);
            audienceList.add(0, roomMember);
            notifyListChanged();
        }
    }

    /**
     * Holds the row's views, found once by id. convert sets each of them on every bind.
     */
    class MemberItem extends BaseViewHolder {
        RelativeLayout itemRoot;
        LinearLayout micPanel;
        LinearLayout bottomPanel;
        TextView titleText;
        TextView statusText;
        View statusBar;
        WearAvatarView avatarView;
        ImageView levelIcon;
        ImageView liveIcon;
        TextView subtitleText;
        TextView nickNameText;
        ImageView richLevelIcon;
        ImageView liveStateIcon;
        TextView nameplateText;
        TextView medalText;
        ImageView vipIcon;
        ImageView mysIcon;
        ImageView nobleIcon;
        ImageView roleIcon;
        ImageView seatIcon;
        ImageView starIcon;

        ImageView medalIcon1;
        ImageView medalIcon2;
        ImageView medalIcon3;
        TextView actionButton;

        public MemberItem(View itemView) {
            super(itemView);
            itemRoot = itemView.findViewById(R.id.item_root);
            micPanel = itemView.findViewById(R.id.mic_panel);
            bottomPanel = itemView.findViewById(R.id.bottom_panel);
            titleText = itemView.findViewById(R.id.title_text);
            statusText = itemView.findViewById(R.id.status_text);
            statusBar = itemView.findViewById(R.id.status_bar);
            avatarView = itemView.findViewById(R.id.avatar_view);
            levelIcon = itemView.findViewById(R.id.level_icon);
            liveIcon = itemView.findViewById(R.id.live_icon);
            subtitleText = itemView.findViewById(R.id.subtitle_text);
            nickNameText = itemView.findViewById(R.id.nick_name);
            richLevelIcon = itemView.findViewById(R.id.rich_level_icon);
            liveStateIcon = itemView.findViewById(R.id.live_state_icon);
            nameplateText = itemView.findViewById(R.id.nameplate_text);
            medalText = itemView.findViewById(R.id.medal_text);
            vipIcon = itemView.findViewById(R.id.vip_icon);
            mysIcon = itemView.findViewById(R.id.mys_icon);
            nobleIcon = itemView.findViewById(R.id.noble_icon);
            roleIcon = itemView.findViewById(R.id.role_icon);
            seatIcon = itemView.findViewById(R.id.seat_icon);
            starIcon = itemView.findViewById(R.id.star_icon);
            medalIcon1 = itemView.findViewById(R.id.medal_icon1);
            medalIcon2 = itemView.findViewById(R.id.medal_icon2);
            medalIcon3 = itemView.findViewById(R.id.medal_icon3);
            actionButton = itemView.findViewById(R.id.action_button);
        }

        /**
         * Resets only the views that convert shows under some conditions. Views such as the seat
         * and vip icons are set in every branch of convert anyway.
         */
        public void hideOptionalViews() {
            statusText.setVisibility(View.GONE);
            mysIcon.setVisibility(View.GONE);
            liveIcon.setVisibility(View.GONE);
            subtitleText.setVisibility(View.GONE);
            levelIcon.setVisibility(View.GONE);
            medalText.setVisibility(View.GONE);
            nobleIcon.setVisibility(View.GONE);
            medalIcon1.setVisibility(View.GONE);
            medalIcon2.setVisibility(View.GONE);
            medalIcon3.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
            actionButton.setEnabled(true);
        }
    }

    /**
     * Mystery members are looked up by mysUserId and everyone else by user id. Membership in the
     * manager's audience set is checked first, so a user in both sets gets 1. Users in neither set
     * get 0.
     */
    private void refreshMetaStates() {
        synchronized (listLock) {
            for (final RoomMember member : this.audienceList) {
                long userId = member.isMys() ? member.mysUserId : member.getUserId();

                if (MetaDateAudienceManager.Companion.getInstance().containsAudience(userId)) {
                    member.kickCount = 1;
                } else if (MetaDateAudienceManager.Companion.getInstance().containsVirtual(userId)) {
                    member.kickCount = 2;
                } else {
                    member.kickCount = 0;
                }
            }

            for (final RoomMember member : this.micList) {
                long userId = member.isMys() ? member.mysUserId : member.getUserId();

                if (MetaDateAudienceManager.Companion.getInstance().containsAudience(userId)) {
                    member.kickCount = 1;
                } else if (MetaDateAudienceManager.Companion.getInstance().containsVirtual(userId)) {
                    member.kickCount = 2;
                } else {
                    member.kickCount = 0;
                }
            }
        }
    }

    /**
     * Runs on the main thread, posted by notifyListChanged, and hands mergedList to the base
     * adapter while holding the lock.
     */
    private void applyMergedList() {
        synchronized (listLock) {
            super.setList(mergedList);
        }
    }

    /**
     * A failed reply or a null value changes nothing. Otherwise both id lists go to the shared
     * manager, and the rows are refreshed so refreshMetaStates can pick them up.
     */
    private void onMetaAudienceResult(ObjectValueParser httpResponse) throws Exception {
        if (!httpResponse.isSuccess()) {
            return;
        }

        if (httpResponse.getValue() == null) {
            return;
        }

        final MetaDateAudienceManager inst = MetaDateAudienceManager.Companion.getInstance();
        inst.addIds(((MetaAudienceModel) httpResponse.getValue()).getAudienceList(),
                ((MetaAudienceModel) httpResponse.getValue()).getVirtualCharacterList());

        synchronized (listLock) {
            notifyListChanged();
        }
    }

    /**
     * The request sends the room owner id and the target's id, which is mysUserId for a mystery
     * member.
     */
    private void onSetMetaClick(RoomMember item, View v) {
        HttpTaskManager.getInstance().submit(
                new SetMetaCharacterReq(context,
                        roomOwnerId,
                        item.isMys() ? item.mysUserId : item.getUserId(),
                        this::onMetaCharacterResult)
        );
    }

    /**
     * Success shows a string resource and failure shows the server's message. Both cases then
     * reload the audience info, so the button states follow the server.
     */
    private void onMetaCharacterResult(RcParser rcParser) throws Exception {
        if (rcParser.isSuccess()) {
            Util.showToastById(R.string.meta_character_set_success);
        } else {
            Util.showToastOnUiThread(rcParser.getMessage());
        }

        this.loadAudienceInfo(this.roomOwnerId);
    }

    /**
     * The tap is recorded with MeshowUtilActionEvent before the listener is told.
     */
    private void onAvatarClick(RoomMember item, View view) {
        MeshowUtilActionEvent.insertNormalPage(context, "302", "30203");
        if (audienceListener != null) {
            audienceListener.onMemberSelected(item);
        }
    }

    private void onMedalClick(UserMedal userMedal, View v) {
        if (audienceListener != null) {
            audienceListener.onMedalClick(userMedal.getMedalLevel());
        }
    }

    /**
     * Taps on the whole row report only the user id to the rank listener.
     */
    private void onRankItemClick(RoomMember item, View v) {
        if (rankListener != null) {
            rankListener.onRankUserClick(item.getUserId());
        }
    }
}
