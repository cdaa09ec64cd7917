/*
 * Serializable share request whose static helpers build the share link and text for a channel and
 * share type from app config and the current user's settings. getShareText first honours
 * customText, then dispatches on shareType to web, app, link-only or sub-type builders, which in
 * turn switch on channel. The static fields are shared by every instance, and several builders
 * overwrite shareUrl as a side effect. Code reading shareUrl therefore sees whatever the last
 * getShareText call left there.
 */
package com.galmeto.kkcommon.struct;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.cfg.MeshowAppConfig;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.util.Util;

import java.io.Serializable;
import java.util.Locale;

public class Share implements Serializable {


    private static final long serialVersionUID = 5502908467625426055L;

    /**
     *           分享渠道
     */
    public int channel;
    /**
     * 分享类型
     */
    public int shareType;
    /**
     * Read only by getSubTypeShareText, where 20 selects the recommend text.
     */
    public int subType;
    public boolean isShared;
    public boolean isPrivate;
    /**
     * 目标昵称
     */
    public String targetName;
    /**
     * IM 的 sessionId
     */
    public long sessionId;

    /**
     * Sent as the w and h query values of the video and dance share links.
     */
    public int height;
    public int width;

    /**
     * 主播id
     */
    public long anchorId;

    public static String getVideoShareUrl(Share share){
        // Builds the H5 base URL plus pl/? and the query values video, refRoomId, the fixed cid
        // 816, the current user as sharerId, then w and h. Values go in as their string form, so a
        // null videoUrl becomes video=null.
        return MeshowServerConfig.KK_H5_SHARE_URL.getUrl() + "pl/?"
                + "video=" + share.videoUrl
                + "&refRoomId=" + share.roomId
                + "&cid=816"
                + "&sharerId=" +
                CommonSetting.getInstance().getUserId()
                + "&w=" + share.width
                + "&h=" + share.height;
    }

    /**
     * 图片，视频分享
     */
    public String coverUrl;
    public String videoUrl;
    public boolean isReply;

    public String shareContent;
    public String shareImage;

    public long userId;
    public String shareTag;
    public long timeStamp;
    public String shareDesc;
    public String shareBgUrl;
    public String shareAvatar;
    public String shareIcon;
    public String shareSubtitle;
    public long extraValue = 0L;
    public String extraInfo;
    public String shareHashTag;
    public String customText; //外部指定文本
    public String shareLink;// 用于外链的链接
    public String title;
    public String configShareTitle; // 服务端配置的分享标题，空时用默认
    public String configShareContent; // 服务端配置的分享内容
    public String matchName;
    public String imagePath; // 本地图片路径
    public String localImagePath;
    public String thumbPath; // 本地缩略图路径
    public String sourceInfo;
    public String musicDataUrl;
    public String miniProgramUserName; // 小程序原始id
    public String miniProgramPath; // 小程序页面路径
    public String miniProgramTitle;
    public int roomSource;
    public int cmdId;
    public int shareFrom;
    public int platform;
    public boolean isToCircle;
    public boolean toCircle;
    /**
     * Static and shared by all shares. getShareUrl returns shareUrl for channel 8, and the text
     * builders overwrite it; shareTitle is the text for channel 8, and on the app path for 22 as
     * well.
     */
    public static String shareTitle;
    public static String shareUrl;
    public static String content;
    public static String inviteCode;

    public long roomId; //入口房间号


    /**
     * @return 邀请好友链接
     */
    public static String getInviteUrl() {
        // The user id is appended with no separator, e.g. base URL + "123".
        return MeshowServerConfig.ANSWER_SHARE_INVITE.getUrl() + CommonSetting.getInstance().getUserId();
    }

    public static String getDanceShareUrl(Share share){

        // Same query as the video link but with cid 821, plus type=dance and isSharerActor set to
        // true or false from the current user's actor flag.
        return MeshowServerConfig.KK_H5_SHARE_URL.getUrl() + "pl/?"
                + "video=" + share.videoUrl
                + "&refRoomId=" + share.roomId
                + "&cid=821"
                + "&sharerId=" +
                CommonSetting.getInstance().getUserId()
                + "&w=" + share.width
                + "&h=" + share.height
                + "&type=dance"
                + "&isSharerActor=" + ((CommonSetting.getInstance().isActor()) ? "true" : "false");
    }

    public static String getBaseShareUrl(Share share) {
        // Returns the configured H5 base URL whatever share is passed.
        return MeshowServerConfig.KK_H5_SHARE_URL.getUrl();
    }

    public static String getRoomShareUrl(Share share) {
        String shareUrl;
        // 热舞直播间分享
        if (share.channel == 17) {
            shareUrl = MeshowServerConfig.KK_H5_SHARE_URL.getUrl() + "dance?cid=821";
        } else {
            if (CommonSetting.getInstance().isVisitor()) {
                shareUrl = MeshowServerConfig.KK_H5_SHARE_URL.getUrl() + share.roomId + "?enterFrom=" + Util.getHomeChannelFrom(null, "share") + "&cid=70619";
            } else {
                shareUrl = MeshowServerConfig.KK_H5_SHARE_URL.getUrl() + share.roomId + "?enterFrom=" + Util.getHomeChannelFrom(null, "share") + "&cid=70619" + "&sharerId=" + CommonSetting.getInstance().getUserId();
            }
        }

        return shareUrl;
    }

    private static String getSubTypeShareText(Context context, Share share, MeshowAppConfig config) {
        // Starts from the default text; only subType 20 switches to the recommend text.
        String shareText = context.getString(R.string.share_default_text);
        switch (share.subType) {
            case 20:
                shareText = context.getString(R.string.share_recommend_text);
                break;
            default:
                break;
        }
        return shareText;
    }

    public static String getShareUrl(Share share) {
        // Passes a null Context, which the private overload accepts because it never reads its
        // Context.
        return getShareUrl(null, share, AppConfig.getInstance().getConfig());
    }

    private static String getShareUrl(Context context, Share share, MeshowAppConfig config) {
        // Channels 4, 9 and 11 get the H5 base URL, 18 the invite link, and 8 whatever the static
        // shareUrl holds at that moment; any other channel yields null.
        switch (share.channel) {
            case 4:
            case 9:
            case 11:
                return getBaseShareUrl(share);
            case 18:
                return getInviteUrl();
            case 8:
                return shareUrl;
            default:
                return null;
        }
    }

    private static String getShareTextForWeb(Context context, Share share, MeshowAppConfig config, boolean isTimeLine) {
        String shareText = null;

        // Channel 4 uses the configured subtitle as a format string with no arguments, and 18 the
        // invite string plus the invite link. Channel 12 sets the video link and, on timeline
        // shares, formats a random subtitle with shareContent, otherwise the plain subtitle.
        // Channel 8 uses shareTitle, and 9 and 11 use extraInfo. Channel 16 only sets the dance
        // link and leaves the text null, as any unlisted channel does. Channel 18 needs a non-null
        // Context.
        switch (share.channel) {
            case 4:
                shareText = String.format(Locale.US, config.getShareSubTitle());
                break;
            case 18: // 邀请好友
                shareText = context.getString(R.string.share_invite_friend);
                shareUrl = getInviteUrl();
                break;
            case 12: // 分享视频
                shareUrl = getVideoShareUrl(share);
                shareText = isTimeLine ? String.format(Locale.US, config.getRandomShareSubTitle(), share.shareContent)
                        : String.format(Locale.US, config.getShareSubTitle());
                break;
            case 8:
                shareText = shareTitle;
                break;
            case 9:
            case 11:
                shareText = share.extraInfo;
                break;
            case 16: //热舞
                shareUrl = getDanceShareUrl(share);

        }

        return shareText;
    }

    private static String getShareTextForApp(Context context, Share share, MeshowAppConfig config, boolean isTimeLine) {
        String shareText = null;

        // Matches the web builder except for two cases: timeline video shares fill the
        // share_video_content resource with shareContent, and channel 22 also takes shareTitle.
        // Channel 18, and 12 on the timeline, read resources through the Context.
        switch (share.channel) {
            case 4:
                shareText = String.format(Locale.US, config.getShareSubTitle());
                break;
            case 18: // 邀请好友
                shareText = context.getString(R.string.share_invite_friend);
                shareUrl = getInviteUrl();
                break;
            case 12: // 分享视频
                shareUrl = getVideoShareUrl(share);
                shareText = isTimeLine ? context.getString(R.string.share_video_content,share.shareContent) : String.format(Locale.US, config.getShareSubTitle());
                break;
            case 8:
            case 22:
                shareText = shareTitle;
                break;
            case 9:
            case 11:
                shareText = share.extraInfo;
                break;
            case 16: //热舞
                shareUrl = getDanceShareUrl(share);
                break;
        }

        return shareText;
    }

    public static String getShareText(Context context, Share share) {
        MeshowAppConfig config = AppConfig.getInstance().getConfig();
        // A null share returns null, and a non-empty customText is returned as is, skipping every
        // channel rule and every shareUrl side effect.
        if (share == null) {
            return null;
        }
        if (!TextUtils.isEmpty(share.customText)) {
            return share.customText;
        }

        String shareText = null;
        // Type 4103 returns the link itself as the text. Types 4 and 1 use the web builder without
        // and with the timeline variant, 3 and 5 do the same with the app builder, 8 uses the
        // sub-type text, and any other type gives null. E.g. shareType 5 with channel 12 yields
        // share_video_content filled with shareContent and sets shareUrl to the video link.
        switch (share.shareType) {
            case 4103:
                shareText = getShareUrl(context, share, config);
                break;
            case 4:
                shareText = getShareTextForWeb(context, share, config, false);
                break;
            case 1:
                shareText = getShareTextForWeb(context, share, config, true);
                break;
            case 3:
                shareText = getShareTextForApp(context, share, config, false);
                break;
            case 5:
                shareText = getShareTextForApp(context, share, config, true);
                break;
            case 8:
                shareText = getSubTypeShareText(context, share, config);
                break;
            default:
                break;
        }
        return shareText;
    }
}
