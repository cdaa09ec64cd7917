/*
 * Lays out a sign-in calendar as a header row, one row per reward entry and a footer button.
 * setSignInInfo copies the CheckInInfo fields into public state and redraws. Each day row is
 * painted from its claimed and today flags and the extra mode, partly through subclass hooks. The
 * footer click either reports a finished sign-in to signInListener (status 1) or asks
 * adapterListener to start one (status 0). updateTaskStatus copies a matching task's status into
 * the sign-in info.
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
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSignInRecyclerAdapter extends RecyclerView.Adapter{
    protected Context context;

    /**
     * Filled from rewardDays: its size sets the number of day rows, and each value is shown as
     * that day's reward text.
     */
    public ArrayList<Integer> signedDays;
    /**
     * Status 0 makes the footer start a sign-in, 1 makes it report the reward, and 2 switches on
     * extra mode.
     */
    public int status; //是否已签到标示
    public int maxDays;   //最大签到天数
    /**
     * One-based; day row position currentDay - 1 is treated as today.
     */
    public int currentDay;   //当日签到天数
    private CheckInInfo checkInInfo;
    /**
     * Copied from checkInInfo.taskId.
     */
    public long userId;
    private BaseSignInUi.ISignInUiListener signInListener;//签到的回调
    private IBaseSignInRecyclerAdapterListener adapterListener;//adapter中点击时的回调
    /**
     * Filled from checkInInfo.signedDays and holds one-based day numbers; isDayClaimed reads it to
     * decide the claimed state of each day row.
     */
    public ArrayList<Integer> claimedDays;

    protected abstract int getRowBackgroundRes(boolean isToday, boolean isSigned);          // 获得当前的背景布局
    protected abstract int getDefaultCellRes();                                             // 获得默认格子的背景
    protected abstract int getSelectedCellRes();                                            // 获得选中格子的背景
    protected abstract int getDayTextColor(boolean isToDay);                                //获得签到天数文字的颜色

    public BaseSignInRecyclerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Header and footer are always present: null gives 2 items, and 7 reward entries give 9.
        return signedDays == null ? 2 : 2 + signedDays.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header, 2 the last item (the footer) and 1 a day row; with only 2 items,
        // position 1 is the footer.
        if (position == 0) {
            return 0;
        } else if (position == getItemCount() - 1) {
            return 2;
        } else {
            return 1;
        }
    }

    public void setSignInInfo(CheckInInfo checkInInfo) {
        // A null info is ignored and leaves the previous state and rows in place.
        if (checkInInfo == null)
            return ;

        this.checkInInfo = checkInInfo;
        this.userId = checkInInfo.taskId;
        this.signedDays = checkInInfo.rewardDays;
        this.claimedDays = checkInInfo.signedDays;
        this.maxDays = checkInInfo.totalDays;
        this.currentDay = checkInInfo.todayIndex;//今天的签到天数
        this.status = checkInInfo.status;

        notifyDataSetChanged();
    }

    public void setSignInListener(BaseSignInUi.ISignInUiListener signInListener) {
        this.signInListener = signInListener;
    }

    public void setAdapterListener(IBaseSignInRecyclerAdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    private boolean isExtraMode() {
        return status == 2;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View headView = LayoutInflater.from(context).inflate(R.layout.sign_in_head, parent, false);
            return new HeadViewHolder(headView);
        } else if (viewType == 2) {
            View footView = LayoutInflater.from(context).inflate(R.layout.sign_in_foot, parent, false);
            return new FootViewHolder(footView);
        } else {
            View contentView = LayoutInflater.from(context).inflate(R.layout.sign_in_item, parent, false);
            return new SignInViewHolder(contentView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null)
            return;

        if (holder instanceof  SignInViewHolder) {
            // Subtracts 1 for the header, so the first day row binds day index 0.
            bindSignInView((SignInViewHolder) holder, position - 1);
        } else if (holder instanceof FootViewHolder) {
            bindFootView((FootViewHolder) holder);
        }
    }

    private void bindSignInView(SignInViewHolder holder, int position) {
        // Holders are recycled, so every view is reset to defaults first; otherwise a reused row
        // would keep an earlier day's backgrounds, text or click listener.
        holder.cellLayout.setBackgroundResource(getDefaultCellRes());
        holder.iconView.setBackgroundResource(R.drawable.sign_in_icon_default);
        holder.rewardText.setBackgroundResource(R.drawable.sign_in_reward_bg);
        holder.rewardText.setText("");
        holder.dayLabel.setText("");
        holder.dayLabel.setTextColor(getDayTextColor(false));
        holder.dayLabel.setBackgroundColor(ContextCompat.getColor(context, R.color.sign_in_day_bg));
        holder.container.setOnClickListener(null);

        // Rows with no reward entry keep the defaults just set.
        if (signedDays == null || position >= signedDays.size()) {
            return;
        }

        boolean isSigned = isDayClaimed(position);
        boolean isToday = isToday(position);
        boolean isExtraMode = isExtraMode();
        holder.iconView.setBackgroundResource(getCellBackgroundRes(position, isSigned, isToday, isExtraMode));
        holder.cellLayout.setBackgroundResource(getRowBackgroundRes(isToday, isSigned));
        holder.rewardText.setBackgroundResource(getCheckIconRes(isSigned, isToday, isExtraMode));
        holder.rewardText.setText(String.valueOf(signedDays.get(position)));
        // Day numbers are zero-padded to two digits; position 0 shows "01" and position 9 shows
        // "10".
        holder.dayLabel.setText(context.getString(R.string.sign_in_day_format, String.format("%02d", position + 1)));

        // Claimed past days, and today when claimed in extra mode, get the highlighted color;
        // claimed today in normal mode and every unclaimed day keep the default color.
        if (isSigned) {
            if (isToday) {
                if (isExtraMode) {
                    holder.dayLabel.setTextColor(getDayTextColor(true));
                } else {
                    holder.dayLabel.setTextColor(getDayTextColor(false));
                }
            } else {
                holder.dayLabel.setTextColor(getDayTextColor(true));
            }
        }
    }

    /**
     * Gives the checked background when the day is claimed and not today, or claimed today in
     * extra mode; otherwise the plain reward background.
     */
    private int getCheckIconRes(boolean isSigned, boolean isToday, boolean isExtraMode) {
        int resId = R.drawable.sign_in_reward_bg;
        if (isSigned) {
            if (isToday) {
                if (isExtraMode) {
                    resId = R.drawable.sign_in_reward_bg_checked;
                }
            } else  {
                resId = R.drawable.sign_in_reward_bg_checked;
            }
        }
        return resId;
    }
    private int getCellBackgroundRes(int position, boolean isSigned, boolean isToday, boolean isExtraMode) {
        int resId = R.drawable.sign_in_icon_default;
        // Unclaimed days, and today when claimed in normal mode, get a level icon by position: 0-2
        // default, 3-5 level 2, 6-8 level 3, 9 level 4, 10 and above default. For example,
        // unclaimed position 4 gives level 2; any other claimed day uses the subclass's selected
        // resource.
        if (!isSigned || (isToday && !isExtraMode)) {
            if (position >= 3) {
                if (position < 6) {
                    resId = R.drawable.sign_in_icon_level2;
                } else if (position < 9) {
                    resId = R.drawable.sign_in_icon_level3;
                } else if (position == 9) {
                    resId = R.drawable.sign_in_icon_level4;
                }
            }
        } else {
            resId = getSelectedCellRes();
        }
        return resId;
    }

    private boolean isToday(int position) {
        // With currentDay 3, only position 2 is today; currentDay 0 matches no row.
        return position == currentDay - 1;
    }

    private boolean isDayClaimed(int position) {
        // Linear scan; an empty or null list means no day is claimed.
        if (claimedDays == null || claimedDays.size() <= 0)
            return false;

        for (Integer dayIndex : claimedDays) {
            if (dayIndex - 1 == position)  //claimedDays 的索引从1开始，recyclerView的position从0计数
                return true;
        }

        return false;
    }

    private void bindFootView(FootViewHolder holder) {
        if (isExtraMode()){
            holder.footText.setBackgroundResource(R.drawable.sign_in_foot_bg_extra);
            holder.footText.setTextColor(ContextCompat.getColor(context, R.color.sign_in_foot_text_extra));
        } else {
            holder.footText.setBackgroundResource(R.drawable.sign_in_foot_bg);
            holder.footText.setTextColor(ContextCompat.getColor(context, R.color.sign_in_foot_text));
        }

        holder.footText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports today's reward, taken from rewardDays at index currentDay - 1, with
                // entry 2; any exception from that lookup or from the listener is caught and
                // ignored, so the click then does nothing.
                if (status == 1 && signInListener != null) {
                    try {//如果签到了
                        signInListener.onSignIn(userId, currentDay, String.valueOf(checkInInfo.rewardDays.get(currentDay - 1)), 2);
                    } catch (Exception e) {}
                }

                if (status == 0 && adapterListener != null) {//如果没签到，点击去签到
                    adapterListener.onSignInClick(userId, currentDay);
                }
            }
        });
    }

    public void updateTaskStatus( List<GoldTaskInfo> taskList) {
        // Does nothing until setSignInInfo has stored an info, or when the list is empty.
        if (taskList == null || taskList.size() == 0 || checkInInfo == null) {
            return;
        }

        boolean isChanged = false;
        for (GoldTaskInfo task : taskList) {
            if (task == null)
                continue;

            // The first task with the same taskId supplies the new status to both the info and the
            // adapter, and only that match triggers a redraw.
            if (checkInInfo.taskId == task.taskId) {
                isChanged = true;
                checkInInfo.status = task.status;
                status = checkInInfo.status;
                break;
            }
        }

        if (isChanged) {
            notifyDataSetChanged();
        }
    }


    /**
     * The header binds no data; its layout is static.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder {

        public HeadViewHolder(View itemView) {
            super(itemView);
        }
    }

    class FootViewHolder extends RecyclerView.ViewHolder {
        TextView footText;

        public FootViewHolder(View itemView) {
            super(itemView);
            footText = itemView.findViewById(R.id.sign_in_foot_text);
        }
    }

    /**
     * Caches the day row's subviews so bindSignInView does not look them up on every bind.
     */
    class SignInViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        RelativeLayout cellLayout;
        ImageView iconView;
        TextView rewardText;
        TextView dayLabel;

        public SignInViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.sign_in_item_container);
            cellLayout = itemView.findViewById(R.id.sign_in_cell_layout);
            iconView = itemView.findViewById(R.id.sign_in_icon);
            rewardText = itemView.findViewById(R.id.sign_in_reward_text);
            dayLabel = itemView.findViewById(R.id.sign_in_day_label);
        }
    }


    // ------------------ Adapter Listener ------------------
    public interface IBaseSignInRecyclerAdapterListener {
        /**
         * Called from the footer while status is 0, with the stored userId and one-based current
         * day.
         */
        void onSignInClick(long userId, int dayIndex);
    }
}
