/*
 * Binds shipping-address beans to list rows and tracks which address is currently selected. The
 * owning activity fills the list with setAddresses, either replacing it or appending a page, and
 * supplies the edit, long-press and tap listeners. Each row's item view and edit view are tagged
 * with their bean so those listeners can tell which address was touched. Selection is matched by
 * address id, both for ticking row checkboxes and in hasSelectedAddress.
 */
package com.galmeto.meshow.order.address;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.struct.AddressInfoBean;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.MyViewHolder> {
    private static final String TAG = "AddressListAdapter";
    /**
     * Maximum widths for the name text: the smaller one applies when the default badge is shown,
     * the larger one when it is hidden.
     */
    private static final int wideWidth = Util.dpToPx2(120.0F);
    private static final int narrowWidth = Util.dpToPx2(155.0F);
    /**
     * Subtracted in select mode to leave room for the checkbox, e.g. a default address in select
     * mode gets 120 - 25 = 95 dp.
     */
    private static final int badgeWidth = Util.dpToPx2(25.0F);
    private Context context;
    private boolean selectMode;
    /**
     * Never null after construction; setAddresses clears and refills this same list instead of
     * replacing it.
     */
    private List<AddressInfoBean> addresses;
    private AddressInfoBean selectedAddress;
    private View.OnClickListener editClickListener;
    private View.OnLongClickListener itemLongClickListener;
    private View.OnClickListener itemClickListener;

    public AddressListAdapter(Context context, boolean selectMode, AddressInfoBean selectedAddress) {
        this.context = context;
        this.selectMode = selectMode;
        this.selectedAddress = selectedAddress;
        addresses = new ArrayList<>();
    }

    public void setItemListeners(View.OnClickListener editClickListener, View.OnLongClickListener itemLongClickListener, View.OnClickListener itemClickListener) {
        this.editClickListener = editClickListener;
        this.itemLongClickListener = itemLongClickListener;
        this.itemClickListener = itemClickListener;
    }

    public void setAddresses(List<AddressInfoBean> addresses, boolean append) {
        // A null list clears the rows whatever the append flag says.
        if(addresses == null) {
            Log.logHttpReturn(TAG, "list == null");
            this.addresses.clear();
            notifyDataSetChanged();
            return;
        }
        if(!append) {
            this.addresses.clear();
        }
        this.addresses.addAll(addresses);
        notifyDataSetChanged();
    }

    public void setSelectedAddress(AddressInfoBean selectedAddress) {
        // Skips the redraw when the same object is set again; a different object with the same id
        // still triggers a full refresh.
        if(this.selectedAddress == selectedAddress) {
            return;
        }
        this.selectedAddress = selectedAddress;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return addresses == null ? 0 : addresses.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final AddressInfoBean addressTO = addresses.get(position);
        if(addressTO == null) {
            return;
        }
        // Empty or null strings are shown as "" so a recycled row never keeps the previous item's
        // text.
        holder.addressText.setText(TextUtils.isEmpty(addressTO.getDetailAddress()) ? "" : addressTO.getDetailAddress());
        holder.nameText.setText(TextUtils.isEmpty(addressTO.getConsigneeName()) ? "" : addressTO.getConsigneeName());
        holder.mobileText.setText(TextUtils.isEmpty(addressTO.getConsigneeMobile()) ? "" : addressTO.getConsigneeMobile());
        // 选择模式下姓名最大宽度需让出勾选框的位置
        if(addressTO.getDefaultAddress() == 1) {
            holder.defaultView.setVisibility(View.VISIBLE);
            holder.nameText.setMaxWidth(wideWidth - (selectMode ? badgeWidth : 0));
        } else {
            holder.defaultView.setVisibility(View.GONE);
            holder.nameText.setMaxWidth(narrowWidth - (selectMode ? badgeWidth : 0));
        }
        // The checkbox is only made visible in select mode; otherwise its visibility is left to
        // the row layout.
        if(selectMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(itemClickListener);
            // Ticked when the row's address id equals the selected one's, so a reloaded copy of
            // the selection still shows as checked.
            holder.checkBox.setChecked(selectedAddress != null && addressTO.getAddressId() == selectedAddress.getAddressId());
        }
        holder.editView.setOnClickListener(editClickListener);
        holder.editView.setTag(addressTO);
        holder.itemView.setOnLongClickListener(itemLongClickListener);
        holder.itemView.setTag(addressTO);
        // The last row hides its divider; the rest show it.
        if(position == addresses.size()-1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.address_list_item, parent, false));
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private TextView nameText;
        private TextView addressText;
        private TextView mobileText;
        private View defaultView;
        private View divider;
        private View editView;

        MyViewHolder(View itemView) {
            super(itemView);
            addressText = itemView.findViewById(R.id.address_item_detail);
            nameText = itemView.findViewById(R.id.address_item_name);
            mobileText = itemView.findViewById(R.id.address_item_mobile);
            defaultView = itemView.findViewById(R.id.address_item_default);
            editView = itemView.findViewById(R.id.address_item_edit);
            checkBox = itemView.findViewById(R.id.address_item_check);
            divider = itemView.findViewById(R.id.address_item_divider);
        }
    }

    public AddressInfoBean getSelectedAddress() {
        return selectedAddress;
    }

    /**
     * Scans the loaded list by address id; returns false when there is no selection or the list is
     * empty.
     */
    public boolean hasSelectedAddress() {
        if(selectedAddress != null && addresses != null && !addresses.isEmpty()) {
            for(AddressInfoBean address : addresses) {
                if(address.getAddressId() == selectedAddress.getAddressId()) {
                    return true;
                }
            }
        }
        return false;
    }
}
