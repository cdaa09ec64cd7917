/*
 * Lets the user switch a daily notification time window on or off and pick its start and end
 * times. initView reads the saved switch state and calls setTimeLayoutVisible, which fades the
 * time layout and reloads both times from MeshowSetting. The switch listener and the two
 * time-picker listeners update the fields and call saveTimeSettings. That method writes the switch
 * state and all four time fields to MeshowSetting and logs page events.
 */
package com.galmeto.meshow.main.more;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.SwitchButton;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;

public class NotifyTimeSetActivity extends BaseActivity {
    private View timeLayout;

    private SwitchButton notifySwitch;
    private TextView startTimeText, endTimeText;

    /**
     * False until the first hide; it decides whether that hide also sets INVISIBLE right away
     * before the fade.
     */
    private boolean layoutHidden;

    /**
     * Loaded from MeshowSetting in initView and updated by the switch; the time pickers only open
     * while it is true.
     */
    private boolean timeSetEnabled;
    private int startHour, startMinute, endHour, endMinute;

    private TimePickerDialog.OnTimeSetListener startTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            startHour = hourOfDay;
            startMinute = minute;
            startTimeText.setText(Util.addLeadingZero(startHour) + ":" + Util.addLeadingZero(startMinute));
            saveTimeSettings();

            // The remark uses the raw numbers without padding, so 9 and 5 give "9:5"; the start
            // listener passes true and the end listener passes false.
            MeshowUtilActionEvent.postTimeRemark("145", "14504", true, hourOfDay + ":" + minute);
        }
    };

    private TimePickerDialog.OnTimeSetListener endTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            endHour = hourOfDay;
            endMinute = minute;
            endTimeText.setText(Util.addLeadingZero(endHour) + ":" + Util.addLeadingZero(endMinute));
            saveTimeSettings();

            MeshowUtilActionEvent.postTimeRemark("145", "14505", false, hourOfDay + ":" + minute);
        }
    };

    /**
     * MeshowSetting.setNotifyTime takes the end time before the start time, so the argument order
     * here differs from the field order. Every call logs one pair of events for the enabled state
     * and another pair for the disabled state, even when only a time changed.
     */
    private void saveTimeSettings() {
        MeshowSetting.getInstance().setNotifyTime(timeSetEnabled, endHour, endMinute, startHour, startMinute);
        if (timeSetEnabled) {
            MeshowUtilActionEvent.insertNormalPage(this, "144", "14408");
            MeshowUtilActionEvent.insertNormalPage(this, "145", "14502");
        } else {
            MeshowUtilActionEvent.insertNormalPage(this, "144", "14409");
            MeshowUtilActionEvent.insertNormalPage(this, "145", "14503");
        }
    }

    /**
     * Besides animating, this reloads all four time fields from MeshowSetting and refreshes both
     * labels, so the shown times always match what is saved.
     */
    private void setTimeLayoutVisible(boolean isShow) {
        if (isShow) {
            final AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The fade-in starts from alpha 0.1, and the layout is only made VISIBLE when
                    // the animation ends.
                    timeLayout.setVisibility(View.VISIBLE);
                }
            });

            notifySwitch.setChecked(true);
            timeLayout.startAnimation(animation);
        } else {
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.1f);
            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    timeLayout.setVisibility(View.INVISIBLE);
                }
            });

            if (layoutHidden) {
                notifySwitch.setChecked(false);
                timeLayout.startAnimation(animation);
            } else {
                // first hide: make the layout invisible at once, then fade
                timeLayout.setVisibility(View.INVISIBLE);
                notifySwitch.setChecked(false);
                timeLayout.startAnimation(animation);
                layoutHidden = true;
            }
        }

        // Runs on both branches, after the switch state is set.
        startHour = MeshowSetting.getInstance().getNotifyStartH();
        startMinute = MeshowSetting.getInstance().getNotifyStartM();
        endHour = MeshowSetting.getInstance().getNotifyEndH();
        endMinute = MeshowSetting.getInstance().getNotifyEndM();

        startTimeText.setText(Util.addLeadingZero(startHour) + ":" + Util.addLeadingZero(startMinute));
        endTimeText.setText(Util.addLeadingZero(endHour) + ":" + Util.addLeadingZero(endMinute));
    }

    private void initView() {
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.more_setting_notify_time_set);
        ((ImageView) findViewById(R.id.left_bt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivityCallback) callback).backPressed.set(true);
                onBackPressed();
                finish();
            }
        });
        findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);

        // Read before the views are looked up, and passed to setTimeLayoutVisible only after the
        // switch listener is attached.
        timeSetEnabled = MeshowSetting.getInstance().getNotifyTimeSwitch();
        timeLayout = findViewById(R.id.newslater_timeseeting_layout);
        notifySwitch = findViewById(R.id.notify_choice);
        startTimeText = findViewById(R.id.start_text);
        endTimeText = findViewById(R.id.end_text);
        notifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setTimeLayoutVisible(isChecked);
                // Set after setTimeLayoutVisible and before saveTimeSettings, so the saved and
                // logged state is the new one.
                timeSetEnabled = isChecked;
                saveTimeSettings();
            }
        });

        setTimeLayoutVisible(timeSetEnabled);
    }

    public void startTimeClick(View v) {
        // Clicks do nothing while the time limit is off or the activity is finishing.
        if (!timeSetEnabled) return;
        if (isFinishing()) return;
        // Opens in 24-hour mode, starting from the current start fields.
        new TimePickerDialog(NotifyTimeSetActivity.this, startTimeListener, startHour, startMinute, true).show();
    }

    public void endTimeClick(View v) {
        if (!timeSetEnabled) return;
        if (isFinishing()) return;
        new TimePickerDialog(NotifyTimeSetActivity.this, endTimeListener, endHour, endMinute, true).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_notify_time_set);

        initView();
    }

    @Override
    protected void onResume() {
        // Set before super.onResume(), as in the other settings screen.
        BaseActivityCallback.pageId = "145";
        super.onResume();
    }
}
