/*
 * Runs a three-level makeup picker inside one inflated view: makeup types, the makeups of a type,
 * and the sub-items of a makeup. Only one of the three RecyclerViews is visible at a time, and
 * currentLevel tracks which one. Clicking a type replays all of its items' strengths through the
 * listener. Clicking the same type again drills into level 1, and choosing a makeup there opens
 * level 2 with the matching item from the type's makeupList. backToSkinList steps back one level,
 * and release jumps back to level 0. setStrength only changes selectedItem; saveSelectedStrength
 * copies that value into makeupStruct and BeautySetting.
 */
package com.galmeto.kkcommon.beauty.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.beauty.BeautySetting;
import com.galmeto.kkcommon.beauty.adapter.BeautyMakeupItemAdapter;
import com.galmeto.kkcommon.beauty.adapter.BeautyMakeupLevelItemAdapter;
import com.galmeto.kkcommon.beauty.adapter.BeautyMakeupLevelTwoItemAdapter;
import com.galmeto.kkcommon.beauty.bean.BeautyMakeupStruct;
import com.galmeto.kkcommon.struct.SenseBean;
import com.galmeto.kkcommon.util.ResourceUtil;

import java.util.List;

public class BeautyMakeupManager implements IBaseBeautyManager {

    private Context context;
    private View view;

    private RecyclerView recyclerView;
    private RecyclerView levelRecyclerView;
    private BeautyMakeupItemAdapter itemAdapter;
    private BeautyMakeupLevelItemAdapter levelAdapter;
    private LinearLayoutManager layoutManager;

    private RecyclerView levelTwoRecyclerView;
    private BeautyMakeupLevelTwoItemAdapter levelTwoAdapter;
    private LinearLayoutManager levelTwoLayoutManager;

    /**
     * 0 is the types list, 1 the makeups of a type and 2 the sub-items. Every visibility switch
     * below also sets this value, so it always matches the visible list.
     */
    private int currentLevel = 0;
    private IBeautyMakeupManagerListener listener;

    public BeautyMakeupManager(Context context, IBeautyMakeupManagerListener listener) {
        this.context = context;
        this.listener = listener;
        view = LayoutInflater.from(context).inflate(R.layout.beauty_manager_view, null);
        initViews();
    }

    private BeautyMakeupStruct makeupStruct;   // 当前选择的美妆（第一级）
    private BeautyMakeupStruct.BeautyMakeupItem selectedItem;  // 第三级选择的具体妆容

    private void initViews() {
        recyclerView = view.findViewById(R.id.beauty_recycler);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        itemAdapter = new BeautyMakeupItemAdapter(context, itemListener);
        recyclerView.setAdapter(itemAdapter);
        // The scroll is tried only after the types have loaded, and only when the adapter reports
        // a non-negative selected index.
        itemAdapter.loadMakeupTypes();
        if (itemAdapter.getSelectedIndex() >= 0) {
            layoutManager.scrollToPositionWithOffset(itemAdapter.getSelectedIndex(), 0);
        }

        levelRecyclerView = view.findViewById(R.id.beauty_level_recycler);
        levelRecyclerView.setItemAnimator(new DefaultItemAnimator());
        levelRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        levelAdapter = new BeautyMakeupLevelItemAdapter(context, levelListener);
        levelRecyclerView.setAdapter(levelAdapter);
        levelAdapter.loadMakeups();

        levelTwoRecyclerView = view.findViewById(R.id.beauty_level_two_recycler);
        levelTwoRecyclerView.setItemAnimator(new DefaultItemAnimator());
        levelTwoLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        levelTwoRecyclerView.setLayoutManager(levelTwoLayoutManager);
        // The level-2 adapter starts with no data. onMakeupSelected fills it for each makeup.
        levelTwoAdapter = new BeautyMakeupLevelTwoItemAdapter(context, levelTwoListener);
        levelTwoRecyclerView.setAdapter(levelTwoAdapter);
    }

    // 第一级 美妆大分类 点击了 cell
    BeautyMakeupItemAdapter.IBeautyMakeupItemAdapterListener itemListener = new BeautyMakeupItemAdapter.IBeautyMakeupItemAdapterListener() {
        @Override
        public void onTypeSelected(BeautyMakeupStruct type) {
            // Stores the type in BeautySetting, then replays every item's strength with highlight
            // false. For example, a type with three items causes three onMakeupStrengthChanged
            // calls. A null or empty list only stores the type.
            if (type != null) {
                makeupStruct = type;
                BeautySetting.getInstance().setSelectedMakeupType(makeupStruct);
                if (makeupStruct.makeupList != null && makeupStruct.makeupList.size() > 0) {
                    for (BeautyMakeupStruct.BeautyMakeupItem item : makeupStruct.makeupList) {
                        if (listener != null) {
                            listener.onMakeupStrengthChanged(item.makeupId, item.id, item.strength, false);
                        }
                    }
                }
            }
        }

        @Override
        public void onTypeReselected(BeautyMakeupStruct type) {
            // A second tap on the same type does not reapply strengths. It only switches to level
            // 1 and reports the type name.
            if (type != null) {
                makeupStruct = type;
                recyclerView.setVisibility(View.GONE);
                levelRecyclerView.setVisibility(View.VISIBLE);
                levelTwoRecyclerView.setVisibility(View.GONE);
                currentLevel = 1;
                if (listener != null) listener.onLevelChanged(makeupStruct.name, currentLevel);
            }
        }
    };

    // 第二级 大分类 下 美妆列表的 点击cell
    BeautyMakeupLevelItemAdapter.IBeautyMakeupLevelItemAdapterListener levelListener = new BeautyMakeupLevelItemAdapter.IBeautyMakeupLevelItemAdapterListener() {
        @Override
        public void onMakeupSelected(SenseBean.MakeupBean makeup) {
            if (makeup != null) {
                recyclerView.setVisibility(View.GONE);
                levelRecyclerView.setVisibility(View.GONE);
                levelTwoRecyclerView.setVisibility(View.VISIBLE);
                currentLevel = 2;
                if (listener != null) listener.onLevelChanged(makeup.makeupName, currentLevel);
                // Looks for the item in the current type whose makeupId matches the clicked
                // makeup, and uses only the first match. With no match, level 2 still opens, but
                // with the data the adapter held before.
                if (levelTwoAdapter != null && makeupStruct != null && makeupStruct.makeupList != null && makeupStruct.makeupList.size() > 0) {
                    for (int i = 0; i < makeupStruct.makeupList.size(); i++) {
                        BeautyMakeupStruct.BeautyMakeupItem item = makeupStruct.makeupList.get(i);
                        if (item.makeupId == makeup.makeupId) {
                            levelTwoAdapter.setMakeupData(makeup, item);
                            if (levelTwoLayoutManager != null) {
                                if (levelTwoAdapter.getSelectedPosition() >= 0) {
                                    // Scrolls the chosen sub-item to the start edge, but only when
                                    // the adapter reports a non-negative position.
                                    levelTwoLayoutManager.scrollToPositionWithOffset(levelTwoAdapter.getSelectedPosition(), 0);
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
    };

    // 第三级 弹出 为美妆选择子美妆的cell
    BeautyMakeupLevelTwoItemAdapter.IBeautyMakeupLevelTwoItemAdapterListener levelTwoListener = new BeautyMakeupLevelTwoItemAdapter.IBeautyMakeupLevelTwoItemAdapterListener() {
        @Override
        public void onChildrenChanged() {
            // A change to the children is passed to the host as onBack.
            if (listener != null) listener.onBack();
        }

        @Override
        public void onMakeupChanged(int makeupId, int itemId, int strength, boolean highlight) {
            if (listener != null) {
                listener.onMakeupStrengthChanged(makeupId, itemId, strength, highlight);
            }
        }

        @Override
        public void onItemSelected(BeautyMakeupStruct.BeautyMakeupItem item) {
            if (item != null) {
                // Stored so that setStrength and saveSelectedStrength work on this item.
                selectedItem = item;
                if (listener != null) listener.onItemSelected(selectedItem);
            }
        }
    };

    // 设置已选择的美妆信息
    private void applyMakeupStruct(BeautyMakeupStruct struct) {
        // Used by reset. Like onTypeSelected, it replays each item's strength, then reloads both
        // list adapters, but only when the list is non-empty. Unlike onTypeSelected, it does not
        // call setSelectedMakeupType.
        makeupStruct = struct;
        List<BeautyMakeupStruct.BeautyMakeupItem> itemList = struct.makeupList;
        if (itemList != null && itemList.size() > 0) {
            for (BeautyMakeupStruct.BeautyMakeupItem item : struct.makeupList) {
                if (listener != null) {
                    listener.onMakeupStrengthChanged(item.makeupId, item.id, item.strength, false);
                }
            }
            if (itemAdapter != null) itemAdapter.loadMakeupTypes();
            if (levelAdapter != null) levelAdapter.loadMakeups();
        }
    }

    @Override
    public String getTitle() {
        return ResourceUtil.getStringById(R.string.beauty_makeup_title);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void release() {
        // Returns to level 0 without calling onLevelChanged.
        recyclerView.setVisibility(View.VISIBLE);
        levelRecyclerView.setVisibility(View.GONE);
        levelTwoRecyclerView.setVisibility(View.GONE);
        currentLevel = 0;
    }

    @Override
    public void show() {
    }

    @Override
    public void reset() {
        // 恢复默认美妆信息
        BeautySetting.getInstance().restoreSelectedMakeup(it -> {
            applyMakeupStruct(it);
        });
    }

    public void setStrength(int strength) {
        // The value is only held on selectedItem. Nothing is sent or saved until
        // saveSelectedStrength runs.
        if (selectedItem != null) {
            selectedItem.strength = strength;
        }
    }

    /**
     * Copies selectedItem's strength onto the equal entries of makeupList, stores the whole type
     * in BeautySetting, and refreshes the level-2 adapter. It does nothing unless a type, a
     * selected item and a non-empty list are all present.
     */
    public void saveSelectedStrength() {
        if (makeupStruct != null) {
            if (selectedItem != null) {
                if (makeupStruct.makeupList != null && makeupStruct.makeupList.size() > 0) {
                    for (BeautyMakeupStruct.BeautyMakeupItem item : makeupStruct.makeupList) {
                        // Matching relies on BeautyMakeupItem's equals. If selectedItem is the
                        // very object in the list, the assignment leaves that entry unchanged.
                        if (item.equals(selectedItem)) {
                            item.strength = selectedItem.strength;
                        }
                    }
                    BeautySetting.getInstance().setSelectedMakeupType(makeupStruct);
                    if (levelTwoAdapter != null) {
                        levelTwoAdapter.updateSelectedItem(selectedItem);
                    }
                }
            }
        }
    }

    public BeautyMakeupStruct.BeautyMakeupItem getSelectedItem() {
        return selectedItem;
    }

    @Override
    public int backToSkinList() {
        if (currentLevel == 2) {
            recyclerView.setVisibility(View.GONE);
            levelRecyclerView.setVisibility(View.VISIBLE);
            levelTwoRecyclerView.setVisibility(View.GONE);
            currentLevel = 1;
            if (listener != null) {
                listener.onLevelChanged(makeupStruct.name, currentLevel);
            }
        } else if (currentLevel == 1) {
            recyclerView.setVisibility(View.VISIBLE);
            levelRecyclerView.setVisibility(View.GONE);
            levelTwoRecyclerView.setVisibility(View.GONE);
            currentLevel = 0;
        }
        return currentLevel;
    }

    /**
     * Host callbacks: the level label changes, a back request comes from level 2, strength updates
     * arrive (highlight is false when a whole type is replayed), and the current level-2 item is
     * selected.
     */
    public interface IBeautyMakeupManagerListener {
        void onLevelChanged(String name, int level);

        void onBack();

        void onMakeupStrengthChanged(int makeupId, int itemId, int strength, boolean highlight);

        void onItemSelected(BeautyMakeupStruct.BeautyMakeupItem item);
    }
}
