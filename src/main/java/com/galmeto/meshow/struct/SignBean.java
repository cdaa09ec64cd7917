/*
 * Sign-in state: flags and counters, the boxes on offer, and two highlight flags that start false.
 */
package com.galmeto.meshow.struct;

import com.galmeto.kkcommon.struct.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class SignBean extends BaseBean {
    public String TagMsg;
    public boolean sign;
    /**
     * Starts empty rather than null, so it can be iterated before data arrives.
     */
    public List<BoxListBean> boxList = new ArrayList<>();
    public int signTimes;
    public int nowRound;
    public BoxListBean primaryBox;
    public BoxListBean seniorBox;

    public boolean isPrimaryLight = false;
    public boolean isSeniorLight = false;




    public static class BoxListBean extends BaseBean{
        public int round;
        public int boxId;//宝箱id,1初级，2高级
        public long overTime;//宝箱过期时间
        public boolean buy;//宝箱是否购买
    }
}
