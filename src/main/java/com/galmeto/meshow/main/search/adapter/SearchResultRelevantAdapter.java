/*
 * Returns 0 as the layout resource id to the base search-result adapter and passes null to the
 * base constructor.
 */
package com.galmeto.meshow.main.search.adapter;

public class SearchResultRelevantAdapter extends SearchResultBaseAdapter {
    @Override
    int getLayoutResId() {
        return 0;
    }

    protected SearchResultRelevantAdapter() {
        super(null);
    }
}
