/*
 * Looks up the privacy screen's four views by resource id and assigns them to the matching fields
 * of an EHPrivacyActivity, so those fields can be used only once bind has run on that activity.
 */
package com.galmeto.meshow.main.more;

import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.complib.viewbind.IViewBind;
import com.galmeto.kkcommon.widget.SwitchButton;
import com.galmeto.meshow.R;

public class EHPrivacyActivity$$ViewBind implements IViewBind {
    @Override
    public void bind(Object obj) {
        // The cast throws ClassCastException for any other object.
        EHPrivacyActivity object = (EHPrivacyActivity) obj;
        object.letterSwitch = (com.galmeto.kkcommon.widget.SwitchButton) object.findViewById(R.id.switch_button);
        object.backButton = (android.widget.ImageView) object.findViewById(R.id.back_btn);
        object.titleView = (android.widget.TextView) object.findViewById(R.id.title);
        object.privacySwitch = (com.galmeto.kkcommon.widget.SwitchButton) object.findViewById(R.id.switch_button_privacy);
    }
}
