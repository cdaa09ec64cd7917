/*
 * Fetches a user's honor-wall medals and profile name card through requests queued on the shared
 * HttpTaskManager, then pushes each result to the attached view. A medal reply with a nonzero
 * error code shows an empty list. A reply for another id is dropped without touching the view.
 */
package com.galmeto.meshow.main;

import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.kkcommon.sns.http.parser.ProfileParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetPersonInfoReq;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.meshow.room.sns.httpparser.GetRoomHonorWallParser;
import com.galmeto.meshow.room.sns.req.GetRoomHonorWallReq;

import java.util.ArrayList;

public class UserInfoPresenter extends BasePresenter<UserInfoViewImp> {

    private void applyHonorWall(long userId, GetRoomHonorWallParser parser) throws Exception {
        if (parser.getErrorCode() != 0) {
            getView().showMedals(new ArrayList<>());
            return;
        }
        long id = parser.getRoomId();
        ArrayList<UserMedal> data = parser.getMedals();
        // A reply whose room id differs from the requested id is ignored; for example, requesting
        // 42 and getting back 7 leaves the medals unchanged.
        if (id != userId) {
            return;
        }
        getView().showMedals(data);
    }

    public void loadHonorWall(long userId) {
        HttpTaskManager.getInstance().addTask(new GetRoomHonorWallReq(
                p -> applyHonorWall(userId, p), userId));
    }

    public void loadPersonInfo(long userId) {
        HttpTaskManager.getInstance().addTask(new GetPersonInfoReq(context, userId,p->applyNameCard(p)));
    }

    private void applyNameCard(ProfileParser p) throws Exception {
        getView().showNameCard(p.myProfile);
    }
}
