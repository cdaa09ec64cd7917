package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Flowing rows of selectable text labels, one per data item. Tapping a label selects or
 * deselects it according to the select type and the minimum and maximum number of selections;
 * every change is reported with the label, its data and its position.
 */
public class LabelsView extends FlowLayout {

    public enum SelectType {
        /** At most one label is selected; tapping another one moves the selection. */
        SINGLE,
        /** Any number of labels up to the maximum. */
        MULTI
    }

    /** Supplies the text of a label for its data. */
    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    public interface OnLabelSelectChangeListener {
        void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position);
    }

    /** Told when a tap would select more labels than the maximum. */
    public interface OnLabelExceedingMaxListener {
        void onExceedingMax();
    }

    private final List<Object> labelData = new ArrayList<>();
    private final List<Integer> selected = new ArrayList<>();
    private SelectType selectType = SelectType.SINGLE;
    private int maxSelect;
    private int minSelect;
    private OnLabelSelectChangeListener selectChangeListener;
    private OnLabelExceedingMaxListener exceedingMaxListener;

    public LabelsView(Context context) {
        super(context);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the labels, one per item; the selection is cleared. */
    public <T> void setLabels(List<T> data, LabelTextProvider<T> provider) {
        removeAllViews();
        labelData.clear();
        selected.clear();
        if (data == null) {
            return;
        }
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        int margin = padding / 2;
        for (int i = 0; i < data.size(); i++) {
            T item = data.get(i);
            TextView label = new TextView(getContext());
            label.setGravity(Gravity.CENTER);
            label.setPadding(padding, margin, padding, margin);
            label.setText(provider.getLabelText(label, i, item));
            final int position = i;
            label.setOnClickListener(v -> onLabelClick(position));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, margin, margin, margin);
            addView(label, lp);
            labelData.add(item);
        }
    }

    public void setSelectType(SelectType selectType) {
        if (this.selectType != selectType) {
            this.selectType = selectType;
            clearAllSelect();
        }
    }

    /** Most labels selectable in MULTI mode; 0 or less means no limit. */
    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    /** Fewest labels that must stay selected: a tap cannot deselect below it. */
    public void setMinSelect(int minSelect) {
        this.minSelect = minSelect;
    }

    public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener listener) {
        selectChangeListener = listener;
    }

    public void setOnLabelExceedingMaxListener(OnLabelExceedingMaxListener listener) {
        exceedingMaxListener = listener;
    }

    /** Selects the labels at {@code positions} (only the first in SINGLE mode), deselecting others. */
    public void setSelects(List<Integer> positions) {
        clearAllSelect();
        if (positions == null) {
            return;
        }
        for (Integer position : positions) {
            if (position == null || position < 0 || position >= getChildCount()) {
                continue;
            }
            if (selectType == SelectType.SINGLE && !selected.isEmpty()) {
                break;
            }
            if (selectType == SelectType.MULTI && maxSelect > 0 && selected.size() >= maxSelect) {
                break;
            }
            setLabelSelected(position, true);
        }
    }

    public void clearAllSelect() {
        for (Integer position : new ArrayList<>(selected)) {
            setLabelSelected(position, false);
        }
    }

    /** Data of the selected labels, in the order they were selected. */
    @SuppressWarnings("unchecked")
    public <T> List<T> getSelectLabelDatas() {
        List<T> result = new ArrayList<>();
        for (Integer position : selected) {
            result.add((T) labelData.get(position));
        }
        return result;
    }

    private void onLabelClick(int position) {
        boolean isSelected = selected.contains(position);
        if (isSelected) {
            if (selected.size() > minSelect) {
                setLabelSelected(position, false);
            }
            return;
        }
        if (selectType == SelectType.SINGLE) {
            clearAllSelect();
        } else if (maxSelect > 0 && selected.size() >= maxSelect) {
            if (exceedingMaxListener != null) {
                exceedingMaxListener.onExceedingMax();
            }
            return;
        }
        setLabelSelected(position, true);
    }

    private void setLabelSelected(int position, boolean select) {
        TextView label = (TextView) getChildAt(position);
        if (label == null || selected.contains(position) == select) {
            return;
        }
        label.setSelected(select);
        if (select) {
            selected.add(position);
        } else {
            selected.remove(Integer.valueOf(position));
        }
        if (selectChangeListener != null) {
            selectChangeListener.onLabelSelectChange(label, labelData.get(position), select, position);
        }
    }
}
