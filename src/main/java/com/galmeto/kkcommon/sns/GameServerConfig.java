/*
 * Each constant holds two base URLs, one for test builds and one public, and getUrl picks between
 * them by reading ReleaseConfig.isTestRelease on every call. Many values end in a query-parameter
 * name followed by "=", so callers add the encoded value directly after the string.
 */
package com.galmeto.kkcommon.sns;

import com.galmeto.kkcommon.cfg.ReleaseConfig;

public enum GameServerConfig {

    /**
     * The first argument is the test-build URL and the second is the public one, in the order the
     * constructor takes them.
     */
    BANG_H5_URL("https://10.0.3.225/",
            "https://bang.live-five.example/"),
    HTTP_SERVER("https://10.0.0.105:9191/game/entrance?parameter=",
            "https://apigame.live-one.example:8080/game/entrance?parameter="),
    HTTP_SERVER_WEB("https://10.0.0.2:100",
            "https://www.live-five.example"),
    HTTP_CHARGE_API("https://api8.live-two.example:9191/api8/s0?params=",
            "https://api8.live-one.example:8080/api8/s0?params="),
    HTTP_CHARGE_API_OLD("https://api8.live-two.example:9191/api8/entrance?parameter=",
            "https://api8.live-one.example:8080/api8/entrance?parameter="),
    ROOM_HTTP_SERVER("https://10.0.0.23:81/?roomId=",
            "https://igame.live-five.example/?roomId="),
    BUY_TICKET_URL("https://10.0.0.2:100/Extra/ticket",
            "https://www.live-one.example/extra/ticket"),
    HTTP_PAY_ORDER_QUERY("https://10.0.0.105:9292/api8/s3?params=",
            "https://api8.live-one.example:8080/api8/s3?params="),
    HTTP_FILE_UPLOAD_URL("https://api1.live-two.example:9090/show/entrance",
            "https://apigame.live-one.example:8080/game/entrance"),
    /**
     * Both entries are the same, so the build flag does not change this URL.
     */
    HTTP_SERVER_WEB_SHARE("https://apk.live-eight.example",
            "https://apk.live-eight.example"),
    AUTHORIZE_URL("https://10.0.0.2:9595/OpenServer/oauth2/authorize",
            "https://open.live-eight.example/OpenServer/oauth2/authorize"),

    /**
     * Callers append a news id right after the trailing "=".
     */
    SHARE_DYNAMIC_URL("https://cc.live-one.example:100/extra/share_state?newsId=",
            "https://www.live-one.example/extra/share_state?newsId="),

    // 商城地址
    KK_SHOP_VIP_URL("https://10.0.0.82:1338/APP/shop/?type=vip",
            "https://m.live-one.example/APP/shop?type=vip"),
    KK_SHOP_GUARD_URL("https://10.0.0.82:1338/appshop/guardReferral",
            "https://m.live-one.example/appshop/guardReferral"),
    KK_SHOP_CAR_URL("https://10.0.0.82:1338/APP/shop/?type=car",
            "https://m.live-one.example/APP/shop?type=car"),
    KK_SHOP_PRETTY_URL("https://10.0.0.82:1338/appshop/ticket",
            "https://m.live-one.example/appshop/ticket"),

    // 老数据统计地址
    KK_STATISTICS_IS_UPLOAD_URL("https://10.0.0.2/LS",
            "https://u.live-eight.example/md/LS"),
    KK_STATISTICS_UPLOAD_DATA_URL("https://10.0.0.2/A/",
            "https://u.live-eight.example/md/ANDROID/"),

    // 热延授权H5界面对接地址
    BANG_HOT_AUTH_H5("https://10.0.0.82:1346/hot/",
            "https://bang.live-five.example/hot/"),

    //分享到聊天的js端的界面url
    BANG_H5_SHARE_URL("https://10.0.0.82/",
            "https://bang.live-five.example/"),

    /**
     * Three BANG constants share one public base but point to different test hosts.
     */
    BANG_H5_HELP_URL("https://10.0.0.82:1346/",
            "https://bang.live-five.example/");


    GameServerConfig(String internalUrl, String publicUrl) {
        this.internalUrl = internalUrl;
        this.publicUrl = publicUrl;
    }

    /**
     * Enum constants are single instances and these fields are public and not final, so any
     * assignment changes the URL for every caller in the process.
     */
    public String internalUrl;
    public String publicUrl;

    /**
     * The flag is read on every call rather than cached, so the result follows the flag's current
     * value.
     */
    public String getUrl() {
        if (ReleaseConfig.isTestRelease) {
            return internalUrl;
        }
        return publicUrl;
    }

}
