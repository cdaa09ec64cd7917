package com.galmeto.kkpush.push;

import com.galmeto.kkpush.agora.IAgoraPushVideoListener;

/**
 * Everything PushManager reports to its owner: the address request, the push of whichever engine
 * it uses, and the end of the push.
 */
public interface PushCallBack extends IPushVideoListener, IAgoraPushVideoListener, IPushRequestListener {

    void onFirstFrame();

    void onPushFinished();
}
