package com.galmeto.meshow.struct;

/**
 * 分享赚钱红包
 */
public class SharBonus extends Bonus {
    /**
     * These are public fields with no checks, so any value set is kept as given.
     */
    public  int shareRate;
    public String shareTitle;
    public String shareUrl;
    public int bonusLevel; //红包优先级，同样优先级时 均分分享金额
    public long expireTime; // 自动领取 时间

    /** State 2 (the server's state, kept in bonusLevel by the list parser): the bonus was won and can be opened. */
    public boolean canOpen() {
        return bonusLevel == 2;
    }
}
