/*
 * Lists contract rows in a RecyclerView, or a single empty-state row when there are none. Callers
 * fill the data with setContracts or appendContracts; each call refreshes the whole list.
 * getItemCount and getItemViewType pick between the row layout and the empty layout. bindItem
 * styles each row by its sign status and connects row taps to the OnSignClick listener. Taps do
 * nothing until a listener is set with setOnSignClick.
 */
package com.galmeto.meshow.main.more.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.R;
import com.galmeto.meshow.struct.SignListBean;

import java.util.ArrayList;
import java.util.List;

public class SignAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<SignListBean.ContractListBean> contracts;
    private OnSignClick listener;

    /**
     * Sign status that shows a contract as over: the row is greyed out and tapping it does
     * nothing.
     */
    private final int statusNone = -1;

    /**
     * View types: typeItem for contract rows, and typeEmpty for the single placeholder row used
     * when the list is empty.
     */
    private final int typeItem = 0;
    private final int typeEmpty = 1;

    public SignAdapter(Context context) {
        this.context = context;
        contracts = new ArrayList<>();
    }

    /**
     * Tap handler for rows whose status is neither -1 nor 1. It passes the contract's check URL to
     * the listener and does nothing when no listener is set.
     */
    private void openCheckUrl(SignListBean.ContractListBean contractListBean, View view) {
        if (listener != null) {
            listener.openCheckUrl(contractListBean.getCheckUrl());
        }
    }

    /**
     * Tap handler for rows with sign status 1. It only tells the listener and does nothing when no
     * listener is set.
     */
    private void onSignGetClick(View view) {
        if (listener != null) {
            listener.onSignGet();
        }
    }

    /**
     * Picks one of three styles from the sign status. -1 gives grey, non-bold text and the over
     * label. 1 gives bold dark text, the get label and onSignGet on tap. Any other value gives the
     * same bold style, the wait label and the check-URL handler on tap.
     */
    private void bindItem(ItemViewHolder nodeHolder, int position) {
        SignListBean.ContractListBean contractListBean = contracts.get(position);
        // The name view's TextPaint is changed directly, so bold is switched on and off for each
        // bind.
        TextPaint tp = nodeHolder.contractNameView.getPaint();

        if (contractListBean.getSignStatus() == statusNone) {
            nodeHolder.contractNameView.setTextColor(ResourceUtil.getColorById(R.color.kk_c5c5c5));
            tp.setFakeBoldText(false);

            nodeHolder.familyNameView.setTextColor(ResourceUtil.getColorById(R.color.kk_c5c5c5));

            nodeHolder.contractNoView.setTextColor(ResourceUtil.getColorById(R.color.kk_c5c5c5));

            nodeHolder.stateView.setTextColor(ResourceUtil.getColorById(R.color.kk_c5c5c5));
            // The empty listener replaces whatever listener a recycled holder still carries, so an
            // ended contract never triggers the get or check action.
            nodeHolder.itemView.setOnClickListener(v -> {

            });
            nodeHolder.stateView.setText(R.string.kk_sign_state_over);
        } else {
            nodeHolder.contractNameView.setTextColor(ResourceUtil.getColorById(R.color.kk_333333));
            tp.setFakeBoldText(true);

            nodeHolder.familyNameView.setTextColor(ResourceUtil.getColorById(R.color.kk_8d8d8d));

            nodeHolder.contractNoView.setTextColor(ResourceUtil.getColorById(R.color.kk_8d8d8d));

            nodeHolder.stateView.setTextColor(ResourceUtil.getColorById(R.color.kk_333333));
            if (contractListBean.getSignStatus() == 1) {
                nodeHolder.stateView.setText(R.string.kk_sign_state_get);
                nodeHolder.itemView.setOnClickListener(v -> {
                    onSignGetClick(v);
                });
            } else {
                nodeHolder.stateView.setText(R.string.kk_sign_state_wait);
                nodeHolder.itemView.setOnClickListener(v -> {
                    openCheckUrl(contractListBean, v);
                });
            }
        }

        // Name and family text are only replaced when the value is non-empty. An empty value
        // leaves the text the view already holds.
        if (!TextUtils.isEmpty(contractListBean.getContractName())) {
            nodeHolder.contractNameView.setText(contractListBean.getContractName());
        }

        if (!TextUtils.isEmpty(contractListBean.getFamilyName())) {
            nodeHolder.familyNameView.setText(ResourceUtil.getStringFormatted(R.string.kk_sign_family, contractListBean.getFamilyName()));
        }

        // The contract number is always written through the format string, whatever its value.
        nodeHolder.contractNoView.setText(ResourceUtil.getStringFormatted(R.string.kk_sign_no, contractListBean.getContractNo()));
    }

    @Override
    public int getItemCount() {
        // Always at least one row, so the empty placeholder can appear. For example, 0 contracts
        // gives 1 row and 3 contracts give 3 rows.
        return contracts.size() > 0 ? contracts.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, never on the position, so every row
        // shares one type.
        return contracts.size() > 0 ? typeItem : typeEmpty;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class created in onCreateViewHolder. The empty row gets fixed
        // text and a fixed image.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            bindItem(itemViewHolder, position);
        } else if (holder instanceof ItemEmptyViewHolder) {
            ItemEmptyViewHolder itemEmptyViewHolder = (ItemEmptyViewHolder) holder;
            itemEmptyViewHolder.textView.setText(R.string.kk_sign_list_empty);
            itemEmptyViewHolder.imageView.setImageResource(R.drawable.basic_kbao_fail);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == typeEmpty) {
            View view = LayoutInflater.from(context).inflate(R.layout.kk_hall_info_empty_item, parent, false);
            return new ItemEmptyViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.kk_sign_list_item, parent, false);
            return new ItemViewHolder(view);
        }
    }

    /**
     * Adds to the existing rows. Logging calls list.toString() first, so a null list throws
     * NullPointerException before anything is added.
     */
    public void appendContracts(List<SignListBean.ContractListBean> list) {
        Log.logDoTaskMsgIn("PlaySingleSingRankAdapter", "list = " + list.toString());
        contracts.addAll(list);
        notifyDataSetChanged();
    }

    public void clearContracts() {
        if (contracts != null) {
            contracts.clear();
        }
    }

    /**
     * Clears and refills the same list instance, then redraws every row. A null argument fails in
     * the log call, just as in appendContracts.
     */
    public void setContracts(List<SignListBean.ContractListBean> list) {
        Log.logDoTaskMsgIn("PlaySingleSingRankAdapter", "list = " + list.toString());
        contracts.clear();

        contracts.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnSignClick(OnSignClick onSignClick) {
        listener = onSignClick;
    }


    /**
     * Looks up the row's views once, so that bindItem can restyle them on each bind.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView contractNameView;
        private TextView familyNameView;
        private TextView contractNoView;
        private TextView stateView;
        private TextView lineView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            contractNameView = itemView.findViewById(R.id.tv_contract_name);
            familyNameView = itemView.findViewById(R.id.tv_family_name);
            contractNoView = itemView.findViewById(R.id.tv_contract_no);
            stateView = itemView.findViewById(R.id.tv_state);
            lineView = itemView.findViewById(R.id.tv_line);
        }
    }

    /**
     * Holder for the placeholder row shown when the list is empty.
     */
    class ItemEmptyViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        private ImageView imageView;

        public ItemEmptyViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_text);
            imageView = itemView.findViewById(R.id.iv_image);
        }
    }


    /**
     * Callback for row taps. openCheckUrl receives the contract's check URL, and onSignGet takes
     * no data.
     */
    public interface OnSignClick {

        void openCheckUrl(String url);

        void onSignGet();
    }
}
