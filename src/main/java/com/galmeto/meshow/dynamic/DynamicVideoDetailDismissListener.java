/*
 * Tears the dialog down after dismissal in a fixed order. It unregisters the message key and
 * settles the player: pause when minimising was chosen, otherwise notify the audio helper and
 * release. It then hides the adapter, empties the list, detaches the keyboard listener, clears all
 * state and notifies dismissListener. clearState must come after every step that reads adapter,
 * dialog or currentNews, because it nulls them.
 */
package com.galmeto.meshow.dynamic;

import android.content.DialogInterface;

import com.galmeto.kkcommon.room.online.AudioManagerHelper;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.fix.FixAndroidBugUtil;

class DynamicVideoDetailDismissListener implements DialogInterface.OnDismissListener {
    DynamicVideoDetailDialog dialog;

    @Override
    public void onDismiss(DialogInterface di) {
        FixAndroidBugUtil.clearTextLineCache();

        if (dialog.dumpKey != null) {
            HttpMessageDump.getInstance().unregister(dialog.dumpKey);
            dialog.dumpKey = null;
        }

        if (Util.hasNews(dialog.currentNews)) {
            // Reset so that a later dismissal releases the player normally.
            if (dialog.pendingBackPlay) {
                dialog.adapter.pausePlayer();
                dialog.pendingBackPlay = false;
            } else {
                AudioManagerHelper.getInstance().onVideoLiveStart();
                dialog.adapter.releasePlayer();
            }
        } else {
            // Without news, the player is released only when the listener reports no video player
            // and the adapter exists; otherwise only the audio helper is notified.
            if (dialog.playerListener != null && dialog.playerListener.getVideoPlayer() == null && dialog.adapter != null) {
                if (!Util.hasNews(dialog.currentNews)) {
                    AudioManagerHelper.getInstance().onVideoLiveStart();
                    dialog.adapter.releasePlayer();
                }
            } else {
                AudioManagerHelper.getInstance().onVideoLiveStart();
            }
        }

        if (dialog.adapter != null)
            dialog.adapter.onHide();

        dialog.clearNewsList();

        if (dialog.dialog != null)
            dialog.dialog.removeKeyboardListener(dialog);

        dialog.clearState();

        if (dialog.dismissListener != null)
            dialog.dismissListener.onDismiss();
    }
}
