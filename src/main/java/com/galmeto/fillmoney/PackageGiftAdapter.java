/*
 * Backs the horizontal gift strip inside each package row. It shows one cell per PackageGiftItem
 * with a count text, a name text and an icon loaded through Glide. PackageAdapter creates one
 * instance per row and calls setItems on every bind to swap in that row's items.
 */
package com.galmeto.fillmoney;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.payment.PackageGiftItem;
import com.galmeto.kkfillmoney.R;

import java.util.ArrayList;
import java.util.List;

public class PackageGiftAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty, so getCount is 0 until setItems runs. The same list object is cleared and
     * refilled rather than replaced.
     */
    List<PackageGiftItem> items = new ArrayList<PackageGiftItem>();

    public PackageGiftAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.package_gift_item, parent, false);
            holder.countText = convertView.findViewById(R.id.gift_count);
            holder.nameText = convertView.findViewById(R.id.gift_name);
            holder.iconView = convertView.findViewById(R.id.gift_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PackageGiftItem item = items.get(position);
        if (item != null) {
            holder.countText.setText(String.valueOf(item.giftId));
            holder.nameText.setText(item.picUrl);
            // The icon is requested at 45 multiplied by Global.density pixels per side, the same
            // size NobleAdapter uses.
            Glide.with(KKCommonApplication.getInstance()).asBitmap().load(item.iconUrl).override((int)(45 * Global.density), (int)(45 * Global.density)).into(holder.iconView);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView countText;
        TextView nameText;
        ImageView iconView;
    }

    /**
     * Copies the given items into this adapter's own list, so later changes to the caller's list
     * aren't seen here. The argument must not be null, since ArrayList.addAll throws on null.
     */
    public void setItems(List<PackageGiftItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }
}
