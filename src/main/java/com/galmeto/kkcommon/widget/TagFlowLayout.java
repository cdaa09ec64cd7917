/*
 * Fills a FlowLayout with label chips built from the names in a LabelDTO list, optionally preceded
 * by an add chip, or shows one placeholder text when there is nothing to show outside edit mode.
 * Each chip is a TextView taken from an inflated kk_label_item row, detached from that row and
 * added here with a fixed height.
 */
package com.galmeto.kkcommon.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.struct.LabelDTO;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;

import java.util.List;

public class TagFlowLayout extends FlowLayout {
    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rebuilds all children on every call. In edit mode an empty or null list yields only the add
     * chip, and the placeholder appears only when not editing and the list is null or empty. An
     * hHeight of zero or less falls back to 30 dp.
     */
    @SuppressLint("InflateParams")
    public void populateLabels(List<LabelDTO> labelList, View.OnClickListener clk_lb, boolean isEdit,
            int singleLineNum, int hHeight) {
        setLineNum(singleLineNum);
        this.removeAllViews();

        if (!isEdit && (labelList == null || labelList.size() == 0)) {
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.kk_label_item, null);
            TextView textView = layout.findViewById(R.id.label_text);
            textView.setText(R.string.kk_label_empty);
            textView.setTextSize(14);
            textView.setTextColor(Util.getColorById(R.color.kk_label_empty_text));
            textView.setBackgroundResource(0);
            textView.setPadding(0, 0, 0, 0);
            // The TextView must be detached from its inflated row because a view that still has a
            // parent cannot be added to another.
            layout.removeAllViews();

            this.addView(textView);
            // The TextView keeps the LinearLayout.LayoutParams it got inside the inflated row,
            // which is why this cast holds.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            layoutParams.height = hHeight > 0 ? hHeight : Util.dpToPx2(30.0F);
            textView.setLayoutParams(layoutParams);

        } else {
            if (isEdit) {
                // 增加有编辑
                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.kk_label_item, null);
                TextView textView = layout.findViewById(R.id.label_text);
                textView.setText(R.string.kk_label_add);
                textView.setBackgroundResource(R.drawable.kk_bg_label_add);
                // Only the add chip receives clk_lb; the label chips get no click listener here.
                textView.setOnClickListener(clk_lb);
                layout.removeAllViews();

                this.addView(textView);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                layoutParams.height = hHeight > 0 ? hHeight : Util.dpToPx2(30.0F);
                textView.setLayoutParams(layoutParams);
            }

            if (labelList != null) {
                for (int i = 0; i < labelList.size(); i++) {
                    String label = labelList.get(i).labelName;
                    LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.kk_label_item, null);
                    TextView textView = layout.findViewById(R.id.label_text);
                    textView.setText(label);
                    // Backgrounds cycle through six drawables by index, so label 7 uses
                    // kk_bg_label_1.
                    textView.setBackground(ResourceUtil.getDrawableByName("kk_bg_label_" + i % 6));
                    layout.removeAllViews();

                    this.addView(textView);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                    layoutParams.height = hHeight > 0 ? hHeight : Util.dpToPx2(30.0F);
                    textView.setLayoutParams(layoutParams);

                }
            }
        }
        invalidate();
    }
}
