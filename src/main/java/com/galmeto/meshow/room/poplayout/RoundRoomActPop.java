/*
 * Shows a pop-up list of room activities, one row per RoomActInfo, and an empty view when the list
 * has no entries. The adapter reads the same actInfoList reference the pop was given, so callers
 * change that list and then call refreshData or refreshAll to redraw it. refreshAll also scrolls
 * to the first entry whose enabled flag is false. refreshData records the base time for countdown
 * text, and refreshVisibleItem rebinds one visible countdown row so a periodic caller can update
 * it without redrawing the whole list. The full-screen flag picks the height, animation and
 * background, and whether rows react to taps.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.listener.OnActivityStateListener;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.struct.RoomActInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * @Description: 轮播房间活动列表
 */
public class RoundRoomActPop extends RoomPopableWithWindow {
    /**
     * Receives onRoundAct with the tapped row's RoomActInfo; the click handler reads this field
     * when the tap happens, not when the row is bound.
     */
    RoomListener.RoundRoomActListener listener;
    private View rootView;
    private RelativeLayout contentLayout;
    private View emptyView;
    private Context context;
    /**
     * Passed to Util.formatActTime for rows that show a time instead of a countdown; setServerTime
     * changes it, but rows show the new value only after they are rebound.
     */
    private long serverTime;
    private ListView listView;
    private RoomActAdapter adapter;
    /**
     * Held by reference; the adapter's count and items come straight from it. The adapter methods
     * tolerate null, but refreshData and updateViewState call size() on it, so it must be non-null
     * there.
     */
    private ArrayList<RoomActInfo> actInfoList;
    private boolean isFullScreen = false;
    private CustomProgressDialog progressDialog;
    /**
     * Base for countdowns: formatCountdown subtracts the time elapsed since this value from each
     * row's endTime.
     */
    private long refreshTime;

    public RoundRoomActPop(Context context, RoomListener.RoundRoomActListener listener, ArrayList<RoomActInfo> actInfos, long serverTime, boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        this.context = context;
        this.actInfoList = actInfos;
        this.listener = listener;
        this.serverTime = serverTime;

        rootView = LayoutInflater.from(context).inflate(R.layout.round_room_act_pop, null);
        contentLayout = rootView.findViewById(R.id.round_act_content);
        emptyView = rootView.findViewById(R.id.round_act_empty);
        listView = rootView.findViewById(R.id.round_act_list);
        // The full-screen flag is also the adapter's enableClick flag, so rows get click listeners
        // only when the pop is full screen.
        adapter = new RoomActAdapter(this.context, listView, isFullScreen);
        listView.setAdapter(adapter);
    }


    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    /**
     * Index of the first entry whose enabled flag is false, or -1 when there is none; set by
     * scrollToUnfinished.
     */
    private int selectedPosition;

    private void scrollToUnfinished() {
        selectedPosition = findFirstUnfinishedIndex();
        // A -1 result leaves the current scroll position as it is.
        if (selectedPosition >= 0) {
            listView.setSelection(selectedPosition);
        }
    }

    private int findFirstUnfinishedIndex() {
        if (actInfoList == null || actInfoList.size() == 0) {
            return -1;
        }
        for (int i = 0; i < actInfoList.size(); i++) {
            RoomActInfo roomActInfo = actInfoList.get(i);
            // Null entries are skipped; they do not end the search.
            if (roomActInfo != null && !roomActInfo.enabled) {
                return i;
            }
        }
        return -1;
    }

    public void refreshAll(long time) {
        refreshData(time);
        // Runs after refreshData, so the scroll target is looked up in the list the adapter has
        // just been told about.
        scrollToUnfinished();
    }

    public void refreshData(long refreshTime) {
        dismissProgress();
        // Same list/empty toggle as updateViewState, followed by a rebind of all rows through
        // notifyDataSetChanged.
        if (actInfoList.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
        this.refreshTime = refreshTime;
    }


    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.pop_bg);
    }

    @Override
    public int getHeight() {
        // -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT; full-screen pops use a fixed
        // 401dp instead.
        return isFullScreen ?  Util.dp2px(401.0F) : -1;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public int getWidth() {
        return Global.screenWidth;
    }

    /**
     * Applies the mode's background and the list/empty toggle without notifying the adapter, so
     * row contents are not rebound.
     */
    public void updateViewState() {
        if (isFullScreen) {
            contentLayout.setBackgroundResource(R.drawable.round_act_full_bg);
        } else {
            contentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.round_act_bg));
        }
        if (actInfoList.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    public void refreshVisibleItem() {
        adapter.refreshCountdownItem(listView);
    }

    @Override
    public int getAnimStyle() {
        if(isFullScreen) {
            return R.style.round_act_anim_full;
        } else {
            return R.style.round_act_anim;
        }
    }

    @Override
    public boolean isShowing2() {
        return false;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    public void dismissProgress() {
        // Reads the field once into a local before the null and showing checks.
        ProgressDialog dialog = progressDialog;
        if (dialog != null && dialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    public int getPosition() {
        return 0;
    }

    /**
     * Binds each RoomActInfo to a row inflated from round_room_act_item and caches the row's child
     * views in a MemberItem tag, so recycled rows skip findViewById.
     */
    class RoomActAdapter extends BaseAdapter implements OnActivityStateListener {
        private final String TAG = "RoomActAdapter";
        private Context context;
        /**
         * True only for full-screen pops; it decides whether getView attaches a click listener.
         */
        private final boolean enableClick;

        public RoomActAdapter(Context context, ListView listView, boolean enableClick) {
            this.context = context;
            this.enableClick = enableClick;
        }

        @Override
        public void onActivityResumed() {
        }

        @Override
        public void onActivityPaused() {
        }

        /**
         * Drops the context so the adapter no longer holds the activity.
         */
        @Override
        public void onActivityDestroyed() {
            context = null;
        }


        /**
         * 只刷新可见区域中第一个倒计时中的条目
         */
        public void refreshCountdownItem(ListView listView) {
            // Picks the first visible row with actType 0 that is not enabled. That row
            // is rebound in place through getView, using its existing child view.
            if (listView != null) {
                int first = listView.getFirstVisiblePosition(), last = listView.getLastVisiblePosition();
                for (int index = first; index <= last; index++) {
                    RoomActInfo info = (RoomActInfo) listView.getItemAtPosition(index);
                    if (info != null && !info.enabled && info.actType == 0) {
                        // Child indices start at the first visible row, so position first maps to
                        // child 0; for example first=4 and index=6 give child 2.
                        View itemView = listView.getChildAt(index - first);
                        // Passing the existing child makes getView reuse and rebind that view in
                        // place; the returned view is not needed.
                        getView(index, itemView, listView);
                        // Stops at the first match, so any other countdown rows further down are
                        // updated only at the next full rebind.
                        return;
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return actInfoList != null ? actInfoList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            // A position at or beyond the list size yields null, and getView then binds nothing
            // for that row.
            return actInfoList != null && actInfoList.size() > i ? actInfoList.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            if (actInfoList != null) {
                RoomActInfo actInfo = actInfoList.get(i);
                if (actInfo != null) {
                    // The row id is the activity id; a null list or a null entry gives 0.
                    return actInfo.actId;
                }
            }
            return 0;
        }

        @Override
        public View getView(int i, View view, final ViewGroup viewGroup) {
            MemberItem item;
            if (view == null) {
                item = new MemberItem();
                view = LayoutInflater.from(context).inflate(R.layout.round_room_act_item, viewGroup, false);
                bindMemberViews(view, item);
                view.setTag(item);
            } else {
                item = (MemberItem) view.getTag();
            }
            final RoomActInfo info = (RoomActInfo) getItem(i);
            if (info != null) {
                int pxSize = Util.dp2px(40.0F);
                GlideUtil.loadImage(item.avatarView, info.getPortraitUrl(), (builder) -> builder.setSize(pxSize, pxSize));
                item.nameView.setText(info.getNickName());
                // Size and icon are reset on every bind, so a recycled row that showed a countdown
                // loses that style unless this entry is also a countdown.
                item.statusText.setTextSize(11);
                item.statusIcon.setVisibility(View.GONE);
                // Branch order matters: an enabled entry shows the formatted time whatever its
                // actType. Only entries that are not enabled reach the actType checks, and an
                // actType of -1, or of 2 or more, sets no text or colour here.
                if (info.enabled) {
                    item.statusText.setText(Util.formatActTime(info.actId, serverTime));
                    item.statusText.setTextColor(context.getResources().getColor(R.color.round_act_status_color));
                } else if (info.actType == 0) {
                    // formatCountdown returns null once the time has run out.
                    item.statusText.setText(formatCountdown(info.endTime));
                    item.statusText.setTextColor(context.getResources().getColor(R.color.round_act_countdown_color));
                    item.statusText.setTextSize(14);
                    item.statusIcon.setVisibility(View.VISIBLE);
                } else if (info.actType == 1) {
                    item.statusText.setText(Util.formatActTime(info.actId, serverTime));
                    item.statusText.setTextColor(context.getResources().getColor(R.color.round_act_status_color));
                } else if (info.actType <= -2) {
                    item.statusText.setText(context.getString(R.string.round_act_unavailable));
                    item.statusText.setTextColor(context.getResources().getColor(R.color.round_act_status_color));
                }

                ResourceUtil.setVLevelIcon(info.getRichLevel(), info.getUserId(), item.levelIcon);
                final int actorLevel = Util.getActorLevelRes(info.actorLevel);
                item.actorLevelIcon.setVisibility(View.VISIBLE);
                item.actorLevelIcon.setImageResource(actorLevel);
                // The listener captures this row's info, and each rebind in clickable mode
                // replaces the previous one.
                if (enableClick) {
                    item.clickArea.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reads the outer listener at tap time and ignores the tap when it is
                            // null.
                            RoomListener.RoundRoomActListener roundRoomActListener = listener;
                            if (roundRoomActListener != null) {
                                roundRoomActListener.onRoundAct(info);
                            }
                        }
                    });
                }
            }

            return view;
        }

        /**
         * Holds one row's child views; stored as the row view's tag.
         */
        class MemberItem {
            ImageView avatarView;
            TextView nameView;
            ImageView levelIcon;
            ImageView actorLevelIcon;
            TextView statusText;
            ImageView statusIcon;
            View clickArea;
        }

        private void bindMemberViews(View view, MemberItem item) {
            item.avatarView = view.findViewById(R.id.act_avatar);
            item.nameView = view.findViewById(R.id.act_nick_name);
            item.levelIcon = view.findViewById(R.id.act_rich_level);
            item.actorLevelIcon = view.findViewById(R.id.act_actor_level);
            item.statusText = view.findViewById(R.id.act_status);
            item.statusIcon = view.findViewById(R.id.act_status_icon);
            item.clickArea = view.findViewById(R.id.act_item_click);

        }

        private String formatCountdown(long endTime) {
            // Subtracts the milliseconds elapsed since refreshTime from endTime, then truncates to
            // whole seconds. Example: endTime 150000 with 30000 ms elapsed gives 120 s, shown as 2
            // minutes; endTime 45000 with 10000 ms elapsed gives 35 s, shown in seconds.
            long remainingWithOffset = (endTime - (Calendar.getInstance().getTimeInMillis() - refreshTime)) / 1000;
            if (remainingWithOffset >= 0) {
                if (remainingWithOffset < 60) {
                    String tips = context.getString(R.string.round_act_seconds_left);
                    return String.format(Locale.US, tips, remainingWithOffset);
                } else {
                    // Integer division drops the leftover seconds, so 119 s shows as 1 minute.
                    long minutes = remainingWithOffset / 60;
                    String tips = context.getString(R.string.round_act_minutes_left);
                    return String.format(Locale.US, tips, minutes);
                }

            } else {
                // A negative remainder means the countdown has passed; the null goes straight to
                // setText.
                return null;
            }
        }


    }


}
