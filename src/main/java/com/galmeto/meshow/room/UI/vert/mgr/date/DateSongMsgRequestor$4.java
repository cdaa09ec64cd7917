package com.galmeto.meshow.room.UI.vert.mgr.date;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * successCallback runs only on success. Failures go to the requestor's callback instead, and a
 * null callback skips that report.
 */
class DateSongMsgRequestor$4 implements IHttpCallback<RcParser> {
   DateSongMsgRequestor requestor;
   Callback0 successCallback;

   @Override
   public void onResult(RcParser parser) throws Exception {
      if(parser.isSuccess()) {
         Callback0 callback = this.successCallback;
         if(callback != null) {
            callback.invoke();
         }
      } else if(this.requestor.callback != null) {
         this.requestor.callback.onUserRemoved(parser.getResultCode());
      }

   }
}
