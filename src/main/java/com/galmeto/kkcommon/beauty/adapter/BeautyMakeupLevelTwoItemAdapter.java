/*
 * Shows the second-level makeup choices in a RecyclerView, either as a flat list or folded into
 * color groups that expand in place to reveal their variants. setMakeupData builds the rows and
 * the initial selection from a MakeupBean and the caller's BeautyMakeupItem. Clicks then route
 * through onItemClick to expandChildren and collapseChildren, which splice child rows into and out
 * of items. The adapter keeps selectedBean, the shared selectedItem and the expanded group with
 * its row index in step, and writes each new choice into selectedItem before reporting it to the
 * listener. Rows exist only after setMakeupData succeeds with non-null arguments, which is also
 * what sets selectedItem for later clicks.
 */
package com.galmeto.kkcommon.beauty.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.beauty.STBeautyConfig;
import com.galmeto.kkcommon.beauty.bean.BeautyMakeupStruct;
import com.galmeto.kkcommon.struct.SenseBean;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

public class BeautyMakeupLevelTwoItemAdapter extends RecyclerView.Adapter<BeautyMakeupLevelTwoItemAdapter.ViewHolder> {

    /**
     * Visible rows. In folded mode these are group beans plus the children of the one expanded
     * group, inserted right after it; otherwise they are the flat makeupList entries.
     */
    private List<SenseBean.MakeupItemBean> items;
    /**
     * The caller's item, held by reference; its id and strength are overwritten on each selection
     * and then passed to the listener.
     */
    private BeautyMakeupStruct.BeautyMakeupItem selectedItem;//选中的美妆item
    /**
     * In folded mode this can briefly be a synthetic group bean with id -1, until expandChildren
     * swaps it for a child.
     */
    private SenseBean.MakeupItemBean selectedBean;//选中的美妆项
	/**
	 * The group whose children are currently inserted into items, or null; collapseChildren and
	 * setMakeupData reset it.
	 */
	private SenseBean.MakeupItemBean expandedParent;
    private Context context;
    /**
     * Set only by setMakeupData: the flat index of the matched entry, or in folded mode the row of
     * its group at build time, or -1 when nothing matched; clicks never update it.
     */
    private int selectedPosition = -1;
	/**
	 * Row index of expandedParent; it is 0 when nothing is expanded, so it is meaningful only
	 * while expandedParent is non-null.
	 */
	private int expandedPosition = 0;
    private boolean folding;//是否需要分组
	/**
	 * Group being filled while setMakeupData walks makeupList.
	 */
	private SenseBean.MakeupItemBean lastGroupBean;
    private IBeautyMakeupLevelTwoItemAdapterListener listener;

    public BeautyMakeupLevelTwoItemAdapter(Context context, IBeautyMakeupLevelTwoItemAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_beauty_makeup_level_two, parent, false));
        return holder;
    }

    @Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		SenseBean.MakeupItemBean item = items.get(position);
		if (item != null) {
			if (folding) {//需要分组
				// 以下内容根据分组与否有所区别
				holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Level 1 rows are children inserted by expandChildren, and only the last one,
				// flagged by isChildEnd, shows the expand icon.
				if (item.itemLevel == 1) {
					if (item.isChildEnd) {
						holder.expandIcon.setVisibility(View.VISIBLE);
					} else {
						holder.expandIcon.setVisibility(View.GONE);
					}
					if (TextUtils.isEmpty(STBeautyConfig.getInstance().senseConfig.preUrl) || TextUtils.isEmpty(item.image)) {
						// Clearing matters because holders are recycled; without it a row with no
						// URL would keep the previous row's image.
						holder.image.setImageDrawable(null);
					} else {
						// 子项
						GlideUtil.loadResourceImage(Util.dpToPx2(56f), Util.concatPath(STBeautyConfig.getInstance().senseConfig.preUrl, item.image), holder.image);
					}
					// 子项
					holder.label.setText(!TextUtils.isEmpty(item.typeName) ? item.typeName : "");
					// 选中
					if (selectedBean != null && selectedBean.id == item.id) {
						// The border is re-applied on every bind in folded mode. Children are
						// matched to the selection by id.
						holder.selectionRing.setVisibility(View.VISIBLE);
						holder.selectionRing.setBorderWidth(2);
						holder.selectionRing.setBorderColor(ContextCompat.getColor(context, R.color.beauty_selected));
						holder.label.setTextColor(ContextCompat.getColor(context, R.color.beauty_selected));
					} else {
						holder.selectionRing.setVisibility(View.GONE);
						holder.label.setTextColor(ContextCompat.getColor(context, R.color.beauty_unselected));
					}
				} else {
					// An expanded group (itemState 1) shows the fixed expanded icon and never the
					// ring; a collapsed group shows its color swatch and is ringed when the
					// selected child shares its colorId.
					if (item.itemState == 1) {
						holder.image.setImageResource(R.drawable.beauty_group_expanded);
						holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						holder.selectionRing.setVisibility(View.GONE);
						holder.label.setTextColor(ContextCompat.getColor(context, R.color.beauty_unselected));
					} else {
						if (TextUtils.isEmpty(STBeautyConfig.getInstance().senseConfig.preUrl) || TextUtils.isEmpty(item.colorUrl)) {
							holder.image.setImageDrawable(null);
						} else {
							// 父项
							GlideUtil.loadResourceImage(Util.dpToPx2(56f), Util.concatPath(STBeautyConfig.getInstance().senseConfig.preUrl, item.colorUrl), holder.image);
						}
						// 选中
						if (selectedBean != null && selectedBean.colorId == item.colorId) {
							holder.selectionRing.setVisibility(View.VISIBLE);
							holder.selectionRing.setBorderWidth(2);
							holder.selectionRing.setBorderColor(ContextCompat.getColor(context, R.color.beauty_selected));
							holder.label.setTextColor(ContextCompat.getColor(context, R.color.beauty_selected));
						} else {
							holder.selectionRing.setVisibility(View.GONE);
							holder.label.setTextColor(ContextCompat.getColor(context, R.color.beauty_unselected));
						}
					}
					// 父项
					holder.label.setText(!TextUtils.isEmpty(item.name) ? item.name : "");
					holder.expandIcon.setVisibility(View.GONE);
				}
			} else {//不需要分组
				// Flat mode relies on the ring border set in the ViewHolder constructor.
				holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.expandIcon.setVisibility(View.GONE);
				if (TextUtils.isEmpty(STBeautyConfig.getInstance().senseConfig.preUrl) || TextUtils.isEmpty(item.image)) {
					holder.image.setImageDrawable(null);
				} else {
					// 子项
					GlideUtil.loadResourceImage(Util.dpToPx2(56f), Util.concatPath(STBeautyConfig.getInstance().senseConfig.preUrl, item.image), holder.image);
				}
				// 子项
				holder.label.setText(!TextUtils.isEmpty(item.name) ? item.name : "");
				// 选中
				if (selectedBean != null && selectedBean.id == item.id) {
					holder.selectionRing.setVisibility(View.VISIBLE);
					holder.label.setTextColor(ContextCompat.getColor(context, R.color.beauty_selected));
				} else {
					holder.selectionRing.setVisibility(View.GONE);
					holder.label.setTextColor(ContextCompat.getColor(context, R.color.beauty_unselected));
				}
			}
			// The lambda captures the bind-time position; this stays correct because every list
			// change in this adapter calls notifyDataSetChanged, which rebinds all rows.
			holder.itemContainer.setOnClickListener(view -> {
				onItemClick(item, position, view);
			});
		}
	}

    /**
     * Sets the ring's default border and fill once per holder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemContainer;
        RoundAngleImageView image;
        CircleImageView selectionRing;
        TextView label;
        ImageView expandIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            itemContainer = itemView.findViewById(R.id.item_container);
            image = itemView.findViewById(R.id.item_image);
            selectionRing = itemView.findViewById(R.id.selection_ring);
            label = itemView.findViewById(R.id.item_label);
            expandIcon = itemView.findViewById(R.id.expand_icon);

            label.setVisibility(View.VISIBLE);
            selectionRing.setBorderWidth(2);
            selectionRing.setBorderColor(ContextCompat.getColor(context, R.color.beauty_selected));
            selectionRing.setImageResource(R.color.beauty_ring_fill);
        }

    }

	/**
	 * 子美妆项目被点击
	 *
	 * @param position   点击item 的position
	 */
	private void onItemClick(SenseBean.MakeupItemBean makeupItem, int position, View view) {
		// 有分组
		if (folding) {
			// 分组被点击
			if (makeupItem.itemLevel == 0) {
				// 如果展开了
				if (selectedBean != null && selectedBean.colorId == makeupItem.colorId) {
					// Clicking the group that holds the current selection toggles it by its
					// itemState, and the selection stays on the child.
					if (makeupItem.itemState == 1) {//收缩
						collapseChildren(makeupItem, position);
					} else {//展开
						expandChildren(makeupItem, position);
					}
					notifyDataSetChanged();
				} else {//没有展开，先收起最近点开的父类
					// A different group: the expanded group is collapsed first and the clicked row
					// shifts by the removed count. Example: items [G0, G1, a, b, G2] with G1
					// expanded at row 1; clicking G2 at row 4 removes a and b, lessCount is 2, so
					// G2 is expanded at row 2.
					int lastPosition = expandedPosition;
					// The group bean (id -1) becomes the selection; expandChildren replaces it
					// with its first child whose typeId is 1, and if no child has typeId 1, id -1
					// is what reaches selectedItem and the listener.
					selectedBean = makeupItem;
					if (expandedParent != null) {
						int lessCount = collapseChildren(expandedParent, lastPosition);
						if (lastPosition < position) {//收起的子项在点击项之前时修正位置
							position = position - lessCount;
						}
					}
					expandChildren(makeupItem, position);
					notifyDataSetChanged();
				}
			} else {
				//选中子项
				if (selectedBean != null && selectedBean.id == makeupItem.id) {
					// Clicking the already selected child returns early, so the listener is not
					// called again.
					return;
				}
				selectedBean = makeupItem;
				// The shared item is updated first, then onItemSelected and onMakeupChanged fire
				// with isPreview false.
				selectedItem.id = makeupItem.id;
				selectedItem.strength = makeupItem.showStrength;
				if (listener != null) {
					listener.onItemSelected(selectedItem);
					listener.onMakeupChanged(selectedItem.makeupId, selectedItem.id, selectedItem.strength, false);
				}
				notifyDataSetChanged();
			}
		} else {
			// Flat mode follows the same selection path as a child row in folded mode.
			if (selectedBean != null && selectedBean.id == makeupItem.id) {
				return;
			}
			selectedBean = makeupItem;
			selectedItem.id = makeupItem.id;
			selectedItem.strength = makeupItem.showStrength;
			if (listener != null) {
				listener.onItemSelected(selectedItem);
				listener.onMakeupChanged(selectedItem.makeupId, selectedItem.id, selectedItem.strength, false);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * 更新美妆数据
	 */
	public void setMakeupData(SenseBean.MakeupBean bean, BeautyMakeupStruct.BeautyMakeupItem item) {
		// The expanded state is reset even when an argument is null; in that case every other
		// field keeps its old value.
		expandedParent = null;
		expandedPosition = 0;
		if (bean != null && item != null) {
			selectedItem = item;
			selectedPosition = -1;
			selectedBean = null;
			lastGroupBean = null;
			folding = bean.needFolding;
			if (items == null) {
				items = new ArrayList<>();
			} else {
				items.clear();
			}
			// 需要分组
			if (folding) {
				if (bean.makeupList != null) {
					for (int i = 0; i < bean.makeupList.size(); i++) {
						// The beans from makeupList are changed in place: each gets itemLevel 1,
						// and the matched one gets the caller's strength. Each group's childBean
						// holds these same objects.
						SenseBean.MakeupItemBean childItem = bean.makeupList.get(i);
						//设置选中的细分子项
						if (childItem.id == item.id) {
							childItem.showStrength = item.strength;
							selectedBean = childItem;
						}
						// Only the latest group is compared, so only consecutive entries share a
						// group. Example: colorIds 5, 5, 7, 5 give three groups: 5 with two
						// children, 7, then a second 5.
						if (lastGroupBean != null && childItem.colorId == lastGroupBean.colorId) {//属于同一组
							childItem.itemLevel = 1;
							lastGroupBean.childBean.add(childItem);
						} else {//新的组
							// The synthetic group gets id -1, is collapsed, and takes its colorId,
							// swatch URL and name from the first child.
							lastGroupBean = new SenseBean.MakeupItemBean();
							lastGroupBean.id = -1;
							lastGroupBean.colorId = childItem.colorId;
							lastGroupBean.name = childItem.name;
							lastGroupBean.colorUrl = childItem.colorUrl;
							lastGroupBean.itemLevel = 0;//分组级别
							lastGroupBean.itemState = 0;//收缩状态
							lastGroupBean.childBean = new ArrayList<>();//可展开子项
							childItem.itemLevel = 1;
							lastGroupBean.childBean.add(childItem);
							items.add(lastGroupBean);
						}
						//记录选中子项所在分组的位置
						if (childItem.id == item.id) {
							// items.size() - 1 is the group just created or extended, which is the
							// row of the selected child's group.
							selectedPosition = items.size() - 1;
						}
					}
				}
			} else {//不需要分组
				if (bean.makeupList != null) {
					for (int i = 0; i < bean.makeupList.size(); i++) {
						// The first id match wins.
						if (bean.makeupList.get(i).id == item.id) {
							SenseBean.MakeupItemBean childItem = bean.makeupList.get(i);
							childItem.showStrength = item.strength;
							selectedBean = childItem;
							selectedPosition = i;
							break;
						}
					}
					items.addAll(bean.makeupList);
				}
				// Only flat mode reports the initial selection here, even when no entry matched;
				// folded mode reports once a group is expanded.
				if (listener != null) {
					listener.onItemSelected(selectedItem);
				}
			}
			notifyDataSetChanged();
		}
	}

    /**
     * 展开分组里的子项目
     */
    public void expandChildren(SenseBean.MakeupItemBean itemBean, int position) {
        // onItemClick calls this only for a collapsed group, after collapsing any other expanded
        // group, because a second call would insert the same children twice.
        expandedParent = itemBean;
		expandedPosition = position;
        if (itemBean.childBean != null && itemBean.childBean.size() > 0) {
            // A group-level selection (id -1) becomes the first child whose typeId is 1; once it
            // is replaced, the id is no longer -1, so later children do not match.
            for (int i = 0; i < itemBean.childBean.size(); i++) {
                // 当前选中的是分组时，改为选中typeId为1的子项
                if (selectedBean != null && selectedBean.id == -1 && itemBean.childBean.get(i).typeId == 1) {
                    selectedBean = itemBean.childBean.get(i);
                }
                //在子项列表的尾部
                if (i == itemBean.childBean.size() - 1) {
                    // Only the last child is flagged; all others are cleared to false for
                    // onBindViewHolder's icon check.
                    itemBean.childBean.get(i).isChildEnd = true;
                } else {
                    itemBean.childBean.get(i).isChildEnd = false;
                }
            }
            // The children go right after the group, so every later row moves down by the child
            // count.
            items.addAll(position + 1, itemBean.childBean);
            // From here selectedBean must be non-null, because its id and strength are copied into
            // selectedItem. Here onMakeupChanged fires before onItemSelected, the reverse of a
            // child click.
            itemBean.itemState = 1;
            //同步选中项到美妆item
            selectedItem.id = selectedBean.id;
            selectedItem.strength = selectedBean.showStrength;
			if (listener != null) {
				listener.onMakeupChanged(selectedItem.makeupId, selectedItem.id, selectedItem.strength, false);
				listener.onItemSelected(selectedItem);
			}
        }
    }

    /**
     * 收缩分组里的子项目
     * @return 移除的子项数量
     */
    public int collapseChildren(SenseBean.MakeupItemBean itemBean, int position) {
        // Returns the number of child rows removed, computed as last - position.
        if (itemBean.childBean != null && itemBean.childBean.size() > 0) {
            // 初始化为最后一个元素
            int last = items.size() - 1;
            // 查找下一个同级或更高级别元素的位置
            if (items.size() > position + 1) {
                // The child range ends just before the next row whose itemLevel is less than or
                // equal to the group's, or at the end of the list.
                for (int i = position + 1; i < items.size(); i++) {
                    if (items.get(i).itemLevel <= items.get(position).itemLevel) {
                        last = i - 1; // 下一个同级或更高级别项之前的元素
                        break;
                    }
                }
                // 确保 last 大于 position 才执行清除操作
                if (last > position) {
                    // Removes rows position+1 through last in place. Example: G1 at row 1, rows 2
                    // and 3 at level 1, row 4 at level 0 gives last 3, so 2 rows are removed and 2
                    // is returned.
                    items.subList(position + 1, last + 1).clear();
                    itemBean.itemState = 0;
                    expandedParent = null;
					expandedPosition = 0;
                }
            }
			// onChildrenChanged fires whenever the group has children, even when no rows were
			// removed.
			if (listener != null) {
				listener.onChildrenChanged();
			}
            // If the group is the final row, last equals position and 0 is returned.
            return last - position;
        }
        return 0;
    }

	/**
	 * 更新美妆选择
	 */
	public void updateSelectedItem(BeautyMakeupStruct.BeautyMakeupItem item) {
		if (item != null) {
			// Only the strength of the matching bean is synced; selectedBean and the highlighted
			// row stay as they were.
			selectedItem = item;
			syncSelectedStrength();
		}
    }

	private void syncSelectedStrength() {
		if (selectedItem == null || items == null || items.size() <= 0) {
			return;
		}

		// Groups are searched through their childBean, and rows without children are compared by
		// id. The first match triggers one redraw and stops the search; with no match nothing is
		// redrawn.
		for (SenseBean.MakeupItemBean makeupItemBean : items) {
			if (makeupItemBean.childBean != null && makeupItemBean.childBean.size() > 0) {
				for (SenseBean.MakeupItemBean childItem : makeupItemBean.childBean) {
					if (childItem.id == selectedItem.id) {
						childItem.showStrength = selectedItem.strength;
						notifyDataSetChanged();
						return;
					}
				}
			} else if (makeupItemBean.id == selectedItem.id) {
				makeupItemBean.showStrength = selectedItem.strength;
				notifyDataSetChanged();
				return;
			}
		}
	}

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Every call from this adapter passes selectedItem.makeupId as groupId and false as isPreview.
     */
    public interface IBeautyMakeupLevelTwoItemAdapterListener {
        void onItemSelected(BeautyMakeupStruct.BeautyMakeupItem item);
        void onChildrenChanged();//分组子项收起时回调
		void onMakeupChanged(int groupId, int itemId, int strength, boolean isPreview);
    }
}
