/*
 * Landscape gift manager that does not open a gift panel in place. When a common action is set and
 * the app is not on its main page, it stores a showGiftPop extra and hands off through
 * onPageHidden; otherwise it shows a toast. It dismisses its popup stack on pause and releases the
 * popup on destroy.
 */
package com.galmeto.meshow.room.UI.hori.mgr;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.poplayout.HoriRoomGiftPop;

public class HoriRoomGiftManager extends BaseRoomGiftManager implements IHttpCallback {
    private static final String TAG = HoriRoomGiftManager.class.getSimpleName();
    protected HoriRoomGiftPop pop;

    public HoriRoomGiftManager(Context context, View rootView, RoomListener.RoomGiftListener giftListener,
                               RoomPopStack popStack, Dialog dlg, long userId, int roomType,
                               ICommonAction commonAction) {
        super(context, rootView, giftListener,popStack, dlg, userId, roomType, commonAction);
    }

    @Override
    public void destroy(){
        super.destroy();
        if (pop != null){
            // The popup is released and then nulled, so any later pause finds null and skips the
            // dismissal.
            pop.release();
            pop = null;
        }
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        super.onResult(parser);
    }

    @Override
    public void pause() {
        super.pause();
        if (pop!=null){
            pop.dismissPopStack();
        }
    }

    @Override
    public void showGiftPanel(int count) {
        // Both conditions must hold. The extra is stored before onPageHidden, so it is already in
        // place when the page-hidden handling runs.
        if (null != commonAction && !KKCommonApplication.getInstance().isInMainPage()){
            KKCommonApplication.getInstance().putExtra(KKType.AppParamType.showGiftPop, true);
            commonAction.onPageHidden();
        }else{
            Util.showToastById(R.string.kk_hori_gift_toast);
        }

    }

}
