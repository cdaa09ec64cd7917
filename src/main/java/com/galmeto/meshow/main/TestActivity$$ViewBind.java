/*
 * Points TestActivity's maskText at the view with id info, so it only works after the activity's
 * content view is set.
 */
package com.galmeto.meshow.main;

import com.galmeto.complib.viewbind.IViewBind;
import com.galmeto.meshow.R;

public class TestActivity$$ViewBind implements IViewBind {
    @Override
    public void bind(Object target) {
        TestActivity target1 = (TestActivity) target;
        target1.maskText = (com.galmeto.meshow.main.TestActivity.MaskTextView) target1.findViewById(R.id.info);
    }
}
