/*
 * Binds saved search-history strings from SimpleBaseAdapter's items into rows of text plus a
 * delete icon.
 */
package com.galmeto.meshow.main.search.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.main.SimpleBaseAdapter;

public class SearchHistoryAdapter extends SimpleBaseAdapter<String> {

    private View.OnClickListener deleteClickListener;

    @Override
    public int getLayoutId() {
        return R.layout.kk_search_history_item;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View bindView(int pos, View convertView, SimpleBaseAdapter<String>.ViewHolder holder) {
        TextView tv = (TextView) holder.findView(R.id.search_history_item_tv);
        if (pos == items.size()) {
            convertView.setVisibility(View.GONE);
        }else{
            tv.setVisibility(View.VISIBLE);
            tv.setText(items.get(pos));
        }
        ImageView imageView = (ImageView) holder.findView(R.id.search_history_item_delete);
        // One shared delete listener serves every row; only the position tag below tells rows
        // apart, and it is rewritten on each bind so recycled icons report their current position.
        imageView.setOnClickListener(deleteClickListener);
        // the delete listener reads the position from the tag
        imageView.setTag(pos);
        return convertView;
    }

}
