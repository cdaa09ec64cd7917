/*
 * Assigns the four views of ViewHistoryActivity that are marked with @Bind, looking each one up by
 * its layout id.
 */
package com.galmeto.meshow.main.me;

import com.galmeto.complib.viewbind.IViewBind;
import com.galmeto.meshow.R;

public class ViewHistoryActivity$$ViewBind implements IViewBind {
	@Override
	public void bind(Object object) {
		ViewHistoryActivity activity = (ViewHistoryActivity) object;
		activity.titleText = activity.findViewById(R.id.kk_title_text);
		activity.leftButton = activity.findViewById(R.id.left_bt);
		activity.recyclerView = activity.findViewById(R.id.rv_list);
		activity.loadingProgress = activity.findViewById(R.id.loading_progress);
	}
}
