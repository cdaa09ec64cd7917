/*
 * Adapts a list of delayed red packets for a RecyclerView and shows a single placeholder row when
 * the list is empty. The item count and the view type both depend on whether the list has entries,
 * so view type 0 gives the empty holder and type 1 gives a packet row. Each packet row shows an
 * avatar, a shortened nickname, a coloured amount and the time left until its open time. The row's
 * action view forwards the packet's red id and room id to the bonus listener. setPackets replaces
 * the whole list, clearData empties it, and both redraw every row.
 */
package com.galmeto.meshow.room.redpackage.adapter;

import android.content.Context;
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

import com.galmeto.kkcommon.struct.DelayRedPacket;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.redpackage.OnBonusListener;

import java.util.ArrayList;
import java.util.List;

public class DelayBonusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Created in the constructor and only cleared or refilled in place, so the reference used by
     * the size checks never changes.
     */
    private List<DelayRedPacket> packets;
    private OnBonusListener listener;
    public DelayBonusAdapter(Context context) {
        this.context = context;
        this.packets = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one item so the placeholder appears. For example, 0 packets
        // gives a count of 1 and 3 packets gives 3.
        if (packets.size() > 0) {
            return packets.size();
        }
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getItemCount, so type 0 occurs only at the single placeholder position.
        if (packets.size() > 0) {
            return 1;
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_delay_bonus_empty, parent, false);
            return new EmptyViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_delay_bonus, parent, false);
            return new ItemViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder viewHolder = (EmptyViewHolder) holder;
            viewHolder.imageView.setImageResource(R.drawable.delay_bonus_empty);
            viewHolder.textView.setText(R.string.delay_bonus_empty_hint);
            viewHolder.textView.setTextColor(ResourceUtil.getColorById(R.color.delay_bonus_empty_text_color));
            viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        } else if (holder instanceof ItemViewHolder) {
            // The position indexes packets directly. This holds because packet rows exist only
            // when the list is non-empty.
            bindItem((ItemViewHolder) holder, packets.get(position), position);
        }
    }

    private void bindItem(ItemViewHolder holder, DelayRedPacket packet, int position) {
        // The avatar path is built only when both the prefix and the file name are present.
        // Otherwise the loader gets an empty path along with the gender.
        String path = "";
        if (!TextUtils.isEmpty(packet.pathPrefix) && !TextUtils.isEmpty(packet.portraitOriginal)) {
            path = packet.pathPrefix + packet.portraitOriginal;
        }
        GlideUtil.loadImageWithFallback(context, Util.dpToPx2(55.0F), Util.dpToPx2(55.0F),
                path, packet.gender, holder.avatarView);
        if (!TextUtils.isEmpty(packet.nickname)) {
            // When there is no nickname the text is cleared, so a recycled row does not keep the
            // previous user's name.
            holder.nicknameView.setText(Util.truncateWithEllipsis(packet.nickname, 8));
        } else {
            holder.nicknameView.setText("");
        }
        // The lambda captures this packet, and every bind replaces it, so a recycled view always
        // reports the packet it currently shows.
        holder.actionView.setOnClickListener(v -> onItemClick(packet, v));
        String read = Util.formatLongWithCommas(packet.amount);
        SpannableStringBuilder redBuilder = new SpannableStringBuilder(ResourceUtil.getStringFormatted(R.string.delay_bonus_amount, read));
        // The span offsets rely on the formatted amount starting at index 2 of the string. For
        // example, a six-character amount gets the span over indices 2 to 8.
        redBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.delay_bonus_amount_color)), 2, read.length() + 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.amountView.setText(redBuilder);
        // Count down against the server time when the local clock is behind it
        long interval;
        // Once the device clock has reached the server time, the live clock is used. Otherwise the
        // interval is fixed at openTime minus systemTime. For example, openTime 10000 and
        // systemTime 4000 give 6000 ms with a device clock of 3000, and 5000 ms with a device
        // clock of 5000.
        if (System.currentTimeMillis() >= packet.systemTime) {
            interval = packet.openTime - System.currentTimeMillis();
        } else {
            interval = packet.openTime - packet.systemTime;
        }
        // An open time that is now or already past shows a zero duration instead of a negative
        // one.
        if (interval > 0) {
            // The text is computed only at bind time, so it changes only when the row is bound
            // again.
            holder.timeView.setText(Util.formatDurationMillis(interval, true));
        } else {
            holder.timeView.setText(Util.formatDurationMillis(0L, true));
        }
    }

    /**
     * Empties the list in place, after which the adapter reports one placeholder row.
     */
    public void clearData() {
        if (packets != null) {
            packets.clear();
            notifyDataSetChanged();
        }
    }

    private void onItemClick(DelayRedPacket packet, View v) {
        // Clicks are dropped until setBonusListener supplies a listener.
        if (listener != null) {
            listener.onBonusClick(packet.redId, packet.roomId);
        }
    }

    public void setPackets(List<DelayRedPacket> packets) {
        // The argument must be non-null, since its size is read here before anything else.
        Log.logDoTaskMsgIn("DelayBonusAdapter", "add data = " + packets.size());
        // The old rows are cleared and redrawn before the new items are copied in, then redrawn
        // again. Because the items are copied into the adapter's own list, later changes to the
        // caller's list do not reach it.
        this.packets.clear();
        notifyDataSetChanged();
        this.packets.addAll(packets);
        notifyDataSetChanged();
    }

    public void setBonusListener(OnBonusListener listener) {
        this.listener = listener;
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private ImageView imageView;

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.empty_text);
            imageView = itemView.findViewById(R.id.empty_image);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarView;
        private TextView nicknameView;
        private TextView amountView;
        private TextView timeView;
        private TextView actionView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            nicknameView = itemView.findViewById(R.id.nickname);
            amountView = itemView.findViewById(R.id.amount);
            timeView = itemView.findViewById(R.id.open_time);
            actionView = itemView.findViewById(R.id.action_button);
        }
    }
}
