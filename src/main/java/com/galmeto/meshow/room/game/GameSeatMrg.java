/*
 * Drives a two-sided seat panel for a game room: a left (anchor) side and a right (guest) side,
 * each with a master seat shown in its own avatar view and the other seats in a horizontal
 * RecyclerView. setSeats takes the seat lists, prefixes portraits, sorts them and pulls seat 0 of
 * each side out as that side's master. It then posts applySeats to the UI thread to fill the two
 * adapters. updateSeat, leaveSeat and the clear methods change seats afterwards, and refreshState
 * reports through ISeatCallback whether every seat is filled and whether the current user, as a
 * master, may act. Taps on seats and avatars become callback requests and analytics events;
 * setRoomId decides which empty seats may be taken.
 */
package com.galmeto.meshow.room.game;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.GameSeat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameSeatMrg {
    private Context context;
    private LayoutInflater inflater;
    private View placeholderView;
    private View anchorClickView;
    private View guestClickView;
    private RecyclerView anchorList;
    private View rootView;
    private RecyclerView guestList;
    private ISeatCallback callback;
    private long roomId;
    /**
     * Right side's master, the right-list seat with id 0, kept out of guestAdapter's list; null
     * until setSeats finds one and again after clearing.
     */
    private GameSeat guestSeat;
    /**
     * Left side's master, the left-list seat with id 0, kept out of anchorAdapter's list; null
     * until setSeats finds one and again after clearing.
     */
    private GameSeat anchorSeat;
    private View guestContainer;
    private Adapter guestAdapter;
    private View backgroundView;
    private ImageView anchorAvatar;
    private View backdropView;
    private Adapter anchorAdapter;
    private ImageView guestAvatar;
    /**
     * When true, empty seats can't be taken, and taps on occupied seats open profiles or seat
     * actions instead of asking to leave.
     */
    private boolean readOnly;
    private Map<Long, List<GameSeat>> seatCache;
    /**
     * Last non-empty prefix given to setSeats; updateSeat prepends it to single-seat portraits, so
     * an update before any setSeats keeps its portrait unchanged.
     */
    private String portraitPrefix = "";

    /**
     * The parent must contain every view id looked up in initViews, because those views are used
     * without null checks.
     */
    public GameSeatMrg(Context context, View parent, boolean readOnly) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        rootView = parent;
        backgroundView = parent.findViewById(R.id.seat_root_bg);
        this.readOnly = readOnly;

        initViews();
        seatCache = new HashMap<>();
    }

    /**
     * The seat click handler compares this with each seat's actorId: an empty seat can only be
     * taken when its side's master user id equals this value.
     */
    public void setRoomId(long id) {
        this.roomId = id;
    }

    public List<GameSeat> getGuestSeats(List<Long> userIds, long firstId) {
        return collectSeats(userIds, guestAdapter, guestSeat, firstId);
    }

    /**
     * All-filled is reported only when both side lists are non-empty and hold no empty seat. The
     * action switch changes only when the current user is a master, and it follows that master's
     * own side alone: an anchor with a full left list and empty right seats gets action enabled
     * while all-filled is false.
     */
    public void refreshState() {
        if (callback != null) {
            if (anchorAdapter.isAllFilled() && guestAdapter.isAllFilled()) {
                callback.setAllSeatsFilled(true);
            } else {
                callback.setAllSeatsFilled(false);
            }
            if (anchorSeat != null && anchorSeat.userId == MeshowSetting.getInstance().getUserId()) {
                callback.setActionEnabled(anchorAdapter.isAllFilled());
            } else if (guestSeat != null && guestSeat.userId == MeshowSetting.getInstance().getUserId()) {
                callback.setActionEnabled(guestAdapter.isAllFilled());
            }
        }
    }

    /**
     * Stealth users never count as seated; otherwise the user is seated as left master or when
     * found in the left list, and the right side is not searched.
     */
    public boolean isSelfSeated() {
        if (CommonSetting.getInstance().isStealth()) {
            return false;
        }
        if (anchorSeat != null && anchorSeat.userId == MeshowSetting.getInstance().getUserId()) {
            return true;
        }
        return anchorAdapter.hasUser(MeshowSetting.getInstance().getUserId());
    }

    /**
     * userId picks the side by matching a master, not the seated user; the adapter then updates
     * its entry with the same seatId. A userId matching neither master changes nothing, but state
     * is still refreshed.
     */
    public void updateSeat(int index, long userId, GameSeat seat) {
        if (seat != null && !TextUtils.isEmpty(seat.portrait)) {
            seat.portrait = portraitPrefix + seat.portrait;
        }
        if (anchorSeat != null && anchorSeat.userId == userId) {
            anchorAdapter.updateSeat(seat);
        } else if (guestSeat != null && guestSeat.userId == userId) {
            guestAdapter.updateSeat(seat);
        }
        refreshState();
    }

    /**
     * Returns -1 for non-positive ids and for users not found. Masters are checked before the
     * lists, so a master's id yields 0, the id extractAnchors chose them by.
     */
    public int getSeatId(long userId) {
        if (userId > 0) {
            if (anchorSeat != null && anchorSeat.userId == userId) {
                return anchorSeat.seatId;
            }
            if (guestSeat != null && guestSeat.userId == userId) {
                return guestSeat.seatId;
            }
            GameSeat seat = anchorAdapter.findSeatByUser(userId);
            if (seat != null && seat.userId == userId) {
                return seat.seatId;
            }

            seat = guestAdapter.findSeatByUser(userId);
            if (seat != null && seat.userId == userId) {
                return seat.seatId;
            }
        }
        return -1;
    }

    public GameSeat getGuestSeat() {
        return guestSeat;
    }

    public void hideGuestPanel() {
        if (guestContainer != null) {
            guestContainer.setVisibility(View.GONE);
        }
    }

    public GameSeat getAnchorSeat() {
        return anchorSeat;
    }

    public void showGuestPanel() {
        if (guestContainer != null) {
            guestContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * index is handed on as a seatId, not a list position; the side is chosen by matching userId
     * against the masters.
     */
    public void leaveSeat(int index, long userId) {
        if (anchorSeat != null && anchorSeat.userId == userId) {
            anchorAdapter.leaveSeat(index);
        } else if (guestSeat != null && guestSeat.userId == userId) {
            guestAdapter.leaveSeat(index);
        }
        refreshState();
    }

    /**
     * Only the left adapter is redrawn.
     */
    public void postNotify() {
        postOnUi(() -> {
            notifyAdapters();
        });
    }

    /**
     * The two lists are changed in place on the calling thread: portraits get the prefix, the
     * lists are sorted and each master is removed. The adapters are refilled on the UI thread
     * afterwards. applySeats makes reserved - 1 placeholder seats per side.
     */
    public void setSeats(List<GameSeat> leftSeats, List<GameSeat> rightSeats, String cdnPrefix, int reserved) {
        if (leftSeats == null && rightSeats == null) {
            return;
        }
        // portraitPrefix is only replaced by a non-empty value, while the loops below prepend
        // cdnPrefix exactly as passed.
        if (!TextUtils.isEmpty(cdnPrefix)) {
            portraitPrefix = cdnPrefix;
        }
        if (leftSeats != null) {
            for (GameSeat seat : leftSeats) {
                if (!TextUtils.isEmpty(seat.portrait)) {
                    seat.portrait = cdnPrefix + seat.portrait;
                }
            }
        }
        if (rightSeats != null) {
            for (GameSeat seat : rightSeats) {
                if (!TextUtils.isEmpty(seat.portrait)) {
                    seat.portrait = cdnPrefix + seat.portrait;
                }
            }
        }
        // Left sorts by descending seatId and right by ascending, so the left side mirrors the
        // right: left ids 0, 1, 2 become 2, 1, 0 and, once seat 0 is removed, show as 2, 1.
        sortSeats(leftSeats, true);
        sortSeats(rightSeats, false);
        extractAnchors(leftSeats, rightSeats);
        // The lambda captures the lists already changed above.
        postOnUi(() -> applySeats(reserved, leftSeats, rightSeats));
    }

    public List<GameSeat> getAnchorSeats(List<Long> userIds, long firstId) {
        return collectSeats(userIds, anchorAdapter, anchorSeat, firstId);
    }

    /**
     * Shows the placeholder and moves the lists to drawable backgrounds; hideEmptyLayout reverses
     * each of these changes.
     */
    public void showEmptyLayout() {
        backdropView.setVisibility(View.INVISIBLE);
        anchorList.setBackgroundResource(R.drawable.left_seat_list_bg);
        guestList.setBackgroundResource(R.drawable.right_seat_list_bg);
        backgroundView.setBackgroundColor(Util.getColorById(R.color.seat_list_bg_color));
        placeholderView.setVisibility(View.VISIBLE);
    }

    public void setCallback(ISeatCallback callback) {
        this.callback = callback;
    }

    /**
     * Queues the task on the root view so it runs later on that view's UI thread; a null root or
     * task is dropped without notice.
     */
    public void postOnUi(Runnable task) {
        if (rootView == null || task == null) {
            return;
        }
        rootView.post(() -> task.run());
    }

    /**
     * Copies id, nickname, gender and portrait into a new profile. A null seat gives null, which
     * the avatar click handlers still pass to showProfile.
     */
    protected UserProfile toUserProfile(GameSeat seat) {
        if (seat == null) {
            return null;
        }
        UserProfile profile = new UserProfile();
        profile.setUserId(seat.userId);
        profile.setNickName(seat.nickName);
        profile.setSex(seat.gender);
        profile.setPortraitUrl(seat.portrait);
        return profile;
    }

    /**
     * Drops both masters and resets their avatars. List entries stay in place and are emptied
     * through leave, so item counts don't change.
     */
    public void clearSeats() {
        guestSeat = null;
        guestAvatar.setImageResource(R.drawable.right_seat_empty);
        guestAdapter.clearSeats();
        anchorSeat = null;
        anchorAvatar.setImageResource(R.drawable.left_seat_empty);
        anchorAdapter.clearSeats();
    }

    public boolean isAnchorSeat(long userId) {
        return anchorSeat != null && anchorSeat.userId == userId;
    }

    public void hideEmptyLayout() {
        backdropView.setVisibility(View.VISIBLE);
        placeholderView.setVisibility(View.GONE);
        anchorList.setBackgroundColor(Util.getColorById(R.color.seat_list_bg_color));
        guestList.setBackgroundColor(Util.getColorById(R.color.seat_list_bg_color));
        backgroundView.setBackgroundResource(R.drawable.seat_panel_bg);
    }

    /**
     * Acts only when a right master exists; the left side is untouched.
     */
    public void clearGuestSeat() {
        if (guestSeat != null) {
            guestSeat = null;
            guestAvatar.setImageResource(R.drawable.right_seat_empty);
            guestAdapter.clearSeats();
        }
    }

    private void applySeats(int reserved, List leftSeats, List rightSeats) {
        // Fill both sides with empty seats first; real seat lists replace them when not empty
        List<GameSeat> emptySeats = new ArrayList<>();
        // reserved 4 gives 3 placeholders; reserved 0 or 1 gives none, and adapter setSeats
        // ignores that empty list.
        for (int i = 0; i < reserved - 1; i++) {
            emptySeats.add(new GameSeat());
        }

        // Both adapters copy the same placeholder objects into their own lists.
        anchorAdapter.setSeats(emptySeats);
        guestAdapter.setSeats(emptySeats);

        // A master avatar loads only when extractAnchors found seat 0 on that side; otherwise the
        // view keeps its current image.
        if (anchorSeat != null) {
            loadSeatAvatar(anchorSeat, anchorAvatar);
        }
        // A null or empty side list is ignored by adapter setSeats, so a side whose list held only
        // its master keeps the placeholders.
        anchorAdapter.setSeats(leftSeats);
        if (guestSeat != null) {
            loadSeatAvatar(guestSeat, guestAvatar);
        }
        guestAdapter.setSeats(rightSeats);
        refreshState();
    }

    private View findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Opens the right master's profile, passing null when there is no master; the analytics event
     * is sent only for a real profile.
     */
    private void onGuestAvatarClick(View view) {
        if (callback != null) {
            UserProfile profile = toUserProfile(guestSeat);
            callback.showProfile(profile);
            if (profile != null) {
                MeshowUtilActionEvent.postParams(
                        "401",
                        "40115",
                        "userId", String.valueOf(profile.getUserId())
                );
            }
        }
    }

    /**
     * Empty seats are skipped and keep the target's current image; the image is requested at 32dp
     * with the seat's gender passed along.
     */
    private void loadSeatAvatar(GameSeat seat, ImageView target) {
        if (seat.isEmpty()) {
            return;
        }
        GlideUtil.loadImageSized(
                KKCommonApplication.getInstance(),
                seat.gender,
                Util.dpToPx2(32.0F),
                seat.portrait,
                target
        );
    }

    /**
     * Searches each id in the adapter's list, then in the master seat. Ids found nowhere are
     * skipped, so the result can be shorter than userIds, and a repeated id adds the same seat
     * twice. isFirst is written on the shared seat objects and is true only for the seat whose
     * user equals hostId. Null or empty input returns null, not an empty list.
     */
    private List<GameSeat> collectSeats(List<Long> userIds, Adapter adapter, GameSeat fallback, long hostId) {
        if (userIds == null || userIds.isEmpty() || adapter == null) {
            return null;
        }
        List<GameSeat> result = new ArrayList<>();
        for (Long uid : userIds) {
            GameSeat seat = adapter.findSeatByUser(uid);
            if (seat == null && fallback != null && uid == fallback.userId) {
                seat = fallback;
            }
            if (seat != null) {
                if (seat.userId == hostId) {
                    seat.isFirst = true;
                } else {
                    seat.isFirst = false;
                }
                result.add(seat);
            }
        }
        return result;
    }

    /**
     * Passes the right master's id on; does nothing without a master or a callback.
     */
    private void onGuestSeatClick(View view) {
        if (callback == null || guestSeat == null) {
            return;
        }
        callback.onUserClick(guestSeat.userId);
    }

    /**
     * Builds both horizontal lists, with adapter mode 0 for the left and 1 for the right. Hides
     * the placeholder and the extra panel and wires clicks on the master areas and avatars. This
     * must run before any method touches the adapters or avatar views.
     */
    private void initViews() {
        anchorList = (RecyclerView) findView(R.id.left_seat_list);
        guestList = (RecyclerView) findView(R.id.right_seat_list);

        anchorAdapter = new Adapter(0);
        LinearLayoutManager anchorLayout = new LinearLayoutManager(context);
        anchorLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        anchorList.setAdapter(anchorAdapter);
        anchorList.setLayoutManager(anchorLayout);

        placeholderView = findView(R.id.seat_placeholder);
        placeholderView.setVisibility(View.GONE);

        anchorClickView = findView(R.id.left_master_click);
        guestClickView = findView(R.id.right_master_click);
        guestContainer = findView(R.id.seat_extra_panel);
        guestContainer.setVisibility(View.GONE);
        anchorClickView.setOnClickListener(this::onAnchorSeatClick);
        guestClickView.setOnClickListener(this::onGuestSeatClick);

        guestAdapter = new Adapter(1);
        LinearLayoutManager guestLayout = new LinearLayoutManager(context);
        guestLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        guestList.setAdapter(guestAdapter);
        guestList.setLayoutManager(guestLayout);

        backdropView = findView(R.id.seat_divider);
        anchorAvatar = (ImageView) findView(R.id.left_master_avatar);
        guestAvatar = (ImageView) findView(R.id.right_master_avatar);
        guestAvatar.setOnClickListener(this::onGuestAvatarClick);
        anchorAvatar.setOnClickListener(this::onAnchorAvatarClick);
    }

    /**
     * Same flow as onGuestAvatarClick, for the left master.
     */
    private void onAnchorAvatarClick(View view) {
        if (callback != null) {
            UserProfile profile = toUserProfile(anchorSeat);
            callback.showProfile(profile);
            if (profile != null) {
                MeshowUtilActionEvent.postParams(
                        "401",
                        "40115",
                        "userId", String.valueOf(profile.getUserId())
                );
            }
        }
    }

    /**
     * Sorts in place by seatId, higher ids first when desc is true; a null entry compares equal to
     * anything.
     */
    private void sortSeats(List<GameSeat> list, boolean desc) {
        if (list == null) {
            return;
        }
        Collections.sort(list, new Comparator<GameSeat>() {
            public int compare(GameSeat first, GameSeat second) {
                if (first == null || second == null) {
                    return 0;
                }
                if (first.seatId > second.seatId) {
                    return desc ? -1 : 1;
                } else if (first.seatId < second.seatId) {
                    return desc ? 1 : -1;
                }
                return 0;
            }
        });
    }

    private void notifyAdapters() {
        if (anchorAdapter != null) {
            anchorAdapter.notifyDataSetChanged();
        }
    }

    private void onAnchorSeatClick(View view) {
        if (callback == null || anchorSeat == null) {
            return;
        }
        callback.onUserClick(anchorSeat.userId);
    }

    // Seat 0 of each side is the side's master; the rest of the side is bound to it
    private void extractAnchors(List<GameSeat> left, List<GameSeat> right) {
        // A side without seat 0 keeps its earlier master, because the field is not reset here.
        if (left != null) {
            for (GameSeat seat : left) {
                if (seat.seatId == 0) {
                    anchorSeat = seat;
                    break;
                }
            }
            // Every seat on the side, master included, takes the master's user id as actorId,
            // which the click handler compares with roomId.
            if (anchorSeat != null) {
                for (GameSeat seat : left) {
                    seat.actorId = anchorSeat.userId;
                }
                // Removing the master keeps it out of the adapter list, so it appears only in its
                // own avatar view.
                left.remove(anchorSeat);
            }
        }
        if (right != null) {
            for (GameSeat seat : right) {
                if (seat.seatId == 0) {
                    guestSeat = seat;
                    break;
                }
            }
            if (guestSeat != null) {
                for (GameSeat seat : right) {
                    seat.actorId = guestSeat.userId;
                }
                right.remove(guestSeat);
            }
        }
    }


    /**
     * Receives every request and state change from the panel. getMode values of 0 or 1 allow
     * taking and leaving seats from the lists and show the current user's mark on the left.
     */
    public interface ISeatCallback {
        boolean isSeatLocked();

        void onUserClick(long userId);

        void takeSeat(long userId, int seatId);

        void requestLeaveSeat(int seatId);

        void showProfile(UserProfile profile);

        void onSeatOccupied(UserProfile profile, int seatId, long actorId, boolean isGuest);

        void setActionEnabled(boolean enabled);

        int getMode();

        void setAllSeatsFilled(boolean filled);
    }

    /**
     * List adapter for one side: mode 0 draws the left style and the current-user mark, and any
     * other value draws the right style.
     */
    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
        private int mode;
        private List<GameSeat> seats = new ArrayList<>();

        /**
         * Half of the screen width that remains after 122dp, the space one side's list has for its
         * seats.
         */
        public final int seatWidth = (Global.screenWidth - Util.dpToPx2(122.0F)) / 2;

        private View.OnClickListener seatClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The seat comes from the tag set in onBindViewHolder.
                Object tag = view.getTag(R.id.seat_tag);
                if (!(tag instanceof GameSeat)) {
                    return;
                }
                GameSeat seat = (GameSeat) tag;
                // An empty seat is taken only when not read-only, not locked, not stealth, its
                // master is the room (actorId equals roomId) and the callback mode is at most 1.
                // Only the stealth case shows a tip.
                if (seat.isEmpty()) {
                    if (readOnly) {
                        return;
                    }
                    if (callback != null && callback.isSeatLocked()) {
                        return;
                    }
                    if (MeshowSetting.getInstance().isStealth()) {
                        Util.showToastById(R.string.seat_stealth_tip);
                        return;
                    }
                    if (seat.actorId != roomId) {
                        return;
                    }
                    if (callback != null && callback.getMode() <= 1) {
                        callback.takeSeat(seat.userId, seat.seatId);
                        MeshowUtilActionEvent.postParams(
                                "401",
                                "40113",
                                "userId", String.valueOf(seat.userId),
                                "locationNO", String.valueOf(seat.seatId)
                        );
                    }
                } else {
                    // The user's own seat shows the profile when read-only, asks to leave in modes
                    // 0 and 1, and otherwise opens seat actions with isGuest false. Another user's
                    // seat opens actions with isGuest true only when read-only and under the
                    // room's master; otherwise it shows the profile.
                    UserProfile profile = toUserProfile(seat);
                    if (seat.userId == MeshowSetting.getInstance().getUserId()) {
                        if (readOnly) {
                            callback.showProfile(profile);
                        } else if (callback != null && (callback.getMode() == 0 || callback.getMode() == 1)) {
                            callback.requestLeaveSeat(seat.seatId);
                            MeshowUtilActionEvent.postParams(
                                    "300",
                                    "30049",
                                    "roomId", String.valueOf(roomId)
                            );
                        } else {
                            callback.onSeatOccupied(profile, seat.seatId, seat.actorId, false);
                        }
                    } else {
                        if (readOnly && seat.actorId == roomId) {
                            callback.onSeatOccupied(profile, seat.seatId, seat.actorId, true);
                        } else {
                            callback.showProfile(profile);
                        }
                    }
                    // Sent for every occupied-seat tap, whichever branch ran.
                    MeshowUtilActionEvent.postSimple(
                            "401",
                            "40114"
                    );
                }
            }
        };
        /**
         * Gap between items in pixels, recomputed by setSeats.
         */
        private int margin;

        public Adapter(int type) {
            mode = type;
        }

        @Override
        public Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.game_seat_item, parent, false);
            return new Adapter.ViewHolder(view);
        }

        /**
         * Matches by seatId and lets the stored entry take the new data through sitDown; a seatId
         * not in the list changes nothing.
         */
        public void updateSeat(GameSeat seat) {
            if (seat == null) {
                return;
            }
            for (GameSeat s : seats) {
                if (s.seatId == seat.seatId) {
                    s.sitDown(seat);
                    notifyDataSetChanged();
                    break;
                }
            }
        }

        /**
         * Empties the first entry with this seatId; unknown ids are ignored.
         */
        public void leaveSeat(int seatId) {
            for (GameSeat s : seats) {
                if (s.seatId == seatId) {
                    s.leave();
                    notifyDataSetChanged();
                    break;
                }
            }
        }

        @Override
        public int getItemCount() {
            return seats.size();
        }

        public boolean hasUser(long userId) {
            for (GameSeat s : seats) {
                if (s.userId == userId) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onBindViewHolder(Adapter.ViewHolder holder, int position) {
            CircleImageView avatar = holder.avatar;
            GameSeat seat = seats.get(position);
            holder.itemLayout.setTag(R.id.seat_tag, seat);
            holder.markView.setVisibility(View.GONE);
            // A portrait containing "null" came from a missing prefix and is not loaded
            int index = -1;
            if (seat != null && !TextUtils.isEmpty(seat.portrait)) {
                index = seat.portrait.indexOf("null");
            }
            // mode picks the side's empty image and border color; the mark appears only on the
            // left for the current user in callback modes 0 and 1.
            if (mode == 0) {
                if (seat.isEmpty() || index >= 0) {
                    avatar.setImageResource(R.drawable.left_seat_empty);
                } else {
                    loadSeatAvatar(seat, avatar);
                }
                avatar.setBorderColor(Util.getColorById(R.color.left_seat_border));
                if (seat.userId == CommonSetting.getInstance().getUserId() && callback != null) {
                    if (callback.getMode() == 0 || callback.getMode() == 1) {
                        holder.markView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (seat.isEmpty() || index >= 0) {
                    avatar.setImageResource(R.drawable.right_seat_empty);
                } else {
                    loadSeatAvatar(seat, avatar);
                }
                avatar.setBorderColor(Util.getColorById(R.color.right_seat_border));
            }

            // One listener serves all items; the tag set above tells it which seat was tapped.
            holder.itemLayout.setOnClickListener(seatClickListener);
            // Every item gets a right gap and only the first a left gap, so count items have count
            // + 1 equal gaps.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemLayout.getLayoutParams();
            params.rightMargin = margin;
            params.leftMargin = position == 0 ? margin : 0;
        }

        public GameSeat findSeatByUser(long userId) {
            for (GameSeat seat : seats) {
                if (userId == seat.userId) {
                    return seat;
                }
            }
            return null;
        }

        public void clearSeats() {
            for (GameSeat seat : seats) {
                seat.leave();
            }
            notifyDataSetChanged();
        }

        /**
         * A null or empty list is ignored and the old seats stay. The margin splits the width left
         * after the avatars into count + 1 gaps: with seatWidth 300 px, 32dp as 80 px and 3 seats,
         * (300 - 240) / 4 gives 15 px. It goes negative when the avatars don't fit.
         */
        public void setSeats(List<GameSeat> list) {
            if (list == null || list.isEmpty()) {
                return;
            }
            seats.clear();
            seats.addAll(list);
            int count = list.size();
            int occupied = Util.dpToPx2(32.0F) * count;
            margin = (seatWidth - occupied) / (count + 1);
            notifyDataSetChanged();
        }

        /**
         * An empty list counts as not filled, so refreshState reports all-filled false for a side
         * without seats.
         */
        public boolean isAllFilled() {
            if (seats.isEmpty()) {
                return false;
            }
            for (GameSeat seat : seats) {
                if (seat.isEmpty()) {
                    return false;
                }
            }
            return true;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public CircleImageView avatar;
            public ImageView markView;
            public RelativeLayout itemLayout;

            public ViewHolder(View view) {
                super(view);
                itemLayout = view.findViewById(R.id.seat_item_layout);
                avatar = (CircleImageView) view.findViewById(R.id.seat_avatar);
                markView = view.findViewById(R.id.seat_mark);
            }
        }
    }
}
