/*
 * RecyclerView adapter for recharge history rows. The activity feeds pages through setRecords,
 * which replaces or extends one owned list and then refreshes the whole view. onBindViewHolder
 * formats the item at each position into the four text views held by MyViewHolder.
 */
package com.galmeto.meshow.main.more;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.struct.ChargeHistory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ChargeHistoryAdapter extends RecyclerView.Adapter<ChargeHistoryAdapter.MyViewHolder> {

    /**
     * Created empty in the constructor; setRecords only clears or extends it and never reassigns
     * it.
     */
    private List<ChargeHistory> records;
    private Context context;
    private static final String TAG = ChargeHistoryAdapter.class.getSimpleName();

    public ChargeHistoryAdapter(Context context) {
        this.context = context;
        records = new ArrayList<ChargeHistory>();
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    /**
     * A null list empties the records whatever append says, and calls notifyDataSetChanged
     * before returning. With append false the new list replaces the old one, otherwise it is
     * added after it.
     */
    public void setRecords(List<ChargeHistory> records, boolean append) {
        if (records == null) {
            Log.logHttpReturn(TAG, "list == null");
            this.records.clear();
            notifyDataSetChanged();
            return;
        }
        if (!append) {
            this.records.clear();
        }
        this.records.addAll(records);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ChargeHistory data = records.get(position);
        if (data == null) {
            return;
        }
        //充值金额数目
        holder.detailView.setText(ResourceUtil.getStringFormatted(R.string.kk_charge_item_detail, Util.formatNumber2(data.miMoney)));
        // The amount is prefixed with the currency unit string and formatted with grouping and two
        // decimals, so 1234.5 becomes "1,234.50".
        holder.moneyView.setText(ResourceUtil.getStringById(R.string.kk_answer_money_unit) + " " + new DecimalFormat("#,##0.00").format(data.amount));
        //充值时间
        holder.timeView.setText(Util.formatFullDateTime2(data.rechargeTime));
        // A non-empty description from the server takes priority; the code mapping below is used
        // only when it is missing.
        if (!TextUtils.isEmpty(data.modeDesc)) {
            holder.modeView.setText(data.modeDesc);
        } else {
            //支付方式
            switch (data.paymentMode) {
                case 2:
                    holder.modeView.setText(R.string.fill_money_alipay);
                    break;
                case 4:
                    holder.modeView.setText(R.string.kk_mobile_card_payment);
                    break;
                case 8://中国银联支付
                    holder.modeView.setText(R.string.fill_money_china_union);
                    break;
                case 22://微信支付
                    holder.modeView.setText(R.string.fill_money_wechat);
                    break;
                case 29://小米支付
                    holder.modeView.setText(R.string.fill_money_mipay);
                    break;
                case 39://QQ钱包
                    holder.modeView.setText(R.string.fill_money_qqwallet);
                    break;
                case 43://PayEco
                    holder.modeView.setText(R.string.fill_money_payeco);
                    break;
                // Any code not listed above, for example 3, shows the generic "other" label.
                default:
                    holder.modeView.setText(R.string.kk_charge_paymode_other);
                    break;
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        final View convertView = LayoutInflater.from(context).inflate(R.layout.kk_charge_history_item, parent, false);
        return new MyViewHolder(convertView);
    }

    /**
     * 数据复用和入的ViewHolder
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView detailView;
        private TextView moneyView;
        private TextView timeView;
        private TextView modeView;

        /**
         * Looks up the four row views once, so binding does not search the view hierarchy again.
         */
        MyViewHolder(View convertView) {
            super(convertView);
            detailView = convertView.findViewById(R.id.detail);
            moneyView = convertView.findViewById(R.id.money);
            timeView = convertView.findViewById(R.id.time);
            modeView = convertView.findViewById(R.id.mode);
        }
    }
}
