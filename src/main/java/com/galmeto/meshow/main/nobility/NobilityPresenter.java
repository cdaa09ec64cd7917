/*
 * Loads the current user's nobility for NobilityActivity. loadNobility submits a request and, on
 * success, passes the parsed value to the attached view's showNobility. A failed request produces
 * no call to the view. The onCreate and onDestroy overrides only defer to BasePresenter.
 */
package com.galmeto.meshow.main.nobility;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.meshow.room.sns.req.GetUserNobilityReq;
import com.galmeto.meshow.room.struct.Nobility;

public class NobilityPresenter extends BasePresenter<NobilityViewImp> {

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public void loadNobility(){
        HttpTaskManager.getInstance().submit(
                new GetUserNobilityReq(new IHttpCallback<ObjectValueParser<Nobility>>() {
                    @Override
                    public void onResult(ObjectValueParser<Nobility> objectValueParser) throws Exception {
                        if (objectValueParser.isSuccess()) {
                            // The value may be null; showNobility ignores a null value.
                            NobilityPresenter.this.getView().showNobility(objectValueParser.getValue());
                        }
                    }
                })
        );
    }
}
