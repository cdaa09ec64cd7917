/*
 * Fills ManagerRoomActivity's four view fields by looking up each id in the activity's view tree
 * and casting to the field's type. The target must be that activity or the cast fails, and its
 * content view must already be set for the lookups to find anything.
 */
package com.galmeto.meshow.main.me;

import android.widget.ImageView;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.complib.viewbind.IViewBind;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.R;

public class ManagerRoomActivity$$ViewBind implements IViewBind {
    @Override
    public void bind(Object target) {
        ManagerRoomActivity mainActivity = (ManagerRoomActivity) target;
        mainActivity.titleText = (TextView) mainActivity.findViewById(R.id.kk_title_text);
        mainActivity.backButton = (ImageView) mainActivity.findViewById(R.id.left_bt);
        mainActivity.recyclerView = (IRecyclerView) mainActivity.findViewById(R.id.rv_list);
        mainActivity.loadingProgress = (AnimProgressBar) mainActivity.findViewById(R.id.loading_progress);
    }
}
