package com.galmeto.meshow.room.poplayout;

import com.galmeto.kkcommon.sns.httpnew.reqtask.ExchangeNewGiftReq;

class RoomRechargePop$3 extends ExchangeNewGiftReq {
    @Override
    public boolean isRepeatable() {
        return true;
    }

    protected RoomRechargePop$3() {
        super(null, null);
    }
}
