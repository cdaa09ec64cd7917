package com.galmeto.meshow.room.widget;

import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.NewUserWatchInfo;

class NewUserWatchGiftDialog$2 implements IHttpCallback<DataValueParser<NewUserWatchInfo>> {
    NewUserWatchGiftDialog dialog;

    @Override
    public void onResult(DataValueParser<NewUserWatchInfo> parser) throws Exception {
        // A failed result or a null value is ignored and the dialog stays open. Otherwise it is
        // dismissed before the callback gets the new info.
        if (parser.isSuccess()) {
            NewUserWatchInfo value = parser.getValue();
            if (value != null) {
                this.dialog.dismiss();
                this.dialog.callback.accept(value);
            }
        }
    }
}
