/*
 * Shows payment methods as selectable rows. getView picks each row's icon and enables or disables
 * the row from payment.enabled. On enabled rows it sets a click listener that stores the tapped
 * position in selectedPosition, redraws all rows and logs a channel event. A disabled row is never
 * drawn as selected, even when selectedPosition points at it.
 */
package com.galmeto.fillmoney.newpay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.payment.Payment;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkfillmoney.R;

import java.util.List;

/**
 * 类似于java中的mvc模式，adapter就是用来连接list，view，数据的，更新数据直接修改list，并调用
 * adapter的notifychange,将更新后的数据显示到view
 */
public class PayMethodAdapter extends BaseAdapter {
    private List<Payment> payments;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Starts at 0 as the int default, so the first row is drawn selected until another is clicked,
     * provided that row is enabled.
     */
    private int selectedPosition;

    @Override
    public int getCount() {
        return payments.size();
    }

    @Override
    public Object getItem(int position) {
        return payments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        View retView;
        if (convertView == null) {
            mHolder = new ViewHolder();
            retView = inflater.inflate(R.layout.item_pay_method, parent, false);
            mHolder.iconView = retView.findViewById(R.id.pay_method_icon);
            mHolder.nameText = retView.findViewById(R.id.pay_method_name);
            mHolder.container = retView.findViewById(R.id.pay_method_container);
            retView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
            retView = convertView;
        }
        final Payment payment = payments.get(position);
        if (payment != null) {
            //类型2和22使用本地图标，其余使用payment自带的图标
            switch (payment.coins) {
                case 2:
                    payment.status = R.drawable.ic_pay_type_2;
                    break;
                case 22:
                    payment.status = R.drawable.ic_pay_type_22;
                    break;
                default:
                    break;
            }
            // payment.status is used as a drawable resource id for every payment, not only for the
            // two overridden types.
            mHolder.iconView.setImageResource(payment.status);

            //只有可用的支付方式才能点击选中
            if (payment.enabled) {
                mHolder.container.setEnabled(true);
                mHolder.iconView.setEnabled(true);
                // The listener is replaced on every bind and captures this row's position and
                // payment, so a recycled row never fires for the item it used to show.
                mHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Storing the position and then redrawing lets getView clear the previous
                        // row's selected state and set this row's.
                        selectedPosition = position;
                        PayMethodAdapter.this.notifyDataSetChanged();
                        // Logs the click together with the tapped position and the payment's coins
                        // value.
                        MeshowUtilActionEvent.insertChannelRemark(context,"113","11305",position,payment.coins);
                    }
                });
                if (selectedPosition == position) {
                    mHolder.container.setSelected(true);
                } else {
                    mHolder.container.setSelected(false);
                }
            } else {
                // Disabling the container also stops a listener left over from a recycled enabled
                // row, because a disabled Android view does not dispatch clicks.
                mHolder.container.setEnabled(false);
                mHolder.iconView.setEnabled(false);
                mHolder.container.setSelected(false);
            }
            // The row label is taken from payment.payUrl.
            mHolder.nameText.setText(payment.payUrl);
        }
        return retView;
    }

    static class ViewHolder {
        ImageView iconView;
        TextView nameText;
        View container;
    }
}
