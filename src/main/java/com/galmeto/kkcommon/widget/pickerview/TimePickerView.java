/*
 * Keeps the picked time in one Calendar, current, and shows each column switched on by
 * options.type as a wheel whose entries are offsets from that column's lowest allowed value. The
 * year wheel spans the start to end years. The other columns narrow to the start or end value only
 * while every earlier field equals that bound's field. A wheel change writes the new field into
 * current, clamps current to start and end, and rebuilds every wheel, because one field can change
 * the range of the later ones. Confirming reports current.
 */
package com.galmeto.kkcommon.widget.pickerview;

import android.view.View;
import android.widget.NumberPicker;

import com.galmeto.kkcommon.widget.pickerview.configure.PickerOptions;
import com.galmeto.kkcommon.widget.pickerview.view.BasePickerView;

import java.util.Calendar;

/**
 * Picker of a date and time. The columns (year, month, day, hour, minute, second) that are
 * switched on in the options are shown; the pick stays within the start and end dates.
 */
public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final Calendar start;
    private final Calendar end;
    /** The time currently shown by the wheels. */
    private final Calendar current;

    public TimePickerView(PickerOptions options) {
        super(options);
        // Without given bounds the range runs from the start of year 1900 to the last second of
        // year 2100. Given bounds and date are cloned, so changes to current leave the options as
        // they are.
        start = options.startDate != null ? (Calendar) options.startDate.clone() : defaultYear(1900, false);
        end = options.endDate != null ? (Calendar) options.endDate.clone() : defaultYear(2100, true);
        current = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        clampCurrent();
        for (int i = 0; i < FIELDS.length; i++) {
            if (options.type != null && i < options.type.length && options.type[i]) {
                final int index = i;
                wheels[i] = addWheel();
                wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> onWheelChanged(index, newVal));
            } else if (i > 2) {
                // Hidden time columns count from the start of the day.
                current.set(FIELDS[i], 0);
            }
        }
        refreshWheels();
    }

    private static Calendar defaultYear(int year, boolean endOfYear) {
        Calendar c = Calendar.getInstance();
        // Clearing first leaves milliseconds and every unset field at zero.
        c.clear();
        c.set(year, endOfYear ? Calendar.DECEMBER : Calendar.JANUARY, endOfYear ? 31 : 1,
                endOfYear ? 23 : 0, endOfYear ? 59 : 0, endOfYear ? 59 : 0);
        return c;
    }

    private void clampCurrent() {
        // Zeroing milliseconds lets a time that only seconds-level wheels can produce match the
        // bounds exactly.
        current.set(Calendar.MILLISECOND, 0);
        if (current.before(start)) {
            current.setTimeInMillis(start.getTimeInMillis());
        } else if (current.after(end)) {
            current.setTimeInMillis(end.getTimeInMillis());
        }
    }

    private void onWheelChanged(int index, int value) {
        int field = FIELDS[index];
        // The wheel value is an offset. lowest(index) is read before current changes, so it gives
        // the same base refreshWheels used; for example, a start year of 2020 and a year wheel
        // value of 3 give 2023.
        int base = field == Calendar.YEAR ? start.get(Calendar.YEAR) : lowest(index);
        int newValue = base + value;
        if (field == Calendar.YEAR || field == Calendar.MONTH) {
            // Keep the day valid for the new month.
            int day = current.get(Calendar.DAY_OF_MONTH);
            // Setting day 1 first stops the month from rolling over: day 31 moved to a 30-day
            // month would otherwise spill into the next month. The old day is then cut to the new
            // month's length, for example 31 becomes 29 for February in a leap year.
            current.set(Calendar.DAY_OF_MONTH, 1);
            current.set(field, newValue);
            current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            current.set(field, newValue);
        }
        clampCurrent();
        refreshWheels();
    }

    /** Whether all the fields before {@code index} equal those of {@code bound}. */
    private boolean samePrefix(Calendar bound, int index) {
        // Compares year, month and so on in FIELDS order, stopping at the first field that
        // differs.
        for (int i = 0; i < index; i++) {
            if (current.get(FIELDS[i]) != bound.get(FIELDS[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Example: with a start in May 2020, the month wheel starts at May while current's year is
     * 2020, and at January in any later year.
     */
    private int lowest(int index) {
        int min = current.getActualMinimum(FIELDS[index]);
        return samePrefix(start, index) ? Math.max(min, start.get(FIELDS[index])) : min;
    }

    /**
     * Mirrors lowest with end: the top is the field's actual maximum for current, such as the
     * number of days in its month, cut to end's value only when all earlier fields match end's.
     */
    private int highest(int index) {
        int max = current.getActualMaximum(FIELDS[index]);
        return samePrefix(end, index) ? Math.min(max, end.get(FIELDS[index])) : max;
    }

    private void refreshWheels() {
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] == null) {
                continue;
            }
            int low = i == 0 ? start.get(Calendar.YEAR) : lowest(i);
            int high = i == 0 ? end.get(Calendar.YEAR) : highest(i);
            // Months are shown from 1.
            int shift = FIELDS[i] == Calendar.MONTH ? 1 : 0;
            String label = options.labels != null && i < options.labels.length && options.labels[i] != null
                    ? options.labels[i] : "";
            // An empty range gives no entries instead of a negative array length.
            String[] values = new String[Math.max(0, high - low + 1)];
            for (int v = 0; v < values.length; v++) {
                // Entry v stands for the field value low + v and shows it with the month shift and
                // the column's label.
                values[v] = (low + v + shift) + label;
            }
            // The selection is current's offset from low; setWheelValues clamps it to the entries.
            setWheelValues(wheels[i], values, current.get(FIELDS[i]) - low, options.cyclic);
        }
    }

    @Override
    protected void onSubmit(View submitButton) {
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(current.getTime(), submitButton);
        }
    }
}
