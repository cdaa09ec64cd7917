/*
 * Lists the setting catalogs with a row layout chosen by each catalog's catalogType: normal
 * catalogs show their tags, and every other type shows the model picker. When binding a normal
 * catalog, the adapter looks up the same catalog in AiConfig's current catalog list to find which
 * of its tags are already chosen. Model rows get the count from AiConfig.getSelectedCount. The
 * view holders report tag changes and model taps back through the adapter to its listener.
 */
package com.galmeto.kkai.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkai.R;
import com.galmeto.kkai.ui.AiConfig;
import com.galmeto.kkai.ui.struct.AiCatalogInfo;
import com.galmeto.kkai.ui.struct.AiTagInfo;
import com.galmeto.kkai.ui.viewholder.AiSettingNextContentModelViewHolder;
import com.galmeto.kkai.ui.viewholder.AiSettingNextContentNormalViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AiSettingNextContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<AiCatalogInfo> items;
    private IAiSettingNextContentAdapterListener listener;

    public AiSettingNextContentAdapter(Context context, IAiSettingNextContentAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    // 切换常规item
    private void onNormalItemChanged(Boolean isSelected, AiCatalogInfo aiCatalogInfo) {
        if (listener != null) {
            listener.onParamChanged(isSelected, aiCatalogInfo);
        }
    }

    // 点击选模型item
    private void dispatchModelClick(Integer modelId) {
        if (listener != null) {
            listener.onModelClicked(modelId);
        }
    }

    public void setItems(ArrayList<AiCatalogInfo> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        else {
            this.items.clear();
        }

        if (items != null) {
            this.items.addAll(items);
        }

        // 显示所有catalogs
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Used as-is as the view type, so onCreateViewHolder must tell catalog types apart.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).catalogType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AiSettingNextContentNormalViewHolder) {
            final AiCatalogInfo item = items.get(position);
            // 从现有列表中找到对应catalog的已选标签
            List<Integer> selectedIndexes = null;
            ArrayList<AiCatalogInfo> catalogInfos = AiConfig.getInstance().getCatalogList();
            if (catalogInfos != null) {
                for (AiCatalogInfo e : catalogInfos) {
                    // 同一个catalog
                    if (e.catalogId == item.catalogId) {
                        if (e.paramList != null && e.paramList.size() > 0) {
                            // 已选的是哪几个tag
                            selectedIndexes = new ArrayList<>();
                            // Records positions in this row's paramList, not in AiConfig's list.
                            // If AiConfig holds tags B and D for a catalog whose row lists A, B,
                            // C, D, the result is [1, 3]. Matching relies on AiTagInfo's equals
                            // through contains, and item.paramList must be non-null once a match
                            // is found.
                            for (int i = 0; i < item.paramList.size(); i++) {
                                AiTagInfo tag = item.paramList.get(i);
                                if (e.paramList.contains(tag)) {
                                    // 记录下已选tag的index
                                    selectedIndexes.add(i);
                                }
                            }
                            // Stops at the first matching catalog that has chosen tags; a match
                            // with an empty list does not stop the search.
                            break;
                        }
                    }
                }
            }

            ((AiSettingNextContentNormalViewHolder) holder).bind(item, selectedIndexes);
        }
        else if (holder instanceof AiSettingNextContentModelViewHolder) {
            // Bound with AiConfig's selected count as it stands when the row binds.
            final AiCatalogInfo item = items.get(position);
            ((AiSettingNextContentModelViewHolder) holder).bind(item, AiConfig.getInstance().getSelectedCount());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only TYPE_NORMAL gets the tag layout; any other catalogType falls through to the model
        // layout.
        if (viewType == AiCatalogInfo.TYPE_NORMAL) {
            View container = LayoutInflater.from(context).inflate(R.layout.kk_ai_setting_next_content_normal_item, parent, false);
            return new AiSettingNextContentNormalViewHolder(context, container, this::onNormalItemChanged);
        }

        View container = LayoutInflater.from(context).inflate(R.layout.kk_ai_setting_next_content_model_item, parent, false);
        return new AiSettingNextContentModelViewHolder(context, container, this::dispatchModelClick);
    }

    public interface IAiSettingNextContentAdapterListener {
        // 切换常规标签
        void onParamChanged(boolean isAdded, AiCatalogInfo tag);
        // 选择模型
        void onModelClicked(int modelId);
    }

}
