/*
 * On each room change, asks the server for the permissions tied to the room's user id and turns
 * each returned permission type into a fixed HttpMessageDump message id. Type 2 also stores that
 * user id under the roomPerm key with suffix "2". A null room is ignored.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.sns.req.RoomPermissionsReq;
import com.galmeto.meshow.room.struct.RoomPermissionInfo;

import java.util.ArrayList;

public class RoomPermissionsManager extends BaseMeshowVertManager{

    private Context context;

    public RoomPermissionsManager(Context context) {
        this.context = context;
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        if (roomInfo == null) {
            return;
        }
        // Cleared before the request, so the key holds an id only when the latest response for
        // this room grants type 2; a failed or empty response leaves it cleared.
        KKSpUtil.getSp().remove(KKType.AppParamType.roomPerm + "2");
        HttpTaskManager.getInstance().submit(new RoomPermissionsReq(context, roomInfo.getUserId(), result -> {
            if (result.isSuccess()) {
                // The cast requires getList to return an ArrayList or null.
                ArrayList<RoomPermissionInfo> permissionList = (ArrayList<RoomPermissionInfo>) result.getList();
                if (permissionList == null || permissionList.size() <= 0) {
                    return;
                }
                // each granted permission type is announced with its own message id
                for (RoomPermissionInfo permissionInfo : permissionList) {
                    if (permissionInfo == null) {
                        continue;
                    }
                    // Types outside 1 to 4 are skipped; a repeated type sends its message again.
                    switch (permissionInfo.type) {
                        case 1:
                            HttpMessageDump.getInstance().sendNow(-171);
                            break;
                        case 2:
                            KKSpUtil.getSp().putString(KKType.AppParamType.roomPerm + "2", String.valueOf(roomInfo.getUserId()));
                            HttpMessageDump.getInstance().sendNow(-180);
                            break;
                        case 3:
                            HttpMessageDump.getInstance().sendNow(-200);
                            break;
                        case 4:
                            // Same id that RoomPlantBannerManager handles in onResult as its
                            // plant-data trigger.
                            HttpMessageDump.getInstance().sendNow(-290);
                            break;
                    }
                }
            }
        }));
    }

}
