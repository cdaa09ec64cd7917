/*
 * Shows search results as customer-service candidate rows in their own row layout, reusing the
 * detail adapter's item list and avatar loading. Tapping a row's add button passes that row's
 * userId to the listener given at construction, and after clearListener those taps are ignored.
 * Because getLayoutResId here is inherited as 0, loadAvatar always takes the portrait path rather
 * than the room thumbnail.
 */
package com.galmeto.meshow.main.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.sns.httpparser.SearchInterestBean;

public class CustomerServiceSearchResultDetailAdapter extends SearchResultDetailAdapter {

    /**
     * May be null, either from the constructor or after clearListener; onCustomerSelected checks
     * it before each use.
     */
    private CustomerServiceSearchResultListener listener;

    public CustomerServiceSearchResultDetailAdapter(Context context, CustomerServiceSearchResultListener listener){
        super(context);
        this.listener = listener;
    }

    /**
     * Receives only the selected user's id, taken from the bound SearchInterestBean.
     */
    public interface CustomerServiceSearchResultListener {
        void onUserClick(long user);

    }

    private void onCustomerSelected(SearchInterestBean searchInterestBean, View view) {
        if (listener != null) {
            listener.onUserClick(searchInterestBean.userId);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomerViewHolder customerViewHolder;
        // Fresh rows are inflated once and their child views cached in a holder on the tag, so
        // recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.kk_meshow_search_item_custom_service, parent, false);
            customerViewHolder = new CustomerViewHolder();
            customerViewHolder.avatar = convertView.findViewById(R.id.avatar);
            customerViewHolder.richLevel = convertView.findViewById(R.id.rich_or_actor_lv);
            customerViewHolder.nickName = convertView.findViewById(R.id.nick_name);
            customerViewHolder.historyLine = convertView.findViewById(R.id.search_history_line);
            customerViewHolder.addButton = convertView.findViewById(R.id.add_customer_service_tv);
            convertView.setTag(customerViewHolder);
        } else {
            customerViewHolder = (CustomerViewHolder) convertView.getTag();
        }

        final SearchInterestBean searchInterestBean = (SearchInterestBean) getItem(position);
        // A null item returns the view untouched, so a recycled row would keep whatever the
        // previous item bound into it.
        if (searchInterestBean == null) {
            return convertView;
        }
        customerViewHolder.nickName.setText(searchInterestBean.nickname);
        ResourceUtil.setVLevelIconSimple(searchInterestBean.richLevel, searchInterestBean.userId, customerViewHolder.richLevel);
        loadAvatar(customerViewHolder.avatar, searchInterestBean);

        // The listener is set on every bind so a recycled row's button refers to the bean now
        // shown, not the one it was first built for.
        customerViewHolder.addButton.setOnClickListener(v -> onCustomerSelected(searchInterestBean, v));

        if (getLayoutResId() != 0) {
            if (position != 0 && position == getCount() - 1) {
                customerViewHolder.historyLine.setVisibility(View.GONE);
            } else {
                customerViewHolder.historyLine.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Call when the host goes away so taps no longer reach it.
     */
    public void clearListener() {
        listener = null;
    }

    class CustomerViewHolder {
        ImageView avatar;
        ImageView richLevel;
        TextView nickName;
        TextView addButton;
        ImageView historyLine;
    }
}
