package com.galmeto.kkcommon.widget.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.galmeto.kkcommon.widget.pickerview.listener.OnOptionsSelectListener;
import com.galmeto.kkcommon.widget.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Settings that the picker builders collect for the picker views.
 */
public class PickerOptions {

    public final Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;

    /** Which of year, month, day, hour, minute, second the time picker shows. */
    public boolean[] type = {true, true, true, false, false, false};
    /** Text after the value in each of the six time columns. */
    public String[] labels = {"", "", "", "", "", ""};
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;

    public int option1;
    public int option2;
    public int option3;

    public String titleText = "";
    public String submitText;
    public String cancelText;
    public int titleColor = Color.BLACK;
    public int titleBgColor = 0xFFF5F5F5;
    public int bgColor = Color.WHITE;
    public int submitColor = 0xFF057DFF;
    public int cancelColor = 0xFF057DFF;
    public int textColorCenter = 0xFF2A2A2A;
    /** sp */
    public int contentTextSize = 18;
    /** sp */
    public int titleSize = 18;
    /** sp */
    public int buttonTextSize = 17;
    public boolean cyclic;
    public boolean cancelable = true;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
