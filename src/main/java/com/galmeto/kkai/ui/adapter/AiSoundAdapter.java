/*
 * Lists voices as rows with a check icon, name, play button and a weight slider with a percent
 * label. The selection is kept apart in selectedList, whose entries carry their own weight. A
 * selected row shows the weight of its matching entry (found by equals); an unselected row shows
 * the voice's own weight. Slider moves write back into the matching entry only when the row was
 * selected at bind time. The check icon adds or removes an entry and tells the listener, and the
 * play button forwards voiceUrl. setData must run first, because it creates selectedList and
 * toggles do nothing until then.
 */
package com.galmeto.kkai.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkai.R;
import com.galmeto.kkai.ui.struct.AiVoiceInfo;

import java.util.ArrayList;

public class AiSoundAdapter extends RecyclerView.Adapter<AiSoundAdapter.ViewHolder> {

    //region [ — Properties — ]  属性
    private Context context;
    private ArrayList<AiVoiceInfo> voiceList;           // 可选声音列表
    private ArrayList<AiVoiceInfo> selectedList;        // 当前选中的声音列表（含权重）
    private IAiSoundAdapterListener listener;           // 回调给外部：播放 / 选择变更
    //endregion

    //region [ — Constructor — ]  构造
    /** 构造：注入上下文与回调 */
    public AiSoundAdapter(Context context, IAiSoundAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }
    //endregion

    //region [ — Override — ]  标准 RecyclerView 适配器回调
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.〇80o, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Not reached before setData, because getItemCount returns 0 while voiceList is null.
        AiVoiceInfo info = voiceList.get(position);

        // 当前声音是否在选中列表（selectedList 中）
        boolean isSelected = selectedList != null && selectedList.contains(info);

        // 复用的 ViewHolder 仍挂着上一个条目的监听，先移除，避免下面 setProgress 改写其他条目的权重
        holder.seekBar.setOnSeekBarChangeListener(null);

        // 根据选中态切换勾选图标和滑动条百分比显示
        if (isSelected) {
            holder.checkIcon.setImageResource(R.drawable.〇o08o);
            // The weight comes from the selectedList entry, not from info, because they are
            // separate objects and only the entry receives slider edits.
            for (AiVoiceInfo voiceInfo : selectedList) {
                if (voiceInfo.equals(info)) {
                    holder.seekBar.setProgress(voiceInfo.weight);
                    holder.percentText.setText(voiceInfo.weight + "%");
                    break;
                }
            }
        } else {
            holder.checkIcon.setImageResource(R.drawable.O〇0O8Oo);
            // Unselected rows fall back to the default weight carried by the voice in voiceList.
            holder.seekBar.setProgress(info.weight);
            holder.percentText.setText(info.weight + "%");
        }

        // 名称展示（空安全）
        holder.nameText.setText(info.description == null ? "" : info.description);

        // 播放按钮：回调到外部执行试听
        holder.playIcon.setOnClickListener(v -> playVoice(info, v));

        // 滑动条监听：实时刷新百分比；选中状态下将权重写入 selectedList
        holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // isSelected was captured at bind time; after a toggle, notifyItemChanged rebinds
                // the row and installs a listener with the new value.
                if (isSelected && selectedList != null) {
                    for (AiVoiceInfo voiceInfo : selectedList) {
                        if (voiceInfo.equals(info)) {
                            // Updating the entry in place makes getSelectedList reflect slider
                            // changes; no onSelectionChanged callback is fired for weight edits.
                            voiceInfo.weight = progress;
                            break;
                        }
                    }
                }
                // For unselected rows the label moves but nothing is stored, so the next rebind
                // resets the slider to info.weight.
                holder.percentText.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { /* no-op */ }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { /* no-op */ }
        });

        // 选择/取消按钮：切换是否在选中列表中，同时通知外部
        holder.checkIcon.setOnClickListener(v -> toggleVoice(info, holder, isSelected, position, v));
    }

    @Override
    public int getItemCount() {
        return voiceList == null ? 0 : voiceList.size();
    }
    //endregion

    //region [ — Private — ]  选中/播放内部逻辑
    /**
     * 切换某个声音的选中态：不在选中列表则加入，否则移除
     * 并通过 listener 将最新状态通知给外部
     */
    private void toggleVoice(AiVoiceInfo info, ViewHolder holder, boolean isSelected, int position, View v) {
        // selectedList is null only before setData, so early clicks are ignored.
        if (selectedList == null) {
            return;
        }
        // A probe holding only the id; contains and remove rely on AiVoiceInfo.equals to find the
        // stored entry.
        AiVoiceInfo aiVoiceInfo = new AiVoiceInfo();
        aiVoiceInfo.id = info.id;

        if (selectedList.contains(aiVoiceInfo)) {
            selectedList.remove(aiVoiceInfo);
        } else {
            // Example: slider at 40 when ticked gives a new entry with weight 40, keeping the
            // value the user set before selecting.
            aiVoiceInfo.weight = holder.seekBar.getProgress(); // 记录当前权重
            selectedList.add(aiVoiceInfo);
        }

        if (listener != null) {
            // The bind-time isSelected is inverted to report the new state; the probe object is
            // what the listener receives as voiceInfo.
            listener.onSelectionChanged(!isSelected, aiVoiceInfo, selectedList);
        }
        // Rebinding swaps the icon and re-creates the slider listener with the new selection
        // state.
        notifyItemChanged(position);
    }

    /**
     * 播放某个声音：交给外部执行
     */
    private void playVoice(AiVoiceInfo info, View v) {
        // With no listener the tap does nothing.
        if (listener != null) listener.onPlay(info.voiceUrl);
    }
    //endregion

    //region [ — Public / Getter / Setter — ]  外部 API
    /**
     * 设置数据：可选声音列表 + 已选声音列表（用于初始化）
     */
    public void setData(ArrayList<AiVoiceInfo> infos, ArrayList<AiVoiceInfo> selectedList) {
        if (voiceList == null) {
            voiceList = new ArrayList<>();
        } else {
            voiceList.clear();
        }
        if (infos != null) voiceList.addAll(infos);

        // The list is new but its elements are the caller's objects, so slider edits change their
        // weight fields in place.
        this.selectedList = new ArrayList<>();
        if (selectedList != null) {
            this.selectedList.addAll(selectedList);
        }
        notifyDataSetChanged();
    }

    /**
     * 当前选中的声音列表（含权重）
     */
    public ArrayList<AiVoiceInfo> getSelectedList() {
        // Returns the live list itself, so callers see later toggles and weight edits.
        return selectedList;
    }
    //endregion

    /** UI 单项持有者：对应一个声音条目 */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView checkIcon;
        TextView nameText;
        ImageView playIcon;
        SeekBar seekBar;
        TextView percentText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.checkIcon = itemView.findViewById(R.id.oO8oo08);   // 选择/取消
            this.nameText = itemView.findViewById(R.id.〇o〇O8〇);     // 名称
            this.playIcon = itemView.findViewById(R.id.〇o88);        // 试听
            this.seekBar = itemView.findViewById(R.id.〇00oOOo);      // 权重滑条
            this.percentText = itemView.findViewById(R.id.〇OO0);     // 百分比文本
        }
    }

    /** 回调协议：把关键事件抛给外部 */
    public interface IAiSoundAdapterListener {
        /**
         * 当某个声音的选中状态发生变化（已选↔未选）后回调
         *
         * @param isSelected   变更后是否为选中状态（true=未选→已选；false=已选→未选）
         * @param voiceInfo    本次触发选择变化的那个声音（携带当前权重）
         * @param selectedInfos 变更后的完整选中列表（含权重）
         */
        void onSelectionChanged(boolean isSelected, AiVoiceInfo voiceInfo, ArrayList<AiVoiceInfo> selectedInfos);

        /**
         * 请求播放某个声音的试听 URL
         *
         * @param url 试听地址
         */
        void onPlay(String url);
    }

}
