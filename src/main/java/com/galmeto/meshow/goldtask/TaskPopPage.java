/*
 * Task page variant whose createUi supplies the pop-up-styled TaskPopUi to the base page.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.view.View;

public class TaskPopPage extends BaseTaskPage {

    public TaskPopPage(Context context) {
        super(context);
    }

    @Override
    public BaseTaskUi createUi(View rootView) {
        return new TaskPopUi(context, rootView);
    }
}
