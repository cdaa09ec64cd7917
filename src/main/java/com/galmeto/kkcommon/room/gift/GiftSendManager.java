/*
 * Holds gift-sending state through a lazily created shared instance: the room's candidate
 * receivers, the chosen receivers, and two tables. One table maps an integer key to a chosen
 * GiftItem, the other maps it to that item's index in the grid. The member lists change only
 * through synchronized methods. The tables are public, and the current key is position, which
 * getCurrentItem and getCurrentCount read. Two snapshot paths exist: saveState and
 * restoreSavedState go through the saved* fields, while loadState, saveCurrent and restoreState go
 * through the pending* fields and selectedItem. listItems turns a category into grid rows in a
 * fixed order.
 */
package com.galmeto.kkcommon.room.gift;

import com.galmeto.kkcommon.struct.ProductInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class GiftSendManager {
	/**单例**/
	private static volatile GiftSendManager instance;
	/**房间内可选用户**/
	private ArrayList<GiftRoomMember> roomMembers;
	/**选中用户**/
	private ArrayList<GiftRoomMember> selectedMembers;
	/**列表位置对应礼物**/
	public Hashtable<Integer, GiftItem> itemsByPosition;
	/**列表位置对应礼物数量**/
	public Hashtable<Integer, Integer> countsByPosition;
	/**备胎选择用户**/
	private ArrayList<GiftRoomMember> backupMembers;

	/**当前发送位置**/
	public int position;
	/**当前发送分类**/
	public int type;
	/**待恢复的礼物**/
	public GiftItem selectedItem;
	/**当前选择位置索引**/
	public int selectedIndex;
	/**待恢复礼物所在页(每页8个)**/
	public int pageIndex;

	/**
	 * setSendCount ignores values of zero or below, and getSendCount reports 1 for them.
	 */
	public int sendCount = 1;  //送礼数量
	
	public boolean sending = false;

	/** Receiver mode of the gift pop: 0 shows the member list, 1 sends to a single receiver. */
	public int sendMode = 0;

	public boolean isSingleMode() {
		return sendMode == 1;
	}

	//记录上次礼物item位置
	public int pendingPosition = -1;
	//记录上次礼物index位置
	public int savedPosition = -1;
	//记录上次礼物分类
	public int savedType = -1;
	//记录上次礼物号
	public int savedCount = -1;

	/**
	 * These fields, with pendingPosition, are applied by restoreState only when they are 0 or
	 * above; -1 means there is nothing to restore.
	 */
	public int pendingType = -1;
	public int pendingCount = -1;

	public GiftItem savedItem = null;

	
	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * creating an instance. The constructor is public, so an object made with new has separate
	 * state.
	 */
	public static GiftSendManager getInstance(){
		if(instance == null){
			synchronized (GiftSendManager.class) {
				if(instance == null){
					instance = new GiftSendManager();
				}
			}
		}
		return instance;
	}
	
	public GiftSendManager(){
		roomMembers = new ArrayList<GiftRoomMember>();
		selectedMembers = new ArrayList<GiftRoomMember>();
		itemsByPosition = new Hashtable<Integer, GiftItem>();
		countsByPosition = new Hashtable<Integer, Integer>();
		backupMembers = new ArrayList<GiftRoomMember>();
	}

	/**获取房间用户列表**/
	public synchronized ArrayList<GiftRoomMember> getRoomMembers(){
		// Returns the internal list itself, so callers see later changes and their edits change
		// this state.
		return roomMembers;
	}

	public synchronized void clearRoomMembers(){
		if(roomMembers != null){
			roomMembers.clear();
		}
	}
	
	public synchronized void removeRoomMemberByUserId(long userId){
		if(roomMembers == null || roomMembers.size() == 0){
			return;
		}
		// The loop breaks right after any removal, so the for-each iterator is never advanced
		// after a change. Only the first member with that id is looked at, and it is kept if it is
		// online.
		for(GiftRoomMember m : roomMembers){
			if(m != null && m.getUserId() == userId){
				if(!m.online){
					roomMembers.remove(m);
				}
				break;
			}
		}
	}

	public synchronized void removeRoomMember(GiftRoomMember loginUser){
		if(loginUser == null || roomMembers == null){
			return;
		}
		roomMembers.remove(loginUser);
	}

	public synchronized void removeMembersExceptUser(long userId){
		if(roomMembers != null && roomMembers.size() > 0){
			//删除自己之外的其他未上线用户
			for(int i = roomMembers.size() - 1; i >= 0; i--){
				if(roomMembers.get(i) != null && roomMembers.get(i).getUserId() == userId){
					continue;
				}else {
					if(roomMembers.get(i) != null && !roomMembers.get(i).online){
						roomMembers.remove(i);
					}
				}
			}
		}
	}

	public synchronized void removeOffline(){
		if(roomMembers != null && roomMembers.size() > 0){
			//删除所有未上线用户
			for(int i = roomMembers.size() - 1; i >= 0; i--){
				if(roomMembers.get(i) != null && !roomMembers.get(i).online){
					roomMembers.remove(i);
				}
			}
		}
	}

	public synchronized void addRoomMember(GiftRoomMember m) {
		if (m == null || roomMembers == null){
			return;
		}
		roomMembers.add(m);
	}

	public synchronized void addRoomMemberAt(int index, GiftRoomMember m){
		if(m == null || roomMembers == null){
			return;
		}
		// ArrayList needs index to be between 0 and size inclusive.
		roomMembers.add(index, m);
	}

	/**从房间人员中筛选所有可选人员, 默认全部选中**/
	public synchronized void fillSelectedFromRoom(){
		/**为空或者空的**/
		if(roomMembers == null || roomMembers.size() == 0){
			return;
		}
		/**筛选未禁言成员填充到选择的成员列表中**/
		for(GiftRoomMember m : roomMembers){
			if(m.muted){
				continue;
			}
			// Appends without clearing first, so calling this again adds the same members twice.
			selectedMembers.add(m);
		}
		/**根据规则排序**/
		Collections.sort(selectedMembers);
	}

	/**选中的成员**/
	public synchronized ArrayList<GiftRoomMember> getSelectedMembers(){
		return selectedMembers;
	}

	public synchronized void setSelectedMembers(ArrayList<GiftRoomMember> selectedMembers){
		if(this.selectedMembers == null){
			this.selectedMembers = new ArrayList<GiftRoomMember>();
		}else{
			this.selectedMembers.clear();
		}
		// Copies the elements, so restoreSavedState can clear backupMembers right after passing it
		// here.
		this.selectedMembers.addAll(selectedMembers);
	}

	/**设置选择的成员根据原模型**/
	public synchronized void setSelectedProfile(UserProfile profile){
		if(selectedMembers == null || profile == null){
			return;
		}
		selectedMembers.clear();
		// Builds a new member from the profile; for a RoomMember, muted is copied from isSpeaking.
		GiftRoomMember m = new GiftRoomMember(profile.getUserId(), profile.getNickName(), profile.getPortrait256Url(), profile.getSex());
		if(profile instanceof RoomMember){
			m.artistId = ((RoomMember) profile).artistId;
			m.muted = ((RoomMember) profile).isSpeaking;
		}
		selectedMembers.add(m);
		Collections.sort(selectedMembers);
	}

	/**选中的成员是否包含所有可选用户**/
	public synchronized boolean isAllSelected(){
		/**选中用户为空**/
		if(selectedMembers == null || selectedMembers.size() == 0){
			return false;
		}
		/**房间用户为空**/
		if(roomMembers == null || roomMembers.size() == 0){
			return false;
		}
		/**选中的成员不在房间内**/
		for(GiftRoomMember m : selectedMembers){
			// An empty list on either side gives false; otherwise every non-null selected member
			// must appear in roomMembers.
			if(m != null && !roomMembers.contains(m)){
				return false;
			}
		}
		return true;
	}

	public synchronized boolean isSelectedEmpty(){
		return selectedMembers == null || selectedMembers.size() == 0;
	}

	/**如果只有一个选种成员并且它是主播则返回true，否则false**/
	public boolean isOnlySelectedAnchor(){
		if(selectedMembers != null && selectedMembers.size() == 1){
			GiftRoomMember  m = selectedMembers.get(0);
			if(m != null && m.anchor){
				return true;
			}
		}
		return false;
	}

	/**移除不在房间列表中的选中成员，仅选中主播时保留**/
	public synchronized void removeSelectedNotInRoom(){
		if(selectedMembers == null || selectedMembers.size() == 0){
			return;
		}
		// A selection that holds only the anchor is kept even when the anchor is not in the room
		// list.
		if(isOnlySelectedAnchor()){
			return;
		}
		if(roomMembers == null || roomMembers.size() == 0){
			// With no room members, no selected member can match, so the whole selection is
			// dropped.
			selectedMembers.clear();
			return;
		}
		Iterator<GiftRoomMember> iterator = selectedMembers.iterator();
		while(iterator.hasNext()){
			GiftRoomMember m = iterator.next();
			if(!roomMembers.contains(m)){
				// Iterator.remove deletes during the walk without a
				// ConcurrentModificationException.
				iterator.remove();
			}
		}
	}

	/**设置所有选中成员的上线状态**/
	public synchronized void setSelectedOnline(boolean online){
		if(selectedMembers == null || selectedMembers.size() == 0){
			return;
		}
		for(GiftRoomMember m : selectedMembers){
			if(m != null){
				m.online = online;
			}
		}
	}

	/**点击人物列表**/
	public synchronized void addSelectedMember(GiftRoomMember m){
		/**空或者没找到**/
		if(selectedMembers != null && m != null && !selectedMembers.contains(m)){
			// Duplicates are skipped, and sorting after each add keeps the pinned, priority, rank2
			// order.
			selectedMembers.add(m);
			Collections.sort(selectedMembers);
		}
	}

	/**点击人物列表**/
	public synchronized void setSingleSelected(GiftRoomMember m){
		if(selectedMembers != null && m != null){
			selectedMembers.clear();
			selectedMembers.add(m);
			Collections.sort(selectedMembers);
		}
	}

	/**点击人物列表**/
	public synchronized void removeSelectedMember(GiftRoomMember m){
		/**空或者没找到**/
		if(selectedMembers != null && m != null && selectedMembers.contains(m)){
			selectedMembers.remove(m);
		}
	}

	/**房间内所有未禁言成员是否都已选中**/
	public synchronized boolean hasUnselectedMembers(){
		/**房间人数为0**/
		if(roomMembers == null || roomMembers.size() == 0){
			return false;
		}
		/**选中人数为0**/
		if(selectedMembers == null || selectedMembers.size() == 0){
			return false;
		}
		// Returns true only when there is at least one non-muted room member and each of them is
		// selected. For room A, B (muted), C with A and C selected, count is 2 and the result is
		// true; with only A selected it is false.
		int count = 0;
		boolean allSelect = true;
		/**在房间内但不在选中列表中的成员**/
		for(GiftRoomMember m : roomMembers){
			/**跳过禁言用户**/
			if(m.muted){
				continue;
			}
			count++;
			/**不在选中用户中**/
			if(!selectedMembers.contains(m)){
				allSelect = false;
			}
		}
		return count > 0 && allSelect;
	}

	/**清空选择的成员列表**/
	public synchronized void clearSelectedMembers(){
		if(selectedMembers != null){
			selectedMembers.clear();
		}
	}

	/**返回选中列表首个元素**/
	public synchronized GiftRoomMember getFirstSelected(){
		/**防止空**/
		if(selectedMembers != null && selectedMembers.size() > 0){
			return selectedMembers.get(0);
		}
		return null;
	}

	/**唯一选中成员在房间列表中的位置，没有则返回-1**/
	public synchronized int getSingleSelectedIndex(){
		if(selectedMembers != null && selectedMembers.size() == 1){
			GiftRoomMember first = selectedMembers.get(0);
			if(first != null && roomMembers != null && roomMembers.size() > 0){
				for(int i = 0; i < roomMembers.size(); i++){
					GiftRoomMember m = roomMembers.get(i);
					// Matches by user id rather than equals and returns the index in roomMembers.
					if(m != null && first.getUserId() == m.getUserId()){
						return i;
					}
				}
			}
		}
		return -1;
	}

	/**记录待恢复的礼物及其位置**/
	public void saveCurrent(GiftItem item, GiftCategory category){
		if(item == null){
			return;
		}
		/**设置礼物位置**/
		int index = GiftDataManager.getInstance().findGiftPositionInCategory(item.gift.getId());
		if(category != null && category.getBannerInfo() != null){
			if(category.getBannerInfo().activityId > 0){
				index++;
			}
			if(category.getBannerInfo().isRedpack){
				index++;
			}
		}
		selectedItem = item;
		// restoreState later writes this index into countsByPosition at the restored position.
		pendingCount = index;
	}

	public void putItemWithCount(GiftItem item, int count, GiftCategory category){
		if(item == null){
			return;
		}
		int index = GiftDataManager.getInstance().findGiftPositionInCategory(item.gift.getId());
		if(category != null && category.getBannerInfo() != null){
			if(category.getBannerInfo().activityId > 0){
				index++;
			}
			if(category.getBannerInfo().isRedpack){
				index++;
			}
		}
		// The count argument is the key here, and the value is the shifted index.
		this.itemsByPosition.put(count, item);
		this.countsByPosition.put(count, index);
	}

	public void putItem(GiftItem item, int type, int position){
		// Stored as given, with no header adjustment.
		this.itemsByPosition.put(type, item);
		this.countsByPosition.put(type, position);
	}

	public void putCategory(int type, GiftCategory category){
		if(category == null){
			return;
		}
		// Records the category's first row as the default entry for key type. index counts only
		// the banner row, because a red packet row returns first. For example, with a banner and a
		// red packet the red packet is stored at index 1.
		int index = 0;
		if(category.getBannerInfo() != null && category.getBannerInfo().activityId > 0){
			index++;
		}
		if(category.getBannerInfo() != null && category.getBannerInfo().isRedpack){
			GiftItem i = new GiftItem();
			i.type = 2;
			i.bannerInfo = category.getBannerInfo();
			this.itemsByPosition.put(type, i);
			this.countsByPosition.put(type, index);
			return;
		}
		if(category.getGifts() != null && category.getGifts().size() > 0){
			Gift g = category.getGifts().get(0);
			if(g != null){
				GiftItem i = new GiftItem();
				i.type = 4;
				// Gifts win over products, which are reached only when the category has no usable
				// first gift.
				if(category.isCurrent()){
					i.special = true;
				}
				i.gift = g;
				this.itemsByPosition.put(type, i);
				this.countsByPosition.put(type, index);
				return;
			}
		}
		if(category.products != null && category.products.size() > 0){
			ProductInfo g = category.getProducts().get(0);
			if(g != null){
				GiftItem i = new GiftItem();
				// If the category is neither visible nor rank, the entry keeps type 0.
				if(category.isVisible()){
					i.type = 5;
				}else if(category.isRank()){
					i.type = 6;
				}
				i.productInfo = g;
				this.itemsByPosition.put(type, i);
				this.countsByPosition.put(type, index);
			}
		}
	}

	/**
	 * Returns null for a null category. Rows follow the order banner, red packet, gifts, visible
	 * products, then rank products, so a category that is both visible and rank lists its products
	 * twice.
	 */
	public List<GiftItem> listItems(GiftCategory category){
		if(category == null){
			return null;
		}
		List<GiftItem> list = new ArrayList<GiftItem>();
		try {
			if(category.getBannerInfo() != null && category.getBannerInfo().activityId > 0){
				GiftItem i = new GiftItem();
				i.type = 1;
				i.bannerInfo = category.getBannerInfo();
				list.add(i);
			}
			if(category.getBannerInfo() != null && category.getBannerInfo().isRedpack){
				GiftItem i = new GiftItem();
				i.type = 2;
				i.bannerInfo = category.getBannerInfo();
				list.add(i);
			}
			if(category.getGifts() != null && category.getGifts().size() > 0){
				for(Gift g : category.getGifts()){
					GiftItem i = new GiftItem();
					i.type = 4;
					if(category.isCurrent()){
						i.special = true;
					}
					// Each gift is flagged when the category id matches the dream-shop catalog id
					// from AppConfig.
					i.dreamShop = category.getId() == com.galmeto.kkcommon.cfg.AppConfig.getInstance().getConfig().getDreamshopGiftCatalogId();
					i.gift = g;
					list.add(i);
				}
			}
			if(category.isVisible() && category.getProducts() != null && category.getProducts().size() > 0){
				for(ProductInfo g : category.getProducts()){
					GiftItem i = new GiftItem();
					i.type = 5;
					i.productInfo = g;
					list.add(i);
				}
			}
			if(category.isRank() && category.getProducts() != null && category.getProducts().size() > 0){
				for(ProductInfo g : category.getProducts()){
					GiftItem i = new GiftItem();
					i.type = 6;
					i.productInfo = g;
					list.add(i);
				}
			}
		} catch (Exception e) {
			// Any exception is printed, and the rows added so far are returned.
			e.printStackTrace();
		}
		return list;
	}

	/**保存当前状态**/
	public synchronized void saveState(){
		// getCurrentCount gives 0 when no index is stored for position.
		savedPosition = position;
		savedType = type;
		savedCount = getCurrentCount();
		savedItem = getCurrentItem();
		backupMembers.clear();
		backupMembers.addAll(selectedMembers);
	}
	
	public void loadState(){
		// Needs countsByPosition to hold an entry for position, because the value is unboxed into
		// an int.
		pendingType = type;
		pendingPosition = position;
		selectedItem = itemsByPosition.get(pendingPosition);
		pendingCount = countsByPosition.get(position);
	}
	
	public void restoreState(){
		//恢复送礼分类
		if(pendingType >= 0){
			// Unlike restoreSavedState, this leaves the pending fields set, so calling it again
			// applies them again.
			type = pendingType;
		}
		//恢复送礼位置
		if(pendingPosition >= 0){
			position = pendingPosition;
		}
		//恢复送礼数量
		if(pendingCount >= 0){
			countsByPosition.put(position, pendingCount);
		}
		if(selectedItem != null){
			itemsByPosition.put(position, selectedItem);
		}
	}
	
	/**恢复发送状态**/
	public synchronized void resetSending(){
		if(roomMembers != null){
			for(int i = 0; i < roomMembers.size(); i++){
				roomMembers.get(i).sending = false;
			}
		}
	}
	
	/**恢复状态**/
	public synchronized void restoreSavedState(){
		//恢复送礼位置
		if(savedPosition >= 0){
			// Position is restored first so that the count and item below are stored under the
			// restored key. Each saved field is reset to -1 or null after use.
			position = savedPosition;
    		savedPosition = -1;
    	}
    	//恢复送礼分类
    	if(savedType >= 0){
    		type = savedType;
    		savedType = -1;
    	}
    	//恢复送礼数量
    	if(savedCount >= 0){
    		countsByPosition.put(position,savedCount);
    		savedCount = -1;
    	}
    	if(savedItem != null){
    		itemsByPosition.put(position, savedItem);
    		savedItem = null;
    	}
    	// An empty backup leaves the current selection unchanged.
    	if(backupMembers != null && backupMembers.size() > 0){
    		setSelectedMembers(backupMembers);
    		backupMembers.clear();
    	}
	}
	
	public GiftItem getCurrentItem(){
		return itemsByPosition.get(position);
	}
	
	public int getCurrentCount(){
		return countsByPosition.get(position) == null ? 0 : countsByPosition.get(position);
	}

	/**清除待恢复的礼物**/
	public void clearSavedItem(){
		// Sets 0 rather than -1, so restoreState still writes index 0 for the current position.
		pendingCount = 0;
		selectedItem = null;
	}

	/**选中指定位置的礼物**/
	public void selectPosition(int position){
		this.position = position;
		// selectedItem becomes null when nothing is stored at that key.
		selectedItem = itemsByPosition.get(position);
	}

	/**移除当前位置的礼物及其位置索引**/
	public void clearCurrentItem(){
		itemsByPosition.remove(position);
		countsByPosition.remove(position);
	}

	/**清空所有位置的礼物及其位置索引**/
	public void clearItems(){
		itemsByPosition.clear();
		countsByPosition.clear();
	}

	public void resetItemWithCount(GiftItem giftItem) {
		// containsValue uses GiftItem.equals, so an entry with an equal gift still keeps the send
		// count.
		if(giftItem == null || !itemsByPosition.containsValue(giftItem)){
			//重置数量
			sendCount = 1;
		}
	}

	public void setSending(boolean b){
		sending = b;
	}

	/**设置连发次数**/
	public void setSendCount(int count){
		if(count <= 0){
			return;
		}
		sendCount = count;
	}

	/**连发次数**/
	public int getSendCount(){
		return sendCount <= 0 ? 1 : sendCount;
	}

	/**重置恢复默认值**/
	public void resetAll(){
		// Leaves the member lists and the saved and pending fields untouched.
		position = 0;
		type = 0;
		countsByPosition.clear();
		sendCount = 1;
		itemsByPosition.clear();
		setSending(false);
	}

	/**重置恢复默认值**/
	public synchronized void reset(){
		// Also clears both member lists but leaves sendCount, savedCount, pendingCount,
		// savedPosition's partner backupMembers and the sending flag as they are.
		position = 0;
		type = 0;
		//上次礼物item位置
		pendingPosition = -1;
		//上次礼物index位置
		savedPosition = -1;
		//上次礼物分类
		savedType = -1;
		pendingType = -1;
		roomMembers.clear();

		selectedMembers.clear();
		selectedItem = null;
		savedItem = null;
		if(itemsByPosition != null){
			itemsByPosition.clear();
		}
		if(countsByPosition != null){
			countsByPosition.clear();
		}
	}
}
