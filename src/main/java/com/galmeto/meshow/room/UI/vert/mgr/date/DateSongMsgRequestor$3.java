package com.galmeto.meshow.room.UI.vert.mgr.date;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * Reports only failures. requestor must be assigned before a result arrives, or reading its
 * callback throws.
 */
class DateSongMsgRequestor$3 implements IHttpCallback<RcParser> {
   DateSongMsgRequestor requestor;

   @Override
   public void onResult(RcParser parser) throws Exception {
      if(!parser.isSuccess() && this.requestor.callback != null) {
         this.requestor.callback.onUserRemoved(parser.getResultCode());
      }

   }
}
