/*
 * Lists red envelope records, each showing an avatar, nickname and amount. addRecords builds the
 * records page by page: page 0 replaces the list and later pages append. The list stays null until
 * the first addRecords call, and until then the adapter reports zero rows. setPortraitPrefix
 * supplies the prefix that is joined to each record's portrait path.
 */
package com.galmeto.meshow.room.richlevel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.RedEvelopeRecordsBean;

import java.util.ArrayList;
import java.util.List;

public class EvelopeRecordsAdapter extends RecyclerView.Adapter<EvelopeRecordsAdapter.ItemViewHolder> {

    private Context context;
    private String portraitPrefix;
    private ArrayList<RedEvelopeRecordsBean.EvelopeRecordBean> records;

    public EvelopeRecordsAdapter(Context context) {
        this.context = context;
    }

    public void setPortraitPrefix(String prefix) {
        // A null prefix is stored as "", so the string concatenation in onBindViewHolder adds
        // nothing for it.
        portraitPrefix = prefix != null ? prefix : "";
    }

    @Override
    public EvelopeRecordsAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.red_evelope_record_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EvelopeRecordsAdapter.ItemViewHolder holder, int position) {
        // Guards against a bind that arrives after clearRecords, or before any records exist.
        if (records == null || records.size() == 0) {
            return;
        }
        RedEvelopeRecordsBean.EvelopeRecordBean recordBean = records.get(position);
        if (recordBean == null) {
            return;
        }
        // The gender icon serves as both the placeholder and the error image, so a failed or
        // missing portrait still shows an avatar.
        int defaultRes = ResourceUtil.getGenderIconId(recordBean.getGender());
        Glide.with(KKCommonApplication.getInstance()).asBitmap()
                .load(recordBean.getPortrait() == null ? "" : portraitPrefix + recordBean.getPortrait())
                .placeholder(defaultRes)
                .error(defaultRes).into(holder.avatar);

        holder.nicknameText.setText(recordBean.getNickname() != null ? recordBean.getNickname() : "");

        // Amounts are shown as gains, with a leading plus sign and comma grouping.
        holder.amountText.setText("+"+ Util.formatLongWithCommas(recordBean.getAmount()));
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder{
        CircleImageView avatar;
        TextView nicknameText;
        TextView amountText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.record_avatar);
            nicknameText = itemView.findViewById(R.id.record_nickname);
            amountText = itemView.findViewById(R.id.record_amount);
        }
    }

    /**
     * The first call creates the list whatever the page number, and later calls append unless the
     * page is 0; for example, page 0, then 1, then 0 leaves only the last page's records.
     */
    public void addRecords(List<RedEvelopeRecordsBean.EvelopeRecordBean> beans,int page) {
        if(records == null){
            records = new ArrayList<>();
        }else if (page == 0){
            records.clear();
        }
        records.addAll(beans);
        notifyDataSetChanged();
    }

    public void clearRecords(){
        if (records != null) {
            records.clear();
        }
        notifyDataSetChanged();
    }

}
