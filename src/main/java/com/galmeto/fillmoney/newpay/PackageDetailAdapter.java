/*
 * Lists the gifts contained in one package, with one row per entry of the list passed to the
 * constructor. Each row loads its icon URL through Glide, shows the gift's name and a detail line,
 * and alternates its background colour by row parity.
 */
package com.galmeto.fillmoney.newpay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.payment.PackageGiftItem;
import com.galmeto.kkfillmoney.R;

import java.util.List;

/**
 * 某个礼包下的礼物详情
 */
public class PackageDetailAdapter extends BaseAdapter {
    /**
     * The caller's list is held by reference, so changes made to it show once notifyDataSetChanged
     * is called.
     */
    private List<PackageGiftItem> gifts;
    private LayoutInflater inflater;
    private Context context;

    public PackageDetailAdapter(Context context, List<PackageGiftItem> gifts) {
        this.context = context;
        this.gifts = gifts;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View retView;
        ViewHolder holder;
        // A row is inflated only when there is none to recycle; otherwise the holder stored in its
        // tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            retView = inflater.inflate(R.layout.item_package_detail, parent, false);
            holder.iconView = retView.findViewById(R.id.package_gift_icon);
            holder.nameText = retView.findViewById(R.id.package_gift_name);
            holder.detailText = retView.findViewById(R.id.package_gift_detail);
            retView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            retView = convertView;
        }
        PackageGiftItem gift = gifts.get(position);
        // For a null entry, a recycled row keeps the icon and text it last showed; only its
        // background is reset below.
        if (gift != null) {
            // Glide is given the application instance, so the load follows the application's
            // lifecycle rather than a screen's.
            Glide.with(KKCommonApplication.getInstance()).load(gift.iconUrl).into(holder.iconView);
            holder.nameText.setText(gift.name);
            // The detail line is the format string 个数 with giftId and then picUrl as its two
            // arguments.
            holder.detailText.setText(context.getString(R.string.个数,gift.giftId,gift.picUrl));
        }
        // Even positions (0, 2, 4…) get one colour and odd positions the other; this is set on
        // every bind so recycled rows get the right stripe.
        if (position %2 == 0){
            retView.setBackgroundResource(R.color.package_item_bg_even);
        }else {
            retView.setBackgroundResource(R.color.package_item_bg_odd);
        }
        return retView;
    }

    static class ViewHolder {
        public ImageView iconView;
        public TextView nameText;
        public TextView detailText;
    }
}
