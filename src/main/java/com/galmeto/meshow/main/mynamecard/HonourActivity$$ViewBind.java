/*
 * Fills HonourActivity's four view fields by casting the target and looking up each id with
 * findViewById; it must run after the activity's layout is set, or the lookups return null.
 */
package com.galmeto.meshow.main.mynamecard;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.complib.viewbind.IViewBind;
import com.galmeto.meshow.R;

public class HonourActivity$$ViewBind implements IViewBind {

    @Override
    public void bind(Object target) {
        HonourActivity obj = (HonourActivity) target;
        obj.leftButton = (android.widget.ImageView) obj.findViewById(R.id.left_bt);
        obj.titleText = (android.widget.TextView) obj.findViewById(R.id.kk_title_text);
        obj.honorGrid = (android.widget.GridView) obj.findViewById(R.id.honor_grid);
        obj.emptyText = (android.widget.TextView) obj.findViewById(R.id.no_honor);
    }
}
