/*
 * Runs a two-level skin and shape panel: a horizontal gear list, then a second horizontal list of
 * the items inside one gear. Selecting a gear turns its struct into a SkinItem list through
 * BeautySetting, saves that gear and sends each item's value to the listener. Selecting the same
 * gear again swaps to the item list. An item picked there becomes selectedItem, which
 * setSelectedValue edits in memory and applyChanges writes back and saves under selectedPosition.
 * backToSkinList and release clear the selection and show the gear list again, and reset reloads
 * the gear at selectedPosition.
 */
package com.galmeto.kkcommon.beauty.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.beauty.BeautySetting;
import com.galmeto.kkcommon.beauty.adapter.BeautySkinItemAdapter;
import com.galmeto.kkcommon.beauty.adapter.BeautySkinNextItemAdapter;
import com.galmeto.kkcommon.beauty.bean.BeautySkinStruct;
import com.galmeto.kkcommon.beauty.bean.SkinItem;
import com.galmeto.kkcommon.util.ResourceUtil;

import java.util.List;

/**
 * 美肤美型管理类
 */
public class BeautySkinManager implements IBaseBeautyManager {
    private Context context;
    private View view;

    private RecyclerView skinRecyclerView;
    private BeautySkinItemAdapter skinItemAdapter;
    private LinearLayoutManager layoutManager;

    private RecyclerView nextRecyclerView;
    private BeautySkinNextItemAdapter nextItemAdapter;

    /**
     * 当前档位对应的美肤项列表
     */
    private List<SkinItem> skinItems;

    /**
     * Gear index from the last non-null onSkinSelected; it stays at Java's default 0 until a gear
     * is chosen, and both applyChanges and reset use it.
     */
    private int selectedPosition;
    /**
     * Item being edited; while null, setSelectedValue and applyChanges do nothing.
     */
    private SkinItem selectedItem;
    private IBeautySkinManagerListener listener;

    /**
     * 回调接口，用于通知外部皮肤值变化
     */
    public interface IBeautySkinManagerListener {
        void onSkinValueChanged(int beautyItemType, int value);

        void onItemSelected(SkinItem skinItem);

        void showToast(String message, int duration);
    }

    /**
     * 构造方法
     */
    public BeautySkinManager(Context context,
                             IBeautySkinManagerListener listener) {
        this.context = context;
        this.listener = listener;
        // Inflated without a parent, so the caller attaches it through getView; the layout must
        // hold both recycler_view and next_recycler_view.
        this.view = LayoutInflater.from(context).inflate(R.layout.beauty_list_layout, null);

        // Must follow inflation, because initViews looks up both lists inside view;
        // skinItemListener and nextItemListener are field initializers, so they are already set
        // when the adapters receive them.
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // 初始化皮肤档位 RecyclerView
        skinRecyclerView = view.findViewById(R.id.recycler_view);
        skinRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Kept as a field so that, after loadSkins, the selected gear can be scrolled to the left
        // edge; only a position from 0 to count minus 1 is scrolled to.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        skinRecyclerView.setLayoutManager(layoutManager);
        skinItemAdapter = new BeautySkinItemAdapter(context, skinItemListener);
        skinRecyclerView.setAdapter(skinItemAdapter);

        // 加载皮肤数据
        skinItemAdapter.loadSkins();

        // 如果选中项存在，滚动到选中项
        if (skinItemAdapter.getSelectedPosition() >= 0 && skinItemAdapter.getSelectedPosition() < skinItemAdapter.getSkinCount())
            layoutManager.scrollToPositionWithOffset(skinItemAdapter.getSelectedPosition(), 0);

        // 初始化美肤项 RecyclerView
        nextRecyclerView = view.findViewById(R.id.next_recycler_view);
        nextRecyclerView.setItemAnimator(new DefaultItemAnimator());
        nextRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Starts with no items; it is filled only by loadSkinItems or onSkinReselected.
        nextItemAdapter = new BeautySkinNextItemAdapter(context, nextItemListener);
        nextRecyclerView.setAdapter(nextItemAdapter);
    }

    /**
     * 装载美肤项目
     */
    private void loadSkinItems(BeautySkinStruct beautySkinStruct) {
        // 根据皮肤结构转换为皮肤项列表
        skinItems = BeautySetting.getInstance().structToSkinItems(beautySkinStruct);

        // A null or empty result leaves the listener and both adapters untouched.
        if (skinItems != null && skinItems.size() > 0) {
            // 遍历所有项，设置选中状态和数值
            for (SkinItem skinItem : skinItems) {
                if (skinItem != null) {
                    // 要是和已选择相等，则用新的数组条目替换选择
                    if (selectedItem != null && selectedItem.equals(skinItem)) {
                        // Points selectedItem at the instance inside the new list, so later edits
                        // change the object that applyChanges and the adapter hold.
                        selectedItem = skinItem;
                        if (listener != null) {
                            listener.onItemSelected(skinItem);
                        }
                    }

                    // 更新数值
                    if (listener != null) {
                        // Each non-null item is reported, e.g. a list of three items gives three
                        // onSkinValueChanged calls.
                        listener.onSkinValueChanged(skinItem.type, skinItem.value);
                    }
                }
            }

            // 刷新适配器
            if (skinItemAdapter != null) {
                skinItemAdapter.loadSkins();
            }

            if (nextItemAdapter != null) {
                nextItemAdapter.setItems(skinItems);
            }
        }
    }

    /**
     * 清除选中状态
     */
    private void clearSelection() {
        this.selectedItem = null;
    }

    /**
     * 退回皮肤列表（二级界面返回一级界面）
     */
    @Override
    public int backToSkinList() {
        // After this, setSelectedValue and applyChanges do nothing until an item is picked again.
        clearSelection();
        skinRecyclerView.setVisibility(View.VISIBLE);
        nextRecyclerView.setVisibility(View.GONE);

        // Always 0.
        return 0;
    }

    /**
     * 获取当前选中项
     */
    public SkinItem getSelectedItem() {
        return selectedItem;
    }

    /**
     * 皮肤Item适配器监听
     */
    private BeautySkinItemAdapter.ISkinItemAdapterListener skinItemListener =
            new BeautySkinItemAdapter.ISkinItemAdapterListener() {
                @Override
                public void onSkinSelected(BeautySkinStruct beautySkinStruct, int selectGear) {
                    // A null struct is ignored and selectedPosition is left unchanged.
                    if (beautySkinStruct != null) {
                        // 更新选中状态
                        BeautySkinManager.this.selectedPosition = selectGear;

                        // 将beautySkinStruct转换为皮肤项目列表
                        skinItems = BeautySetting.getInstance().structToSkinItems(beautySkinStruct);

                        // 保存当前选择的档位
                        BeautySetting.getInstance().saveSkinGear(beautySkinStruct, selectGear);

                        // 更新数值
                        if (skinItems != null && skinItems.size() > 0) {
                            // Only values are sent here; the item list adapter is filled only when
                            // the gear is selected again.
                            for (SkinItem skinItem : skinItems) {
                                if (skinItem != null) {
                                    // 更新选中项的数值
                                    if (listener != null) {
                                        listener.onSkinValueChanged(skinItem.type, skinItem.value);
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onSkinReselected(BeautySkinStruct beautySkinStruct, int selectGear) {
                    // A second tap on the current gear opens the item level.
                    skinRecyclerView.setVisibility(View.GONE);
                    nextRecyclerView.setVisibility(View.VISIBLE);

                    clearSelection();
                    // Passes the skinItems built by the last onSkinSelected or loadSkinItems, not
                    // the struct given to this call.
                    nextItemAdapter.setItemsAndResetSelection(BeautySkinManager.this.skinItems);

                    // The gear number goes into the hint string as text and is shown with
                    // Toast.LENGTH_LONG.
                    if (listener != null)
                        listener.showToast(context.getString(R.string.beauty_skin_gear_hint, String.valueOf(selectGear)), Toast.LENGTH_LONG);
                }
            };

    /**
     * 美肤项Item适配器监听
     */
    private BeautySkinNextItemAdapter.IBeautySkinNextItemAdapterListener nextItemListener =
            new BeautySkinNextItemAdapter.IBeautySkinNextItemAdapterListener() {
                @Override
                public void onItemSelected(SkinItem skinItem) {
                    if (skinItem != null) {
                        // Keeps the adapter's own instance, so setSelectedValue changes that
                        // object directly.
                        selectedItem = skinItem;

                        // 通知监听器
                        if (listener != null) {
                            listener.onItemSelected(skinItem);
                        }
                    }
                }
            };

    /**
     * 应用skinItems中修改后的值
     */
    public void applyChanges() {

        // 1. 检查是否有选中项
        if (selectedItem == null || skinItems == null) {
            return;
        }

        // 2. 更新skinItems中对应的项
        for (SkinItem item : skinItems) {
            // Matches by equals and skips items with a null name; the copy matters when the match
            // is a different instance from selectedItem.
            if (item.name != null && item.equals(selectedItem)) {
                item.value = selectedItem.value;
            }
        }

        // 3. 转换为结构并保存
        BeautySkinStruct updatedStruct = BeautySetting.getInstance().skinItemsToStruct(skinItems);
        // Saved under the gear last selected, which is 0 if no gear was selected since
        // construction.
        BeautySetting.getInstance().saveSkinGear(updatedStruct, selectedPosition);

        // 4. 更新适配器
        if (skinItemAdapter != null) skinItemAdapter.loadSkins();
        // Both lists are refreshed so they show the saved values.
        if (nextItemAdapter != null) nextItemAdapter.setItems(skinItems);

    }

    /**
     * 设置当前选中项的值
     */
    public void setSelectedValue(int value) {
        if (selectedItem != null) {
            // Only changes memory; nothing is stored until applyChanges.
            selectedItem.value = value;
        }
    }

    // 接口方法实现
    @Override
    public String getTitle() {
        return ResourceUtil.getStringById(R.string.beauty_skin);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void show() {
    }

    @Override
    public void release() {
        // Release only returns to the gear list and clears the selection.
        backToSkinList();
    }

    @Override
    public void reset() {
        // 重置美肤美型
        BeautySetting.getInstance().selectSkinGear(selectedPosition, beautySkinStruct -> {
            // The struct from selectSkinGear rebuilds skinItems, resends every value and refreshes
            // both adapters.
            loadSkinItems(beautySkinStruct);
        });
    }
}
