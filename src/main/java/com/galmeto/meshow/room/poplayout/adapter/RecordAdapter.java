/*
 * Binds gift-record rows for a RecyclerView from a list of UserGiftRecordInfo, with the integer
 * type choosing how the secondary line reads and which click event is posted. setRecords replaces
 * the list and addRecords appends to it; both create the list on first use and then call
 * notifyDataSetChanged. onBindViewHolder draws the rank from the position, the avatar from
 * imageBaseUrl joined with the record's portrait path, the truncated nickname and the localized
 * score. A row tap passes the record's userId to the constructor's callback and then posts an
 * event through MeshowUtilActionEvent carrying that user and the roomId.
 */
package com.galmeto.meshow.room.poplayout.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.struct.UserGiftRecordInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.ViewHolder> {

    private Context context;
    /**
     * Stays null until the first non-empty setRecords or addRecords call; getItemCount treats null
     * as zero rows.
     */
    private ArrayList<UserGiftRecordInfo> records;
    /**
     * Read at bind and at click time; the code tells apart the values 1 to 4, and any other value
     * gets the date-time line and posts no event.
     */
    public int type;
    private long roomId;
    private Callback1<Long> callback;
    /**
     * Prefix joined directly to each portraitUrl; while it is empty or unset every row shows the
     * gender icon. Setting it does not redraw rows already bound.
     */
    private String imageBaseUrl;

    public RecordAdapter(Context context, long roomId, int type,Callback1<Long> callback) {
        this.context = context;
        this.type = type;
        this.roomId = roomId;
        this.callback = callback;
    }

    private void reportItemClick(UserGiftRecordInfo record, View view) {
        // Without a callback nothing happens, not even the event post; with one, the callback runs
        // before the event is posted.
        if(this.callback != null){
            this.callback.invoke(record.userId);
            // Each type from 1 to 4 posts its own event code with the same userId and roomId
            // parameters.
            if (type == 1) {
                MeshowUtilActionEvent.postParams("33", "3307", "userId", String.valueOf(record.userId), "roomId", String.valueOf(roomId));
            } else if (type == 2) {
                MeshowUtilActionEvent.postParams("33", "3308", "userId", String.valueOf(record.userId), "roomId", String.valueOf(roomId));
            } else if (type == 3) {
                MeshowUtilActionEvent.postParams("33", "3309", "userId", String.valueOf(record.userId), "roomId", String.valueOf(roomId));
            } else if (type == 4) {
                MeshowUtilActionEvent.postParams("33", "3310", "userId", String.valueOf(record.userId), "roomId", String.valueOf(roomId));
            }
        }
    }

    public void addRecords(ArrayList<UserGiftRecordInfo> temp){
        // Null or empty input is ignored before anything else, so no redraw is triggered.
        if(temp == null || temp.size() == 0) return;
        if(this.records == null){
            records = new ArrayList<>();
        }
        records.addAll(temp);

        this.notifyDataSetChanged();
    }
    public void setRecords(ArrayList<UserGiftRecordInfo> temp){
        // An empty or null list returns early, leaving the current rows in place rather than
        // clearing them.
        if(temp == null || temp.size() == 0) return;
        if(records == null){
            records = new ArrayList<>();
        }else{
            records.clear();
        }
        records.addAll(temp);
        this.notifyDataSetChanged();

    }
    public void setImageBaseUrl(String url){
        imageBaseUrl = url;
    }
    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Guards against binding while the list is absent or empty.
        if(records == null || records.size() == 0) return;
        UserGiftRecordInfo record = records.get(position);
        if (record == null)
            return;
        // Rebinding replaces the listener, so a recycled holder reports the record now at this
        // position.
        holder.itemContainer.setOnClickListener(view -> reportItemClick(record, view));

        // Type 1 hides the secondary line, type 2 shows the record's roomName through the
        // record_room_name format, and every other type shows timeMillis formatted by
        // Util.formatDateTime3.
        if (type == 1 || type == 2) {
            if (type == 1) {
                holder.timeText.setVisibility(View.GONE);
            } else if (type == 2) {
                holder.timeText.setVisibility(View.VISIBLE);
                holder.timeText.setText(context.getString(R.string.record_room_name, record.roomName));
            }
        } else {
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(Util.formatDateTime3(record.timeMillis));
        }

        //排行
        int rank = position + 1;
        // Rank is position plus one, so the first row shows 1; ranks 1, 2 and 3 each get their own
        // color and all later ranks share one color.
        holder.rankText.setVisibility(View.VISIBLE);
        if (rank <= 0) {
            holder.rankText.setText("--");
            holder.rankText.setTextColor(Color.parseColor("#CFCFCF"));
        } else {
            switch (rank) {
                case 1:
                    holder.rankText.setTextColor(Color.parseColor("#FFD630"));
                    break;
                case 2:
                    holder.rankText.setTextColor(Color.parseColor("#EAE7E7"));
                    break;
                case 3:
                    holder.rankText.setTextColor(Color.parseColor("#AC8976"));
                    break;
                default:
                    holder.rankText.setTextColor(Color.parseColor("#CFCFCF"));
                    break;
            }
            holder.rankText.setText(String.valueOf(rank));
        }


        // Both strings must be non-empty, and they are concatenated with nothing between them, so
        // any separator must already be in one of them; the image is requested at 45 dp in pixels
        // with the record's gender passed along.
        if (!TextUtils.isEmpty(imageBaseUrl)  && !TextUtils.isEmpty(record.portraitUrl)) {
            GlideUtil.loadImageSized(context, record.gender, Util.dpToPx2(45), imageBaseUrl + record.portraitUrl, holder.avatar);
        } else {
            holder.avatar.setImageResource(ResourceUtil.getGenderIconId(record.gender));
        }


        // Names are cut to 8 characters here, and a missing name clears the text so a recycled row
        // does not keep the previous name.
        if (!TextUtils.isEmpty(record.nickName)) {
            holder.nameText.setText(Util.truncateWithEllipsis(record.nickName, 8));
        } else {
            holder.nameText.setText("");
        }


        // The unit string follows the localized count directly, with no separator added.
        holder.scoreText.setText(Util.formatCountLocalized(record.score) + context.getString(R.string.record_score_unit));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row inflates the same layout; viewType is not consulted.
        View view = LayoutInflater.from(context).inflate(R.layout.layoutResourceId101, parent, false);
        ViewHolder dataHolder = new ViewHolder(view);
        return dataHolder;
    }


    /**
     * Looks up the row's views once when the holder is created, so onBindViewHolder only sets
     * content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemContainer;
        TextView rankText;
        CircleImageView avatar;
        TextView nameText;
        TextView timeText;
        TextView scoreText;

        public ViewHolder(View itemView) {
            super(itemView);
            itemContainer = itemView.findViewById(R.id.roomResId069);
            rankText = itemView.findViewById(R.id.record_rank);
            avatar = itemView.findViewById(R.id.record_avatar);
            nameText = itemView.findViewById(R.id.roomResId384);
            timeText = itemView.findViewById(R.id.roomResId074);
            scoreText = itemView.findViewById(R.id.record_score);
        }
    }

}
