/*
 * Drives a three-step progress indicator made of three icons, two connecting lines and three
 * labels, all looked up once from the root view. setStep(n) marks icons and labels 1 through n as
 * done, and marks line k as done once step k+1 is reached; everything else shows as undone. Each
 * case sets all eight views, so the display never depends on the previous step, and a value other
 * than 1–3 leaves the views untouched.
 */
package com.galmeto.meshow.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class SettledProgressView {

    private View rootView;

    private ImageView iconFirst;
    private ImageView iconSecond;
    private ImageView iconThird;

    private View lineFirst;
    private View lineSecond;

    private TextView labelFirst;
    private TextView labelSecond;
    private TextView labelThird;

    /**
     * The root must contain all eight ids; otherwise findViewById returns null and setStep would
     * throw a NullPointerException on that view.
     */
    public SettledProgressView(View root) {
        rootView = root;
        iconFirst = rootView.findViewById(R.id.settled_progress_icon_1);
        iconSecond = rootView.findViewById(R.id.settled_progress_icon_2);
        iconThird = rootView.findViewById(R.id.settled_progress_icon_3);
        lineFirst = rootView.findViewById(R.id.settled_progress_line_1);
        lineSecond = rootView.findViewById(R.id.settled_progress_line_2);
        labelFirst = rootView.findViewById(R.id.settled_progress_text_1);
        labelSecond = rootView.findViewById(R.id.settled_progress_text_2);
        labelThird = rootView.findViewById(R.id.settled_progress_text_3);
    }

    /**
     * Worked example for step 2: lineFirst is done and lineSecond undone; icons and labels 1–2 are
     * done and 3 is undone. Moving back from 3 to 1 fully resets the later steps because every
     * view is rewritten.
     */
    public void setStep(int step) {
        switch (step) {

            // The first icon and label already show as done, while both lines stay undone because
            // no transition has been reached yet.
            case 1:
                lineFirst.setBackgroundResource(R.color.settled_progress_line_undone);
                lineSecond.setBackgroundResource(R.color.settled_progress_line_undone);

                iconFirst.setBackgroundResource(R.drawable.settled_progress_step_done);
                iconSecond.setBackgroundResource(R.drawable.settled_progress_step_undone);
                iconThird.setBackgroundResource(R.drawable.settled_progress_step_undone);

                labelFirst.setTextColor(Util.getColorById(R.color.settled_progress_text_done));
                labelSecond.setTextColor(Util.getColorById(R.color.settled_progress_text_undone));
                labelThird.setTextColor(Util.getColorById(R.color.settled_progress_text_undone));
                break;

            case 2:
                lineFirst.setBackgroundResource(R.color.settled_progress_line_done);
                lineSecond.setBackgroundResource(R.color.settled_progress_line_undone);

                iconFirst.setBackgroundResource(R.drawable.settled_progress_step_done);
                iconSecond.setBackgroundResource(R.drawable.settled_progress_step_done);
                iconThird.setBackgroundResource(R.drawable.settled_progress_step_undone);

                labelFirst.setTextColor(Util.getColorById(R.color.settled_progress_text_done));
                labelSecond.setTextColor(Util.getColorById(R.color.settled_progress_text_done));
                labelThird.setTextColor(Util.getColorById(R.color.settled_progress_text_undone));
                break;

            // Final step: every line, icon and label shows as done.
            case 3:
                lineFirst.setBackgroundResource(R.color.settled_progress_line_done);
                lineSecond.setBackgroundResource(R.color.settled_progress_line_done);

                iconFirst.setBackgroundResource(R.drawable.settled_progress_step_done);
                iconSecond.setBackgroundResource(R.drawable.settled_progress_step_done);
                iconThird.setBackgroundResource(R.drawable.settled_progress_step_done);

                labelFirst.setTextColor(Util.getColorById(R.color.settled_progress_text_done));
                labelSecond.setTextColor(Util.getColorById(R.color.settled_progress_text_done));
                labelThird.setTextColor(Util.getColorById(R.color.settled_progress_text_done));
                break;
        }
    }
}
