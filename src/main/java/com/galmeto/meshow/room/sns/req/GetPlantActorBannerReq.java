/*
 * Asks the activity path for an actor's banner task information, parsed by a DataValueParser into
 * PlantActorTaskInfo. It declares no constructor, base URL or flags, so all of these come from the
 * base class defaults.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.meshow.struct.PlantActorTaskInfo;

public class GetPlantActorBannerReq extends HttpTaskV2ErrorToast<DataValueParser<PlantActorTaskInfo>> {

    @HttpParam
    private long actorId;

    @Override
    public DataValueParser<PlantActorTaskInfo> createParser() {
        // Empty anonymous subclass keeps PlantActorTaskInfo as its generic argument at runtime.
        return new DataValueParser<PlantActorTaskInfo>() {};
    }

    @Override
    protected String getPath() {
        return "/activity/2021plantTree/getActorBanner";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
