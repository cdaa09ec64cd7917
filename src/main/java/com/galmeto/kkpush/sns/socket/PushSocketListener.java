/*
 * Supplies the socket layer with room message listeners by reading the push fragment manager's
 * shared registry on each call, keeping none itself.
 */
package com.galmeto.kkpush.sns.socket;

import android.util.SparseArray;

import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.sns.socket.SocketListener;
import com.galmeto.kkpush.room.PushFragmentManager;

public class PushSocketListener extends SocketListener {

    @Override
    public SparseArray<RoomMessageListener> getListeners() {
        return PushFragmentManager.getInstance().getListeners();
    }

}
