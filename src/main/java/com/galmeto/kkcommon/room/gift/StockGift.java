/*
 * Keeps one owned gift's remaining count, its sending rules and a free-gift countdown. checkEnough
 * gates a send: it compares the count with the request and, if there are enough, looks for the
 * gift id in GiftDataManager's current category. start() arms the countdown. Repeated run() calls
 * then turn elapsed whole seconds into a 0–100 progress value; once it reaches 100, run() calls
 * stop() and notifies the OnProgressFullListener. merge copies fresh settings from another
 * instance but leaves the timer fields alone, so a running countdown is not restarted.
 */
package com.galmeto.kkcommon.room.gift;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;

import java.util.List;

/**
 * 礼物类
 */
@Keep
public class StockGift extends Gift{

    private boolean isActivityGift = false;         // 是否是活动礼物
    private String toast;                           // 活动礼物toast
    private String desc;                            // 描述
    private boolean isRun = false;                  // 是否开始计时
    private long unvalidCount;                      // 过期个数
    private long sendPrice;                         // 赠送礼物所需虚拟币
    private long interval;                          // 间隔时间
    private int maxPerDay;                          // 一天最多获得个数
    private int maxKeep;                            // 保留个数
    private int getToday;                           // 今天获得个数
    /**
     * run() treats 1 as a one-time request: it restarts the countdown and sets this back to 0. A
     * later merge can set it again.
     */
    private int reset;                              // 获得进度条满后重新开始
    private long expireTime = 0;                    // 过期时间

    private long currTime = 0;                      // 当前时间
    private long startTime = 0;                     // 开始时间
    private float progress;                         // 进度
    /**
     * checkEnough compares this with the requested amount. run() compares it with maxKeep and
     * makes no progress while the count is at or above that cap.
     */
    private long mCount;                             // 剩余个数

    /**
     * @param needCount 购买礼物所需要的数量.
     * @return 数量不足或礼物已失效时返回true
     */
    public boolean checkEnough(Context context, int needCount, final Callback0 listener){
        // Example: mCount 3 and needCount 5 show a dialog naming 3 plus the inherited unit, and
        // confirming the dialog invokes listener. A count of 0 shows only a toast. Both paths
        // return true, which means the send should not go on.
        if(mCount < needCount) {
            if (mCount == 0) {
                Util.showToastById(R.string.o8oO〇8〇);
            } else {
                String strCount = mCount + unit;
                String strMessage = ResourceUtil.getStringFormatted(R.string.OO〇〇0〇0o, name, strCount);
                String strConfirm = ResourceUtil.getStringFormatted(R.string.OOOoo〇〇〇, strCount);
                KKDialog.Builder builder = new KKDialog.Builder(context);
                builder.setMessage(strMessage)
                        .setPositiveButton(strConfirm, dialog -> listener.invoke())
                        .create2().show();
            }
            return true;
        }

        /**
         * 检测该礼物是否仍在当前分类的礼物列表中，如果不在，则礼物失效
         */
        GiftCategory gc = GiftDataManager.getInstance().getCurrentCategory();
        // With no current category the presence check cannot run, so the gift is treated as
        // usable.
        if(gc == null){
            return false;
        }
        List<Gift> vl = gc.getGifts();
        if(vl == null){
            Util.showToastById(R.string.o8oO〇8〇);
            return true;
        }

        // An empty list and a list without this id are both treated as the gift no longer being
        // offered.
        if (vl.size() > 0) {
            boolean isDelete = true;
            for (Gift gift : vl) {
                if (gift.getId() == id) {
                    isDelete = false;
                    break;
                }
            }

            if (isDelete) {
                Util.showToastById(R.string.o8oO〇8〇);
                return true;
            }
        } else {
            Util.showToastById(R.string.o8oO〇8〇);
            return true;
        }
        return false;
    }

    public boolean isActivityGift() {
        return isActivityGift;
    }

    public void setActivityGift(boolean activityGift) {
        isActivityGift = activityGift;
    }

    /**
     * @param currTime 当前系统时间
     */
    public void setCurrTime(long currTime){
        this.currTime = currTime;
    }

    /**
     * @return 当前系统时间
     */
    public long getCurrTime(){
        return currTime;
    }


    public String getDesc(){
        return desc;
    }

    public void setDesc(String desc){
        this.desc = desc;
    }

    public boolean isRun(){
        return isRun;
    }

    public void setRun(boolean isRun){
        this.isRun = isRun;
    }

    public void setExpireTime(long otherCount){
        this.expireTime = otherCount;
    }

    public long getExpireTime(){
        return expireTime;
    }

    public void setUnvalidCount(long otherCount){
        this.unvalidCount = otherCount;
    }

    public long getUnvalidCount(){
        return unvalidCount;
    }

    public long getSendPrice(){
        return sendPrice;
    }

    public void setSendPrice(long otherPrice){
        this.sendPrice = otherPrice;
    }


    public long getInterval(){
        return interval;
    }

    public void setInterval(long otherInterval){
        this.interval = otherInterval;
    }

    /**
     * 一天最多获得个数
     */
    public int getMaxPerDay() {
        return maxPerDay;
    }

    /**
     * 一天最多获得个数
     */
    public void setMaxPerDay(int otherMaxPerDay) {
        this.maxPerDay = otherMaxPerDay;
    }

    /**
     * 保留个数，超过这个数量不再获得
     */
    public int getMaxKeep() {
        return maxKeep;
    }

    /**
     * 保留个数，超过这个数量不再获得
     */
    public void setMaxKeep(int otherMaxKeep) {
        this.maxKeep = otherMaxKeep;
    }

    /**
     * 获得进度条满后是否重新开始进度条
     * @return 1，重置进度条，其他，进度后再继续
     */
    public int getReset() {
        return reset;
    }

    /**
     * 获得进度条满后是否重新开始进度条
     * @param reset 1，重置进度条，其他，进度后再继续
     */
    public void setReset(int reset) {
        this.reset = reset;
    }

    /**
     * 今天获得的个数
     */
    public int getGetToday() {
        return getToday;
    }

    /**
     * 今天获得的个数
     */
    public void setGetToday(int getToday) {
        this.getToday = getToday;
    }

    /**
     * 设置开始计时的时间
     */
    public void setStartTime(long startTime){
        this.startTime = startTime;
    }

    /**
     * 获取开始计时的时间
     */
    public long getStartTime(){
        return startTime;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    /**
     * @return 免费礼物进度(0.f-100.f)
     */
    public float getProgress(){
        return progress;
    }

    /**
     * @return 获取剩余时间
     */
    public long getLastTime(){
        // Gives the remaining whole seconds, since interval is in seconds and the timestamps are
        // in milliseconds. Example: interval 300 with 125500 ms elapsed gives 300 - 125 = 175, and
        // the result never drops below 0. currTime only moves when run() or setCurrTime sets it.
        long curr = currTime - startTime;
        long lastTime = interval - (curr / 1000);
        if(lastTime > 0){
            return lastTime;
        }
        return 0;
    }

    /**
     * 获取礼物所剩余个数
     */
    public long getGiftCount(){
        return mCount;
    }

    /**
     * 设置礼物剩余个数
     */
    public void setGiftCount(long otherCount){
        this.mCount = otherCount;
    }

    @Override
    public String toString() {
        return super.toString() + " , count = " + mCount ;
    }

    /**
     * 礼物活动进度已满
     */
    public interface OnProgressFullListener {
        void onProgressFull(int id);
    }

    private OnProgressFullListener listener;

    /**
     * 活动进度已满时回调
     */
    public void setOnProgressFullListener(OnProgressFullListener listener) {
        this.listener = listener;
    }

    /**
     * 开始计时
     */
    public void start(){
        // A start() call while the timer is running keeps the existing startTime, so the countdown
        // is not restarted.
        if(isRun) {
            return;
        }
        isRun = true;
        startTime = System.currentTimeMillis();
        progress = 0;
    }

    /**
     * 礼物活动进度数值变化
     */
    public void run() {
        // No progress is made while stopped, once today's count reaches maxPerDay, or while mCount
        // is at maxKeep. The next check also limits progress to activity gifts.
        if (!isRun || getToday >= maxPerDay || mCount >= maxKeep) {
            return;
        }

        if(!isActivityGift) {
            return;
        }

        currTime = System.currentTimeMillis();

        /**处理进度条完满后重置的情况*/
        if (reset == 1) {
            // The restart takes a fresh clock reading, so the elapsed time computed below is about
            // zero.
            startTime = System.currentTimeMillis();
            progress = 0;
            reset = 0;
        }

        // Elapsed milliseconds are divided by 1000 in long arithmetic, so progress moves in
        // whole-second steps. Example: interval 60 with 30500 ms elapsed gives 30 s and 100/60*30
        // = 50. With interval 0 the float factor is infinite, so any whole elapsed second counts
        // as full, while zero seconds gives NaN, which fails the check below.
        progress = 100.f / interval * ((currTime - startTime) / 1000);
        if (progress >= 100) {
            // stop() runs before the callback, so the listener sees isRun false and progress 0,
            // and a start() called from the listener begins a new round.
            stop();
            if(listener != null){
                listener.onProgressFull(getId());
            }
        }
    }

    /**
     * 停止计时
     */
    public void stop() {
        isRun = false;
        // Setting isRun to false is what lets the next start() take a new startTime.
        startTime = 0;
        progress = 0;
    }

    /**
     * 合并
     */
    public void merge(StockGift other) {
        if (other == null) {
            return;
        }

        if(isActivityGift && !other.isActivityGift()) {     // 活动礼物不被非活动礼物覆盖
            return;
        }

        super.merge(other);

        // Count, price, limits, reset and toast are replaced even when the other value is 0 or
        // null; only an empty desc is ignored. isRun, startTime, currTime, progress and
        // unvalidCount are not copied.
        mCount = other.getGiftCount();
        sendPrice = other.getSendPrice();
        if (!TextUtils.isEmpty(other.getDesc())) {
            desc = other.getDesc();
        }
        interval = other.getInterval();
        maxPerDay = other.getMaxPerDay();
        maxKeep = other.getMaxKeep();
        getToday = other.getGetToday();
        reset = other.getReset();
        isActivityGift = other.isActivityGift();
        toast = other.getToast();
        expireTime = other.getExpireTime();
    }

    public String getToast() {
        return toast;
    }

    public void setToast(String otherToast) {
        this.toast = otherToast;
    }

}
