/*
 * Holds one constant per remote endpoint or web page, each carrying up to four address strings,
 * and picks one of them at run time. Every constructor sets serverUrl and defaultUrl. testUrl,
 * betaUrl and the direct flag are set only when passed; otherwise they stay null or false. getUrl
 * reads the kk.server system property and the ReleaseConfig flags on every call, so a change to
 * either shows up on the next call. getHttpServerUrl and getRoomHttpServerUrl are shortcuts to two
 * constants, and onLocalServer rewrites a URL's origin for the kk.server case.
 */
package com.galmeto.kkcommon.sns;

import android.text.TextUtils;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.cfg.ReleaseConfig;

/**
 * Constants list their URLs in constructor order: serverUrl, defaultUrl, then testUrl and betaUrl
 * when there are four. A leading true sets useDirectUrl. Many entries end in an open query key
 * such as roomId= or sharerId=, so text appended to the result becomes that key's value.
 */
public enum MeshowServerConfig {
    /**
     * getHttpServerUrl reads this constant. Under kk.server only the path and query of defaultUrl
     * survive, so the result is the server followed by /meShow/entrance?parameter=.
     */
    HTTP_SERVER("https://api1.streamapp2.example:9090/meShow/entrance?parameter=", "https://api.streamhub.example/meShow/entrance?parameter=", "https://sandkg.streamapp1.example:80/meShow/entrance?parameter=", "https://betaapi.streamapp8.example:9090/meShow/entrance?parameter="),
    /**
     * These URLs are bare origins with no path or query. Under kk.server the regex in
     * onLocalServer strips the whole string, so getUrl returns the kk.server value alone.
     */
    HTTP_SERVER_NEW("https://zapitest.streamapp8.example", "https://zapi.streamhub.example", "https://zapi.streamapp1.example", "https://zapibeta.streamapp8.example"),
    // 海外http服务器地址
    HTTP_SERVER_SG("https://sgapitest.streamapp8.example", "https://sgapi.streamhub.example", "https://sgapi.streamapp8.example", "https://sgapibeta.streamapp8.example"),
    //接口模拟测试
    HTTP_SERVER_MOCK("https://sgapitest.streamapp8.example", "https://sgapi.streamhub.example", "https://sgapi.streamapp8.example", "https://sgapibeta.streamapp8.example"),

    /**
     * In a test release without secure mode, the IP-based serverUrl is the value handed to
     * Global.convertUrl.
     */
    HTTP_SERVER_WEB("https://10.4.1.133", "https://web.streamhub.example", "https://greyweb.streamapp8.example", "https://beta.streamapp8.example"),

    // 充值服务器http地址
    HTTP_CHARGE_API(true, "https://pay.streamdev.example/api8/s0?params=", "https://sapi8.streamhub.example/api8/s0?params=", "https://api8grey.streamapp1.example:8080/api8/s0?params=", "https://pay.streamdev.example/api8/s0?params="),
    /**
     * The leading true means that in a secure test release getUrl returns betaUrl unchanged
     * instead of passing it through Global.convertUrl. The other two branches still convert their
     * URL.
     */
    HTTP_CHARGE_SERVER(true, "https://pay.streamdev.example/api8/entrance?parameter=", "https://sapi8.streamhub.example/api8/entrance?parameter=", "https://sapi8.streamapp1.example/api8/entrance?parameter=", "https://pay.streamdev.example/api8/entrance?parameter="),
    /**
     * Its serverUrl, defaultUrl and betaUrl match HTTP_CHARGE_SERVER's, so the two constants give
     * different results only in a formal release. There this one yields the api8grey address on
     * port 8080.
     */
    HTTP_CHARGE_API_OLD(true, "https://pay.streamdev.example/api8/entrance?parameter=", "https://sapi8.streamhub.example/api8/entrance?parameter=", "https://api8grey.streamapp1.example:8080/api8/entrance?parameter=", "https://pay.streamdev.example/api8/entrance?parameter="),
    // 兼容积分充值api
    HTTP_CHARGE_API_JIFEN("https://203.0.113.10:91/api8/entrance?parameter=", "https://sapi8.streamapp1.example/api8/entrance?parameter=", "https://api8grey.streamapp1.example:8080/api8/entrance?parameter=", "https://203.0.113.10:91/api8b/entrance?parameter="),
    /**
     * This constant has no leading boolean, so unlike the three charge entries above, its betaUrl
     * still goes through Global.convertUrl in a secure test release.
     */
    HTTP_CHARGE_API_JIFEN_ORDER("https://203.0.113.10:91/api8/s0?params=", "https://sapi8.streamapp1.example/api8/s0?params=", "https://api8grey.streamapp1.example:8080/api8/s0?params=", "https://203.0.113.10:91/api8b/s0?params="),

    /**
     * Two-argument form: testUrl and betaUrl stay null. A formal release therefore skips to
     * defaultUrl, returned raw. A secure test release falls back to converting serverUrl, which
     * here holds the same string.
     */
    KK_MOBILE_JIFEN_FAQ("https://m.streamapp1.example/question?noticeId=67", "https://m.streamapp1.example/question?noticeId=67"),

    /**
     * getRoomHttpServerUrl reads this constant. Under kk.server the regex removes the host and
     * port but keeps /?roomId=, so a room id appended to the result still lands as the query
     * value.
     */
    ROOM_HTTP_SERVER("https://testinto.streamapp8.example:81/?roomId=", "https://into1.streamhub.example/?roomId=", "https://into1.streamapp8.example:4430/?roomId=", "https://betainto.streamapp8.example:81/?roomId="),

    /**
     * Its defaultUrl equals HTTP_3GCHARGE_API's. In a formal release this constant returns its
     * converted testUrl, while HTTP_3GCHARGE_API, having no testUrl, returns that shared
     * defaultUrl raw.
     */
    HTTP_PAY_ORDER_QUERY("https://api8.streamapp2.example:9191/api8/s3?params=", "https://sapi8.streamapp1.example/api8/s3?params=", "https://api8grey.streamapp1.example:8080/api8/s3?params=", "https://betaapi8.streamapp8.example:9191/api8/s3?params="),

    /**
     * Only two URLs, so secure mode has no effect here: a test release always converts serverUrl.
     */
    HTTP_3GCHARGE_API("https://api8.streamapp1.example:8080/api8/s3?params=", "https://sapi8.streamapp1.example/api8/s3?params="),
    /**
     * Same /meShow/entrance path as HTTP_SERVER but with no query. Under kk.server the result is
     * the server plus /meShow/entrance.
     */
    HTTP_FILE_UPLOAD_URL("https://api1.streamapp2.example:9090/meShow/entrance", "https://sapi.streamapp1.example/meShow/entrance", "https://sandkg.streamapp1.example:8081/meShow/entrance", "https://betaapi.streamapp8.example:9090/meShow/entrance"),

    //网页分享地址
    HTTP_SERVER_WEB_SHARE("https://apk.streamapp8.example", "https://apk.streamapp8.example"),

    // 开放平台网页授权的地址
    AUTHORIZE_URL("https://10.0.0.2:9595/OpenServer/oauth2/authorize", "https://open.streamapp8.example/OpenServer/oauth2/authorize"),

    //动态分享
    SHARE_DYNAMIC_URL("https://cc.streamapp1.example:100/extra/share_state?newsId=", "https://www.streamapp1.example/extra/share_state?newsId="),

    // app 商城vip链接
    KK_SHOP_VIP_URL("https://10.4.1.133:1222/APP/shop/?type=vip", "https://m.streamapp1.example/APP/shop?type=vip", "https://m.streamapp1.example/APP/shop?type=vip", "https://mall-beta.streamdev.example/APP/shop?type=vip"),

    // 开通守护
    KK_SHOP_GUARD_URL("https://10.4.1.133:1222/appshop/guardReferral", "https://m.streamapp1.example/appshop/guardReferral", "https://m.streamapp1.example/appshop/guardReferral", "https://mall-beta.streamdev.example/appshop/guardReferral"),

    // app 商城座驾链接
    KK_SHOP_CAR_URL("https://10.4.1.133:1222/APP/shop/?type=car", "https://m.streamapp1.example/APP/shop?type=car", "https://m.streamapp1.example/APP/shop?type=car", "https://mall-beta.streamdev.example/APP/shop?type=car"),

    // 靓包
    KK_SHOP_PRETTY_URL("https://10.4.1.133:1222/appshop/ticket", "https://m.streamapp1.example/appshop/ticket", "https://m.streamapp1.example/appshop/ticket", "https://10.4.2.223:1222/appshop/ticket"),

    // 购买座驾地址
    KK_SHOP_BUY_CAR("https://10.4.1.133:1222/car/buy?propId=", "https://m.streamapp1.example/car/buy?propId=", "https://m.streamapp1.example/car/buy?propId=", "https://mall-beta.streamdev.example/car/buy?propId="),
    // 购买vip会员地址
    KK_SHOP_BUY_VIP("https://10.4.1.133:1222/appshop/openVip?propId=", "https://m.streamapp1.example/appshop/openVip?propId=", "https://m.streamapp1.example/appshop/openVip?propId=", "https://mall-beta.streamdev.example/appshop/openVip?propId="),
    // 购买藏宝箱和盗宝钥匙地址
    KK_SHOP_BUY_DIAMOND("https://10.4.1.133:1222/diamond/buymedal", "https://m.streamapp1.example/diamond/buymedal", "https://10.4.1.133:1223/diamond/buymedal", "https://10.4.2.223:1222/diamond/buymedal"),
    // 钻石兑换商城
    KK_SHOP_DIAMOND_EXCHANGE("https://10.4.1.133:1222/diamond/shop", "https://m.streamapp1.example/diamond/shop", "https://10.4.1.133:1223/diamond/shop", "https://10.4.2.223:1222/diamond/shop"),
    // 积分贵族充值地址
    KK_SHOP_NOBILITY("https://10.4.1.133:1222/appshop/nobility2", "https://m.streamapp1.example/appshop/nobility2", "https://10.4.1.133:1223/appshop/nobility2", "https://mall-beta.streamdev.example/appshop/nobility2"),
    // 贵族帮助
    KK_SHOP_NOBILITY_FAQ("https://m.streamapp1.example/question?noticeId=1310", "https://m.streamapp1.example/question?noticeId=1310"),
    // 积分兑换贵族
    KK_SHOP_NOBILITY_POINTS("https://10.4.1.133:1222/point/shop", "https://m.streamapp1.example/point/shop", "https://10.4.1.133:1223/point/shop", "https://10.4.2.223:1222/point/shop"),

    // 数据上报
    KK_STATISTICS_UPLOAD_DATA_URL("https://10.0.16.79:80/md/android", "https://y.streamapp8.example/erhaimd/ANDROID/"),

    // 动态分享
    KK_DYNAMIC_SHARE_URL("https://10.0.0.2:100/extra/share_state?newsId=", "https://www.streamapp1.example/extra/share_state?newsId="),

    // 音频h5页面的url
    KK_AUDIO_DYNAMIC_SHARE_URL("https://10.4.1.133:1202/news/", "https://m.streamapp5.example/news/", "https://10.4.1.133/news/", "https://10.4.2.223:1202/news/"),
    /**
     * Three of the four URLs use plain http. The default path is only "/", so under kk.server the
     * result is the server followed by a single slash.
     */
    KK_H5_SHARE_URL("http://10.4.1.133:1202/", "https://www.streamhub.example/", "http://10.4.1.133/", "http://10.4.2.223:1204/"),

    // 服务协议
    KK_USER_SERVICE_URL("https://m.streamapp1.example/question?noticeId=644", "https://m.streamapp1.example/question?noticeId=644"),

    // 隐私协议
    KK_PRIVACY_URL("https://m.streamapp1.example/question?noticeId=655", "https://m.streamapp1.example/question?noticeId=655"),

    // 儿童模式工信部
    KK_CAC_URL("http://www.cac.gov.cn/2021-03/22/c_1617990997054277.htm", "http://www.cac.gov.cn/2021-03/22/c_1617990997054277.htm"),

    // 主播更换家族
    KK_APPLY_ANCHOR_CHANGE_FAMILY_URL("https://www.streamapp5.example/help/content?noticeId=927", "https://www.streamapp5.example/help/content?noticeId=927"),

    // 主播申请
    KK_APPLY_ANCHOR_URL("https://www.streamapp5.example/help/content?noticeId=926", "https://www.streamapp5.example/help/content?noticeId=926"),

    // 歌手专属主播申请
    KK_APPLY_ANCHOR_EXCLUSIVE_URL("https://www.streamapp5.example/help/content?noticeId=925", "https://www.streamapp5.example/help/content?noticeId=925"),

    // 主播入驻
    KK_APPLY_ANCHOR_ENTER_URL("https://m.streamapp1.example/question?noticeId=137", "https://m.streamapp1.example/question?noticeId=137"),
    // 主播签约协议
    KK_APPLY_ANCHOR_AGREEMENT_URL("https://m.streamapp1.example/question?noticeId=134", "https://m.streamapp1.example/question?noticeId=134"),
    // 交友人设编写问题
    KK_MAKE_FRIEND_PROBLEM_URL("https://m.streamapp1.example/question?noticeId=558", "https://m.streamapp1.example/question?noticeId=558"),
    // 交友编写事项
    KK_MAKE_FRIEND_NOTES_URL("https://m.streamapp1.example/question?noticeId=586", "https://m.streamapp1.example/question?noticeId=586"),

    // 发票助手
    KK_INVOICE_URL("https://m-beta.streamdev.example/bill", "https://m.streamapp5.example/bill", "https://m.streamapp5.example/bill", "https://m-beta.streamdev.example/bill"),
    /**
     * serverUrl and betaUrl hold the same string, so a test release yields the same converted
     * address whether or not secure mode is on.
     */
    KK_INVOICE_HISTORY_URL("https://m-beta.streamdev.example/bill_list", "https://m.streamapp5.example/bill_list", "https://m.streamapp5.example/bill_list", "https://m-beta.streamdev.example/bill_list"),

    // 帮助中心
    HELP_CENTER_URL("http://10.4.1.133:1222/novice", "https://m.streamapp1.example/novice", "http://10.4.1.133:1223/novice", "http://10.4.2.223:1222/novice"),

    // 在线问题反馈
    CONTACT_US_URL("https://m.streamapp1.example/question?noticeId=653", "https://m1.streamhub.example/question?noticeId=653"),

    // 账号申诉
    ONE_TO_ONE_HELP("https://10.0.3.24:82/help/assistant", "https://www.streamapp5.example/help/assistant"),

    // 一对一的房间连接地址
    ONE_TO_ONE_ROOM__SERVER("https://nodeinto.streamapp2.example:83/?userId=", "https://room54.streamapp8.example:80/?userId=", "https://room54.streamapp8.example:80/?userId=", "https://10.0.13.26:83/?userId="),

    // 赏金规则
    BONUS_RULE("https://10.4.1.133:1222/bounty/rule", "https://m.streamapp1.example/bounty/rule", "https://10.4.1.133:1223/bounty/rule", "https://10.4.2.223:1222/bounty/rule"),
    // 赏金好友奖励
    BONUS_FRIEND_REWARD("https://10.4.1.133:1222/bounty/invite", "https://m.streamapp1.example/bounty/invite", "https://10.4.1.133:1223/bounty/invite", "https://10.4.2.223:1222/bounty/invite"),
    // 赏金攻略
    BONUS_STRATEGY("https://10.4.1.133:1222/bounty/strategy", "https://m.streamapp1.example/bounty/strategy", "https://10.4.1.133:1223/bounty/strategy", "https://10.4.2.223:1222/bounty/strategy"),

    // 龙虎攻略
    ANSWER_STRATEGY("https://10.4.1.133:1200/answer/gonglue", "https://h5-game.streamapp5.example/answer/gonglue", "https://10.4.1.133:1200/answer/gonglue", "https://10.4.1.133:1200/answer/gonglue"),
    // 龙虎游戏分享
    ANSWER_SHARE_INVITE("https://10.4.1.133:1200/extra/share?cid=70997&inviterId=", "https://h5-game.streamapp5.example/extra/share?cid=70997&inviterId=", "https://10.4.1.133:1200/extra/share?cid=70997&inviterId=", "https://10.4.1.133:1200/extra/share?cid=70997&inviterId="),
    // 龙虎规则
    ANSWER_RULE("https://10.4.1.133:1200/answer/rule", "https://h5-game.streamapp5.example/answer/rule", "https://10.4.1.133:1200/answer/rule", "https://10.4.1.133:1200/answer/rule"),

    // 赏金分享地址
    KK_BONUS_SHARE_URL("https://10.4.1.133:1202/red_envelope?sharerId=", "https://m.streamapp5.example/red_envelope?sharerId=", "https://10.4.1.133/red_envelope?sharerId=", "https://10.4.2.223:1204/red_envelope?sharerId="),
    // 触发一问类型赏金分享地址
    KK_BONUS_SHARE_QUESTION_URL("https://10.4.1.133:1202/red_envelope/test?sharerId=", "https://m.streamapp5.example/red_envelope/test?sharerId=", "https://10.4.1.133/red_envelope/test?sharerId=", "https://10.4.2.223:1204/red_envelope/test?sharerId="),
    // 操作娃娃机规则
    DOLL_HELP("https://m.streamapp1.example/novice/zww", "https://m.streamapp1.example/novice/zww", "https://m.streamapp1.example/novice/zww", "https://m.streamapp1.example/novice/zww"),

    // 代理人规则
    REPRESENT_RULE("https://10.0.3.24:82/static/represent_rule.html", "https://www.streamapp5.example/static/represent_rule.html"),
    // 金币任务抽奖
    GOLD_TASK_LOTTER("https://10.0.3.24:82/activity_/gold_draw", "https://www.streamapp5.example/activity_/gold_draw", "https://10.0.3.92/activity_/gold_draw", "https://10.4.2.223/activity_/gold_draw"),
    // 金币商城商城
    GOLD_TASK_SHOP("https://10.0.3.24:82/activity_/gold_mall", "https://www.streamapp5.example/activity_/gold_mall", "https://10.0.3.92/activity_/gold_mall", "https://10.4.2.223/activity_/gold_mall"),

    // pk榜（积分榜，大宝剑）规则
    PK_RANK_INTEGRAL_RULE("https://10.4.1.133:1222/novice/tt", "https://m.streamapp1.example/novice/tt", "https://10.4.1.133:1223/novice/tt", "https://10.4.2.223:1222/novice/tt"),
    /**
     * It shares the rule comment above with PK_RANK_INTEGRAL_RULE. Both use the same four hosts
     * and differ only in the final path segment, dbj instead of tt.
     */
    PK_RANK_SWORD_RULE("https://10.4.1.133:1222/novice/dbj", "https://m.streamapp1.example/novice/dbj", "https://10.4.1.133:1223/novice/dbj", "https://10.4.2.223:1222/novice/dbj"),

    // 兑换钻石
    EXCHANGE_DIAMOND("https://10.4.1.133:1200/diamond", "https://h5-game.streamapp5.example/diamond", "https://10.4.1.133:1201/diamond", "https://10.4.2.223:1200/diamond"),

    // 阿里云服务器
    ALI_YUN_SERVER("https://203.0.113.20:9091/meShow-quiz/entrance?parameter=", "https://quizapi.quizhost.example:9090/meShow-quiz/entrance?parameter=", "https://203.0.113.20:9091/meShow-quiz/entrance?parameter=", "https://203.0.113.20:9091/meShow-quiz/entrance?parameter="),

    // 上麦技巧
    TRAIN_INSTRUCTION("https://www.streamapp5.example/activity_/yzyxgl", "https://www.streamapp5.example/activity_/yzyxgl", "https://www.streamapp5.example/activity_/yzyxgl", "https://www.streamapp5.example/activity_/yzyxgl"),

    // 申请音乐直播位
    LIVE_STATE_SETTING_MUSIC("https://t1.ink/f/aj5fqi", "https://t1.ink/f/aj5fqi"),

    // 申请其他直播位
    LIVE_STATE_SETTING_DANCE("https://dance-form.example/wTCv3rg", "https://dance-form.example/wTCv3rg"),

    // 演员口令帮助手册
    IAM_ACTOR_HELP("https://10.4.1.133:1222/novice/cash", "https://m.streamapp1.example/novice/cash", "https://10.4.1.133:1223/novice/cash"),

    // 服务协议
    SERVICE_AGREEMENT("https://m.streamapp1.example/question?noticeId=1403", "https://m.streamapp1.example/question?noticeId=1403", "https://m.streamapp1.example/question?noticeId=1403"),

    // 签约协议
    SIGN_AGREEMENT("https://10.4.1.133:1222/novice/signAgreement", "https://m.streamapp1.example/novice/signAgreement", "https://10.4.1.133:1223/novice/signAgreement"),

    // 推广订单帮助手册
    ORDER_HELP_BUYER("https://m.streamapp1.example/question?noticeId=460", "https://m.streamapp1.example/question?noticeId=460", "https://m.streamapp1.example/question?noticeId=460", "https://m.streamapp1.example/question?noticeId=460"),

    // 推广订单帮助手册
    ORDER_HELP_SELLER("https://m.streamapp1.example/question?noticeId=461", "https://m.streamapp1.example/question?noticeId=461", "https://m.streamapp1.example/question?noticeId=461", "https://m.streamapp1.example/question?noticeId=461"),

    // 红包助手帮助手册
    LUCKY_BOX_HELP("https://m.streamapp1.example/question?noticeId=1523", "https://m.streamapp1.example/question?noticeId=1523", "https://m.streamapp1.example/question?noticeId=1523", "https://m.streamapp1.example/question?noticeId=1523"),

    // 正能量
    POSITIVE_ENERGY("https://10.4.1.133:1222/energy", "https://m.streamapp1.example/energy", "https://m.streamapp1.example/energy", "https://10.4.2.223:1222/energy"),

    // 节日活动提现问题
    FESTIVAL_WITHDRAW_HELP("https://m.streamapp1.example/question?noticeId=76", "https://m.streamapp1.example/question?noticeId=76", "https://m.streamapp1.example/question?noticeId=76", "https://m.streamapp1.example/question?noticeId=76"),

    // 富贵升级说明（升级弹框点击 查看）
    RICH_LEVEL_UPDATE_CELEBRATE_DESC("https://m.streamapp1.example/question?noticeId=28", "https://m.streamapp1.example/question?noticeId=28"),

    // pk榜问题
    PK_RANK_QUESTION_URL("https://m.streamapp1.example/question?noticeId=33", "https://m.streamapp1.example/question?noticeId=33"),

    // 新客服系统
    KK_NEW_CUSTOMER_SYSTEM("https://www.sobot.com/chat/h5/index.html?sysNum=SOBOT_SYS_NUM_PLACEHOLDER&source=2",
            "https://www.sobot.com/chat/h5/index.html?sysNum=SOBOT_SYS_NUM_PLACEHOLDER&source=2"),

    // 猜拳游戏小分享地址
    KEY_MATCH_GAME_SMALL_SHARE_URL("https://testares.streamapp8.example/kk/matchgame/roshambo/image/shareSmall.png", "https://ares.streamapp8.example/kk/matchgame/roshambo/image/shareSmall.png"),
    // 猜拳游戏大分享地址
    KEY_MATCH_GAME_LARGE_SHARE_URL("https://testares.streamapp8.example/kk/matchgame/roshambo/image/shareLarge.png", "https://ares.streamapp8.example/kk/matchgame/roshambo/image/shareLarge.png"),

    // 商家邀请二维码
    KK_SELLER_INVITE_QRC_URL("https://10.4.1.133:1202/businessocc?id=", "https://m.streamapp5.example/businessocc?id=", "https://10.4.1.133/businessocc?id=", "https://10.4.2.223:1204/businessocc?id="),
    // 商家入驻签协议
    KK_SELLER_SETTLED_LICENSE("https://m.streamapp1.example/question?noticeId=53", "https://m.streamapp1.example/question?noticeId=53"),
    // 错题分享赏金地址
    MATCH_GAME_SHARE_URL("https://10.4.1.133:1202/bonus?shareId=", "https://m.streamapp5.example/bonus?shareId=", "https://m.streamapp5.example/bonus?shareId=", "https://10.4.1.133:1202/bonus?shareId="),
    // 赛事赛程帮助
    MATCH_GAME_HELP("https://m.streamapp1.example/question?noticeId=74", "https://m.streamapp1.example/question?noticeId=74"),
    // 粉丝团等级介绍
    KK_FANS_GROUP_DESCRIPTION("https://www.streamapp5.example/show/guide/fans", "https://www.streamapp5.example/show/guide/fans", "https://www.streamapp5.example/show/guide/fans", "https://www.streamapp5.example/show/guide/fans"),

    // 偷星小怪兽打开游戏的url
    STAR_MONSTER_GAME_URL("https://10.4.1.133:1122/game/dgs?", "https://h5game.streamapp5.example/game/dgs?", "https://greyh5game.streamapp5.example:90/game/dgs?", "https://10.4.2.223:1122/game/dgs?"),
    // 游玩介绍的url
    STAR_MONSTER_PLAY_INTRODUCTION("https://www.streamapp5.example/activity_/play_monster_m", "https://www.streamapp5.example/activity_/play_monster_m"),

    // 逗蜂到我碗里面的question
    FRIEND_FOOL_NO_URL("https://ares.streamapp8.example/kktv/resource/2022-05-27/20220527113752_131.jpg", "https://ares.streamapp8.example/kktv/resource/2022-05-27/20220527113752_131.jpg"),
    // 公告推荐人中心
    RECOMMENDER_CENTER("https://game-beta.streamdev.example/activity/referrerCenter", "https://game.streamhub.example/activity/referrerCenter"),
    // 我的推荐人
    MY_RECOMMENDER("https://game-beta.streamdev.example/activity/bindReferrer", "https://game.streamhub.example/activity/bindReferrer"),
    // 兑换中心
    REDEMPTION_CENTER("http://beta.streamapp8.example/activity3/app/daily-mall", "https://web.streamhub.example/activity3/app/daily-mall"),
    // 道具商城
    PROPS_MALL("https://game-beta.streamdev.example/mall/index", "https://game.streamhub.example/mall/index"),
    // 注册协议
    REGISTERED_DESCRIPTION_URL("https://m.streamapp1.example/question?noticeId=647", "https://m.streamapp1.example/question?noticeId=647"),

    // 等值抽说明文档
    WELFARE_LOTTERY_PLAY_INTRODUCTION("https://www.streamapp5.example/activity_/intro_luck_draw", "https://www.streamapp5.example/activity_/intro_luck_draw", "https://www.streamapp5.example/activity_/intro_luck_draw", "https://www.streamapp5.example/activity_/intro_luck_draw"),

    // 混合礼物的链接
    MIX_GIFT_URL("https://www.streamapp5.example/activity_/play_gift_fuse_m", "https://www.streamapp5.example/activity_/play_gift_fuse_m"),

    // 财富后魅力的擂榜的链接
    RANK_DESCRIPTION_URL("https://10.4.1.133:82/activity_/rank_sort_rules_m", "https://www.streamapp5.example/activity_/rank_sort_rules_m"),

    // 支付协议
    PAY_PROTOCOL("https://m.streamapp1.example/question?noticeId=642", "https://m.streamapp1.example/question?noticeId=642"),

    // 点歌助手
    MESHOW_SONG_HELP_URL("https://m1.streamhub.example/question?noticeId=672", "https://m1.streamhub.example/question?noticeId=672"),

    // 人生赢家
    INVITE_URL("https://10.4.2.223:1204/talent?sharerId=", "https://m.streamapp5.example/talent?sharerId=",
            "https://10.4.2.223:1204/talent?sharerId=", "https://10.4.2.223:1204/talent?sharerId="),
    // 畅聊卡协议
    CHAT_FREELY_CARD_PROTOCOL("https://m.streamapp1.example/question?noticeId=556", "https://m.streamapp1.example/question?noticeId=556", "https://m.streamapp1.example/question?noticeId=556", "https://m.streamapp1.example/question?noticeId=556"),

    // 好友中心faq，包括开通畅聊卡
    FRIEND_CENTER_FAQ_URL("https://m.streamapp1.example/question?noticeId=559", "https://m.streamapp1.example/question?noticeId=559", "https://m.streamapp1.example/question?noticeId=559", "https://m.streamapp1.example/question?noticeId=559"),

    // nft相关h5页面地址
    NFT_FAQ_URL("https://m-beta.streamdev.example/nft/description", "https://m.streamapp5.example/nft/description"), // h5页面
    /**
     * Two-argument form with identical strings. Only the raw-or-converted step differs between
     * release modes.
     */
    NFT_PROTOCOL("https://m.streamapp1.example/question?noticeId=600", "https://m.streamapp1.example/question?noticeId=600"), // 服务协议
    /**
     * The URL ends in /detail/, so an id appended to the result becomes the last path segment.
     */
    NFT_DETAIL_URL("https://m-beta.streamdev.example/nft/detail/", "https://m.streamapp5.example/nft/detail/"), // nft详情

    // 聊天，私信的规则
    IM_RULE("https://m.streamapp1.example/question?noticeId=79", "https://m.streamapp1.example/question?noticeId=79"),

    // app植树节的banner, roomId放到后面
    PLANT_BANNER_URL("https://beta.streamapp8.example/activity3_/play_2269_bounced?roomId=", "https://www.streamapp5.example/activity3_/play_2269_bounced?roomId="),

    // 主播月收益详情
    MONTHLY_INCOME_URL("https://h5-game.streamdev.example/income/index", "https://h5game.streamapp5.example/income/index"),

    // 幸运玩法
    LUCKY_PLAY_QUESTION_URL("https://www.streamapp5.example/activity3/app/lucky-playing", "https://www.streamapp5.example/activity3/app/lucky-playing"),

    // 礼物墙
    GIFT_WALL_QUESTION_URL("https://beta.streamapp8.example/activity3/app/gift-collection", "https://www.streamapp5.example/activity3/app/gift-collection"),

    // ai协议
    AI_PROTOCOL_URL("https://m.streamapp1.example/question?noticeId=688", "https://m.streamapp1.example/question?noticeId=688"),

    // 第三方直播分享地址
    THIRD_SHARE_LIST_URL("https://m.streamapp1.example/question?noticeId=686", "https://m.streamapp1.example/question?noticeId=686");

    /**
     * Read only in a test release, and converted there. It is used when secure mode is off, or
     * when betaUrl is null or empty. It is the first URL argument of every constructor.
     */
    public String serverUrl;
    /**
     * Returned raw when neither release branch applies. It is also the one URL rewritten under
     * kk.server. The field is public and not final, so an assignment anywhere changes every later
     * getUrl on that constant.
     */
    public String defaultUrl;
    /**
     * Read only in a formal release. It stays null for two-argument constants, which then fall
     * through to defaultUrl.
     */
    public String testUrl;
    /**
     * Read only in a secure test release. It is null for two- and three-argument constants, so
     * those use serverUrl instead.
     */
    public String betaUrl;
    /**
     * Checked only after betaUrl has been chosen. It is true only through the five-argument
     * constructor, and the three charge entries are the only ones that use that form.
     */
    public boolean useDirectUrl = false;

    /**
     * Leaves testUrl and betaUrl null and useDirectUrl false, so formal and secure-test lookups
     * fall back as described on those fields.
     */
    MeshowServerConfig(String serverUrl, String defaultUrl) {
        this.serverUrl = serverUrl;
        this.defaultUrl = defaultUrl;
    }

    /**
     * Goes through getUrl, so kk.server and the release flags apply just as for any other
     * constant.
     */
    public static String getHttpServerUrl() {
        return HTTP_SERVER.getUrl();
    }

    /**
     * Same lookup as getHttpServerUrl, applied to ROOM_HTTP_SERVER.
     */
    public static String getRoomHttpServerUrl() {
        return ROOM_HTTP_SERVER.getUrl();
    }

    /**
     * The setting kk.server (a system property such as http://127.0.0.1:18080) points a URL at that
     * server: its scheme, host and port replace the URL's own. Without it the URL stays.
     */
    public static String onLocalServer(String url) {
        // The property is read on every call, so it can be set or cleared at run time without a
        // restart.
        String localServer = System.getProperty("kk.server");
        return TextUtils.isEmpty(localServer) ? url : localServer + url.replaceFirst("^[a-z]+://[^/?]+", "");
    }

    // Picks the URL that matches the current release configuration
    public String getUrl() {
        // kk.server points every entry at that server (onLocalServer).
        if (!TextUtils.isEmpty(System.getProperty("kk.server")) && defaultUrl != null) {
            // This check comes before the release flags, so a non-empty kk.server overrides test,
            // secure and formal modes alike. It ignores serverUrl, testUrl, betaUrl and
            // useDirectUrl. The null guard keeps onLocalServer from calling replaceFirst on null.
            return onLocalServer(defaultUrl);
        }
        // The test flag is checked before the formal flag, so if both are true the test branch
        // wins.
        if (ReleaseConfig.isTestRelease) {
            // An empty or null betaUrl in secure mode does not return an empty string. It falls
            // through to the serverUrl conversion below.
            if (ReleaseConfig.isSecureMode && !TextUtils.isEmpty(betaUrl)) {
                // Only the three charge constants built with true reach this return. All other
                // constants convert betaUrl.
                if (useDirectUrl) {
                    // Returned exactly as stored, without Global.convertUrl.
                    return betaUrl;
                }
                // For example, HTTP_SERVER in a secure test release converts its betaapi address
                // on port 9090.
                return Global.convertUrl(betaUrl);
            }
            // For example, IAM_ACTOR_HELP in a secure test release has no betaUrl and so converts
            // its serverUrl instead.
            return Global.convertUrl(serverUrl);
        } else if (ReleaseConfig.isFormalRelease && !TextUtils.isEmpty(testUrl))
            return Global.convertUrl(testUrl);
        else
            return defaultUrl;
    }

    /**
     * Sets testUrl but leaves betaUrl null, so a formal release uses testUrl while secure test
     * mode still falls back to serverUrl.
     */
    MeshowServerConfig(String serverUrl, String defaultUrl, String testUrl) {
        this.serverUrl = serverUrl;
        this.defaultUrl = defaultUrl;
        this.testUrl = testUrl;
    }

    /**
     * Sets all four URLs with useDirectUrl left false, so every non-default result passes through
     * Global.convertUrl.
     */
    MeshowServerConfig(String serverUrl, String defaultUrl, String testUrl, String betaUrl) {
        this.serverUrl = serverUrl;
        this.defaultUrl = defaultUrl;
        this.testUrl = testUrl;
        this.betaUrl = betaUrl;
    }

    /**
     * The boolean comes first so that this signature stays distinct from the four-string one. Only
     * this constructor can set useDirectUrl to true.
     */
    MeshowServerConfig(boolean useDirectUrl, String serverUrl, String defaultUrl, String testUrl, String betaUrl) {
        this.useDirectUrl = useDirectUrl;
        this.serverUrl = serverUrl;
        this.defaultUrl = defaultUrl;
        this.testUrl = testUrl;
        this.betaUrl = betaUrl;
    }
}
