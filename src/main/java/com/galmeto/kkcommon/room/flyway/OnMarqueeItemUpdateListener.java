/*
 * Listener that receives a marquee item and a float degree on each update.
 */
package com.galmeto.kkcommon.room.flyway;

public interface OnMarqueeItemUpdateListener {
    void onUpdate(MarqueeItem marqueeItem, float degree) ;
}
