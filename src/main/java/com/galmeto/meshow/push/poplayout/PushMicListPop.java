/*
 * Shows a popup list of room members for managing mic seats, with invite, kick and profile actions
 * on each row and a switch for automatic mic mode. setMembers copies the caller's list into
 * members, and the anonymous BaseAdapter draws one row per entry. Row clicks, the long-press menu
 * and the switch report through bottomLineListener. Pending invites are kept in waitingTimes,
 * which the UI thread and the adapter's Timer thread share under a lock on PushMicListPop.class.
 * Views exist only after getView(), so setMembers, refreshView and showEmptyView only touch the
 * layout once getView() has run.
 */
package com.galmeto.meshow.push.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.IosContextMenu;
import com.galmeto.kkcommon.widget.SwitchButton;
import com.galmeto.kkpush.PushSetting;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.widgets.CircleDownloadImageView;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class PushMicListPop implements RoomPopable {

    private ArrayList<RoomMember> members;
    private Context context;
    private View rootView;
    private ListView listView;
    /**
     * Both this field and micMode read the stored setting once at construction; autoMode is true
     * only when that setting equals 2.
     */
    private  boolean autoMode = PushSetting.getInstance().getMicMode() == 2; // true是自动 false是手动
    /**
     * A value of 3 raises the seat limit in isMicFull from 3 to 5 and enables the user-type icon
     * on on-mic rows.
     */
    private int micMode = PushSetting.getInstance().getMicMode();
    /**
     * Bound to the main looper, so adapter refreshes posted here run on the UI thread even when
     * the caller is the Timer thread.
     */
    protected Handler handler;
    /**
     * Maps userId to the System.currentTimeMillis() of the invite. Having a key shows the row as
     * inviting and blocks a second invite. The entry is dropped after 15000 ms by the timer, or
     * earlier by removePending or reset.
     */
    private HashMap<Long, Long> waitingTimes = new HashMap<>();

    /**
     * 观众list为0时的显示view
     */
    private RelativeLayout emptyLayout;
    private SwitchButton sbConnectMic;
    private MicListener micListener;
    /**
     * 设置当前麦位的人员状态
     *
     * @param userId 用户Id
     */
    public void updateMemberStatus(long userId, int micMode) {
        // Only the first member with a matching id is changed, and the micMode parameter is stored
        // in that member's userType, not in the micMode field. A userId of 0 or less, or an empty
        // list, skips both the update and the refresh.
        if (userId > 0 && members != null && members.size() != 0) {
            int memberCount = members.size();
            for (int i = 0; i < memberCount; i++) {
                if (members.get(i).getUserId() == userId) {
                    members.get(i).userType = micMode;
                    break;
                }
            }
            // Posting lets callers on any thread request the redraw.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * readonly is fixed here, and members stays empty until setMembers is called.
     */
    public PushMicListPop(Context context, MicListener micListener, boolean readonly) {
        this.context = context;
        members = new ArrayList<>();
        this.micListener = micListener;
        handler = new Handler(Looper.getMainLooper());
        this.readonly = readonly;
    }

    private final boolean readonly;

    /**
     * If SwitchButton reports this programmatic change, its listener returns early because the new
     * state already equals autoMode.
     */
    public void setAutoMode(boolean isAutoMode){
        autoMode = isAutoMode;
        refreshView();
    }

    /**
     * The list is copied into members, so later adds or removes on the caller's list do not change
     * the rows until the next call.
     */
    public void setMembers(ArrayList<RoomMember> roomMembers) {
        if (members == null) {
            members = new ArrayList<>();
        }
        members.clear();
        members.addAll(roomMembers);

        if (emptyLayout != null) {
            if (members.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
            } else {
                showEmptyView();
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * No redraw happens here; rows use the new mode the next time the adapter is notified.
     */
    public void setMicMode(int mode) {
        micMode = mode;
    }

    /**
     * timer and timerTask belong to this adapter instance and are created only while invites are
     * pending.
     */
    BaseAdapter adapter = new BaseAdapter() {
        private Timer timer;
        private TimerTask timerTask;

        @Override
        public int getCount() {
            return members == null ? 0 : members.size();
        }

        @Override
        public Object getItem(int position) {
            return members == null ? null : members.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.push_mic_list_item, parent, false);
                holder.avatarView = convertView.findViewById(R.id.mic_avatar);
                holder.micIconView = convertView.findViewById(R.id.mic_icon);
                holder.nicknameView = convertView.findViewById(R.id.mic_nickname);
                holder.actionView = convertView.findViewById(R.id.mic_action);
                holder.modeIconView = convertView.findViewById(R.id.mic_mode_icon);
                holder.dividerView = convertView.findViewById(R.id.mic_divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (members == null) return convertView;

            // The divider under the last row is hidden; every other row shows it, which resets
            // recycled views.
            if (members.size() - 1 == position) {
                holder.dividerView.setVisibility(View.INVISIBLE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }


            final RoomMember roomMember = members.get(position);
            if (roomMember == null) {
                return convertView;
            }

            /****************** 头像部分 ************************/
            int resId = ResourceUtil.getGenderPlaceholderRes(roomMember.getSex());
            // The gender placeholder is set first so a recycled row never keeps the previous
            // member's avatar when this member has no URL.
            holder.avatarView.setImageResource(resId);
            if (!TextUtils.isEmpty(roomMember.getPortrait128Url())) {
                GlideUtil.loadImageUrl(holder.avatarView, roomMember.getPortrait128Url());
            }

            // 麦位状态 2 为已上麦
            if (roomMember.state == 2) {

                // State 2 means on mic: the row shows the mic icon and the on-mic action label.
                holder.micIconView.setVisibility(View.VISIBLE);

                holder.actionView.setBackgroundResource(R.drawable.mic_action_on_mic_bg);
                holder.actionView.setTextColor(ContextCompat.getColor(context, R.color.mic_action_text));
                holder.actionView.setText(context.getString(R.string.mic_action_on_mic));

                // In mode 3 the icon is shown only for userType 0 or 1; other user types hide it.
                if (micMode == 3) {
                    int userType = roomMember.userType;
                    if (userType == 0) {
                        holder.modeIconView.setImageResource(R.drawable.mic_user_type_0_icon);
                        holder.modeIconView.setVisibility(View.VISIBLE);
                    } else if (userType == 1) {
                        holder.modeIconView.setImageResource(R.drawable.mic_user_type_1_icon);
                        holder.modeIconView.setVisibility(View.VISIBLE);
                    } else {
                        holder.modeIconView.setVisibility(View.GONE);
                    }
                }

                // Tapping the icon reports userType 0 as onMemberTypeChange(id, false) and
                // userType 1 as (id, true); other types do nothing.
                holder.modeIconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bottomLineListener != null) {
                            if (roomMember.userType == 0) {
                                bottomLineListener.onMemberTypeChange(roomMember.getUserId(), false);
                            } else if (roomMember.userType == 1) {
                                bottomLineListener.onMemberTypeChange(roomMember.getUserId(), true);
                            }
                        }
                    }
                });

            } else {
                holder.micIconView.setVisibility(View.GONE);
                holder.modeIconView.setVisibility(View.GONE);
                // Recycled views may still carry the on-mic icon listener, so it is cleared here.
                holder.modeIconView.setOnClickListener(null);
                if (waitingTimes.containsKey(roomMember.getUserId())) {
                    holder.actionView.setText(context.getString(R.string.mic_inviting));
                    holder.actionView.setBackgroundResource(R.drawable.mic_action_enabled_bg);
                    holder.actionView.setTextColor(ContextCompat.getColor(context, R.color.mic_action_text));
                } else {
                    holder.actionView.setText(context.getString(R.string.mic_invite));
                    // isMicFull() returns true when another seat can still be offered, and that
                    // case gets the enabled style.
                    if (isMicFull()) {
                        holder.actionView.setBackgroundResource(R.drawable.mic_action_enabled_bg);
                        holder.actionView.setTextColor(ContextCompat.getColor(context, R.color.mic_action_text));
                    } else {
                        holder.actionView.setBackgroundResource(R.drawable.mic_action_disabled_bg);
                        holder.actionView.setTextColor(ContextCompat.getColor(context, R.color.mic_action_disabled_text));
                    }
                }


            }

            // The nickname is shortened to 8 characters through Util.truncateWithEllipsis.
            holder.nicknameView.setText(Util.truncateWithEllipsis(roomMember.getNickName(), 8));

            holder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 麦位状态 2 为已上麦
                    if (roomMember.state == 2) {
                        // On-mic rows open the confirm dialog with isKick false in mode 3 and true
                        // otherwise.
                        confirmKickMember(roomMember, micMode == 3 ? false : true);
                    } else {
                        // An invite is sent only if a seat is free, this user has no pending
                        // invite, and a listener is set. The send time is stored under the shared
                        // lock, and the first pending entry starts the once-per-second timer.
                        if (isMicFull() && !waitingTimes.containsKey(roomMember.getUserId())) {
                            if (bottomLineListener != null) {
                                bottomLineListener.onUserRequest(roomMember.getUserId());
                                synchronized (PushMicListPop.class) {
                                    waitingTimes.put(roomMember.getUserId(), System.currentTimeMillis());
                                    if (waitingTimes.size() == 1) {
                                        startTimer();
                                    }
                                }
                                // Redraws at once so this row switches to the inviting label.
                                notifyDataSetChanged();
                            }
                        }
                    }

                }
            });
            return convertView;
        }

        // Returns true when a seat can still be offered. With micMode other than 3 the limit is 3:
        // two members in state 2 and no pending invites gives true. A third member in state 2, or
        // three pending invites, gives false. Pending invites and on-mic members are checked
        // against the limit separately, not added together.
        private boolean isMicFull() {
            if (waitingTimes.size() >= (micMode == 3 ? 5 : 3)) {
                return false;
            } else if (members == null || members.size() == 0) {
                return false;
            } else {
                int count = 0;
                for (RoomMember roomMember : members) {
                    if (roomMember.state == 2) {
                        count++;
                    }
                    // The check runs after each increment, so the loop stops as soon as the on-mic
                    // count reaches the limit.
                    if (count == (micMode == 3 ? 5 : 3)) {
                        return false;
                    }
                }
                return true;
            }
        }

        // A TimerTask can be scheduled only once, so each start builds a new task and cancels any
        // old one.
        private void createTimerTask() {
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }

            timerTask = new TimerTask() {
                public void run() {
                    synchronized (PushMicListPop.class) {
                        // keyIterator.remove() is used so expired entries can be removed while
                        // iterating the map.
                        Iterator<Long> keyIterator = waitingTimes.keySet().iterator();
                        while (keyIterator.hasNext()) {
                            Long userId = keyIterator.next();
                            Long aLong = waitingTimes.get(userId);
                            // An invite sent at time t expires on the first tick at or after t +
                            // 15000 ms. The listener is then told through onResultReportClick
                            // before the entry is removed.
                            if (System.currentTimeMillis() - aLong >= 15000) {
                                if (PushMicListPop.this.bottomLineListener != null) {
                                    PushMicListPop.this.bottomLineListener.onResultReportClick(userId);

                                }

                                keyIterator.remove();
                            }
                        }
                        // The task stops its own Timer once nothing is pending. stopTimer sets
                        // timer to null, so the next invite creates a fresh Timer.
                        if (waitingTimes.size() == 0) {
                            stopTimer();
                        }
                    }


                    // The task runs on the Timer's background thread, so the list refresh is
                    // posted to the main handler after every tick.
                    PushMicListPop.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }
            };
        }

        // Runs the task right away and then every 1000 ms at a fixed rate. A Timer left over from
        // an earlier start is reused, with a new task.
        public void startTimer() {
            if (timer == null) {
                timer = new Timer();
            }
            createTimerTask();
            if (timer != null && timerTask != null) {
                timer.scheduleAtFixedRate(timerTask, 0, 1000);
            }
        }

        // A cancelled Timer cannot schedule again, so both references are cleared and startTimer
        // rebuilds them.
        public void stopTimer() {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        }

        // Holds the row's child views so getView looks them up once per inflated row; the holder
        // is stored as the view's tag.
        class ViewHolder {
            CircleDownloadImageView avatarView;
            ImageView micIconView;
            TextView nicknameView;
            TextView actionView;
            ImageView modeIconView;
            View dividerView;
        }
    };
    private TextView statusText;
    /**
     * Runs when the confirm dialog's positive button is pressed. isKick true calls
     * onUserProfileRequest and false calls onUserInfoRequest; the dialog argument is not used.
     */
    private void confirmMicAction(boolean isKick, RoomMember roomMember, KKDialog dialog) {
        if (bottomLineListener != null) {
            if (isKick) {
                bottomLineListener.onUserProfileRequest(roomMember.getUserId());
            } else {
                bottomLineListener.onUserInfoRequest(roomMember.getUserId());
            }
        }
    }

    /**
     * The read-only tip is shown only when isAdmin is true.
     */
    public void showReadOnlyToast(boolean isAdmin) {
        if(isAdmin){
            Util.showToastById2(R.string.mic_readonly_tip);
        }
    }

    /**
     * Each call inflates a new layout and rebinds the view fields, while the adapter, members and
     * pending invites are kept across calls.
     */
    @Override
    public View getView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.push_mic_list_pop, null);
        listView = rootView.findViewById(R.id.mic_list_view);

        emptyLayout = rootView.findViewById(R.id.mic_empty_layout);
        statusText = rootView.findViewById(R.id.mic_status_text);
        if (members == null || members.size() == 0) {
            showEmptyView();
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

        listView.setAdapter(adapter);
        // A long press opens a one-item menu. For an on-mic member it asks to confirm a kick with
        // isKick true; for any other member it requests the profile. Returning false leaves the
        // long click unconsumed.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (members != null && members.size() != 0) {
                    final RoomMember item = members.get(position);
                    final IosContextMenu menu = new IosContextMenu(context);
                    menu.addItem(R.string.mic_menu_kick, R.color.mic_menu_item_text, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            menu.dismiss();
                            if (item.state == 2) {
                                confirmKickMember(item, true);
                            } else {
                                if (bottomLineListener != null) {
                                    bottomLineListener.onUserProfileRequest(item.getUserId());
                                }
                            }
                        }
                    }).buildAndShow();
                }
                return false;
            }
        });


        // 自动拼麦开关
        sbConnectMic = rootView.findViewById(R.id.mic_auto_switch);
        // The switch handler returns early when the reported state already equals autoMode. This
        // avoids loops when the code itself sets the switch.
        sbConnectMic.setOnCheckedChangeListener((compoundButton, check) -> {
            if (check == autoMode) {
                return;
            }
            // In read-only mode the switch is forced back to the current mode and a toast explains why.
            if (readonly) {
                // The switch is set back to the current mode; autoMode is not changed.
                sbConnectMic.setChecked(autoMode);
                Util.showToastById(R.string.mic_auto_switch_readonly);
                return;
            }
            // 麦位上有没有用户
            if (autoMode) {
                // flag becomes true if the list from micListener has any member in state 1 or 2. A
                // null listener or an empty list leaves it false.
                boolean flag = false;
                ArrayList<RoomMember> memberList = micListener != null ? micListener.getMembers() : null;
                if (memberList != null && memberList.size() > 0) {
                    for (RoomMember member : memberList) {
                        if (member != null) {
                            if (member.state == 2 || member.state == 1) {
                                flag = true;
                                break;
                            }
                        }
                    }
                }
                if (flag) {
                    new KKDialog.Builder(context)
                            .setMessage(context.getString(R.string.mic_confirm_message))
                            .setNeutralButton(context.getString(R.string.mic_dialog_cancel),  dialogA -> {
                                // Cancel puts the switch back to checked, so auto mode still shows
                                // as on.
                                sbConnectMic.setChecked(true);
                            })
                            .setPositiveButton(context.getString(R.string.mic_dialog_confirm), dialogA -> {
                                // bottomLineListener is called without a null check on this path,
                                // so it must be set before the switch is used. autoMode changes
                                // only through setAutoMode.
                                bottomLineListener.onIdle();
                                sbConnectMic.setChecked(false);
                            })
                            .create2()
                            .show();
                } else {
                    bottomLineListener.onIdle();
                    sbConnectMic.setChecked(false);
                }
            } else {
                // When autoMode is false, this branch runs for a switch turned on: it sets the
                // switch back to unchecked and calls onIdle.
                sbConnectMic.setChecked(false);
                bottomLineListener.onIdle();
            }

        });

        // Runs after the listener is attached, so the switch and status text start out matching
        // autoMode.
        refreshView();
        return rootView;
    }



    /**
     * Clears pending invites under the same lock the timer uses. The timer is not stopped here;
     * its next tick finds the map empty and stops itself. The empty view is shown even though
     * members is not cleared.
     */
    public void reset() {
        if (waitingTimes != null) {
            synchronized (PushMicListPop.class) {
                waitingTimes.clear();
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        showEmptyView();
    }

    public void showEmptyView() {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Row click, menu and confirm paths check this for null before use; the switch handler does
     * not.
     */
    protected RoomListener.OnPushBottomLineClickListener bottomLineListener;

    public void setBottomLineListener(RoomListener.OnPushBottomLineClickListener bottomLineListener) {
        this.bottomLineListener = bottomLineListener;
    }

    @Override
    public Drawable getBackground() {
        // Resources.getDrawable turns the color resource into a drawable for the popup background.
        return context.getResources().getDrawable(R.color.mic_list_pop_bg);
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        // Fixed popup height of 303 dp, converted to pixels for the current screen density.
        return Util.dpToPx(context, 303.0F);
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
    public void release() {

    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public boolean isOutsideTouchable2() {
        // Whether a touch outside dismisses the popup is left to PopUtils.isAllowed.
        return PopUtils.isAllowed(this);
    }

    @Override
    public int getAnimStyle() {
        return R.style.mic_list_pop_anim;
    }

    /**
     * The confirm button runs confirmMicAction with the same isKick flag; the neutral button has
     * no handler of its own.
     */
    protected void confirmKickMember(RoomMember roomMember, boolean isKick) {
        new KKDialog.Builder(context)
                .setMessage(context.getString(R.string.mic_confirm_message))
                .setNeutralButton(context.getString(R.string.mic_dialog_cancel))
                .setPositiveButton(context.getString(R.string.mic_dialog_confirm), dialog -> confirmMicAction(isKick, roomMember, dialog))
                .create2()
                .show();
    }

    /**
     * Both views are null until getView() runs; before that, this only leaves autoMode to be
     * applied later.
     */
    public void refreshView() {
        if (sbConnectMic != null) {
            sbConnectMic.setChecked(autoMode);
        }
        if(statusText != null){
            if (autoMode){
                statusText.setText(context.getResources().getString(R.string.mic_auto_mode_on));
            }else{
                statusText.setText(context.getResources().getString(R.string.mic_auto_mode_off));
            }

        }
    }

    /**
     * Gives the switch handler the current seat list, which is separate from members.
     */
    public interface MicListener {
        ArrayList<RoomMember> getMembers();
    }


    /**
     * The size and key check run outside the lock; only the removal runs inside it. A refresh is
     * posted only when the user was pending.
     */
    public void removePending(long userId) {
        if (waitingTimes.size() > 0 && waitingTimes.containsKey(userId)) {
            synchronized (PushMicListPop.class) {
                waitingTimes.remove(userId);
            }


            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
