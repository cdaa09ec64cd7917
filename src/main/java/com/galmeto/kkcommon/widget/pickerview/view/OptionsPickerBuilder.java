package com.galmeto.kkcommon.widget.pickerview.view;

import android.content.Context;

import com.galmeto.kkcommon.widget.pickerview.OptionsPickerView;
import com.galmeto.kkcommon.widget.pickerview.configure.PickerOptions;
import com.galmeto.kkcommon.widget.pickerview.listener.OnOptionsSelectListener;

/**
 * Collects the settings of an {@link OptionsPickerView}; call setPicker on the built view.
 */
public class OptionsPickerBuilder {

    private final PickerOptions options;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        options = new PickerOptions(context);
        options.optionsSelectListener = listener;
    }

    public OptionsPickerBuilder setTitleText(String text) {
        options.titleText = text;
        return this;
    }

    public OptionsPickerBuilder setSubmitText(String text) {
        options.submitText = text;
        return this;
    }

    public OptionsPickerBuilder setTitleColor(int color) {
        options.titleColor = color;
        return this;
    }

    public OptionsPickerBuilder setTitleBgColor(int color) {
        options.titleBgColor = color;
        return this;
    }

    /** Background of the wheel area. */
    public OptionsPickerBuilder setBgColor(int color) {
        options.bgColor = color;
        return this;
    }

    public OptionsPickerBuilder setSubmitColor(int color) {
        options.submitColor = color;
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int color) {
        options.cancelColor = color;
        return this;
    }

    /** Colour of the wheel items. */
    public OptionsPickerBuilder setTextColorCenter(int color) {
        options.textColorCenter = color;
        return this;
    }

    /** Same as {@link #setTextColorCenter(int)}. */
    public OptionsPickerBuilder setTextColor(int color) {
        return setTextColorCenter(color);
    }

    /** Size of the wheel items in sp. */
    public OptionsPickerBuilder setContentTextSize(int sp) {
        options.contentTextSize = sp;
        return this;
    }

    /** Same as {@link #setContentTextSize(int)}. */
    public OptionsPickerBuilder setTextSize(int sp) {
        return setContentTextSize(sp);
    }

    /** Size of the title in sp. */
    public OptionsPickerBuilder setTitleSize(int sp) {
        options.titleSize = sp;
        return this;
    }

    /** Whether the wheels wrap around. */
    public OptionsPickerBuilder setCyclic(boolean cyclic) {
        options.cyclic = cyclic;
        return this;
    }

    /** Index first selected in the first wheel. */
    public OptionsPickerBuilder setSelectOptions(int option1) {
        options.option1 = option1;
        return this;
    }

    /** Indexes first selected in the first and second wheels. */
    public OptionsPickerBuilder setSelectOptions(int option1, int option2) {
        options.option1 = option1;
        options.option2 = option2;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(options);
    }
}
