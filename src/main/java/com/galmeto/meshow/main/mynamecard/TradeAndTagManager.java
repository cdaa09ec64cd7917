/*
 * Fetches the tag groups from the server for the tag editor. The callback runs only when the
 * request succeeds and the returned list is non-null; otherwise the caller is never notified.
 */
package com.galmeto.meshow.main.mynamecard;

import android.content.Context;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.LabelBean;
import com.galmeto.meshow.http.GetLabelListReq;

import java.util.List;

public class TradeAndTagManager {


    public static void loadLabelList(Context context, Callback1<List<LabelBean.ListDTO>> callback) {
        HttpTaskManager.getInstance().submit(
                new GetLabelListReq(context, iRcParser -> {
                    if (iRcParser.isSuccess()) {
                        List<LabelBean.ListDTO> list = iRcParser.getData().list;
                        if (list != null) {
                            callback.invoke(list);
                        }
                    }
                }));
    }


}
