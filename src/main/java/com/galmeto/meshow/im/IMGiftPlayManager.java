/*
 * Plays gift animations outside a room. The constructor builds a MeshowGiftPlayer sized to the
 * global screen over the given container. playGiftById looks the gift up through GiftDataManager,
 * and playGift passes its luxury value to both the standard and luxury checks, whose callbacks
 * start the matching kind of playback. stop releases the player.
 */
package com.galmeto.meshow.im;

import android.content.Context;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.MeshowGiftPlayer;

public class IMGiftPlayManager {
    MeshowGiftPlayer player;

    public IMGiftPlayManager(Context mContext, RelativeLayout container) {
        if (player == null) {
            player = new MeshowGiftPlayer(mContext, container, Global.screenWidth, Global.screenHeight);
            player.setInRoom(false);
            player.setPlayNotifyListener(new MeshowGiftPlayer.IPlayNotifyListener() {
                @Override
                public void onStart(String s, boolean isHighPrice) {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }


    private void playGift(final Gift gift) {

        // Both checks are issued for every gift; the player is asked to play only from inside
        // their callbacks.
        MeshowGiftPlayer.PlayTask.checkStandardGift(gift.getLuxury(), result -> playStandardGift(gift, result));
        MeshowGiftPlayer.PlayTask.checkLuxuryGift(gift.getLuxury(), (isPlaySuccess, needPlayMusic) ->
                playLuxuryGift(gift,
                        isPlaySuccess, needPlayMusic)
        );
    }

    private void playStandardGift(Gift gift, Boolean needPlayMusic) {
        player.playStandard(1, gift.getPrice(), GiftDataManager.getInstance().getGiftPlayUrl(gift), needPlayMusic, 0);
    }

    private void playLuxuryGift(Gift gift, Boolean isPlaySuccess, Boolean needPlayMusic) {
        // The music URL is passed only when needPlayMusic is true, otherwise null.
        player.playLuxury(1, gift.getPrice(), isPlaySuccess, GiftDataManager.getInstance().getGiftPlayUrl(gift), needPlayMusic.booleanValue() ? gift.getSvgaMusicUrl() : null, null);
    }

    public void stop() {
        if (player != null) {
            player.release();
        }
    }

    public void playGiftById(long id) {
        // Playback runs from the lookup callback with the found gift.
        GiftDataManager.getInstance().getGift(id, gift -> playGift(gift));
    }
}
