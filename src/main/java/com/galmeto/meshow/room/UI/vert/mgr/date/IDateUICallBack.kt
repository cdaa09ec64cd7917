/*
 * Declares callbacks for seat occupation, vacancy and update, and for user clicks; user clicks
 * arrive here from the rank popup.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date

import com.galmeto.kkcommon.struct.DateSeat

interface IDateUICallBack {

    fun onSeatOccupied(seat: DateSeat?)
    fun onSeatVacated(seat: DateSeat?)
    fun onSeatUpdated(seat: DateSeat?)
    fun onUserClick(userId: Long)

}
