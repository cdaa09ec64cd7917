/*
 * Returns a fixed layout resource id to the base search-result adapter and passes null to the base
 * constructor.
 */
package com.galmeto.meshow.main.search.adapter;

public class SearchResultInterestAdapter extends SearchResultBaseAdapter {
    @Override
    int getLayoutResId() {
        return 2131493665;
    }

    protected SearchResultInterestAdapter() {
        super(null);
    }
}
