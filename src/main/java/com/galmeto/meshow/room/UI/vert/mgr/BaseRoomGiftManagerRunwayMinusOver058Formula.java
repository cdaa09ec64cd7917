/*
 * Animator formula on a square of Util.dpToPx2(40.0f) per side, mapping x to -x/0.58 and ignoring
 * updates.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.animator.KKAnimatorFormula;

class BaseRoomGiftManagerRunwayMinusOver058Formula extends KKAnimatorFormula {
    @Override
    public int getWidth(){
        return Util.dpToPx2(40.0f);
    }
    @Override
    public int getHeight(){
        return Util.dpToPx2(40.0f);
    }
    @Override
    public float calculate(float x){
        // Example: x = 0.29 gives -0.5.
        return -x/0.58f;
    }
    @Override
    public void onUpdate(Float i){
    }
}
