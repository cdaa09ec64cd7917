/*
 * Shows platform bonus entries in a list, each with an avatar, nickname, highlighted amount and a
 * countdown to its open time. An empty placeholder row appears when there are no entries, and a
 * trailing "change" row follows them when there are. setData replaces the entries and records both
 * the server time and the device's elapsed realtime. bindItem combines those two values to work
 * out each countdown. Every running timer is kept in one list so that clearData can cancel them
 * all. Room entry and the change row are reported to an optional OnPlatformListener.
 */
package com.galmeto.meshow.room.redpackage.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.struct.PlatformBonusBean;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.CountDownTimerUtils;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;

public class PlatformBonusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<PlatformBonusBean.ListBean> bonusList;
    private OnPlatformListener listener;
    /**
     * Holds each countdown started by bindItem that has not since been replaced on its holder or
     * cleared by clearData.
     */
    private List<CountDownTimerUtils> timers;
    /**
     * Server clock passed to setData, in the same unit as ListBean.openTime.
     */
    private long serverTime;
    /**
     * elapsedRealtime taken when setData ran, so the time since then can be added to serverTime.
     */
    private long dataTime;

    /**
     * Both lists start empty, so before setData the adapter shows one row, the empty view.
     */
    public PlatformBonusAdapter(Context context) {
        this.context = context;
        this.bonusList = new ArrayList<>();
        this.timers = new ArrayList<>();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // These view types are the values returned by getItemViewType.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.platform_bonus_empty, parent, false);
            return new EmptyViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.platform_bonus_item, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.platform_bonus_change, parent, false);
            return new ChangeViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The row kind is chosen by the holder's class, so each branch must match the view type
        // that created that holder.
        if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder h = (EmptyViewHolder) holder;
            h.image.setImageResource(R.drawable.platform_bonus_empty_icon);
            h.message.setText(R.string.platform_bonus_empty_tip);
            h.message.setTextColor(ResourceUtil.getColorById(R.color.empty_tip_color));
            h.message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        } else if (holder instanceof ItemViewHolder) {
            // Item rows occupy positions 0 to size-1, and the change row sits at position size, so
            // this index is always inside bonusList.
            PlatformBonusBean.ListBean bean = bonusList.get(position);
            bindItem(((ItemViewHolder) holder), bean);
        } else if (holder instanceof ChangeViewHolder) {
            ((ChangeViewHolder) holder).changeInfo.setOnClickListener(this::onChangeClick);
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the empty view when the list is empty and the change row otherwise; for
        // example, 3 entries give 4 rows, with position 3 as the change row.
        return bonusList.size() + 1;
    }

    // 0: empty view, 1: bonus item, 2: "change" row after the last item
    @Override
    public int getItemViewType(int position) {
        // For example, with 3 entries, positions 0 to 2 return 1 and position 3 returns 2; with
        // none, position 0 returns 0.
        if (bonusList.size() > 0) {
            if (position == bonusList.size()) {
                return 2;
            } else {
                return 1;
            }
        } else {
            return 0;
        }
    }

    private void bindItem(ItemViewHolder holder, PlatformBonusBean.ListBean bean) {
        // The avatar URL is built by plain concatenation of the bean's prefix and its portrait
        // path.
        GlideUtil.loadAvatarNoSex(context, Util.dpToPx2(55),
                bean.pathPrefix + bean.portrait_path_original, holder.avatar);
        if (!TextUtils.isEmpty(bean.nickName)) {
            // A missing nickname is set to "" so that a recycled row does not keep the previous
            // entry's name.
            holder.nickname.setText(Util.truncateWithEllipsis(bean.nickName, 8));
        } else {
            holder.nickname.setText("");
        }

        // The lambda captures this row's bean, so a tap always opens the room shown on this row.
        holder.enter.setOnClickListener(v -> this.enterRoom(bean, v));

        String str = Util.formatLongWithCommas(bean.amount);
        SpannableStringBuilder ssb = new SpannableStringBuilder(ResourceUtil.getStringFormatted(R.string.platform_bonus_amount, str));
        // The colour span covers characters 2 to 2 + str.length(), so it relies on the formatted
        // amount beginning at index 2 of the resource string; for example, "1,200" is coloured
        // across indices 2 to 7.
        ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.platform_bonus_amount_color)), 2,
                2 + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.amount.setText(ssb);

        // Remaining time is measured against the serverTime passed to setData, advanced by the
        // time elapsed since then, not the device wall clock. The holder's previous timer is
        // cancelled first; a timer is started and added to timers on every bind where time
        // remains. clearData cancels whatever remains in that list.
        if (holder.timer != null) {
            holder.timer.cancelTimer();
            timers.remove(holder.timer);
            holder.timer = null;
        }
        // Worked example: openTime 10000, serverTime 4000 and 1000 ms elapsed since setData give l
        // = 10000 - 4000 - 1000 = 5000 ms left.
        long l = bean.openTime - serverTime - (SystemClock.elapsedRealtime() - dataTime);
        if (l > 0) {
            // Ticks every 1000 ms and is given holder.time, the view it updates.
            CountDownTimer countDownTimer = new CountDownTimerUtils(holder.time, l, 1000);
            holder.time.setText(Util.formatDurationMillis(l, true));
            countDownTimer.start();
            holder.timer = (CountDownTimerUtils) countDownTimer;
            timers.add(holder.timer);
        } else {
            // An open time that has already passed shows a zero duration and starts no timer.
            holder.time.setText(Util.formatDurationMillis(0, true));
        }
    }

    /**
     * The given list is copied into the adapter's own list, so later changes to the caller's list
     * are not shown until setData is called again.
     */
    public void setData(List<PlatformBonusBean.ListBean> bonusList, long time) {
        Log.logDoTaskMsgIn("PlatformBonusAdapter", "add data = " + bonusList.size());
        this.bonusList.clear();
        this.bonusList.addAll(bonusList);
        serverTime = time;
        // elapsedRealtime is used because it is monotonic and unaffected by changes to the device
        // clock.
        dataTime = SystemClock.elapsedRealtime();
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter; callers must refresh the view themselves, as onChangeClick
     * does.
     */
    public void clearData() {
        if (bonusList != null) {
            bonusList.clear();
        }
        if (timers != null) {
            for (CountDownTimerUtils timer : timers) {
                timer.cancelTimer();
            }
            timers.clear();
        }
    }

    /**
     * The listener is told before the room is opened, with entry source Room_BONUS.
     */
    private void enterRoom(PlatformBonusBean.ListBean listBean, View view) {
        if (listener != null) {
            listener.onItemClicked();
        }
        Util.openRoom(context, listBean.roomId, listBean.roomId, listBean.roomSource,
                listBean.screenType, EnterFromManager.FromItem.Room_BONUS.buildName());
    }

    /**
     * Without a listener the tap does nothing; otherwise the entries and timers are dropped and
     * the list redraws as the empty view before onChange is called.
     */
    private void onChangeClick(View view) {
        if (listener != null) {
            clearData();
            notifyDataSetChanged();
            listener.onChange();
        }
    }

    public void setPlatformListener(OnPlatformListener listener) {
        this.listener = listener;
    }

    public interface OnPlatformListener {

        void onItemClicked();

        void onChange();
    }

    /**
     * timer is the countdown currently driving this holder's time text, kept so that a rebind can
     * cancel it before starting another.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView avatar;
        private TextView nickname;
        private TextView amount;
        private TextView time;
        private TextView enter;
        private CountDownTimerUtils timer;

        public ItemViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.bonus_avatar);
            nickname = view.findViewById(R.id.bonus_nickname);
            amount = view.findViewById(R.id.bonus_amount);
            time = view.findViewById(R.id.bonus_time);
            enter = view.findViewById(R.id.bonus_enter);
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {

        private TextView message;
        private ImageView image;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            message = itemView.findViewById(R.id.empty_text);
            image = itemView.findViewById(R.id.empty_image);
        }
    }

    class ChangeViewHolder extends RecyclerView.ViewHolder {

        private TextView changeInfo;

        public ChangeViewHolder(View itemView) {
            super(itemView);
            changeInfo = itemView.findViewById(R.id.bonus_change);
        }
    }
}
