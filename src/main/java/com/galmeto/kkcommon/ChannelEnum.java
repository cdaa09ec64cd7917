/*
 * Lists distribution channels, each with a numeric id, a string code and an optional view builder.
 * Most constants have a null viewBuilder, and a few have an empty anonymous ChannelViewBuilder.
 */
package com.galmeto.kkcommon;

public enum ChannelEnum {
    NONE(0, "0", null),
    CHANNEL_INTERNAL_TEST(1, "109", new ChannelViewBuilder() {

    }),
    CHANNEL_INTERNAL_AUTOTEST(2, "-1", null),
    CHANNEL_ANZHI(3, "211", new ChannelViewBuilder() {

    }),
    CHANNEL_LENOVO(4, "239", null),
    CHANNEL_AORATEC(5, "240", null),
    CHANNEL_VIVO(6, "263", null),
    CHANNEL_BAIDU(7, "225", new ChannelViewBuilder() {

    }),
    CHANNEL_ANZHUO(8,"202", null),
    CHANNEL_91(9, "207", null),
    CHANNEL_XIAOMI_222(10, "222", null),
    CHANNEL_291_360(11, "291", new ChannelViewBuilder() {

    }),
    CHANNEL_YINGYONGBAO_302(12, "302", null),
    CHANNEL_TENCENT(13, "209", new ChannelViewBuilder() {

    }),
    CHANNEL_70515(14, "70515", null),
    CHANNEL_HUAWEI(15, "221", null),
    CHANNEL_70452(16, "70452", null),
    CHANNEL_OPPO_70152(17, "70152", null),
    CHANNEL_VIVO_70220(18, "70220", null),

    /**
     * Several constants from here on reuse channelId 19, so channelId does not pick out one
     * constant; the codes shown are all distinct.
     */
    CHINA_UNICOM_ONLINE(19, "215", null),
    CHINA_UNICOM_3G_YUELIAN(20, "268", null),
    CHINA_UNICOM_3G_HENGYUAN(19, "282", null),
    CHINA_UNICOM_70026(19, "70026", null),
    CHINA_UNICOM_70138(19, "70138", null),
    CHINA_YIDONG(19, "214", null),
    CHINA_YIDONG_CPA(19, "70041", null),
    ;

    public int channelId;

    public String channelCode;

    public ChannelViewBuilder viewBuilder;

    private ChannelEnum(int channelId, String channelCode, ChannelViewBuilder builder) {
        this.channelId = channelId;
        this.channelCode = channelCode;
        this.viewBuilder = builder;
    }

    /**
     * Calls String.equals on this constant's code, so a null argument returns false rather than
     * throwing.
     */
    public boolean matchesCode(String channelCode) {
        return this.channelCode.equals(channelCode);
    }

    /**
     * Declares no methods, so a builder can only be tested for whether it is present.
     */
    public interface ChannelViewBuilder {
    }
}
