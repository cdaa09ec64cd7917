/*
 * Concrete search-result adapter that uses the base's default row layout and grows its list
 * through appendResults, which ignores null or empty batches and otherwise appends and refreshes.
 */
package com.galmeto.meshow.main.search.adapter;

import android.content.Context;

import com.galmeto.meshow.room.sns.httpparser.SearchInterestBean;

import java.util.ArrayList;

public class SearchResultDetailAdapter extends SearchResultBaseAdapter {
    public SearchResultDetailAdapter(Context context) {
        super(context);

    }

    public void appendResults(ArrayList<SearchInterestBean> results) {
        if (results == null || results.size() == 0) {
            return;
        }
        items.addAll(results);
        notifyDataSetChanged();
    }

    @Override
    int getLayoutResId(){
        return 0;
    }

}
