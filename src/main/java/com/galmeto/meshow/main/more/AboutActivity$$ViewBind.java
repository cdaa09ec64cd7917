/*
 * Fills AboutActivity's view fields by looking up each id in the activity's content view, matching
 * the ids on its @Bind annotations; the lookups return null until that content view is set.
 */
package com.galmeto.meshow.main.more;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.complib.viewbind.IViewBind;
import com.galmeto.meshow.R;

public class AboutActivity$$ViewBind implements IViewBind {
    @Override
    public void bind(Object activity) {
        // The cast throws ClassCastException if any object other than an AboutActivity is passed
        // in.
        AboutActivity activity1 = (AboutActivity) activity;
        activity1.backButton = (ImageView) activity1.findViewById(R.id.left_bt);
        activity1.titleText = (TextView) activity1.findViewById(R.id.kk_title_text);
        activity1.versionText = (TextView) activity1.findViewById(R.id.tv_version);
        activity1.serverLayout = (LinearLayout) activity1.findViewById(R.id.ll_server);
        activity1.privacyLayout = (LinearLayout) activity1.findViewById(R.id.ll_privacy);
        activity1.gradeLayout = (LinearLayout) activity1.findViewById(R.id.ll_grade);
        activity1.checkLayout = (LinearLayout) activity1.findViewById(R.id.ll_check);
        activity1.checkVersionText = (TextView) activity1.findViewById(R.id.tv_check_version);
        activity1.contactLayout = (LinearLayout) activity1.findViewById(R.id.ll_contact_us);
    }
}
