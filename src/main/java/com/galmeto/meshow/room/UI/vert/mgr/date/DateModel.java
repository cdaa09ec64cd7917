/*
 * Holds the date room's seat list, applies updates to it and tells registered observers after each
 * change. Updates come in through setSeats, updateSeat, removeSeatUser, updateMembers,
 * updateChooses and updateVolumes. Plain IDataObserver listeners get the seat-list events, while
 * ISeatObserver listeners also get charm, score, status, volume and sponsor events. The same seats
 * list instance is passed to every callback and returned by getSeats, so holders of it see later
 * edits in place. Member charm data may arrive before the seats, in which case updateMembers
 * queues a replay that setSeats runs once the list is filled.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.DateChoose;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.Sponsor;
import com.galmeto.kkcommon.util.After;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.UI.vert.mgr.DateRoomManager;
import com.galmeto.meshow.room.util.WaitTimmer;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;

public class DateModel {
	private DateRoomManager roomManager;
    /**
     * Filled only by setSeats and edited in place by the other methods, so the reference handed to
     * observers stays valid.
     */
    private List<DateSeat> seats = new ArrayList<DateSeat>();
    /**
     * Last member list given to updateMembers; updateSeat reapplies its charm values after each
     * seat replacement.
     */
    private List<RoomMember> members;
    private List<IDataObserver> observers = new ArrayList<IDataObserver>();
    /**
     * Users just taken off a seat: removeSeatUser adds them and updateSeat removes them when they
     * take a seat again. clearSeats and cancelWaitTimer empty the list, and updateChooses uses it
     * to tell a departed chosen user from an unknown one.
     */
    private List<Long> pendingUserIds = new ArrayList<Long>();
    /**
     * Replay of updateMembers that setSeats runs and then drops; at most one is queued at a time.
     */
    private After pendingAction;
    private RoomInfo roomInfo;
    private long focusUserId;
    private WaitTimmer waitTimer;

    public DateModel(DateRoomManager dateRoomMgr) {
    	this.roomManager = dateRoomMgr;
	}

	/**
	 * Seat-list events that every observer receives, each carrying the live seats list.
	 */
	public interface IDataObserver {
    	void onSeatRemoved(List<DateSeat> seats, int index, DateSeat seat); // remove
    	void onSeatUpdated(List<DateSeat> seats, int index, DateSeat seat); // update
    	void onChoosesUpdated(List<DateSeat> seats);
		void onSeatsCleared(List<DateSeat> seats); // clear
    	void onSeatsRefreshed(List<DateSeat> seats); //refresh
    }

    /**
     * Per-seat events that are only sent to observers implementing this subtype, found with an
     * instanceof check at each call site.
     */
    public interface ISeatObserver extends IDataObserver {
    	void onSeatsChanged(List<DateSeat> seats);
    	void onSeatStateChanged(List<DateSeat> seats, DateSeat seat);
		void onSponsorReset(List<DateSeat> seats);
		void onSeatVolume(DateSeat seat);

		void onSeatStatusChanged(List<DateSeat> seats, DateSeat seat);

		void onMySeatUpdated(DateSeat seat);//跟新自己的坐席

		void onSeatScoreChanged(DateSeat seat);
	}
    
    /**
     * Null is refused and reported as false; the same observer can be added twice and will then be
     * called twice.
     */
    public boolean addObserver(IDataObserver observer) {
    	if (observer != null) {
    		return observers.add(observer);
    	}
    	return false;
    }
    
    public void removeObserver(IDataObserver observer) {
    	if (observer != null) {
    		observers.remove(observer);
    	}
    }

    /**
     * Unlike refreshAllSeats, this drops the member list and the pending users as well.
     */
    public void clearSeats() {
        if (members != null)
            members.clear();
        for (DateSeat seat : seats) {
            seat.resetAll();
        }
        for (IDataObserver o : observers) {
            o.onSeatsCleared(seats);
        }
        pendingUserIds.clear();
    }

    /**
     * An empty or null list changes nothing and queues no replay.
     */
    public void updateMembers(List<RoomMember> members) {
        if (members != null && members.size() > 0) {
        	for (RoomMember member : members) {
        		// Copies each member's charm onto the seat held by that user, if any.
        		for (DateSeat seat : this.seats) {
					if (member.getUserId() == seat.getUserId()) {
						seat.setCharmValue(member.getCharmValue());
					}
				}
			}
            // The first entry is taken as the top member, so the caller's ordering decides it. If
            // that entry is the room owner from roomInfo, the second entry is used instead; with a
            // one-entry list the owner stays.
            RoomMember highest = members.get(0);
            if (roomInfo != null) {
                if (highest.getUserId() == roomInfo.getUserId()) {
                    if (members.size() >= 2) {
                        highest = members.get(1);
                    }
                }
            }
            updateCharm(highest.getUserId(), highest.getCharmValue());
            this.members = members;
            // While setSeats runs the queued replay, pendingAction is still set, so the replay
            // does not queue another; setSeats clears it afterwards.
            if (pendingAction == null) {
            	Log.print("xlg", "进来了啊");
            	// replayed once the seats are set
            	pendingAction = new After() {
					@Override
					public void execute() {
						updateMembers(DateModel.this.members);
					}
				};
            }
        }
    }

    /**
     * Ids of zero or below are ignored. Only the first matching member and the first matching seat
     * are updated.
     */
    public void updateCharm(long userId, long charm) {
        if (userId <= 0)
            return;
        if (members != null) {
            for (RoomMember member : members) {
                if (member.getUserId() == userId) {
                    member.setCharmValue(charm);
                    break;
                }
            }
        }

    	for (DateSeat seat : seats) {
    		if (userId == seat.getUserId()) {
				// Observers are told only when the charm level rises: going from level 2 to 3
				// notifies, while a charm change that keeps level 2 or lowers it does not.
				int lastCharm = seat.getCharmLevel();
				seat.setCharmValue(charm);
				if (seat.getCharmLevel() > lastCharm) {
					notifySeatsChanged();
				}
				break;
			}
		}
    }

    /**
     * The id is stored even when it is zero or negative, but then no seat flags change and no
     * event is sent.
     */
    public void setFocusUser(long param, long charm) {
        focusUserId = param;
        if (focusUserId <= 0)
            return;
        // Exactly the seats held by the focus user get topCharm and the new charm; every other
        // seat loses the flag.
        for (DateSeat seat : seats) {
            if (seat.getUserId() == focusUserId) {
                seat.topCharm = true;
                seat.setCharmValue(charm);
                continue;
            }
            seat.topCharm = false;
        }
        notifySeatsChanged();
    }

    private void notifySeatsChanged() {
  	  for (IDataObserver observer : observers) {
  		  if (observer instanceof ISeatObserver) {
  			  ((ISeatObserver) observer).onSeatsChanged(seats);
  		  }
  	  }
    }

	private void resetMySeat() {
    	if (getMySeat() != null)
    		getMySeat().clearSeat();
    }

    /**
     * Clears every seat but keeps the list entries, members and pending users, then sends the
     * refresh event.
     */
    public void refreshAllSeats() {
        for (DateSeat seat : seats) {
            seat.clearSeat();
        }
        for (IDataObserver o : observers) {
            o.onSeatsRefreshed(seats);
        }
    }

    public boolean hasSeatUser(long userId) {
        if (userId <= 0) {
            return false;
        }
        for (DateSeat seat : seats) {
            if (seat.getUserId() == userId) return true;
        }
        return false;
    }

    /**
     * Replaces the entry whose position matches, keeping its index. If no position matches, the
     * seat is not added and no event fires, but the pending-user and charm steps below still run.
     */
    public void updateSeat(DateSeat seat) {
        if (seat == null) {
            return;
        }
        DateSeat oldSeat;
        // Seats at a sponsor position are typed as 1 before being stored.
        if (SponsorModel.isSponsorSeat(seat.position)) {
        	seat.seatType = 1;
        }
        for (int i = 0; i < seats.size(); i++) {
            oldSeat = seats.get(i);
            // 同位置替换
            if (oldSeat.position == seat.position) {
                seats.set(i, seat);
                for (IDataObserver o : observers) {
                    o.onSeatUpdated(seats, i, seat);
                }
                break;
            }
        }
        // Long.valueOf makes this remove(Object) rather than remove(int index), which would treat
        // the user id as a list index.
        pendingUserIds.remove(Long.valueOf(seat.getUserId()));
        if (members != null)
            updateMembers(members);
    }

    /**
     * Marks the user as pending and empties the seat they held. The pending mark is added inside
     * the loop, so with an empty seat list nothing is recorded.
     */
    public void removeSeatUser(long userId) {
        DateSeat target = null;
        int index = -1;
        DateSeat seat;
        boolean pending;
        for (int i = 0; i < seats.size(); i++) {
            seat = seats.get(i);
            pending = pendingUserIds.contains(userId);
            if (!pending) {
                pendingUserIds.add(userId);
            }
            if (seat.getUserId() == userId) {
                // The clone keeps the old contents for observers, since clearSeat empties the live
                // entry.
                target = seat.clone();
                seat.clearSeat();
                index = i;
            }
        }
        // No event when the user held no seat; if several seats matched, only the last index is
        // reported.
        if (index >= 0 && target != null) {
	        for (IDataObserver o : observers) {
	            o.onSeatRemoved(seats, index, target);
	        }
        }
    }

    public List<DateSeat> getSeats() {
        return seats;
    }

    public DateSeat getSeatByUserId(long userId) {
        if (userId <= 0) return null;
        for (DateSeat seat : seats) {
            if (seat.getUserId() == userId) {
                return seat;
            }
        }
        return null;
    }

    /**
     * Matches on the seat's position field, not on its index in the list.
     */
    public DateSeat getSeatByIndex(int seatIndex) {
        for (DateSeat seat : seats) {
            if (seat.position == seatIndex) return seat;
        }
        return null;
    }

    public DateSeat getMySeat() {
        for (DateSeat seat : seats) {
            if (seat.isCurrentUser()) {
                return seat;
            }
        }
        return null;
    }

    /**
     * The self request is sent only if this user holds a non-empty seat and SponsorModel still
     * reports a sponsor after clearSponsor; then occupySeat puts the new sponsor on this user's
     * seat.
     */
    public void replaceSponsor(Sponsor sponsor) {
        if (sponsor != null) {
            SponsorModel.clearSponsor();
            DateSeat mySeat = getMySeat();
            if (mySeat != null && !mySeat.isEmpty()) {
                if (SponsorModel.hasSponsor()) {
                	roomManager.getMsgRequestor().sendSelfRequest();
                }
            }
            occupySeat(sponsor);
        }
    }

    /**
     * The self request is checked before this user's seat is cleared, because resetMySeat empties
     * that seat and the isEmpty check would then stop it.
     */
    public void resetSponsor(Sponsor sponsor) {
        DateSeat mySeat = getMySeat();

        if (mySeat != null  && !mySeat.isEmpty()) {
            if (SponsorModel.hasSponsor()) {
            	roomManager.getMsgRequestor().sendSelfRequest();
            }

        }
		resetMySeat();
		SponsorModel.updateSponsor(sponsor);
        for (IDataObserver o : observers) {
        	if (o instanceof ISeatObserver)
        		((ISeatObserver) o).onSponsorReset(seats);
        }
    }

    /**
     * A null list is ignored; otherwise the contents are copied into the existing list so
     * observers keep a valid reference.
     */
    public void setSeats(List<DateSeat> seatList) {
        if (seatList == null)
            return;
        seats.clear();
        seats.addAll(seatList);
        for (IDataObserver o : observers) {
            o.onSeatsRefreshed(seats);
        }
        // Member data that came before the seats is applied now that seats exist to receive it.
        if (pendingAction != null) {
        	pendingAction.execute();
        	pendingAction = null;
        }
    }

	/**
	 * Only the first seat held by the user is updated; if the user holds no seat, no event fires.
	 */
	public void setSeatScore(long userId, long score) {
		for (DateSeat seat : seats) {
            if (seat.getUserId() == userId) {
                seat.score = score;
                for (IDataObserver o : observers) {
                	if (o instanceof ISeatObserver)
                		((ISeatObserver) o).onSeatScoreChanged(seat);
                }
                break;
            }
        }
	}

	public void setSeatStatus(long userId, int status) {
		for (DateSeat seat : seats) {
            if (seat.getUserId() == userId) {
                seat.status = status;
                for (IDataObserver o : observers) {
                	if (o instanceof ISeatObserver)
                		((ISeatObserver) o).onSeatStatusChanged(seats, seat);
                }
                break;
            }
        }
	}

	/**
	 * chooseFinished is set on every non-empty seat as soon as the choice list has any entry,
	 * whether or not that seat made a choice. With an empty list no seat is marked.
	 */
	public void updateChooses(List<DateChoose> chooses) {
		 for (DateSeat seat : seats) {
			 if (!seat.isEmpty()) {
				 for (DateChoose choose : chooses) {
					 seat.chooseFinished = true;
					 if (choose.userId == seat.getUserId()) {
						 // chosenSeat is the chosen user's current seat. If that user is no longer
						 // seated but is still pending, a blank DateSeat stands in; otherwise it
						 // stays null.
						 DateSeat cseat = getSeatByUserId(choose.targetUserId);
						 seat.chosenSeat = cseat;
						 if (cseat == null) {
							 // the chosen user has just left the seats
							 if (pendingUserIds.contains(choose.targetUserId)) {
								 seat.chosenSeat = new DateSeat();
							 }
						 } else {
							 cseat.rank = choose.rank;
						 }

						 // The current user's own choice is also stored in the user profile, when
						 // one exists.
						 if (choose.userId == CommonSetting.getInstance().getUserId() && CommonSetting.getInstance().getUserProfile() != null)
							 CommonSetting.getInstance().getUserProfile().setLastHandUser(seat.chosenSeat);
					 }
				 }
			 }
		 }


		for (IDataObserver o : observers) {
			o.onChoosesUpdated(seats);
		}
	}

	/**
	 * Returns the rank recorded on the seat this user chose, or 0 when the id is not positive, the
	 * user has no seat or has not chosen.
	 */
	public int getSeatRank(long userId) {
		if (userId > 0) {
			for (DateSeat seat : seats) {
	            if (userId == seat.getUserId() && seat.chosenSeat != null) {
	                return seat.chosenSeat.rank;
	            }
	        }
		}
		return 0;
	}
    
    public void cancelWaitTimer() {
    	if (waitTimer != null) {
    		waitTimer.reset();
    	}
    	pendingUserIds.clear();
    }

    public boolean isMeOnSeat() {
    	return hasSeatUser(CommonSetting.getInstance().getUserId());
    }

    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

	/**
	 * Non-empty seats start at volume 0 and take the first report matching their user. A report
	 * uid of 0 is Agora's local-user entry, so it goes to the current user's seat. Empty seats are
	 * forced to 0.
	 */
	public void updateVolumes(IRtcEngineEventHandler.AudioVolumeInfo[] juricesVolumes, int totalVolume) {
		for (int i = 0; i < seats.size(); i++) {
            DateSeat seat = seats.get(i);
            if (!seat.isEmpty()) {
                seat.volume = 0;
                for (int j = 0; j < juricesVolumes.length; j++) {
                	IRtcEngineEventHandler.AudioVolumeInfo reportVolume = juricesVolumes[j];
                    if (reportVolume.uid > 0) {
                        if (seat.getUserId() == reportVolume.uid) {
                        	seat.volume = reportVolume.volume;
                        	// only the first seat observer is notified
                        	for (IDataObserver o : observers) {
                        		if(o instanceof ISeatObserver) {
                        				((ISeatObserver)o).onSeatVolume(seat);
                        				break;
                        		}
                        	}
                        	break;
                        }
                    } else if (reportVolume.uid == 0) {
    						if (seat.isCurrentUser()) {
    							seat.volume = reportVolume.volume;
                             	for (IDataObserver o : observers) {
                             		if(o instanceof ISeatObserver) {
                             				((ISeatObserver)o).onSeatVolume(seat);
                             				break;
                             		}
                             	}
    							break;
    						}    
                    }
                }
            }
			else
				seat.volume = 0;
        }
    }

	/**
	 * Clears this user's seat, stores the sponsor, then puts the sponsor's nickname on the seat
	 * and notifies the seat observers.
	 */
	private void occupySeat(Sponsor sponsor) {
		resetMySeat();
		SponsorModel.updateSponsor(sponsor);
		DateSeat mySeat = getMySeat();
		if (mySeat != null) {
			mySeat.setNickName(sponsor.getNickName());
			for (IDataObserver o : observers) {
	            if (o instanceof ISeatObserver) {
	                ((ISeatObserver) o).onMySeatUpdated(mySeat);
	            }
	        }
		}
	}

	/**
	 * seatIndex is used as a list index here, not matched against position as in getSeatByIndex;
	 * indexes at or beyond the list size are ignored.
	 */
	public void updateSeatState(int seatIndex, boolean open) {
		if (seatIndex < seats.size()) {
			DateSeat seat = seats.get(seatIndex);
			seat.opened = open;
			// only the first seat observer is notified
			for (IDataObserver o : observers) {
	            if (o instanceof ISeatObserver) {
	                ((ISeatObserver) o).onSeatStateChanged(seats, seat);
	                break;
	            }
	        }
		}
	}
	/**
	 * Reports the change through onSeatStatusChanged, to the first seat observer only.
	 */
	public void setSeatIndex(long userId, int seatIndex) {
		for (DateSeat seat : seats) {
            if (seat.getUserId() == userId) {
                seat.seatIndex = seatIndex;
				// only the first seat observer is notified
				for (IDataObserver o : observers) {
					if (o instanceof ISeatObserver) {
						((ISeatObserver) o).onSeatStatusChanged(seats, seat);
						break;
					}
				}
                break;
            }
        }
	}
}
