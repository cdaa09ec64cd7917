package com.galmeto.meshow.room.UI.vert.mgr.pop;

import com.galmeto.kkcommon.sns.http.parser.DataListParser;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.LuckyPlayGiftTypeInfo;

import java.util.ArrayList;

/**
 * Stores the fetched gift types on the pop and binds them. A failed response leaves the earlier
 * list and labels in place.
 */
class RoomLuckyPlayPop$1 implements IHttpCallback<DataListParser<LuckyPlayGiftTypeInfo>> {
   RoomLuckyPlayPop pop;

   public RoomLuckyPlayPop$1(RoomLuckyPlayPop pop) {
      this.pop = pop;
   }

   @Override
   public void onResult(DataListParser<LuckyPlayGiftTypeInfo> result) throws Exception {
      if (result.isSuccess()) {
          // Raw cast: the parser's list must be an ArrayList.
          pop.giftTypes = (ArrayList) result.getList();
          pop.bindGiftTypes();
      }

   }
}
