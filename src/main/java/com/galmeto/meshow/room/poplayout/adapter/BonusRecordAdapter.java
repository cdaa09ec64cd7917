/*
 * Lists bonus records, or a single placeholder row when there are none. View type 1 marks real
 * records and type 0 marks the empty-state row, and onCreateViewHolder and onBindViewHolder both
 * branch on that split. Tapping a record opens a result dialog that the adapter creates once and
 * reuses, loading it with the tapped record each time.
 */
package com.galmeto.meshow.room.poplayout.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.BonusResultDialog;
import com.galmeto.meshow.struct.BonusRecordBean;

import java.util.ArrayList;
import java.util.List;

public class BonusRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    class EmptyViewHolder extends RecyclerView.ViewHolder{
        private TextView emptyText;
        private ImageView emptyIcon;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            emptyText = itemView.findViewById(R.id.roomResId356);
            emptyIcon = itemView.findViewById(R.id.bonus_empty_icon);

        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout rootLayout;
        private TextView nameText;
        private TextView amountText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.roomResId321);
            nameText = itemView.findViewById(R.id.bonus_name_tv);
            amountText = itemView.findViewById(R.id.bonus_amount_tv);
        }
    }

    private List<BonusRecordBean.ListBean> records;

    /**
     * Created lazily on the first tap and reused for later ones, so only one dialog instance
     * exists per adapter.
     */
    private BonusResultDialog resultDialog;

    public BonusRecordAdapter(Context context){
        this.context = context;
        records = new ArrayList<>();
    }


    /**
     * The record is loaded before show so the dialog displays the tapped record rather than the
     * previous one.
     */
    private void showResultDialog(BonusRecordBean.ListBean recordBean, View view) {
        if (resultDialog == null){
            resultDialog = new BonusResultDialog(context);
        }

        resultDialog.loadBonusInfo(recordBean);
        resultDialog.show();
    }

    @Override
    public int getItemCount() {
        // When there are no records the adapter still reports one row, which becomes the
        // empty-state view.
        if (records.size() > 0){
            return records.size();
        }
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether records exist, so every row is either a record or, with
        // no records, the single empty row.
        if (records.size() > 0){
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ItemViewHolder){
            ItemViewHolder viewHolder = (ItemViewHolder)holder;
            BonusRecordBean.ListBean recordBean = records.get(position);
            if (!TextUtils.isEmpty(recordBean.nickName)){
                viewHolder.nameText.setText(ResourceUtil.getStringFormatted(R.string.bonus_record_name, recordBean.nickName));
            } else {
                viewHolder.nameText.setText("");
            }
            viewHolder.amountText.setText(ResourceUtil.getStringFormatted(R.string.bonus_record_amount, recordBean.amount));
            viewHolder.rootLayout.setOnClickListener(v -> showResultDialog(recordBean, v));
        }else {
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
            // The empty-state icon is always hidden here; only the text is shown.
            emptyViewHolder.emptyIcon.setVisibility(View.GONE);
            emptyViewHolder.emptyText.setText(ResourceUtil.getStringById(R.string.bonus_record_empty));
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.logDoTaskMsgIn("BonusRecordAdapter","onCreateViewHolder");
        // Type 0 inflates the empty layout and type 1 the record layout, matching getItemViewType.
        if (viewType == 0){
            View view = LayoutInflater.from(context).inflate(R.layout.bonus_record_empty_layout, parent, false);
            return new EmptyViewHolder(view);
        }else if (viewType == 1){
            View view = LayoutInflater.from(context).inflate(R.layout.layoutResourceId042, parent, false);
            return new ItemViewHolder(view);
        }
        return null;
    }

    /**
     * Clears the records without calling notifyDataSetChanged, so the screen updates only after a
     * later notify or setRecords call.
     */
    public void clearRecords() {
        if (records != null){
            records.clear();
        }
    }

    /**
     * Replaces all records and rebinds; an empty list switches the view to the single empty-state
     * row.
     */
    public void setRecords(List<BonusRecordBean.ListBean> datas){
        Log.logDoTaskMsgIn("BonusRecordAdapter","add Data size = "+datas.size());
        records.clear();
        records.addAll(datas);
        notifyDataSetChanged();
    }
}
