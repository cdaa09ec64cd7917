/*
 * Shows PK play modes, each with a name, a hint built from its chosen time, an optional time
 * button and an action button. The chosen time for each playType is kept in KKSpUtil preferences,
 * and binding seeds it from the play's defaultTime when unset. setPlayData supplies pkState,
 * selectedType and the list together. Clicks go to the IMultiPKMicPlayListAdapterListener set
 * through setListener.
 */
package com.galmeto.meshow.push.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.struct.MultiPKPlayInfo;

import java.util.ArrayList;

public class MultiPKMicPlayListAdapter extends RecyclerView.Adapter<MultiPKMicPlayListAdapter.ItemViewHolder> {
    private Context context;
    /**
     * States 1, 2 and 4 make every row's action clickable, whatever selectedType is.
     */
    private int pkState;
    private int selectedType;
    private IMultiPKMicPlayListAdapterListener listener;
    private ArrayList<MultiPKPlayInfo> playInfos;

    public MultiPKMicPlayListAdapter(Context context) {
        this.context = context;
    }

    private void onPlayClick(MultiPKPlayInfo playInfo, View view) {
        if (listener != null) {
            listener.onPlayClicked(playInfo.playType);
        }
    }

    private void onTimeClick(MultiPKPlayInfo playInfo, int selectedTime, View view) {
        if (listener != null) {
            listener.onTimeSelected(playInfo.playType, playInfo.times, selectedTime);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        MultiPKPlayInfo playInfo = playInfos.get(position);
        holder.playName.setText(playInfo.playName == null ? "" : playInfo.playName);
        // The key is the prefix plus playType, so playType 3 reads
        // "key_multi_pk_play_default_time_3". A stored 0 counts as unset.
        int selectedTime = KKSpUtil.getSp().getInt("key_multi_pk_play_default_time_" + playInfo.playType, 0);
        // If defaultTime is also 0, a 0 is stored and this seeding repeats on every bind.
        if(selectedTime == 0) {
            selectedTime = playInfo.defaultTime;
            KKSpUtil.getSp().putInt("key_multi_pk_play_default_time_" + playInfo.playType, selectedTime);
        }
        holder.hint.setText(context.getString(R.string.〇〇8〇88o8, String.valueOf(selectedTime)));
        // The time button only appears when the play offers a non-empty times list.
        if (playInfo.times != null && playInfo.times.size() > 0) {
            holder.timeButton.setVisibility(View.VISIBLE);
            // A separate copy is needed because selectedTime may be reassigned above, and the
            // lambda can only capture an effectively final value.
            int st = selectedTime;
            holder.timeButton.setOnClickListener(v -> onTimeClick(playInfo, st, v));
        } else {
            holder.timeButton.setVisibility(View.GONE);
        }
        // Example: with pkState 3 and selectedType 2, the row with playType 2 gets the other text
        // and no listener, while a row with playType 5 stays clickable.
        if (pkState == 1 || pkState == 2 || pkState == 4 || selectedType != playInfo.playType) {
            holder.actionButton.setText(R.string.oo〇O);
            holder.actionButton.setOnClickListener(v -> onPlayClick(playInfo, v));
        } else {
            holder.actionButton.setText(R.string.O8);
            holder.actionButton.setOnClickListener(null);
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.〇oO00O, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * All three values are replaced before a single full refresh, so rows never bind with a new
     * state but old data.
     */
    public void setPlayData(int pkState, int selectedType, ArrayList<MultiPKPlayInfo> playInfos) {
        this.pkState = pkState;
        this.selectedType = selectedType;
        if (this.playInfos == null) {
            this.playInfos = new ArrayList<>();
        } else {
            this.playInfos.clear();
        }
        if (playInfos != null) {
            this.playInfos.addAll(playInfos);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return playInfos == null ? 0 : playInfos.size();
    }

    public void setListener(IMultiPKMicPlayListAdapterListener listener) {
        this.listener = listener;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView playName;
        TextView hint;
        TextView timeButton;
        TextView actionButton;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            playName = itemView.findViewById(R.id.O0〇O);
            hint = itemView.findViewById(R.id.〇O〇O〇0oo8);
            timeButton = itemView.findViewById(R.id.O8o0OO〇);
            actionButton = itemView.findViewById(R.id.O〇888o);
        }
    }

    //region ---IMultiPKMicPlayListAdapterListener---
    public interface IMultiPKMicPlayListAdapterListener {
        void onPlayClicked(int playType);
        void onTimeSelected(int playType, ArrayList<Integer> times, int selectedTime);
    }
    //endregion
}
