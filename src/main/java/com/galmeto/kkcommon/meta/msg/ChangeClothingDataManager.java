/*
 * A lazily created singleton that fetches the user's clothing list and sends clothing-change
 * messages. requestClothingList submits a GetUserChangeClothingReq to HttpTaskManager and passes
 * the parsed list to the callback. sendChangeClothing wraps an id and type, together with the
 * user's gender, in a type-102 MetaMsgBody for MetaEngine.
 */
package com.galmeto.kkcommon.meta.msg;

import android.content.Context;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.meta.MetaEngine;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetUserChangeClothingReq;
import com.galmeto.kkcommon.struct.ChangeClothingInfo;
import com.galmeto.kkcommon.struct.UnityChangeClothingBean;
import com.galmeto.kkcommon.struct.UnityOneChangeClothingBean;

import java.util.ArrayList;

public class ChangeClothingDataManager {
    private static volatile ChangeClothingDataManager instance;
    private ChangeClothingDataManager(){}

    /**
     * The volatile field lets the unlocked first check see a fully built instance. The second
     * check inside the lock stops two threads from each creating one.
     */
    public static ChangeClothingDataManager getInstance(){
        if (instance == null){
            synchronized (ChangeClothingDataManager.class){
                if (instance == null){
                    instance = new ChangeClothingDataManager();
                }
            }
        }
        return instance;
    }


    public void requestClothingList(Context context,
                                    Callback1<ArrayList<ChangeClothingInfo>> callback) {
        GetUserChangeClothingReq req = new GetUserChangeClothingReq(context, parser -> {
            // The callback is never invoked when the request fails, so a caller gets no result at
            // all in that case.
            if (parser.isSuccess()) {
                ArrayList<ChangeClothingInfo> changeClothingInfos = (ArrayList<ChangeClothingInfo>) parser.getList();
                if (callback != null) {
                    callback.invoke(changeClothingInfos);
                }
            }
        });
        HttpTaskManager.getInstance().submit(req);
    }

    public void sendChangeClothing(long id ,int type) {
        UnityOneChangeClothingBean oneChangeClothingBean = new UnityOneChangeClothingBean();
        // Any positive sex value becomes gender 1, and zero or a negative value becomes 0.
        oneChangeClothingBean.gender = CommonSetting.getInstance().getSex() > 0 ? 1 : 0;
        UnityChangeClothingBean change = new UnityChangeClothingBean();
        change.id = id;
        change.type = type;
        oneChangeClothingBean.dress = change;
        MetaMsgBody msgBody = new MetaMsgBody(102, oneChangeClothingBean);
        //发送修改换装消息
        MetaEngine.getInstance().sendMessage(msgBody);
    }
}
