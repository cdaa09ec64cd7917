/*
 * Handles the message that MobileSecurePayHelper sends after the plugin download succeeds. Message
 * 1 removes the download callback, closes the progress dialog and opens the downloaded package for
 * installation; helper must be set before any message arrives.
 */
package com.galmeto.fillmoney;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.util.Util;

class InstallHandler extends Handler{
    MobileSecurePayHelper helper;
    @Override
    public void handleMessage(Message msg){
        try {
            if (msg.what == 1) {
                if(helper.requestId != null){
                    HttpMessageDump.getInstance().unregister(helper.requestId);
                    helper.requestId = null;
                }
                helper.dismissProgress();
                // Mode 644 makes the file world-readable, so the package installer, which runs as
                // another app, can open it.
                Util.chmodFile("644", Global.PAY_PLUGIN_PATH);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse("file://" + Global.PAY_PLUGIN_PATH),
                        "application/vnd.android.package-archive");
                helper.context.startActivity(intent);
            }
            super.handleMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
