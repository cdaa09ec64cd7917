/*
 * Looks up the follow screen's back button, title, tab indicator and view pager by resource id and
 * stores them in the matching EHFollowActivity fields.
 */
package com.galmeto.meshow.main.myfollow;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.complib.viewbind.IViewBind;
import com.galmeto.kkcommon.widget.ThreeBarIndicator;
import com.galmeto.meshow.R;

public class EHFollowActivity$$ViewBind implements IViewBind {
    @Override
    public void bind(Object obj) {
        // Any id missing from the layout leaves its field null.
        EHFollowActivity object = (EHFollowActivity) obj;
        object.backButton = (android.widget.ImageView) object.findViewById(R.id.back_btn);
        object.titleView = (android.widget.TextView) object.findViewById(R.id.title);
        object.tabIndicator = (com.galmeto.kkcommon.widget.ThreeBarIndicator) object.findViewById(R.id.tab_indicator);
        object.viewPager = (androidx.viewpager.widget.ViewPager) object.findViewById(R.id.view_pager);
    }
}
