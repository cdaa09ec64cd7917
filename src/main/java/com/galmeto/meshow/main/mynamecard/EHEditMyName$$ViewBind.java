/*
 * Fills the view fields of an EHEditMyName screen by looking up each layout id and casting the
 * result to the field's widget type, so the activity's content view must already be set before
 * bind runs.
 */
package com.galmeto.meshow.main.mynamecard;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.complib.viewbind.IViewBind;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.meshow.R;

public class EHEditMyName$$ViewBind implements IViewBind {

    @Override
    public void bind(Object o) {
        // The cast throws ClassCastException if anything other than an EHEditMyName is passed.
        EHEditMyName target = (EHEditMyName) o;
        target.leftButton = (ImageView) target.findViewById(R.id.left_bt);
        target.titleText = (TextView) target.findViewById(R.id.kk_title_text);
        target.rightButton = (Button) target.findViewById(R.id.btn_right);
        target.nameInput = (EditInputLayout) target.findViewById(R.id.et_name);
        target.nameEdit = (EditText) target.findViewById(R.id.edt_input);
    }
}
