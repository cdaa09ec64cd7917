/*
 * Fills each view field of EHMyLevelActivity by looking up its layout id on the activity and
 * casting the result to the field's widget type. bind must get an EHMyLevelActivity whose content
 * view is already set, because it calls findViewById on that activity. Any other object fails the
 * cast, and an id missing from the layout leaves its field null.
 */
package com.galmeto.meshow.main.mynamecard;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.complib.viewbind.IViewBind;
import com.galmeto.meshow.R;

public class EHMyLevelActivity$$ViewBind implements IViewBind {

	@Override
	public void bind(final Object o) {
		EHMyLevelActivity activity = (EHMyLevelActivity) o;

		activity.backButton = (ImageView)activity.findViewById(R.id.left_bt);
		activity.titleText = (TextView)activity.findViewById(R.id.kk_title_text);
		activity.richContainer = (RelativeLayout)activity.findViewById(R.id.ll_rich);
		activity.richLevelText = (TextView)activity.findViewById(R.id.tv_rich_level);
		activity.richText = (TextView)activity.findViewById(R.id.tv_rich);
		activity.richIcon = (ImageView)activity.findViewById(R.id.iv_rich);
		activity.richProgress = (ProgressBar)activity.findViewById(R.id.pb_rich);
		activity.richNextText = (TextView)activity.findViewById(R.id.tv_rich_next);
		activity.richExperienceText = (TextView)activity.findViewById(R.id.tv_rich_experience);
		activity.charmContainer = (RelativeLayout)activity.findViewById(R.id.ll_charm);
		activity.charmLevelText = (TextView)activity.findViewById(R.id.tv_charm_level);
		activity.charmText = (TextView)activity.findViewById(R.id.tv_charm);
		activity.charmIcon = (ImageView)activity.findViewById(R.id.iv_charm);
		activity.charmProgress = (ProgressBar)activity.findViewById(R.id.pb_charm);
		activity.charmNextText = (TextView)activity.findViewById(R.id.tv_charm_next);
		activity.charmExperienceText = (TextView)activity.findViewById(R.id.tv_charm_experience);
	}
}
