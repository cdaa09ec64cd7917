/*
 * Holds a static helper that, after a login, runs the given afterTask when it is not null.
 */
package com.galmeto.meshow.account;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.struct.RoomNode;

public class LoginUtil {
    /**
     * 登录后回调
     *
     * @param cb        外部回调
     * @param afterTask 内部回调
     */
    public static void invokeCallback(Callback1<RoomNode> cb, Callback0 afterTask) {
        if (afterTask != null) {
            afterTask.invoke();
        }
    }
}
