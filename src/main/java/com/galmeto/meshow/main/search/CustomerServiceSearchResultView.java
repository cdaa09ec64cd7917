/*
 * Result list for the customer-service picker. It passes the listener it was given to a
 * CustomerServiceSearchResultDetailAdapter through createAdapter. Tapping a row opens that user's
 * room and reports event 45/4602. release cuts the listener links on both the adapter and this
 * view.
 */
package com.galmeto.meshow.main.search;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.main.search.adapter.CustomerServiceSearchResultDetailAdapter;
import com.galmeto.meshow.main.search.adapter.SearchResultDetailAdapter;
import com.galmeto.meshow.room.sns.httpparser.SearchInterestBean;

public class CustomerServiceSearchResultView extends SearchResultView {
    CustomerServiceSearchResultDetailAdapter.CustomerServiceSearchResultListener listener;
    public CustomerServiceSearchResultView(Activity activity, View rootView, CustomerServiceSearchResultDetailAdapter.CustomerServiceSearchResultListener listener) {
        super(activity, rootView);
        this.listener = listener;
    }

    @Override
    public void release() {
        super.release();
        // Only the customer-service adapter has clearListener, so the type check guards the cast.
        if(adapter != null && adapter instanceof CustomerServiceSearchResultDetailAdapter) {
            ((CustomerServiceSearchResultDetailAdapter)adapter).clearListener();
        }

        // Drops this view's reference as well, so neither the view nor its adapter keeps the
        // activity's listener after release.
        listener = null;
    }

    @Override
    protected void initViews() {
        super.initViews();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast assumes every adapter item is a SearchInterestBean.
                SearchInterestBean searchInterestBean = (SearchInterestBean) parent.getItemAtPosition(position);
                enterUserRoom(searchInterestBean.userId, searchInterestBean.portrait_path_48, searchInterestBean.isActor());
                //点击上报：45-4602
                MeshowUtilActionEvent.insertProfileRemark(activity, "45", "4602", searchInterestBean.getRoomId());
            }
        });
    }

    @Override
    protected SearchResultDetailAdapter createAdapter(Activity activity) {
        return new CustomerServiceSearchResultDetailAdapter(activity, listener);
    }

}
