package com.galmeto.fillmoney;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.galmeto.kkcommon.util.KKThreadPool;

import java.util.Map;

/**
 * Starts an Alipay payment with the server-signed order string. The SDK call blocks, so it runs on
 * a pool thread; its result map is posted to the handler as message {@code what} with the map as
 * {@code obj}.
 */
public class MobileSecurePayer {

    public boolean pay(String signData, Handler handler, int what, Activity activity) {
        if (signData == null || handler == null || activity == null) {
            return false;
        }
        KKThreadPool.getInstance().execute(() -> {
            PayTask payTask = new PayTask(activity);
            Map<String, String> result = payTask.payV2(signData, true);
            Message msg = handler.obtainMessage(what, result);
            handler.sendMessage(msg);
        });
        return true;
    }

    /**
     * The carrier channel goes through the same SDK; true when the payment was started.
     */
    public boolean payForUnicom(String signData, Handler handler, int what, Activity activity) {
        return pay(signData, handler, what, activity);
    }
}
