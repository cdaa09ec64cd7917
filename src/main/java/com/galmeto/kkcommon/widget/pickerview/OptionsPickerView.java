/*
 * Fills the base dialog's wheel row with one or two NumberPickers whose entries are item texts,
 * and on confirm reports the picked indexes to options.optionsSelectListener. In linked mode,
 * changing the first wheel rebuilds the second wheel from options2Items at the first wheel's value
 * and resets it to its first entry. Each setPicker call removes the old wheels and starts again,
 * taking the first selections from options.option1 and option2.
 */
package com.galmeto.kkcommon.widget.pickerview;

import android.view.View;
import android.widget.NumberPicker;

import com.galmeto.kkcommon.widget.pickerview.configure.PickerOptions;
import com.galmeto.kkcommon.widget.pickerview.model.IPickerViewData;
import com.galmeto.kkcommon.widget.pickerview.view.BasePickerView;

import java.util.List;

/**
 * Picker of one option, or of two linked options where the second list depends on the first
 * pick. Items show {@link IPickerViewData#getPickerViewText()} or their toString.
 *
 * @param <T> item type
 */
public class OptionsPickerView<T> extends BasePickerView {

    private List<T> options1Items;
    private List<List<T>> options2Items;
    private NumberPicker wheel1;
    private NumberPicker wheel2;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    /** One wheel. */
    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null);
    }

    /** Two wheels; {@code options2Items.get(i)} is the second list for first pick {@code i}. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        // Removing the old wheels lets setPicker be called again with new data.
        wheelsLayout.removeAllViews();
        wheel1 = addWheel();
        setWheelValues(wheel1, texts(options1Items), options.option1, options.cyclic);
        wheel2 = null;
        if (options2Items != null) {
            wheel2 = addWheel();
            updateSecondWheel(options.option2);
            wheel1.setOnValueChangedListener((picker, oldVal, newVal) -> updateSecondWheel(0));
        }
    }

    /** Same as {@link #setPicker(List, List)}. */
    public void setLinkedPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items);
    }

    /**
     * Reads the first wheel's current value, so it must run after wheel1 is set up.
     */
    private void updateSecondWheel(int selected) {
        int first = wheel1.getValue();
        // A first index with no entry in options2Items gives an empty second wheel, which
        // setWheelValues shows as one blank row.
        List<T> items = first < options2Items.size() ? options2Items.get(first) : null;
        setWheelValues(wheel2, texts(items), selected, options.cyclic);
    }

    private String[] texts(List<T> items) {
        if (items == null) {
            return new String[0];
        }
        String[] result = new String[items.size()];
        for (int i = 0; i < result.length; i++) {
            T item = items.get(i);
            // Items that supply their own text use it; any other item, including null, goes
            // through String.valueOf.
            result[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                    : String.valueOf(item);
        }
        return result;
    }

    @Override
    protected void onSubmit(View submitButton) {
        // Nothing is reported when there is no listener or no first item, but the base class still
        // closes the dialog.
        if (options.optionsSelectListener == null || wheel1 == null
                || options1Items == null || options1Items.isEmpty()) {
            return;
        }
        int second = 0;
        if (wheel2 != null) {
            int first = wheel1.getValue();
            List<T> items = first < options2Items.size() ? options2Items.get(first) : null;
            // In linked mode an empty second list also reports nothing, because the second wheel's
            // single blank row stands for no item.
            if (items == null || items.isEmpty()) {
                return;
            }
            second = wheel2.getValue();
        }
        // The third index is always 0, since this picker has at most two wheels.
        options.optionsSelectListener.onOptionsSelect(wheel1.getValue(), second, 0, submitButton);
    }
}
