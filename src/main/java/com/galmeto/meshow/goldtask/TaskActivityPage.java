/*
 * Task page variant whose createUi hands the shared base page an activity-styled TaskActivityUi
 * built on the given root view.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.view.View;

public class TaskActivityPage extends BaseTaskPage {

    public TaskActivityPage(Context context) {
        super(context);
    }

    @Override
    public BaseTaskUi createUi(View rootView) {
        return new TaskActivityUi(context, rootView);
    }
}
