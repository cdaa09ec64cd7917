/*
 * Shows one catalog's tags as selectable chips and keeps the picked tags in a single AiCatalogInfo
 * whose paramList is the selection. setData must run first: it copies the catalog's min/max limits
 * and tags and seeds the selection from selectedParams. Each bind styles a chip by whether
 * paramList contains it. A click goes to toggleTag, which applies the limits, reports the result
 * to the listener and rebinds that one row. getCatalogInfo hands out this live selection object
 * itself.
 */
package com.galmeto.kkai.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkai.R;
import com.galmeto.kkai.ui.struct.AiCatalogInfo;
import com.galmeto.kkai.ui.struct.AiTagInfo;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;

public class AiSettingTagAdapter extends RecyclerView.Adapter<AiSettingTagAdapter.ViewHolder> {

    //region [ — Properties — ]  属性
    private Context context;
    private ArrayList<AiTagInfo> tagList;           // 标签列表
    /**
     * Created once in the constructor and never replaced; setData only resets its catalogId and
     * paramList, so a reference from getCatalogInfo keeps tracking later changes.
     */
    private AiCatalogInfo catalogInfo;              // 当前选择结果（catalogId + 已选标签）
    private int minSelectCount;                    // 最少可选数（达到时禁止取消）
    private int maxSelectCount;                    // 最大可选数（达到时禁止再选）
    private IAiSettingTagAdapterListener listener; // 外部回调
    //endregion

    //region [ — Constructor — ]  构造
    /** 构造：注入上下文与回调 */
    public AiSettingTagAdapter(Context context, IAiSettingTagAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        catalogInfo = new AiCatalogInfo();
    }
    //endregion

    //region [ — Private — ]  切换标签选中状态（含数量约束校验）
    /**
     * 切换标签选中状态（含数量约束校验）：未选则尝试添加（上限内），已选则尝试移除（下限内），并回调到外部
     */
    private void toggleTag(boolean isSelected, AiTagInfo tagInfo, int position, View v) {
        // isSelected is the state captured at the last bind, not re-read from paramList; the
        // rebind at the end refreshes it for the next click.
        if (isSelected) {
            // 已选：已到下限则禁止取消
            if (catalogInfo.paramList == null || catalogInfo.paramList.size() <= minSelectCount) {
                // Example: minSelectCount 1 with one tag chosen gives size 1 <= 1, so the click is
                // ignored and no callback fires.
                return;
            }
            // List.remove matches by AiTagInfo.equals, because the stored entry may be a
            // different, id-only instance.
            catalogInfo.paramList.remove(tagInfo);
        } else {
            // 未选：如果上限为 0 或已达上限则拒绝
            if (maxSelectCount <= 0) {
                // With a limit of zero or less, every unselected tag is refused silently, without
                // the toast.
                return;
            }
            if (catalogInfo.paramList == null) {
                // paramList is only null if setData has not run, because setData always installs a
                // list.
                catalogInfo.paramList = new ArrayList<>();
            }
            if (catalogInfo.paramList.size() >= maxSelectCount) {
                // Example: maxSelectCount 3 with three chosen gives 3 >= 3, so the toast shows and
                // nothing is added.
                Util.showToastById(R.string.O〇80808); // 已达上限时提示
                return;
            }
            // Only the id is copied, so selections made here are id-only entries, not the display
            // objects from tagList.
            AiTagInfo info = new AiTagInfo();
            info.id = tagInfo.id;
            if (!catalogInfo.paramList.contains(info)) {
                catalogInfo.paramList.add(info);
            }
        }

        // Reached only when the list actually changed; every refusal above returns before this.
        if (listener != null) {
            // 反馈当前新的选中状态：true=已选，false=未选
            listener.onSelectionChanged(!isSelected, catalogInfo);
        }
        // Rebinding this row updates its style and the isSelected value its click handler
        // captures.
        notifyItemChanged(position);
    }
    //endregion

    //region [ — Override — ]  标准 RecyclerView 适配器回调
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.〇o8OOoO0, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Not reached before setData, because getItemCount returns 0 while tagList is null.
        AiTagInfo tagInfo = tagList.get(position);
        holder.textView.setText(tagInfo.description == null ? "" : tagInfo.description);

        boolean isSelected = catalogInfo.paramList != null && catalogInfo.paramList.contains(tagInfo);

        if (isSelected) {
            holder.textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.textView.setTextColor(context.getResources().getColor(R.color.oo0〇OO〇O8));
            holder.textView.setBackgroundResource(R.drawable.o0o8〇);
        } else {
            holder.textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.textView.setTextColor(context.getResources().getColor(R.color.〇o〇0O〇0O));
            holder.textView.setBackgroundResource(R.drawable.〇8〇0);
        }

        // Reset on every bind because position and isSelected belong to this binding only.
        holder.itemView.setOnClickListener(v -> toggleTag(isSelected, tagInfo, position, v));
    }

    @Override
    public int getItemCount() {
        return tagList == null ? 0 : tagList.size();
    }
    //endregion

    //region [ — Public / Getter / Setter — ]  外部 API
    /**
     * 设置数据：可选标签取自 tagList，已选标签取自 selectedParams，并刷新
     */
    public void setData(AiCatalogInfo tagList, ArrayList<AiTagInfo> selectedParams) {
        // A null catalog leaves limits, tags and selection unchanged.
        if (tagList == null) {
            return;
        }
        // The AiCatalogInfo argument supplies the limits and, in its paramList, the available
        // tags.
        this.minSelectCount = tagList.minSelect;
        this.maxSelectCount = tagList.maxSelect;
        if (this.tagList == null) {
            this.tagList = new ArrayList<>();
        } else {
            this.tagList.clear();
        }
        if (tagList.paramList != null) {
            this.tagList.addAll(tagList.paramList);
        }
        this.catalogInfo.catalogId = tagList.catalogId;
        // A new list every time, so later toggles never modify the caller's selectedParams list.
        this.catalogInfo.paramList = new ArrayList<>();
        if (selectedParams != null) {
            this.catalogInfo.paramList.addAll(selectedParams);
        }
        // A full refresh is needed because both the tag list and the selection may have changed.
        notifyDataSetChanged();
    }

    /** 标签最少选择数量 */
    public int getMinSelectCount() {
        return minSelectCount;
    }

    /** 使用中的标签catalog信息 */
    public AiCatalogInfo getCatalogInfo() {
        return catalogInfo;
    }
    //endregion

    /** 单个标签的 ViewHolder：仅包含一个 TextView，用于展示标签文本 */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.o〇O〇〇);
        }
    }

    public interface IAiSettingTagAdapterListener {
        /**
         * 标签选中状态发生变化后回调
         *
         * @param isSelected 变更后是否为选中状态（true=未选→已选；false=已选→未选）
         * @param info       当前最新的 catalogInfo（已应用变更）
         */
        void onSelectionChanged(boolean isSelected, AiCatalogInfo info);
    }

}
