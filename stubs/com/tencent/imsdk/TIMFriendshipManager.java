// Stand-in for the Tencent IM SDK (no native library; an in-process store instead of the cloud service).
package com.tencent.imsdk;

import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

/** The legacy black-list calls, on the same store as V2TIMFriendshipManager. */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    private TIMFriendshipManager() {
    }

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public void getBlackList(TIMValueCallBack<List<TIMFriend>> callback) {
        V2TIMManager.getFriendshipManager().getBlackList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }

            @Override
            public void onSuccess(List<V2TIMFriendInfo> infos) {
                List<TIMFriend> result = new ArrayList<>();
                for (V2TIMFriendInfo info : infos) {
                    // Each TIMFriend here carries only the user's ID and drops the profile the
                    // store attaches to each V2TIMFriendInfo, unlike the Tencent IM SDK, whose
                    // TIMFriend also holds the remark and user profile.
                    result.add(new TIMFriend(info.getUserID()));
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    public void addBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> callback) {
        V2TIMManager.getFriendshipManager().addToBlackList(identifiers, results(callback));
    }

    public void deleteBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> callback) {
        V2TIMManager.getFriendshipManager().deleteFromBlackList(identifiers, results(callback));
    }

    private static V2TIMValueCallback<List<V2TIMFriendOperationResult>> results(TIMValueCallBack<List<TIMFriendResult>> callback) {
        return new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }

            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> operationResults) {
                List<TIMFriendResult> result = new ArrayList<>();
                for (V2TIMFriendOperationResult r : operationResults) {
                    result.add(new TIMFriendResult(r.getUserID(), r.getResultCode(), r.getResultInfo()));
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        };
    }
}
