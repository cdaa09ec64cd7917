/*
 * Lists the user's ladder-match history, one row per record, showing the opponent's avatar and
 * name, a win, lose or draw icon and the score change. With no records it shows a single
 * placeholder row instead, using view type 1 for the placeholder and 2 for record rows.
 * onCreateViewHolder stores the parent's context, and onBindViewHolder later uses it to format the
 * opponent line, so holders must be created before any row is bound. setRecords ignores null or
 * empty input, so once records are set, this method cannot switch the list back to the
 * placeholder.
 */
package com.galmeto.meshow.push.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.struct.MyRankMatchRecordInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.push.R;

import java.util.ArrayList;

public class MyLadderMatchAdapter extends RecyclerView.Adapter {

    /**
     * Taken from the parent in onCreateViewHolder; it is null until the first holder is created.
     */
    private Context context;
    private ArrayList<MyRankMatchRecordInfo> records;

    /**
     * Returns 1 when there are no records so the placeholder occupies position 0.
     */
    @Override
    public int getItemCount() {
        if (records == null || records.size() == 0) {
            return 1;
        }
        return records.size();
    }

    /**
     * The type is the same for every position, so the list is either all placeholder or all record
     * rows.
     */
    @Override
    public int getItemViewType(int position) {
        if (records == null || records.size() == 0) {
            return 1;
        }
        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BaseViewHolder) {
            // Hides the divider under the last row only; with three records, positions 0 and 1
            // show it and position 2 hides it.
            if (position == getItemCount() - 1) {
                ((BaseViewHolder) holder).divider.setVisibility(View.GONE);
            } else {
                ((BaseViewHolder) holder).divider.setVisibility(View.VISIBLE);
            }
            if (records != null && records.size() > 0) {
                MyRankMatchRecordInfo record = records.get(position);
                // A null entry skips the rest of the binding after the divider has been set.
                if (record == null) return;
                // The gender icon is set at once and also serves as the Glide placeholder and
                // error image, so a missing or failed portrait still shows it.
                int defaultAvatar = ResourceUtil.getGenderIconId((int)record.opponentGender);
                ((BaseViewHolder) holder).opponentAvatar.setImageResource(defaultAvatar);
                if (!TextUtils.isEmpty(record.opponentPortrait)) {
                    GlideUtil.loadImageWithConfig(((BaseViewHolder) holder).opponentAvatar, record.opponentPortrait, null, (wrap) -> wrap.setPlaceholderResId(defaultAvatar).setErrorResId(defaultAvatar));
                }
                ((BaseViewHolder) holder).opponentNickname.setText("");
                if (!TextUtils.isEmpty(record.opponentNickname)) {
                    ((BaseViewHolder) holder).opponentNickname.setText(context.getString(R.string.ladder_match_opponent_format, record.opponentNickname));
                }

                // The sign comes from the result, not from receiveScore: with receiveScore -15,
                // result 2 shows "-15", result 1 shows "+15" and result 3 shows "15"; any other
                // result hides the icon and clears the score.
                int scoreDif = Math.abs(record.receiveScore);
                if (record.ladderMatchResult == 1) {
                    ((BaseViewHolder) holder).resultIcon.setVisibility(View.VISIBLE);
                    ((BaseViewHolder) holder).resultIcon.setImageResource(R.drawable.ladder_match_win);
                    ((BaseViewHolder) holder).scoreText.setText("+" + scoreDif);
                } else if (record.ladderMatchResult == 2) {
                    ((BaseViewHolder) holder).resultIcon.setVisibility(View.VISIBLE);
                    ((BaseViewHolder) holder).resultIcon.setImageResource(R.drawable.ladder_match_lose);
                    ((BaseViewHolder) holder).scoreText.setText("-" + scoreDif);
                } else if (record.ladderMatchResult == 3) {
                    ((BaseViewHolder) holder).resultIcon.setVisibility(View.VISIBLE);
                    ((BaseViewHolder) holder).resultIcon.setImageResource(R.drawable.ladder_match_draw);
                    ((BaseViewHolder) holder).scoreText.setText(String.valueOf(scoreDif));
                } else {
                    ((BaseViewHolder) holder).resultIcon.setVisibility(View.GONE);
                    ((BaseViewHolder) holder).scoreText.setText("");
                }
            }
        } else if (holder instanceof EmptyViewHolder) {

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View root;
        // Captures the context on each creation so that formatting in onBindViewHolder has one.
        context = parent.getContext();
        if (viewType == 1) {
            root = LayoutInflater.from(context).inflate(R.layout.item_ladder_match_empty, parent, false);
            holder = new EmptyViewHolder(root);
        } else {
            root = LayoutInflater.from(context).inflate(R.layout.item_ladder_match_record, parent, false);
            holder = new BaseViewHolder(root);
        }
        return holder;
    }

    public void setRecords(ArrayList<MyRankMatchRecordInfo> records) {
        // Null or empty input returns before clearing, so the records already shown stay on
        // screen.
        if (records == null || records.size() == 0) return;
        if (this.records == null) {
            this.records = new ArrayList<>();
        } else {
            this.records.clear();
        }
        this.records.addAll(records);
        notifyDataSetChanged();
    }

    /**
     * Placeholder row; it has no views to bind.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    class BaseViewHolder extends RecyclerView.ViewHolder {
        CircleImageView opponentAvatar;
        TextView opponentNickname;
        ImageView resultIcon;
        TextView scoreText;
        View divider;

        public BaseViewHolder(View itemView) {
            super(itemView);
            opponentAvatar = itemView.findViewById(R.id.opponent_avatar);
            opponentAvatar.setDrawBackground(false);
            opponentNickname = itemView.findViewById(R.id.nickname);
            resultIcon = itemView.findViewById(R.id.result_icon);
            scoreText = itemView.findViewById(R.id.score_text);
            divider = itemView.findViewById(R.id.divider);
        }
    }

}
