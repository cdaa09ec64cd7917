/*
 * Binds one catalog row whose parameters appear as text labels in a LabelsView. maxSelect decides
 * between single and multi selection, and minSelect sets the lower bound. Each time the user
 * toggles a label, the label is recoloured. A fresh AiCatalogInfo is then reported to
 * selectCallback, holding only the catalogId and the ids of every label now selected, with a flag
 * telling whether the toggled label was turned on. bind also restores the selection passed in as
 * selectedIds.
 */
package com.galmeto.kkai.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkai.R;
import com.galmeto.kkai.ui.struct.AiCatalogInfo;
import com.galmeto.kkai.ui.struct.AiTagInfo;
import com.galmeto.kkbasiclib.callbacks.Callback2;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.LabelsView;

import java.util.ArrayList;
import java.util.List;

public class AiSettingNextContentNormalViewHolder extends RecyclerView.ViewHolder {
    private Context context;

    private TextView titleView;
    private TextView singleSelectView;
    private LabelsView labelsView;

    /**
     * May be null; selection changes are then only shown, not reported.
     */
    private Callback2<Boolean, AiCatalogInfo> selectCallback;

    public AiSettingNextContentNormalViewHolder(Context context, @NonNull View itemView, Callback2<Boolean, AiCatalogInfo> selectCallback) {
        super(itemView);

        this.context = context;
        this.selectCallback = selectCallback;
        titleView = itemView.findViewById(R.id.tv_title);
        singleSelectView = itemView.findViewById(R.id.tv_single_select);
        labelsView = itemView.findViewById(R.id.labels_view);
    }

    public void bind(AiCatalogInfo info, List<Integer> selectedIds) {
        if (info == null) return;
        titleView.setText(info.catalogName == null ? "" : info.catalogName);
        if (info.maxSelect == 1) {
            singleSelectView.setVisibility(View.VISIBLE);
        } else {
            singleSelectView.setVisibility(View.GONE);
        }

        if (info.paramList != null) {
            // Each label's text is its parameter's description.
            labelsView.setLabels(info.paramList, (label, position, data) -> data.description);

            // Values of 0 or below also fall into single mode, and no max limit is set then.
            if (info.maxSelect <= 1) {
                labelsView.setSelectType(LabelsView.SelectType.SINGLE);
            } else {
                labelsView.setSelectType(LabelsView.SelectType.MULTI);
                // In multi mode, trying to pick past this limit fires the exceeding-max listener
                // below, which shows a toast.
                labelsView.setMaxSelect(info.maxSelect);
            }
            // The minimum is applied in both single and multi mode.
            labelsView.setMinSelect(info.minSelect);

            labelsView.setOnLabelExceedingMaxListener(() -> {
                Util.showToastById(R.string.label_exceeding_max);
            });

            // The lambda captures this bind's info, so reports carry the catalogId of the row most
            // recently bound.
            labelsView.setOnLabelSelectChangeListener((label, labelData, isSelected, position) -> {
                onLabelSelectChanged(info, label, labelData, isSelected, position);
            });

            // A null or empty list clears any selection left from an earlier bind of this recycled
            // holder. Otherwise the list goes straight to setSelects.
            if (selectedIds == null || selectedIds.size() == 0) {
                labelsView.clearAllSelect();
            } else {
                labelsView.setSelects(selectedIds);
            }
        }
    }

    /**
     * Runs on every toggle. label is the view that changed, and isSelected is its new state.
     */
    private void onLabelSelectChanged(AiCatalogInfo info,
                                      TextView label, Object labelData, boolean isSelected, int position) {
        if (isSelected) {
            label.setBackgroundResource(R.drawable.bg_label_selected);
            label.setTextColor(ContextCompat.getColor(context, R.color.label_text_selected));
        } else {
            label.setBackgroundResource(R.drawable.bg_label_normal);
            label.setTextColor(ContextCompat.getColor(context, R.color.label_text_normal));
        }
        // Built fresh on each event, so the callback never shares this object with the catalog
        // data.
        AiCatalogInfo result = new AiCatalogInfo();
        result.catalogId = info.catalogId;
        result.paramList = new ArrayList<>();
        // Holds the whole current selection, not just the changed label. When nothing is selected,
        // paramList stays an empty list rather than null. The cast relies on the labels having
        // been set from info.paramList in bind.
        if (labelsView.getSelectLabelDatas() != null && labelsView.getSelectLabelDatas().size() > 0) {
            for (Object object : labelsView.getSelectLabelDatas()) {
                AiTagInfo tagInfo = new AiTagInfo();
                tagInfo.id = (((AiTagInfo) object).id);
                result.paramList.add(tagInfo);
            }
        }
        // isSelected refers only to the label just toggled, while result lists everything
        // selected.
        if (selectCallback != null) {
            selectCallback.accept(isSelected, result);
        }
    }
}
