/*
 * Drives a panel of mic seats: a grid of seat cells fed by an inner adapter, plus a large
 * single-speaker layout that replaces the grid whenever exactly one seat is occupied. Members
 * enter through addAudioMember. That method takes each member's hand-up flag from the queue list
 * built by addRoomMember, inserts the member into the adapter's fixed-size seat list, then lets
 * refreshLayoutForMode choose between hidden, single speaker and grid. Volume callbacks set each
 * seat's speaking flag and rebind the visible cells, which starts or stops their wave animation.
 * The adapter can be swapped between a six-seat, three-column mode and a two-seat, two-column mode
 * by replaying the old seats into a new adapter. Many public entry points hand their work to
 * runOnMain rather than touching views directly.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.basic.util.KKCollection;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.struct.UserPropBean;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.struct.AudioMember;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.WearAvatarView;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.view.AudioWave;

import io.agora.rtc2.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the game-state and KK-state callbacks; onGameStart and onGameEnd have empty bodies,
 * and the state-related work happens in stop, start2, destroy and onRoomInfoChanged.
 */
public class AudioPannelManager extends BaseMeshowVertManager implements IMeshowVertMgr.IGameState, IMeshowVertMgr.IKKState {

    private final static String logTag = AudioPannelManager.class.getSimpleName();

    private AudioMicAdapter micAdapter;
    private Context context;
    private ICommonAction commonAction;
    private View rootView;
    private ImageView genderBackgroundImage;
    private ImageView genderForegroundImage;
    private View singleSpeakerLayout;
    private WearAvatarView singleAvatar;
    private AudioWave singleWave;
    private GridView micGrid;
    /**
     * Set once from the constructor; when true, a muted seated member still shows their nickname
     * instead of the muted label in six-seat cells.
     */
    private boolean isOwnerView = false;
    /**
     * Filled by onRoomInfoChanged; two-seat cells never show the follow button for this user id.
     */
    long roomOwnerId;
    /**
     * Compared against 17 in stop, start2 and setPanelVisible; only in that case is the panel
     * forced hidden while the manager is active.
     */
    int roomSource;

    /**
     * 用于判断当期队列中成员，是否静音
     */
    private List<RoomMember> mMicQueneList = new ArrayList<RoomMember>();
    private RelativeLayout panelLayout;

    /**
     * User shown in the single-speaker layout; it stays -1 until showSingleSpeaker runs, so avatar
     * clicks before then do nothing.
     */
    private long selectedUserId = -1;
    private View auxiliaryView;
    /**
     * Last visibility asked for through setPanelVisible, kept even while the panel is forced
     * hidden, so stop() can put it back.
     */
    private boolean panelVisible = false;
    private AudioPannelManager.AudioPannelListener listener;

    /**
     * Callbacks out of the panel: onInvite comes from a two-seat cell's follow button,
     * onAvatarClick from an occupied seat or the single avatar, and onMicCountChanged after an
     * add, remove or clear changes the seated count.
     */
    public interface AudioPannelListener {
        void onInvite(long userId);

        void onAvatarClick(long userId);

        void onMicCountChanged(int totalSeatsOccupied);

    }


    /**
     * Binds all views from rootView and starts in six-seat mode through the no-argument adapter
     * constructor, so the grid initially uses the click handler that accepts every position.
     */
    public AudioPannelManager(Context context, View rootView, ICommonAction commonAction, AudioPannelListener audioPannelListener, boolean owner) {
        Log.info(logTag, "AudioPannelManager create");
        this.context = context;
        this.commonAction = commonAction;
        this.rootView = rootView;
        this.listener = audioPannelListener;
        isOwnerView = owner;

        panelLayout = rootView.findViewById(R.id.audio_panel);

        // The cast requires the panel's layout params to be RelativeLayout params; any other
        // parent layout would throw here.
        RelativeLayout.LayoutParams panelParams = (RelativeLayout.LayoutParams) panelLayout.getLayoutParams();
        panelParams.topMargin = Global.panelTopMargin;
        panelLayout.setLayoutParams(panelParams);

        micGrid = rootView.findViewById(R.id.audio_mic_grid);
        micGrid.setAdapter(micAdapter = new AudioMicAdapter());
        micGrid.setOnItemClickListener((parent, view, position, id) -> onInitialItemClick(parent, view, position, id));
        genderBackgroundImage = rootView.findViewById(R.id.audio_gender_background);
        genderForegroundImage = rootView.findViewById(R.id.audio_gender_foreground);
        singleSpeakerLayout = rootView.findViewById(R.id.audio_single_layout);
        auxiliaryView = rootView.findViewById(R.id.audio_auxiliary_view);
        singleAvatar = singleSpeakerLayout.findViewById(R.id.audio_single_avatar);
        singleAvatar.getAvatarView().setDrawBackground(false);
        singleWave = singleSpeakerLayout.findViewById(R.id.audio_single_wave);
        // The single-speaker wave is sized at 100dp, larger than the 70dp and 80dp waves in the
        // grid cells.
        singleWave.setSize(Util.dpToPx2(100.0F));
        singleAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id check keeps clicks from forwarding the initial -1 before any single
                // speaker has been shown.
                if (selectedUserId > 0 && AudioPannelManager.this.listener != null) {
                    AudioPannelManager.this.listener.onAvatarClick(selectedUserId);
                }
            }
        });
        singleWave.setCicleGender(1);
    }

    /**
     * Holds exactly slotCount entries at all times: an add drops a trailing placeholder before
     * inserting, and a remove appends a new placeholder after deleting. Seated entries (micEnabled
     * false, member set) are kept ahead of placeholders (micEnabled true), and emptySlots counts
     * the placeholders.
     */
    private class AudioMicAdapter extends BaseAdapter {
        /**
         * The initial 6 is overwritten by fillPlaceholders with slotCount in the constructor.
         */
        private int emptySlots = 6;
        private Object lock = new Object();
        private List<AudioMember> micList;
        private LayoutInflater inflater;
        /**
         * Becomes true only through stopWaveAnimation; after that every bind stops the cell's wave
         * instead of starting it.
         */
        private boolean waveStopped;
        private final int slotCount;

        public AudioMicAdapter() {
            this(1);
        }

        public AudioMicAdapter(int pkType) {
            // A pkType of 1 gives six seats; any other value gives two. For example,
            // switchToTwoColumnGrid passes 2 and gets two seats.
            slotCount = (pkType == 1) ? 6 : 2;
            fillPlaceholders();
            inflater = LayoutInflater.from(context);
        }

        /**
         * Rebuilds the list with slotCount empty entries and resets emptySlots to match, so
         * getSeatedCount starts at 0.
         */
        private void fillPlaceholders() {
            micList = new ArrayList<>();
            for (int i = 0; i < slotCount; i++) {
                AudioMember member = new AudioMember();
                member.micEnabled = true;
                member.muted = false;
                micList.add(member);
            }
            this.emptySlots = slotCount;
        }

        /**
         * Only occupied seats forward a click; placeholder seats and positions outside the list
         * are ignored.
         */
        private void onMicClicked(int position) {

            if (position >= 0 && position < micList.size()) {
                AudioMember currentMemeber = micList.get(position);
                if (!currentMemeber.micEnabled && currentMemeber.member != null && listener != null) {
                    listener.onAvatarClick(currentMemeber.member.getUserId());
                }
            }
        }

        /**
         * Every position gets the same type, picked by the seat count: 1 for six seats, which uses
         * the member layout, and 2 for two seats, which uses the PK layout.
         */
        @Override
        public int getItemViewType(int position) {
            // 定义两种item类型：用户状态、PK样式
            return (slotCount == 6) ? 1 : 2;
        }

        @Override
        public int getCount() {
            return micList != null ? micList.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public AudioMember getItem(int position) {
            return micList != null && position < micList.size() ? micList.get(position) : null;
        }

        /**
         * Inflates the layout for the adapter's type on first use and keeps the holder in the
         * view's tag; recycled views reuse that tag, and every call rebinds with the current
         * waveStopped flag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BaseViewHolder viewHolder;

            int type = getItemViewType(position);

            if (type == 1) {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.audio_mic_item, parent, false);
                    viewHolder = createMemberHolder(convertView);
                    viewHolder.wave.setSize(Util.dpToPx2(70.0F));

                    // Fixes six-seat cells at 129dp tall (70dp avatar plus 59dp text), whatever
                    // height the inflated layout declares.
                    ViewGroup.LayoutParams params = convertView.getLayoutParams();
                    // 70 头像+ 59 text
                    params.height = Util.dpToPx2(70.0F + 59.0F);
                    convertView.setLayoutParams(params);
                    convertView.setTag(viewHolder);
                } else {
                    // Safe only because type 1 views are always built by createMemberHolder, so
                    // their tag is a ViewHolder.
                    viewHolder = (ViewHolder) convertView.getTag();
                }

            } else {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.audio_mic_pk_item, parent, false);

                    viewHolder = createPkHolder(convertView);
                    viewHolder.wave.setSize(Util.dpToPx2(80.0F));
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (BaseViewHolder) convertView.getTag();
                }
            }

            AudioMember audioMember = micList.get(position);
            if (viewHolder != null) {
                viewHolder.bind(audioMember, position, waveStopped);
            }
            return convertView;
        }

        /**
         * Builds the two-seat cell holder; its avatar is a plain CircleImageView, so unlike the
         * six-seat cell it has no wear overlay.
         */
        @NonNull
        private PKViewHolder createPkHolder(View convertView) {
            PKViewHolder pkViewHolder = new PKViewHolder();
            pkViewHolder.container = convertView.findViewById(R.id.mic_member_layout);
            pkViewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.mic_avatar);
            pkViewHolder.avatar.setDrawBackground(false);
            pkViewHolder.wave = convertView.findViewById(R.id.mic_wave);
            pkViewHolder.wave.setDimensions(Util.dpToPx2(70.0F), 12, 12);
            pkViewHolder.wave.setCicleGender(1);
            pkViewHolder.muteIcon = convertView.findViewById(R.id.mic_mute_icon);
            pkViewHolder.nameText = convertView.findViewById(R.id.mic_name);
            pkViewHolder.followButton = convertView.findViewById(R.id.mic_follow);
            return pkViewHolder;
        }

        @NonNull
        private ViewHolder createMemberHolder(View convertView) {
            ViewHolder userViewHolder = new ViewHolder();
            userViewHolder.placeholderView = convertView.findViewById(R.id.mic_placeholder);
            userViewHolder.indexText = convertView.findViewById(R.id.mic_index);

            userViewHolder.memberView = convertView.findViewById(R.id.mic_member_layout);
            userViewHolder.avatar = (WearAvatarView) convertView.findViewById(R.id.mic_avatar);
            userViewHolder.avatar.getAvatarView().setDrawBackground(false);
            userViewHolder.wave = convertView.findViewById(R.id.mic_wave);
            userViewHolder.wave.setDimensions(Util.dpToPx2(70.0F), 12, 12);
            userViewHolder.wave.setCicleGender(1);
            userViewHolder.muteIcon = convertView.findViewById(R.id.mic_mute_icon);
            userViewHolder.nameText = convertView.findViewById(R.id.mic_name);
            return userViewHolder;
        }


        /**
         * Shared base so refreshItemView can rebind either cell kind through the view tag, without
         * knowing which mode the adapter is in.
         */
        abstract class BaseViewHolder {
            public abstract void bind(AudioMember audioMember, int i, boolean waveStopped);

            AudioWave wave;
        }

        private class ViewHolder extends BaseViewHolder {

            View placeholderView;
            View memberView;
            TextView indexText;
            WearAvatarView avatar;
            TextView nameText;
            ImageView muteIcon;

            /**
             * Placeholder seats show their 1-based number (position 0 shows "1") and the
             * empty-seat text. Occupied seats show the avatar, any wear, the name, the hand-up
             * icon and the wave.
             */
            @Override
            public void bind(AudioMember audioMember, int i, boolean waveStopped) {

                if (audioMember == null) {
                    return;
                }

                try {
                    // Checked before member, so an entry marked as a placeholder is always drawn
                    // empty even if it still holds a member.
                    if (audioMember.micEnabled) {
                        memberView.setVisibility(View.GONE);
                        placeholderView.setVisibility(View.VISIBLE);
                        muteIcon.setVisibility(View.GONE);
                        indexText.setText(Integer.toString(i + 1));

                        wave.stop();

                        nameText.setText(context.getResources().getString(R.string.mic_empty_seat));
                        nameText.setTextColor(context.getResources().getColor(R.color.mic_empty_text));
                    } else {
                        // An entry that is neither a placeholder nor holds a member leaves the
                        // cell showing whatever it last displayed.
                        if (audioMember.member == null) {
                            return;
                        }

                        placeholderView.setVisibility(View.GONE);
                        memberView.setVisibility(View.VISIBLE);

                        // The gender icon is only the loading placeholder; the 128px portrait
                        // replaces it once loaded.
                        int defaultHeadIcon = ResourceUtil.getGenderIconId(audioMember.member.getSex());
                        GlideUtil.loadImageWithConfig(avatar.getAvatarView(), audioMember.member.getPortrait128Url(), null, wrap -> wrap.setPlaceholderResId(defaultHeadIcon));
                        // Uses the first prop of type 8 whose isLight is 1 and has a non-empty
                        // large URL. Without such a prop the wear is cleared, so a recycled cell
                        // does not keep the previous member's wear.
                        boolean configured = false;
                        List<UserPropBean> userPropList = audioMember.member.getUserPropList();
                        // A null prop list throws here; the catch below swallows it, leaving the
                        // name, icon and wave from the previous bind.
                        for (UserPropBean item : userPropList) {
                            if (item.getType() == 8) {
                                if (item.getIsLight() == 1 && !TextUtils.isEmpty(item.getLargeUrl())) {
                                    avatar.showWearByType(item.getImgType(), item.getLargeUrl());
                                    configured = true;
                                    break;
                                }
                            }
                        }
                        if (!configured) {
                            avatar.clearWear();
                        }

                        // muted only changes the label for non-owner viewers; the icon below
                        // follows handUp instead.
                        if (audioMember.muted && !isOwnerView) {
                            nameText.setText(context.getResources().getString(R.string.mic_muted_name));
                        } else {
                            nameText.setText(Util.truncateWithEllipsis(audioMember.member.getNickName(), 6));
                        }
                        nameText.setTextColor(context.getResources().getColor(R.color.mic_name_text));
                        if (audioMember.handUp) {
                            muteIcon.setVisibility(View.VISIBLE);
                        } else {
                            muteIcon.setVisibility(View.GONE);
                        }

                        // The wave runs only when animation is not stopped, the member is speaking
                        // and handUp is false. Both other branches stop it, so a recycled cell
                        // never keeps another member's wave running.
                        if (!waveStopped && audioMember.speaking && !audioMember.handUp) {
                            wave.setCicleGender(audioMember.member.getSex());
                            wave.start();
                        } else if (waveStopped) {
                            wave.stop();
                        } else {
                            wave.stop();
                        }

                    }
                } catch (Exception e) {
                }
            }
        }

        /**
         * Two-seat cell binding. Entries without a member are skipped, so the cell keeps its
         * previous content.
         */
        private class PKViewHolder extends BaseViewHolder {
            View container;
            CircleImageView avatar;
            TextView nameText;
            ImageView muteIcon;
            TextView followButton;

            @Override
            public void bind(AudioMember audioMember, int i, boolean waveStopped) {

                if (audioMember == null) {
                    return;
                }
                try {
                    if (audioMember.member != null) {
                        long userId = audioMember.member.getUserId();
                        // The follow button appears only for someone who is not the room owner,
                        // not the current user and not already in the current user's follows.
                        if (userId != roomOwnerId && userId != CommonSetting.getInstance().getUserId() && !CommonSetting.getInstance().hasInFollows(userId)) {
                            followButton.setVisibility(View.VISIBLE);
                            followButton.setOnClickListener(v -> onInviteClick(userId, v));
                        } else {
                            followButton.setVisibility(View.GONE);
                        }

                        // Uses a 70dp size-aware load keyed on gender; the nickname limit here is
                        // 7 rather than the 6 used in six-seat cells.
                        container.setVisibility(View.VISIBLE);
                        GlideUtil.loadImageWithSizeFallback(audioMember.member.getSex(), Util.dpToPx2(70.0F), audioMember.member.getPortrait128Url(), avatar);
                        nameText.setText(Util.truncateWithEllipsis(audioMember.member.getNickName(), 7));
                        nameText.setTextColor(context.getResources().getColor(R.color.mic_name_text));
                        if (audioMember.handUp) {
                            muteIcon.setVisibility(View.VISIBLE);
                        } else {
                            muteIcon.setVisibility(View.GONE);
                        }

                        if (!waveStopped && audioMember.speaking && !audioMember.handUp) {
                            wave.setCicleGender(audioMember.member.getSex());
                            wave.start();
                        } else if (waveStopped) {
                            wave.stop();
                        } else {
                            wave.stop();
                        }
                    }
                } catch (Exception e) {
                }
            }

            /**
             * Reports the tapped user through onInvite on the outer listener, and only while a
             * listener is set.
             */
            private void onInviteClick(long userId, View v) {
                KKNullCheck.ifNotEmpty(listener, inviteListener -> inviteListener.onInvite(userId));
            }
        }

        /**
         * Called from destroy(); sets the flag before notifyDataSetChanged so the rebind of every
         * visible cell stops its wave.
         */
        public void stopWaveAnimation() {
            Log.debug("devlog", "stop audio wave animation by activity destroy");
            waveStopped = true;
            notifyDataSetChanged();
        }

        /**
         * Seats minus placeholders. For example, 6 seats with 4 placeholders gives 2 seated.
         */
        public int getSeatedCount() {
            return slotCount - emptySlots;
        }

        /**
         * Sets handUp on the first seated entry with this id. Negative ids and an empty panel
         * return early; otherwise the grid is redrawn even when no seat matched.
         */
        public void setMemberMutedById(long userId, boolean isMuted) {
            if (userId < 0 || micList == null || getSeatedCount() == 0) {
                return;
            }

            int count = micList.size();
            for (int i = 0; i < count; i++) {
                AudioMember currentMember = micList.get(i);
                if (!currentMember.micEnabled && currentMember.member != null && currentMember.member.getUserId() == userId) {
                    currentMember.handUp = isMuted;
                    break;
                }
            }
            notifyDataSetChanged();
        }

        /**
         * handUp becomes true when the queue entry's userType is 0. Only a matching seat triggers
         * a redraw, and only the first match is changed.
         */
        public void updateMemberState(RoomMember roomMember) {
            if (roomMember == null || getSeatedCount() == 0) {
                return;
            }

            int count = micList.size();
            for (int i = 0; i < count; i++) {
                AudioMember currentMember = micList.get(i);
                if (!currentMember.micEnabled && currentMember.member != null && roomMember.getUserId() == currentMember.member.getUserId()) {
                    // 初始化状态时调用
                    currentMember.handUp = (roomMember.userType == 0);
                    notifyDataSetChanged();
                    break;
                }
            }
        }

        /**
         * Removes the first entry whose member has this id and appends a fresh placeholder at the
         * end, keeping seated entries in front. For example, [A,B,C,_,_,_] minus B gives
         * [A,C,_,_,_,_] and emptySlots goes from 3 to 4.
         */
        public void removeMemberById(long userId) {
            if (micList == null || userId <= 0) {
                return;
            }

            int targetPosition = -1;
            int count = micList.size();
            for (int i = 0; i < count; i++) {
                if (micList.get(i).member != null && micList.get(i).member.getUserId() == userId) {
                    targetPosition = i;
                    break;
                }
            }

            // When no seat matches, the counts and the listener stay untouched, but the grid is
            // still redrawn.
            if (targetPosition >= 0) {
                micList.remove(targetPosition);
                AudioMember placeholder = new AudioMember();
                placeholder.micEnabled = true;
                placeholder.muted = false;
                micList.add(placeholder);
                emptySlots += 1;
                if (listener != null) {
                    listener.onMicCountChanged(getSeatedCount());
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Turns every occupied entry back into a placeholder in place, so the list size stays the
         * same. The listener is told 0 even when the panel was already empty.
         */
        public void clearAllSeats() {
            if (micList == null) {
                return;
            }
            int size = micList.size();
            for (int i = 0; i < size; i++) {
                if (!micList.get(i).micEnabled) {
                    micList.get(i).micEnabled = true;
                    micList.get(i).member = null;
                    micList.get(i).muted = false;
                    micList.get(i).speaking = false;
                }
            }
            this.emptySlots = Integer.valueOf(slotCount);
            if (listener != null) {
                listener.onMicCountChanged(getSeatedCount());
            }
            notifyDataSetChanged();
        }

        /**
         * Ignores null input and a full panel (emptySlots 0). A user who is already seated is not
         * added twice.
         */
        public void addMember(AudioMember audioMember) {

            if (audioMember == null || micList == null || emptySlots == 0) {
                return;
            }
            Log.info(logTag, "addData ** member = " + audioMember.member);
            //是否在房里
            boolean hasInPos = false;
            AudioMember mem;
            int size = micList.size();
            for (int j = 0; j < size; j++) {
                mem = micList.get(j);
                Log.info(logTag, "addData ** mem(" + j + ")= " + mem.member);
                // A repeat add for a seated user only replaces that seat's member when the new
                // entry is muted. In every case the method returns without changing counts or
                // calling the listener.
                if (!mem.micEnabled && mem.member != null && audioMember.member != null && audioMember.member.getUserId() == mem.member.getUserId()) {//不是空座
                    if (audioMember.muted) {//已经在麦上只是闭麦状态改变
                        mem.member = audioMember.member;
                        notifyDataSetChanged();
                    }
                    hasInPos = true;
                    break;
                }
            }
            Log.info(logTag, "addData ** hasInPos = " + hasInPos);
            if (hasInPos) {
                return;
            }

            // Drops the trailing placeholder so that the insert below brings the size back to
            // slotCount.
            if (micList.size() > 0) {
                int index = micList.size() - 1;
                this.emptySlots -= 1;
                micList.remove(index);
            }

            // Muted entries jump to the front; others go right after the last seated entry.
            // Starting from [A,B,_,_,_,_], muted C gives [C,A,B,_,_,_]. Non-muted C gets index 5 -
            // 3 = 2, giving [A,B,C,_,_,_].
            if (audioMember.muted) {
                micList.add(0, audioMember);
            } else {
                int index = micList.size() - this.emptySlots;
                micList.add(index, audioMember);
            }

            if (listener != null) {
                listener.onMicCountChanged(getSeatedCount());
            }
            Log.info(logTag, "AudioMicAdapter addData after mAudioData.size() = " + micList.size());
            notifyDataSetChanged();
        }

        public boolean isTwoColumnMode() {
            return slotCount == 2;
        }

        /**
         * Clears the manager's current adapter, which after a mode switch may be a different
         * instance from this one.
         */
        public void resetSeats() {
            if (AudioPannelManager.this.micAdapter != null) {
                AudioPannelManager.this.micAdapter.clearAllSeats();
            }
        }

        /**
         * Returns the live list. The mode switches read it before replacing the adapter so they
         * can replay its members.
         */
        public List<AudioMember> getMicList() {
            return micList;
        }

        public AudioMember getMemberAt(int index) {
            if (index >= 0 && index < micList.size()) {
                return micList.get(index);
            }
            return null;
        }

        /**
         * Clears speaking on every entry, then rechecks only seated ones. A seat matches a speaker
         * with the same uid, or uid 0 when the seat holds the local user from MeshowSetting.
         * Seated cells are rebound one by one rather than through notifyDataSetChanged.
         */
        public void updateVolumes(IRtcEngineEventHandler.AudioVolumeInfo[] speakers) {
            if (micList == null || speakers == null || micList.size() == 0) {
                return;
            }
            AudioMember member;
            int size = micList.size();
            for (int i = 0; i < size; i++) {
                member = micList.get(i);
                member.speaking = false;
                if (!member.micEnabled) {
                    int speakerSize = speakers.length;
                    for (int j = 0; j < speakerSize; j++) {
                        if (member.member != null && (member.member.getUserId() == speakers[j].uid
                                || member.member.getUserId() == MeshowSetting.getInstance().getUserId() && speakers[j].uid == 0)) {
                            Log.debug(logTag, "s123=" + member.member.getUserId() + "==" + speakers[j].uid + "  ==>" + speakers[j].volume);
                            // A volume above 30 counts as speaking. Every matching speaker
                            // overwrites the flag, so a later one in the array wins; volume 30
                            // gives false and 31 gives true.
                            member.speaking = speakers[j].volume > 30;
                        }
                    }
                    refreshItemView(member);
                }
            }
        }

        /**
         * Rebinds one member's visible cell directly, so a volume tick avoids redrawing the whole
         * grid.
         */
        private void refreshItemView(AudioMember audioMember) {
            if (audioMember == null) {
                return;
            }
            // indexOf uses the member's equals, and getChildAt counts from the first visible
            // child. When no child exists at that index, nothing is rebound.
            int index = micList.indexOf(audioMember);
            View view = AudioPannelManager.this.micGrid.getChildAt(index);
            if (view != null) {
                Object tag = view.getTag();
                if (tag != null && tag instanceof AudioMicAdapter.BaseViewHolder) {
                    AudioMicAdapter.BaseViewHolder holder = (AudioMicAdapter.BaseViewHolder) tag;
                    holder.bind(audioMember, index, waveStopped);
                }
            }
        }
    }

    /**
     * 麦状态
     */
    private void checkAudioMemberState(AudioMember audioMember) {
        // Copies the hand-up state from the first queue entry with the same user id: userType 0
        // gives true, anything else false. A user not in the queue keeps the handUp value they
        // came with.
        if (audioMember == null || audioMember.member == null) {
            return;
        }
        int size = mMicQueneList.size();
        for (int i = 0; i < size; i++) {
            Log.info(logTag, "checkAudioMemberState ** member.memberInfo.getUserId() = " + audioMember.member.getUserId() + " *** mMicQueneList.get(i).getUserId() = " + mMicQueneList.get(i).getUserId() + " *** mMicQueneList.get(i).userType = " + mMicQueneList.get(i).userType);
            if (audioMember.member.getUserId() == mMicQueneList.get(i).getUserId()) {//那人的静闭麦状态
                audioMember.handUp = mMicQueneList.get(i).userType == 0;
                break;
            }
        }
    }

    /**
     * Updates the seat's handUp, then rebuilds the layout so the single-speaker view also picks up
     * the change.
     */
    private void setMuteLocked(long targetUserId, boolean muted) {
        AudioMicAdapter adapter = micAdapter;
        if (adapter == null) {
            return;
        }

        adapter.setMemberMutedById(targetUserId, muted);

        refreshLayoutForMode();
    }

    /**
     * When the entry at position 1 holds a member, that member is removed through runOnMain; a
     * placeholder there has no member, so nothing happens.
     */
    public void refreshSecondSlot() {
        KKNullCheck.ifNotEmpty(micAdapter, this::addSecondSlotMember);
    }

    /**
     * Clears every seat, which reports a count of 0, then hides the panel, which also records
     * false as the requested visibility.
     */
    public void clearAndHide() {
        if (micAdapter == null) {
            return;
        }
        micAdapter.clearAllSeats();
        setPanelVisible(false);
    }

    private void addSecondSlotMember(@NonNull AudioMicAdapter adapter) {
        KKNullCheck.ifNotEmpty(adapter.getItem(1), AudioPannelManager.this::onSecondSlotMember);
    }

    private void onSecondSlotMember(@NonNull AudioMember second) {
        KKNullCheck.ifNotEmpty(second.member, this::removeMemberAsync);
    }

    private void removeMemberAsync(@NonNull RoomMember member) {
        runOnMain(() -> removeRoomMember(member));
    }

    private void removeRoomMember(@NonNull RoomMember member) {
        removeAudioMember(member.getUserId());
    }

    /**
     * 更新房间信息时，清除麦位队列
     */
    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        // The owner id and source are stored right away, before clearMicList runs, so stop, start2
        // and setPanelVisible see the new source immediately.
        this.roomOwnerId = roomInfo.getUserId();
        this.roomSource = roomInfo.getRoomSource();

        runOnMain(this::clearMicList);
    }

    /**
     * Clearing both the seats and the queue keeps hand-up states from one room from being applied
     * to members of the next.
     */
    private void clearMicList() {
        if (micAdapter != null) {
            micAdapter.clearAllSeats();
        }
        mMicQueneList.clear();
    }

    /**
     * Switches only when the current adapter is not already two-seat; the else branch of
     * ifNotEmptyOrElse also calls the switch.
     */
    public void ensureTwoColumnAsync() {
        runOnMain(this::ensureTwoColumnMode);
    }

    private void ensureTwoColumnMode() {
        Callback0 switchToTwoColumns = this::switchToTwoColumnGrid;
        KKNullCheck.ifNotEmptyOrElse(micAdapter, mode -> {
            if (!mode.isTwoColumnMode()) {
                switchToTwoColumns.invoke();
            }
        }, switchToTwoColumns);
    }

    public void ensureSixColumnAsync() {
        runOnMain(this::ensureSixColumnMode);
    }

    /**
     * Mirror of ensureTwoColumnMode: switches only when the current adapter is in two-seat mode.
     */
    private void ensureSixColumnMode() {
        Callback0 switchToSixColumns = this::switchToSixColumnGrid;
        KKNullCheck.ifNotEmptyOrElse(micAdapter, mode -> {
            if (mode.isTwoColumnMode()) {
                switchToSixColumns.invoke();
            }
        }, switchToSixColumns);
    }

    /**
     * Click handler from construction; every position goes through to onMicClicked.
     */
    private void onInitialItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (micAdapter == null) {
            return;
        }
        micAdapter.onMicClicked(position);
    }

    /**
     * Click handler installed for two-seat mode; the first seat never forwards a click.
     */
    private void onMicItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (position == 0) {
            return;
        }

        if (micAdapter == null) {
            return;
        }
        micAdapter.onMicClicked(position);
    }

    private void onSixColumnItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (micAdapter == null) {
            return;
        }
        micAdapter.onMicClicked(position);
    }

    /**
     * In source-17 rooms, the last requested visibility is applied again after the base stop runs.
     */
    @Override
    public void stop() {
        super.stop();
        if (roomSource == 17) {
            setPanelVisible(panelVisible);
        }
    }

    /**
     * In an active source-17 room, the panel is hidden without touching panelVisible, so stop()
     * can restore it later.
     */
    @Override
    public void start2() {
        super.start2();
        if (isActive() && roomSource == 17) {
            panelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stops wave animations once the base destroy has run; without an adapter, nothing happens.
     */
    @Override
    public void destroy() {
        super.destroy();
        KKNullCheck.ifNotEmpty(micAdapter, AudioMicAdapter::stopWaveAnimation);
    }

    public void onGameStart() {
    }

    /**
     * Reads the old list before swapping adapters, then replays each entry that has a member
     * through addAudioMember. Hand-up state, ordering, the listener count and the layout are
     * therefore rebuilt as for fresh joins.
     */
    private void switchToSixColumnGrid() {
        List<AudioMember> members = micAdapter.getMicList();
        AudioMicAdapter sixColumnAdapter = micAdapter = new AudioMicAdapter(1);
        micGrid.setAdapter(sixColumnAdapter);
        micGrid.setOnItemClickListener((parent, view, position, id) -> onSixColumnItemClick(parent, view, position, id));
        micGrid.setNumColumns(3);
        KKNullCheck.ifNotEmpty(members, (members2) -> addEachMember(members, members2));
    }

    /**
     * Placeholders are skipped because they have no member. The second argument is the same list
     * and is not read.
     */
    private void addEachMember(List<AudioMember> members, List<AudioMember> members2) {
        KKCollection.forEach(members, this::addMemberWithProfile);
    }

    /**
     * Same replay as the six-seat switch. Since the new adapter has 2 seats, members beyond the
     * second are dropped by addMember's full check. For example, three seated members A, B and C
     * leave only A and B.
     */
    private void switchToTwoColumnGrid() {
        List<AudioMember> previousMembers = micAdapter.getMicList();
        AudioMicAdapter twoColumnAdapter = micAdapter = new AudioMicAdapter(2);
        micGrid.setAdapter(twoColumnAdapter);
        micGrid.setNumColumns(2);
        micGrid.setOnItemClickListener((parent, view, position, id) -> onMicItemClick(parent, view, position, id));
        KKNullCheck.ifNotEmpty(previousMembers, (previousMembers2) -> addAudioMembers(previousMembers, previousMembers2));
    }

    public void onGameEnd() {

    }

    /**
     * Only causes a redraw: one notifyDataSetChanged is posted through runOnMain for each seat
     * whose member matches the target id. No seat state is changed here.
     */
    public void onMicMuteChanged(boolean isForbidden, long targetUserId) {
        KKNullCheck.ifNotEmpty(micAdapter, adapter -> applyMuteToMatches(targetUserId, adapter));
    }

    private void applyMuteToMatches(long targetUserId, AudioMicAdapter adapter) {
        KKCollection.forEach(adapter.getMicList(), member -> applyMuteToMember(targetUserId, adapter, member));
    }

    private void applyMuteToMember(long targetUserId, AudioMicAdapter adapter, AudioMember audioMember) {
        KKNullCheck.ifNotEmpty(audioMember.member, member -> notifyIfSameUser(targetUserId, adapter, member));
    }

    private void notifyIfSameUser(long targetUserId, AudioMicAdapter adapter, RoomMember memberInfo) {
        if (memberInfo.getUserId() == targetUserId) {
            runOnMain(() -> adapter.notifyDataSetChanged());
        }
    }

    /**
     * Updates the speaking flags, then refreshes the layout so a lone speaker's large wave also
     * follows the volume.
     */
    public void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        if (speakers == null || micAdapter == null) {
            return;
        }
        micAdapter.updateVolumes(speakers);
        refreshLayoutForMode();
    }

    /**
     * 添加麦序列表
     *
     * @param audioMember 队列在麦上的
     */
    public void addRoomMember(RoomMember audioMember) {

        // Only members whose state is 2 enter the queue; everything else is ignored.
        if (audioMember == null || audioMember.state != 2) {
            return;
        }

        /** 麦序判断静音状态 **/
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The contains check keeps a member from entering the queue twice. When anyone is
                // seated, the matching seat's hand-up state is updated at once.
                if (!mMicQueneList.contains(audioMember)) {
                    mMicQueneList.add(audioMember);
                    // 是否在台上
                    if (micAdapter != null && micAdapter.getSeatedCount() > 0) {
                        micAdapter.updateMemberState(audioMember);
                    }
                }

            }
        });
    }

    /**
     * 添加麦上成员
     */
    public void addAudioMember(AudioMember audioMember) {
        // Shows the panel before adding, even when a full adapter later ignores the member.
        Log.info(logTag, "addAudioMember member = " + audioMember + " ** before  member .isMicMuted" + audioMember.handUp);
        if (audioMember.member != null) {
            Log.info(logTag, "addAudioMember member.memberInfo.getUserId() = " + audioMember.member.getUserId());
        }
        if (micAdapter == null) {
            return;
        }
        setPanelVisible(true);
        // Must run before addMember, so the seat is inserted and first drawn with the hand-up
        // state from the queue.
        checkAudioMemberState(audioMember);
        Log.info(logTag, "addAudioMember ** after  member .isMicMuted" + audioMember.handUp);
        micAdapter.addMember(audioMember);

        refreshLayoutForMode();
    }

    /**
     * With 0 seated, both the single layout and the grid are hidden, but the panel visibility is
     * left alone. With 1, the single-speaker layout shows entry 0, which is the seated one because
     * seated entries stay in front. With 2 or more, the grid is shown.
     */
    private void refreshLayoutForMode() {
        if (micAdapter == null) {
            return;
        }

        if (micAdapter.getSeatedCount() == 0) {
            singleSpeakerLayout.setVisibility(View.GONE);
            micGrid.setVisibility(View.GONE);
        } else if (micAdapter.getSeatedCount() == 1) {
            showSingleSpeaker(micAdapter.getMemberAt(0));
        } else {
            showMicGrid();
        }
    }

    /**
     * A sex of 0 picks one drawable pair and any other value picks the other. The 256px portrait
     * is used here, and the wear follows the same prop rule as the grid cells.
     */
    private void showSingleSpeaker(AudioMember audioMember) {
        singleSpeakerLayout.setVisibility(View.VISIBLE);
        micGrid.setVisibility(View.GONE);
        if (audioMember == null || audioMember.member == null)
            return;

        int defaultHeadIcon = ResourceUtil.getGenderIconId(audioMember.member.getSex());

        if (audioMember.member.getSex() == 0) {
            genderBackgroundImage.setImageResource(R.drawable.audio_background_sex0);
            genderForegroundImage.setImageResource(R.drawable.audio_foreground_sex0);
        } else {
            genderBackgroundImage.setImageResource(R.drawable.audio_background_other);
            genderForegroundImage.setImageResource(R.drawable.audio_foreground_other);
        }

        selectedUserId = audioMember.member.getUserId();
        GlideUtil.loadImageWithConfig(singleAvatar.getAvatarView(), audioMember.member.getPortrait256Url(), null, requestBuilderWrap -> requestBuilderWrap.setPlaceholderResId(defaultHeadIcon));

        boolean configured = false;
        List<UserPropBean> userPropList = audioMember.member.getUserPropList();
        for (UserPropBean item : userPropList) {
            if (item.getType() == 8) {
                if (item.getIsLight() == 1 && !TextUtils.isEmpty(item.getLargeUrl())) {
                    singleAvatar.showWearByType(item.getImgType(), item.getLargeUrl());
                    configured = true;
                    break;
                }
            }
        }
        if (!configured) {
            singleAvatar.clearWear();
        }

        genderBackgroundImage.setVisibility(View.VISIBLE);
        genderForegroundImage.setVisibility(View.VISIBLE);
        // Uses the same speaking and hand-up test as the cells, so a lone speaker's wave follows
        // each volume update.
        if (audioMember.speaking && !audioMember.handUp) {
            singleWave.setCicleGender(audioMember.member.getSex());
            singleWave.start();
        } else {
            singleWave.stop();
        }
    }

    /**
     * Stops the large wave before hiding it, so its animation does not keep running behind the
     * grid.
     */
    private void showMicGrid() {
        singleWave.stop();
        singleSpeakerLayout.setVisibility(View.GONE);
        micGrid.setVisibility(View.VISIBLE);
    }

    /**
     * Replay used by the two-seat switch; it behaves like addEachMember, skipping entries without
     * a member.
     */
    private void addAudioMembers(List<AudioMember> members, List<AudioMember> members2) {
        KKCollection.forEach(members, AudioPannelManager.this::addMemberWhenProfileSet);
    }

    private void addMemberWhenProfileSet(AudioMember audioMember) {
        KKNullCheck.ifNotEmpty(audioMember.member, member -> addMemberFromProfileCheck(audioMember, member));
    }

    private void addMemberFromProfileCheck(AudioMember audioMember, RoomMember member) {
        addAudioMember(audioMember);
    }

    private void addMemberWithProfile(AudioMember audioMember) {
        KKNullCheck.ifNotEmpty(audioMember.member, member -> addMemberFromProfile(audioMember, member));
    }

    private void addMemberFromProfile(AudioMember audioMember, RoomMember member) {
        addAudioMember(audioMember);
    }

    /**
     * 房间谁下麦
     */
    public void removeAudioMember(long userId) {
        // Hides the whole panel once nobody is seated; otherwise the layout is recomputed, since
        // one remaining member switches to the single-speaker view.
        Log.info(logTag, "removeAudioMember userId = " + userId);

        if (micAdapter == null) {
            return;
        }
        micAdapter.removeMemberById(userId);

        //如果麦上没人就隐藏
        if (micAdapter.getSeatedCount() == 0) {
            setPanelVisible(false);
        } else {
            refreshLayoutForMode();
        }
    }

    /**
     * The update and relayout are handed to runOnMain instead of running on the caller's thread.
     */
    public void setMemberMuted(long userId, boolean isUserMuted) {
        runOnMain(() -> setMuteLocked(userId, isUserMuted));
    }

    /**
     * Returns 0 when no adapter exists; otherwise the number of seats that are not placeholders.
     */
    public int getMicCount() {
        if (micAdapter == null) {
            return 0;
        }
        return micAdapter.getSeatedCount();
    }

    /**
     * Seats are cleared before the listener is dropped, so the listener still receives the final
     * count of 0. The queue is emptied, and the action and listener references are released.
     */
    public void releaseResources() {
        if (AudioPannelManager.this.micAdapter != null) {
            AudioPannelManager.this.micAdapter.resetSeats();
        }

        if (listener != null) {
            listener = null;
        }

        mMicQueneList.clear();

        if (commonAction != null) {
            commonAction = null;
        }
    }

    /**
     * The requested state is stored even while isActive() in a source-17 room forces the panel
     * hidden, so stop() can reapply it later. Visibility is changed only when it differs from the
     * requested state.
     */
    public void setPanelVisible(boolean visible) {
        panelVisible = visible;

        if (isActive() && roomSource == 17) {
            panelLayout.setVisibility(View.GONE);
        } else if ((panelLayout.getVisibility() == View.VISIBLE) != visible) {
            panelLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

}
