/*
 * Fills EHHelpActivity's close button, title and feedback button fields by finding the view ids
 * their @Bind annotations name and casting each view to the field's type.
 */
package com.galmeto.meshow.main.more;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.complib.viewbind.IViewBind;

public class EHHelpActivity$$ViewBind implements IViewBind{

    @Override
    public void bind(Object target) {
        EHHelpActivity targetT = (EHHelpActivity)target;
        targetT.closeButton = (ImageView)targetT.findViewById(2131298791);
        targetT.titleText = (TextView)targetT.findViewById(2131298689);
        targetT.feedbackButton = (Button)targetT.findViewById(2131296831);
    }
}
