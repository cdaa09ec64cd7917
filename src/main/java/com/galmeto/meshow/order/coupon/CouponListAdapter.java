package com.galmeto.meshow.order.coupon;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.CouponInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Rows of coupons ("spend X, save Y"). In the room's shelf (scene 8) each row offers to draw the
 * coupon; in the other scenes (an order's coupons) a row is picked, and the picked one is marked.
 */
public class CouponListAdapter extends RecyclerView.Adapter<CouponListAdapter.Holder> {
    /** The room's goods shelf: the seller's coupons, to draw. */
    private static final int SCENE_SHELF = 8;

    private final int scene;
    private final CouponSellerCallback callback;
    private final List<CouponInfo> items = new ArrayList<>();
    /** Coupons the user may not draw (any more), by id. */
    private final Set<Long> disabled = new HashSet<>();
    private CouponInfo selected;

    public CouponListAdapter(int scene, CouponSellerCallback callback) {
        this.scene = scene;
        this.callback = callback;
    }

    /** Replaces the rows; an empty list tells the callback there is no coupon. */
    public void setData(ArrayList<CouponInfo> list) {
        items.clear();
        disabled.clear();
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
        if (items.isEmpty() && callback != null) {
            callback.onNoCoupon();
        }
    }

    /** Appends a further page. */
    public void addData(ArrayList<CouponInfo> list) {
        if (list == null || list.isEmpty()) return;
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /** The coupon was drawn. */
    public void updateCouponState(long id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).couponId == id) {
                items.get(i).status = 1;
                notifyItemChanged(i);
            }
        }
    }

    /** The user may not draw the coupon: its row stays, without the draw button. */
    public void disableCoupon(long id) {
        disabled.add(id);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).couponId == id) notifyItemChanged(i);
        }
    }

    /** Marks the picked coupon (null: none). */
    public void setSelectedCoupon(CouponInfo coupon) {
        selected = coupon;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.kk_coupon_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        CouponInfo coupon = items.get(position);
        holder.amountText.setText(Util.formatMoney(coupon.couponAmount, false));
        holder.conditionText.setText(Util.getFormattedString(R.string.coupon_format,
                Util.formatMoney(coupon.reductionAmount, false), Util.formatMoney(coupon.couponAmount, false)));
        holder.itemView.setOnClickListener(v -> {
            if (callback != null) callback.onCouponClick(coupon);
        });
        if (scene == SCENE_SHELF) {
            boolean canDraw = coupon.status == 0 && !disabled.contains(coupon.couponId);
            holder.actionText.setVisibility(View.VISIBLE);
            holder.actionText.setEnabled(canDraw);
            int label = coupon.status == 1 ? R.string.kk_coupon_drawn
                    : disabled.contains(coupon.couponId) ? R.string.kk_coupon_unavailable : R.string.kk_coupon_draw;
            holder.actionText.setText(label);
            holder.actionText.setOnClickListener(canDraw ? v -> {
                if (callback != null) callback.onDrawCoupon(coupon.couponId);
            } : null);
        } else {
            holder.actionText.setOnClickListener(null);
            holder.actionText.setVisibility(coupon == selected ? View.VISIBLE : View.GONE);
            holder.actionText.setText(R.string.kk_coupon_selected);
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView amountText;
        final TextView conditionText;
        final TextView actionText;

        Holder(View itemView) {
            super(itemView);
            amountText = itemView.findViewById(R.id.coupon_amount_tv);
            conditionText = itemView.findViewById(R.id.coupon_condition_tv);
            actionText = itemView.findViewById(R.id.coupon_action_tv);
        }
    }
}
