/*
 * Sends up to three automatic messages for a recently registered, non-visitor user who leaves a
 * room shortly after entering it. start attaches the singleton to HttpMessageDump, whose results
 * reach onResult and are routed to onInRoom, onOutRoom and onSendIm. onOutRoom queues an Item, and
 * a one-second Timer drives onTick, which asks each Item to send when its tick arrives. The
 * pending map and timer are changed under the class lock, and finished room ids plus the permanent
 * done flag are persisted in ConfigMapDatabase.
 */
package com.galmeto.kkim;

import android.text.TextUtils;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.db.ConfigMapDatabase;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkim.request.AutoSendReq;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 新注册用户自动发送IM
 */
public class ImNewUserAutoSender implements IHttpCallback {

	/**
	 * Seconds elapsed since the timer was created, counted by onTick; Item schedules are absolute
	 * values of this counter.
	 */
	int tickCount = 0;

    private static ImNewUserAutoSender instance;

    private String messageDumpKey;

	/**
	 * [0]:进房后多少秒内出房才开始计时; [1],[2]:第二、三次发送的延迟秒数(计时器每秒一次)
	 */
	static int[] retryDelays = { 15, 10, 60 };

	private int enterSource;

	/**
	 * 当前需要重试发送的消息列表
	 */
	Hashtable<Long, Item> pendingItems;

	Timer timer;

	long currentRoomId = 0;
	long enterTime = 0;

	/**
	 * Comma-joined room ids whose last send has gone out. It is persisted under "done_room_ids"
	 * and matched by whole id.
	 */
	String doneRoomIds = "";
	/**
	 * Persisted under "Done_IM_Auto_Send"; once true no new items are queued and no new timer
	 * starts.
	 */
	private boolean autoSendDone;

	private void onTick() {
		synchronized (ImNewUserAutoSender.class) {
			tickCount++;
			if (pendingItems != null) {
				Iterator<Long> iter = pendingItems.keySet().iterator();
				while (iter.hasNext()) {
					Long k = iter.next();
					Item i = pendingItems.get(k);
					Boolean done = i.sendIfDue(tickCount);
					// After an item's third send its room id is appended and persisted, e.g. ""
					// becomes ",12", then ",12,345".
					if (done) {
						doneRoomIds = doneRoomIds + "," + i.roomId;
						ConfigMapDatabase.getInstance().putValue("done_room_ids", doneRoomIds);
						iter.remove();
					}
				}
				// The timer ends only when nothing is pending and auto send is marked done;
				// otherwise it keeps ticking.
				if (autoSendDone && pendingItems.size() == 0 && timer != null) {
					timer.cancel();
				}
			}
		}
	}

	public ImNewUserAutoSender() {
	    Log.d("ImAutoSend", "Im auto send init");
        doneRoomIds = ConfigMapDatabase.getInstance().getString("done_room_ids");
		if (doneRoomIds == null) {
			doneRoomIds = "";
		}
		autoSendDone = (ConfigMapDatabase.getInstance().getString("Done_IM_Auto_Send") != null);
		startTimerIfNeeded();
	}

	static public void setRetryDelays(int... delays) {
		// Copies at most three values; extras are ignored, missing ones keep their old values, and
		// only Items created afterwards see the change.
		for (int i = 0; i < delays.length && i < 3; i++) {
			retryDelays[i] = delays[i];
		}
	}


    private void markAutoSendDone() {
		autoSendDone = true;
		ConfigMapDatabase.getInstance().putValue("Done_IM_Auto_Send", "1");
	}


    private void startTimerIfNeeded() {
        synchronized (ImNewUserAutoSender.class) {
            // An existing timer is kept, so repeated start calls do not stack timers.
            if (timer != null || autoSendDone) return;
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    onTick();
                }
            }, 0, 1000);
        }
    }

    private void removeItem(long roomId) {
        Log.d("ImAutoSend", "Im auto send ==========fail");
        synchronized (ImNewUserAutoSender.class) {
            pendingItems.remove(roomId);
        }
    }

	static public void start() {
	    if(CommonSetting.getInstance().isVisitor()) return;
        Integer imnuDays = ConfigMapDatabase.getInstance().getInteger(KKType.AppParamType.imnuDays);
        imnuDays = imnuDays == null ? 1 : imnuDays;
		if (Util.isWithinDays(CommonSetting.getInstance().getRegisterTime(), imnuDays)) {
			if(instance==null) {
                instance = Builder.instance;
            }
            instance.startTimerIfNeeded();
            instance.registerDump();
        }else{
            stop();
        }
	}

	public static void stop() {
        if(instance!=null) {
            HttpMessageDump.getInstance().unregister(instance.messageDumpKey);
            synchronized (ImNewUserAutoSender.class) {
                if (instance.timer != null) {
                    instance.timer.cancel();
                    // Nulling the timer lets a later start create a new one, since a cancelled
                    // Timer cannot be rescheduled.
                    instance.timer = null;
                }
            }
            if (instance.pendingItems != null) {
                instance.pendingItems.clear();
            }
        }
	}

	private void registerDump() {
	    // Drops the previous registration so repeated start calls keep one active callback.
	    if(!TextUtils.isEmpty(messageDumpKey)){
            HttpMessageDump.getInstance().unregister(messageDumpKey);
        }
        messageDumpKey = HttpMessageDump.getInstance().register(this);
    }

    public void onOutRoom(Long roomId) {
		if (autoSendDone) {
			return;
		}
		// Rooms already pending or already finished are skipped, but the current room and entry
		// time are still cleared below.
		if (pendingItems == null || pendingItems.get(roomId) == null) {
            // Wrapping in commas matches whole ids: ",12,345," contains ",345," but not ",34,".
            if (doneRoomIds != null && !(doneRoomIds + ",").contains("," + roomId + ",")) {
                // 从进房到出房在一定时间内
                if (System.currentTimeMillis() - enterTime < retryDelays[0] * 1000) {
                    Log.d("ImAutoSend", "Im auto send outRoom start tick+" + roomId);
                    Item item = new Item(roomId, enterSource, tickCount);
                    synchronized (ImNewUserAutoSender.class) {
                        if (pendingItems == null) {
                            pendingItems = new Hashtable<>();
                        }
                        pendingItems.put(roomId, item);
                    }
                }

            }
        }
        Log.d("ImAutoSend", "Im auto send outRoom=" + roomId);
        currentRoomId = 0;
	    enterTime = 0;
	}

	public void onSendIm(long toId) {
		if (pendingItems == null) {
			return;
		}
		Item item = pendingItems.get(toId);
		Log.d("ImAutoSend", "Im auto send sendImTo=" + toId);
		// The lookup uses the same key as room ids; a message by the same user to a pending
		// target, or to a finished one, ends everything through stop.
		if ((item != null && item.userId == CommonSetting.getInstance().getUserId()) || (doneRoomIds + ",").contains("," + toId + ",")) {
			MeshowUtilActionEvent.postParams("190", "19014", "param", toId + "");
			stop();
		}
	}

	static class Item {
		/**
		 * Initialised from retryDelays when the Item is built; with defaults and creation at tick
		 * 100 the sends fall on ticks 105, 115 and 165.
		 */
		int[] tickTimes = { 5, retryDelays[1] + 5, retryDelays[2] + 5 };

		private int sourceType;
		long roomId;
		long userId;

		public Item(long roomId, int sourceType, int tickCount) {
			this.roomId = roomId;
			this.sourceType = sourceType;
			userId = CommonSetting.getInstance().getUserId();
			for (int i = 0; i < tickTimes.length; i++) {
				tickTimes[i] += tickCount;
			}
		}

		public Boolean sendIfDue(int tickCount) {
			for (int i = 0; i < tickTimes.length; i++) {
				// Exact equality, so each scheduled tick fires once; seq numbers the sends 1 to 3.
				if (tickTimes[i] == tickCount) {
					Log.d("ImAutoSend", "Im auto send to roomId=" + roomId + ",count=" + i + ",tick=" + tickCount);
					int seq = i + 1;
					HttpTaskManager.getInstance()
							.addTask(
									new AutoSendReq(roomId, seq, sourceType,
                                            parser -> onSendResult(seq, parser)));
					// True only on the last slot, telling onTick to retire the item.
					if (i == tickTimes.length - 1) {
						return true;
					}
				}
			}
			return false;
		}

		private void onSendResult(int seq, RcParser parser) throws Exception {
            if (parser.isSuccess()) {
                MeshowUtilActionEvent.postParams("190", "19013", "param", seq + "", "param1", roomId + "");
            } else {
                // This result code stops auto sending for good; any other failure of the first
                // send drops the item so no later sends happen.
                if (parser.getRc() == 5111010302L) {
                    instance.markAutoSendDone();
                } else if (seq == 1) {
                    instance.removeItem(roomId);
                }
            }

        }
	}

	@Override
	public void onResult(Parser parser) throws Exception {
		if (parser instanceof AppMsgParser) {
			// getTime is passed on as the room or target id for these three modes.
			switch (parser.getMode()) {
			case -65405:
				AppMsgParser roomMsgParser = (AppMsgParser) parser;
				onInRoom(roomMsgParser.getTime(), roomMsgParser.getType());
				break;
			case -65404:
				onOutRoom(((AppMsgParser) parser).getTime());
				break;
			case -65403:
				onSendIm(((AppMsgParser) parser).getTime());
				break;
			default:
				break;
			}
		}
	}

    static class Builder{
        static ImNewUserAutoSender instance = new ImNewUserAutoSender();
    }
	
	public void onInRoom(Long roomId, int type) {
		// Entering a new room while one is recorded first treats the old one as exited.
		if (currentRoomId != 0) {
			onOutRoom(currentRoomId);
		}
		Log.d("ImAutoSend", "Im auto send inRoom=" + roomId);
		currentRoomId = roomId;
        enterSource = type;
        enterTime = System.currentTimeMillis();
	}

}
