/*
 * Abstract base for gift chat messages. It holds the money tables that turn a price or a running
 * total into a level, and a view holder for gift rows. updateLevel packs a level and a "level just
 * reached" flag into levelState, and getLevel and hasLevelFlag read them back. setData blanks
 * every shown view so that a subclass can fill in only what applies. Subclasses supply sending,
 * send permission and gift validation.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.room.chat.BaseViewHolder;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.widget.ComboNumberLayout;
import com.galmeto.meshow.room.widget.GiftWinXLayout;

/**
 * 礼物消息
 */
public abstract class BaseMessageGift<T> implements IChatMessage<BaseMessageGift.GiftViewHolder>{

    public static final int LEVEL_COUNT;
    protected boolean levelUpEnabled;
    //各个等级所需的金额
    public static int[] levelThresholds = {
            1 * 1000,
            94 * 100,                // 9,400
            26*1000,
            52 * 1000,
            1672 * 100,
            3344 * 100,
            1500000,
            9999999
    };

    static {
        // Two more than the number of thresholds, so 10 with the current eight-entry table.
        LEVEL_COUNT = levelThresholds.length+2;
    }
    //各个等级的升级所需的金额
    protected int[] upgradeMoney = {
             94 * 100,      // 9,400
            26*1000,
            52 * 1000,
            1672 * 100,
            3344 * 100,
            Integer.MAX_VALUE
    };
    public int giftLevel;
    public int hitTimes = 0;
    public int levelState = 0;
    /**
     * The flag bit sits just above the four-bit level mask, so levels 0 to 15 can be stored
     * without touching the flag.
     */
    private int levelFlagBit = 0x10;
    private int levelMask = 0x0f;
    protected int currentLevel = 0;
    int[] hitThresholds = {
            1000,          // 1K
            94*100,       // 9.4K
            26 * 1000,    // 26K
            52 * 1000, // 52K
            100*1000, // 100k
            500*1000, // 500k
            Integer.MAX_VALUE
    };

    public interface MyGiftSendLvCallbck {
        void onSendLevelChanged(long sendAmount,int level, int giftLevel);
    }

    public abstract boolean sendGift(final String id, int giftId, int type) ;

    public abstract boolean canSend();

    public abstract boolean validateGift(T gift);

    public static class GiftViewHolder extends BaseViewHolder{
        public ImageView giftImage;
        public GiftWinXLayout winLayout;
        public ImageView badgeView;
        public ImageView iconLevel0;
        public ImageView iconLevel1;
        public ImageView iconLevel2;
        public ImageView iconLevel3;
        public ComboNumberLayout comboLayout;

        /**
         * Any level outside 0 to 3 falls back to the level-0 icon.
         */
        public ImageView getIconByLevel(int level) {
            switch (level) {
                case 0:
                    return iconLevel0;
                case 1:
                    return iconLevel1;
                case 2:
                    return iconLevel2;
                case 3:
                    return iconLevel3;
                default:
                    return iconLevel0;
            }
        }
        public TextView  nameText;
        public TextView  countText;
    }

    /**
     * Counts how many leading thresholds the amount reaches and stops at the first one it misses.
     * For example, 10,000 reaches 1,000 and 9,400 but not 26,000, so it gives level 2, and
     * anything below 1,000 gives 0.
     */
    public int getLevelForMoney(long money) {
        int level = 0;
        for(int i=0;i<levelThresholds.length;i++){
            if(money>= levelThresholds[i]){
                level = i + 1;
            } else {
                break;
            }
        }
        return level;
    }

    @Override
    public void setData(GiftViewHolder ViewHolder) {
        // Clears images, texts and level icons so that a reused holder shows nothing from a
        // previous message.
        ViewHolder.wearAvatarView.getAvatarView().setImageResource(0);
        ViewHolder.giftImage.setImageResource(0);
        ViewHolder.badgeView.setVisibility(View.GONE);
        ViewHolder.nameText.setText("");
        ViewHolder.countText.setText("");

        ViewHolder.iconLevel0.setVisibility(View.GONE);
        ViewHolder.iconLevel1.setVisibility(View.GONE);
        ViewHolder.iconLevel2.setVisibility(View.GONE);
        ViewHolder.iconLevel3.setVisibility(View.GONE);
    }

    public int getLevel(){
        return levelState & levelMask;
    }


    public boolean hasLevelFlag(){
        return (levelState & levelFlagBit) == levelFlagBit;
    }

    public boolean getLevelUpEnabled() {
        return levelUpEnabled;
    }

    public void updateLevel(int levelTimes,long giftPrice){

        // The int count is widened to long by the multiplication with giftPrice. On the first hit
        // preMoney becomes -1, so any band the first total lands in counts as newly crossed.
        long preMoney = (levelTimes - 1) * giftPrice;
        long curMoney = levelTimes * giftPrice;
        if(levelTimes == 1){
            preMoney = -1;
        }

        // The base level is the index of the first hit threshold above the unit price. A price of
        // 5,000 fails 1,000 and passes 9,400, so it gives 1. A price at or above Integer.MAX_VALUE
        // leaves 0.
        currentLevel = 0;
        for(int i = 0; i< hitThresholds.length; i++){
            if(giftPrice < hitThresholds[i]){
                currentLevel = i;
                break;
            }
        }

        Log.logHttpReturn("hsw","levelup== pLevel="+ currentLevel +",mHitTimes="+levelTimes);

        // The first hit always carries the flag. Later hits carry it only when the band scan below
        // finds a newly crossed band.
        if(levelTimes == 1){
            levelState = levelFlagBit | currentLevel;
        } else {
            levelState = currentLevel;
        }

        // Scans only the bands above the base level, where band i is [upgradeMoney[i-1],
        // upgradeMoney[i]). Worked example: price 5,000 on the sixth hit gives curMoney 30,000 and
        // preMoney 25,000. Band 2, which is [26,000, 52,000), matches, and since 25,000 is below
        // 26,000 the flag is set, giving 0x12. If no band matches, the base level set above is
        // kept.
        for(int i= (currentLevel + 1); i < upgradeMoney.length; i++){
            if(curMoney >= upgradeMoney[i - 1] && curMoney < upgradeMoney[i]){
                if(preMoney < upgradeMoney[i - 1]){
                    levelState = levelFlagBit | i;
                }else{
                    levelState = i;
                }

                Log.logHttpReturn("hsw","levelup== preMoney="+preMoney+",curMoney="+curMoney+",level="+levelState);
                break;
            }
        }
    }
}
