/*
 * BaseBean for one suggested match: profile, match rate, room and coded types.
 */
package com.galmeto.meshow.struct;

import com.galmeto.kkcommon.struct.BaseBean;

public class UserMateInfo extends BaseBean {

    public long roomId;

    public String nickname;

    public int gender;

    public String portrait;

    public int matchRate;

    public int age;

    public String content;

    //是否推荐 1是 2否
    public int screenType;

    // 1.语音开黑 2.视频通话',
    public int recommendType;

    // 房间类型 1语音 2 视频
    public int roomSource;

    public int cityId;

    /**
     * True only when recommendType is 2; 1, the unset 0 and any other code give false.
     */
    public boolean isAutoInRoom(){
        return recommendType == 2;
    }
}
