/*
 * Holds the PK resource item fetched from the server. getInstance lazily creates the single
 * instance through Builder, whose field initializer runs the private constructor, and that
 * constructor submits a GetPKResourceReq. The response is parsed asynchronously, and on success
 * the first entry of its value list is stored in pkResourceItem, which stays null until then.
 */
package com.galmeto.meshow.room.UI.vert.mgr.model;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetPKResourceReq;

public class PKResourceManager {

    private static PKResourceManager instance;
    public GetPKResourceReq.Item pkResourceItem;

    public static PKResourceManager getInstance() {
        if (instance == null) {
            instance = new Builder().instance;
        }
        return instance;
    }

    private void parsePkResource(ObjectValueParser<GetPKResourceReq.PkResource> p) throws Exception {
        if (p.isSuccess()) {
            GetPKResourceReq.PkResource pkResource = p.getValue();
            // Only the first entry is kept. Calling requestPkResource again replaces it.
            pkResourceItem = pkResource.value.get(0);
        }
    }

    void requestPkResource() {
        GetPKResourceReq getPkResourceReq = new GetPKResourceReq(this::parsePkResource);
        HttpTaskManager.getInstance().submit(getPkResourceReq);
    }

    private PKResourceManager() {
        requestPkResource();
    }

    static class Builder {
        PKResourceManager instance = new PKResourceManager();
    }
}
