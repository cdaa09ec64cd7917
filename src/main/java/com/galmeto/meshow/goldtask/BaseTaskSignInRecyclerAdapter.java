/*
 * Renders a row of daily check-in items from a CheckInInfo and leaves backgrounds and the default
 * text colour to subclasses. setCheckInInfo copies the info's fields into public state and
 * refreshes. onBindViewHolder then styles each position by three flags: whether it is today
 * (position cycleDays - 1), whether it is signed (listed in the 1-based rewardDays), and whether
 * the make-up state is on (status 2). A click on today's item goes to the sign-in UI listener or
 * to the adapter listener, depending on those flags. updateTaskStatus later changes only the
 * status, taking it from the task list entry with the matching task id and keeping the stored
 * CheckInInfo and signState in step.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.struct.CheckInInfo;
import com.galmeto.kkcommon.struct.GoldTaskInfo;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class BaseTaskSignInRecyclerAdapter extends RecyclerView.Adapter {
    /**
     * Copied from CheckInInfo.status; the value 2 switches every item to make-up styling and
     * changes what a click on today does.
     */
    public int signState;  //签到状态
    public long userId;
    public ArrayList<Integer> signedDays; //用于展示签到的天数信息
    /**
     * Position p counts as signed when p + 1 appears in this list.
     */
    public ArrayList<Integer> rewardDays;//已签到的天数，从1开始
    public int currentDay;
    /**
     * Taken from totalDays; position cycleDays - 1 is the one treated as today, and the value is
     * also passed to both click listeners.
     */
    public int cycleDays;
    /**
     * Kept so updateTaskStatus can match task ids and write the new status back; while it is still
     * null, updateTaskStatus does nothing.
     */
    private CheckInInfo checkInInfo;
    protected Context context;
    private BaseSignInUi.ISignInUiListener signInListener;
    /**
     * Receives clicks on today's unsigned item; such clicks do nothing while this is null.
     */
    private IBaseSignInRecyclerAdapterListener adapterListener;

    public interface IBaseSignInRecyclerAdapterListener {
        void onItemSignIn(long userId, int cycle);
    }

    public BaseTaskSignInRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setSignInListener(BaseSignInUi.ISignInUiListener signInListener) {
        this.signInListener = signInListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_sign_in_day, parent, false);
        return new SignInViewHolder(view);
    }

    /**
     * A null argument is ignored, so the previous data and rows stay on screen; otherwise every
     * field is replaced and all rows rebind.
     */
    public void setCheckInInfo(CheckInInfo checkInInfo) {
        if (checkInInfo == null) {
            return;
        }
        this.checkInInfo = checkInInfo;
        userId = checkInInfo.taskId;
        signedDays = checkInInfo.signedDays;
        rewardDays = checkInInfo.rewardDays;
        currentDay = checkInInfo.todayIndex;
        cycleDays = checkInInfo.totalDays;
        signState = checkInInfo.status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One row per entry of signedDays, so the list is empty until info with signedDays has
        // been set.
        return signedDays == null ? 0 : signedDays.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        if (holder instanceof SignInViewHolder) {
            bindSignInItem((SignInViewHolder) holder, position);
        }
    }

    /**
     * Holders are recycled, so every view is first reset to the neutral look and the click
     * listener is cleared; only rows inside signedDays then get state-based styling and a new
     * listener.
     */
    private void bindSignInItem(SignInViewHolder holder, int position) {
        holder.dayLayout.setBackgroundResource(getBaseBackground());
        holder.dayIcon.setBackgroundResource(R.drawable.sign_in_day_icon_default);
        holder.dayNumber.setBackgroundResource(R.drawable.sign_in_day_number_bg);

        holder.dayNumber.setText("");
        holder.statusText.setText("");
        holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.sign_in_highlight_text));
        holder.statusText.setBackgroundColor(ContextCompat.getColor(context, R.color.sign_in_status_bg));
        holder.clickLayout.setOnClickListener(null);
        if (signedDays != null && position < signedDays.size()) {
            // For example, with cycleDays 7 the item at position 6 is today, whatever todayIndex
            // holds.
            boolean isToday = position == cycleDays - 1;//当前这条数据是不是今日
            boolean isMakeUp = signState == 2;
            boolean isSigned = false;
            // Linear scan: with rewardDays [1, 3], positions 0 and 2 are marked signed and the
            // rest are not.
            if (rewardDays != null && rewardDays.size() > 0) {
                for (int rewardDay : rewardDays) {
                    if (rewardDay - 1 == position) {
                        isSigned = true;
                        break;
                    }
                }
            }
            holder.dayIcon.setBackgroundResource(getDayBackground(position, isSigned, isToday, isMakeUp));
            holder.dayLayout.setBackgroundResource(getProgressBackground(isToday, isMakeUp));
            holder.dayNumber.setBackgroundResource(getIconBackground(isSigned, isToday, isMakeUp));
            holder.dayNumber.setText(String.valueOf(signedDays.get(position)));
            // Signed today outside make-up shows the today label on the highlight drawable; a
            // signed item in any other case shows the signed label in the signed colour.
            if (isSigned) { //过去已经签到过
                if (isToday) { //今天签到
                    if (isMakeUp) {
                        holder.statusText.setText(R.string.sign_in_signed);
                        holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.sign_in_signed_text));
                        holder.statusText.setBackgroundColor(ContextCompat.getColor(context, R.color.sign_in_status_bg));
                    } else {
                        holder.statusText.setText(R.string.sign_in_today);
                        holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.sign_in_highlight_text));
                        holder.statusText.setBackgroundResource(R.drawable.sign_in_today_bg);
                    }
                } else {
                    holder.statusText.setText(R.string.sign_in_signed);
                    holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.sign_in_signed_text));
                    holder.statusText.setBackgroundColor(ContextCompat.getColor(context, R.color.sign_in_status_bg));
                }
            } else {

                if (isToday) {
                    //今日
                    holder.statusText.setText(R.string.sign_in_today);
                    holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.sign_in_highlight_text));
                    holder.statusText.setBackgroundResource(getMakeUpBackground());
                } else {
                    // Other unsigned days show a zero-padded 1-based day number, so position 4
                    // gives "05"; Locale.US keeps the digits ASCII.
                    int temp = position + 1;
                    holder.statusText.setText(context.getString(R.string.sign_in_day_format, String.format(Locale.US, "%02d", temp)));
                    holder.statusText.setTextColor(getDefaultTextColor());
                    holder.statusText.setBackgroundColor(ContextCompat.getColor(context, R.color.sign_in_status_bg));
                }
            }
            //点击事件
            boolean finalIsSigned = isSigned;
            // The listener captures these copies, so each click reflects the flags at bind time,
            // while signedDays and the listener fields are read when the click happens.
            boolean finalIsToday = isToday;
            boolean finalIsMakeUp = isMakeUp;
            holder.clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Today already signed outside make-up forwards the day's label with a fixed
                    // last argument of 1 and logs an event; both happen only when a sign-in UI
                    // listener is set.
                    if (finalIsSigned && finalIsToday && !finalIsMakeUp) {
                        if (signInListener != null) {
                            signInListener.onSignIn(userId, cycleDays, String.valueOf(signedDays.get(position)), 1);
                            MeshowUtilActionEvent.postParamList("631", "63101", String.valueOf(userId));
                        }
                    }
                    // Today unsigned, in either mode, goes to the adapter listener instead; a
                    // click on any other day has no effect.
                    if (!finalIsSigned && finalIsToday) {
                        if (adapterListener != null) {
                            adapterListener.onItemSignIn(userId, cycleDays);
                        }
                    }
                }
            });

        }
    }

    /**
     * A signed day, except today outside make-up, takes the subclass default. All other days pick
     * an icon by position: 3–5 gives 4_to_6, 6–8 gives 7_to_9 and 9 gives 10, while positions 0–2
     * and above 9 keep the default icon.
     */
    private int getDayBackground(int position, boolean isSigned, boolean isToday, boolean isMakeUp) {
        int resId = R.drawable.sign_in_day_icon_default;
        boolean isNormal = !isSigned || (isToday && !isMakeUp);
        if (isNormal) {
            if (position >= 3) {
                if (position < 6) {
                    resId = R.drawable.sign_in_day_icon_4_to_6;
                } else if (position < 9) {
                    resId = R.drawable.sign_in_day_icon_7_to_9;
                } else if (position == 9) {
                    resId = R.drawable.sign_in_day_icon_10;
                }
            }
        } else {
            resId = getDefaultBackground();
        }
        return resId;
    }

    /**
     * Signed days get the signed number background, except today outside make-up, which keeps the
     * plain one to match the today styling.
     */
    private int getIconBackground(boolean isSigned, boolean isToday, boolean isMakeUp) {
        int resId = R.drawable.sign_in_day_number_bg;
        if (isSigned) {
            if (isToday) {
                if (isMakeUp) {
                    resId = R.drawable.sign_in_day_number_signed_bg;
                }
            } else {
                resId = R.drawable.sign_in_day_number_signed_bg;
            }
        }
        return resId;
    }

    /**
     * Subclass hooks; the background hooks return drawable resource ids, and getDefaultTextColor
     * returns a colour value passed straight to setTextColor.
     */
    abstract protected int getProgressBackground(boolean isToday, boolean isMakeUp);

    abstract protected int getDefaultBackground();

    abstract protected int getBaseBackground();

    abstract protected int getMakeUpBackground();

    //默认字色
    abstract protected int getDefaultTextColor();

    /**
     * Looks up the five item views once per holder; bindSignInItem uses them without null checks,
     * so the layout must contain every id.
     */
    class SignInViewHolder extends RecyclerView.ViewHolder {
        LinearLayout clickLayout;
        RelativeLayout dayLayout;
        ImageView dayIcon;
        TextView dayNumber;
        TextView statusText;

        public SignInViewHolder(View view) {
            super(view);
            clickLayout = view.findViewById(R.id.sign_in_item_layout);
            dayLayout = view.findViewById(R.id.sign_in_day_layout);
            dayIcon = view.findViewById(R.id.image_icon);
            dayNumber = view.findViewById(R.id.sign_in_day_number);
            statusText = view.findViewById(R.id.sign_in_status_text);
        }
    }

    /**
     * Uses only the first non-null task whose taskId equals the stored info's taskId. Its status
     * is written to both checkInInfo and signState, and the rows refresh only when such a match
     * was found.
     */
    public void updateTaskStatus(List<GoldTaskInfo> goldTaskInfos) {
        if (goldTaskInfos == null || goldTaskInfos.size() == 0 || checkInInfo == null) return;
        boolean needsUpdate = false;
        for (GoldTaskInfo taskInfo : goldTaskInfos) {
            if (taskInfo == null) continue;
            if (checkInInfo.taskId == taskInfo.taskId) {
                signState = checkInInfo.status = taskInfo.status;
                needsUpdate = true;
                break;
            }
        }
        if (needsUpdate) notifyDataSetChanged();
    }

}
