/*
 * Fills TagActivity's annotated view fields by looking up the root layout and the left and right
 * text views by id. It must run after the activity's content view is set, or the lookups return
 * null.
 */
package com.galmeto.meshow.main.mynamecard;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.complib.viewbind.IViewBind;
import com.galmeto.meshow.R;

public class TagActivity$$ViewBind implements IViewBind {
    @Override
    public void bind(Object target) {
        TagActivity targetT = (TagActivity)target;
        targetT.rootLayout = (LinearLayout) targetT.findViewById(R.id.ll_root);
        targetT.leftText = (TextView) targetT.findViewById(R.id.tv_left);
        targetT.rightText = (TextView) targetT.findViewById(R.id.tv_right);
    }
}
