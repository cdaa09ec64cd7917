/*
 * Declares queries for display mode, permission and entry, plus show and hide notifications.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date

interface IDateUIControlListener {

    fun getDisplayMode(): Int
    fun isAllowed(): Boolean
    fun canEnter(): Boolean
    fun onShow()
    fun onHide()

}
