package com.galmeto.meshow.room.redpackage;

/**
 * Click on a delayed red packet (bonus) entry.
 */
public interface OnBonusListener {

    /**
     * @param bonusId    id of the tapped red packet
     * @param bonusValue value passed along with it (the adapter passes the packet's room id)
     * @return true when the grab was started, false when it was blocked (visitor, stealth mode)
     */
    boolean onBonusClick(String bonusId, long bonusValue);
}
