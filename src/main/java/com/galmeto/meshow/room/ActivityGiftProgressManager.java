/*
 * Drives the progress of activity stock gifts in the current gift category, for users who are not
 * visitors. start() reads the category from GiftDataManager and starts each gift that can still be
 * collected today and kept. It then schedules one shared task on a Timer every 500 ms, which calls
 * run() on those gifts and then notifies the refresh listener. When a gift reports full progress,
 * a platform message built from its id is handed to the ICommonAction. stopProgress() and
 * release() undo this, and start() can be called again afterwards because the timer and task are
 * rebuilt.
 */
package com.galmeto.meshow.room;

import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.meshow.MeshowSetting;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class ActivityGiftProgressManager {
	private TimerTask refreshTask;
	private OnProgressFreshListener freshListener;
	private GiftCategory category;

	public interface OnProgressFreshListener{
		void onRefresh();
	}
	/**
	 * Stops start() from scheduling the refresh task twice; set in start() just before scheduling
	 * and cleared by stopProgress().
	 */
	private boolean running = false;
	public ActivityGiftProgressManager(ICommonAction action){
		this.action = action;				
	}

	/**
	 * Attached to eligible StockGifts by updateGiftProgress(true) and detached from every
	 * StockGift in release(); it turns the id of a full gift into a platform message for
	 * onTitleChanged.
	 */
	private StockGift.OnProgressFullListener fullListener =  new StockGift.OnProgressFullListener() {
		@Override
		public void onProgressFull(int giftId) {

			String tr= SocketMessagFormer.formGiftPlatformMessage(giftId);
			action.onTitleChanged(tr);//进度满时发送消息

		}
	};
	
	/**
	 * Built lazily and reused until stopProgress() nulls it, because a cancelled TimerTask cannot
	 * be scheduled again.
	 */
	private void initRefreshTask(){
		if(refreshTask != null)
			return;
		
		refreshTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's own thread; eligibility is checked again on each tick, so a
				// gift that reaches its daily or keep limit stops being advanced.
				Vector<Gift> gifts = category.getGifts();
				if(gifts != null && gifts.size() > 0){
					for(int index = 0; index < gifts.size(); ++index){
						if (gifts.get(index) instanceof StockGift) {
							StockGift stock = (StockGift) gifts.get(index);
							// 判断礼物是否满足条件：可拿
							if (stock != null && stock.getGetToday() < stock.getMaxPerDay()
									&& stock.getGiftCount() < stock.getMaxKeep() && stock.isActivityGift()) {
								stock.run();
							}
						}
					}
				}
								
				// Called on every tick, even when no gift qualified, and on the Timer thread
				// rather than the UI thread.
				if(freshListener != null)
					freshListener.onRefresh();
			}
		};
	}

	/**
	 * With isOn true, only gifts within all three limits get the full listener and start(); with
	 * false, every StockGift is stopped whatever its limits.
	 */
	private void updateGiftProgress(boolean isOn){

		if(category == null ){
			return;
		}

		Vector<Gift> gifts = category.getGifts();
		if(gifts == null || gifts.size() == 0 ){
			return;
		}

		for(int index = 0; index < gifts.size(); index++){
			if (gifts.get(index) instanceof StockGift) {
				StockGift stock = (StockGift) gifts.get(index);
				if (stock != null) {
					if (isOn) {
						// 判断礼物是否满足条件：可拿
						if (stock.getGetToday() < stock.getMaxPerDay()
								&& stock.getGiftCount() < stock.getMaxKeep() && stock.isActivityGift()) {
							stock.setOnProgressFullListener(fullListener); //添加监听
							stock.start();
						}
					} else {
						stock.stop();
					}
				}
			}
		}
	}
	private Timer timer;
	/**
	 * Timer and task are nulled as well as cancelled, because a cancelled Timer rejects new
	 * schedules and start() must build fresh ones.
	 */
	public void stopProgress(){
		running = false;
		updateGiftProgress(false);
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		if(refreshTask!=null){
			refreshTask.cancel();
			refreshTask = null;
		}
	}
	//判断当前房间是否有活动礼物
	public boolean hasActivityGift(){
		if(category == null ){
			return false;
		}
		Vector<Gift> gifts = category.getGifts();
		if(gifts == null || gifts.size() == 0 ){
			return false;
		}
		for(int index = 0; index < gifts.size(); index++){
			if (gifts.get(index) instanceof StockGift) {
				StockGift stock = (StockGift) gifts.get(index);
				if (stock != null
						// 判断礼物是否满足条件：可拿
						&& stock.getGetToday() < stock.getMaxPerDay()
						&& stock.getGiftCount() < stock.getMaxKeep()
						&& stock.isActivityGift()) {
					return true;
				}
			}
		}
		return false;
	}
	public void release(){
		stopProgress();
		if(freshListener != null)
			freshListener = null;
		
		if(category == null ){
			return;
		}
		
		Vector<Gift> gifts = category.getGifts();
		
		if(gifts == null || gifts.size() == 0 ){
			return;
		}
		
		for(int index = 0; index < gifts.size(); index++){
			if (gifts.get(index) instanceof StockGift) {
				StockGift stock = (StockGift) gifts.get(index);
				// Clears the listener on every StockGift, not only the eligible ones, so no gift
				// keeps this manager's fullListener.
				stock.setOnProgressFullListener(null);
			}
		}
	}
	
	private ICommonAction action = null;
	
	public void setFreshListener(OnProgressFreshListener listener){
		freshListener = listener;
	}

	public void start(){
		
		// Visitors never start progress, and any progress already running is left as it is.
		if(MeshowSetting.getInstance().isVisitor()){
			return;
		}
		// Re-read on each call so the gift list of the current category is used; if nothing
		// qualifies, running progress is stopped.
		category = GiftDataManager.getInstance().getCurrentCategory();
		boolean b = hasActivityGift();
		if(!b){
			stopProgress();
			return;
		}
		// Runs on every call, even while already running, so newly eligible gifts get started; the
		// running check below only prevents a second schedule.
		updateGiftProgress(true);
		if(running ||category == null )
			return;

		running = true;
		if(timer==null){
  		timer = new Timer();
		}
		initRefreshTask();
		if (timer != null && refreshTask != null)
			timer.scheduleAtFixedRate(refreshTask, 0, 500);
	}
	
}
