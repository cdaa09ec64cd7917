/*
 * Builds a share pop for the room UI and sends a Share object to the channel the user picks. Each
 * constructor fills the Share from a URL set, a user profile, a room or a news item, and most
 * constructors start async downloads of its images under hash-based cache keys. getView inflates
 * the layout once, wires each channel button and fetches server-configured share title and
 * content. Each button handler stamps shareType on both the pop and the Share, notifies the
 * optional shareListener, passes the Share to a WeChat entry activity, the Util QQ or Weibo
 * helpers, or the clipboard, and logs an action event. Background requests for coffers, room
 * extend config and fan feedback config then update fields and the hint text views.
 */
package com.galmeto.kkcommon.pop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.http.parser.ActorShareCoffersParser;
import com.galmeto.kkcommon.sns.http.parser.GetFanFeedBackConfParser;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.RoomExtendConfInfoParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetActorShareCoffersReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetFanFeedBackConfReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetRoomExtendConfInfoReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetShareContentReq;
import com.galmeto.kkcommon.struct.NewsPicInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.Share;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.OtherAppInstallChecker;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.List;

/**
 * Serves as a RoomPopable, so the pop host reads its size, animation, tag and view through the
 * overrides below.
 */
public class ShareTypePop implements RoomPopable {

    /**
     * Natural height of share_content_layout, measured in initView; it stays 0 until the view is
     * built, and getPriority subtracts it.
     */
    protected int layoutHeight;
    protected Context context;
    /**
     * Drives image-share mode (13, 14, 23) and the branches in event logging and hint text; the
     * UserNews constructor can replace it with 11.
     */
    protected int popType;
    protected UserProfile profile;
    protected Share share;

    protected View popView;
    /**
     * When true, QQ and Weibo use the image helpers, and the WeChat intent carries
     * "wechat_imgshare" with isShot true.
     */
    protected boolean isImageShare;
    /**
     * Set only by the UserNews constructor for link news; startWechatShare reads it to pick
     * "wechat_music_share", and the first friend click clears it.
     */
    private boolean isMusicShare;
    /**
     * Mirrors the server's turnOn flag from loadShareContent, and is false after any failed or
     * empty response.
     */
    protected boolean shareTitleOn;

    /**
     * Optional host hook run on every channel click, cancel and QR code press; it is read at click
     * time, so it may be set after getView.
     */
    protected View.OnClickListener shareListener;

    private View.OnClickListener extraClickListener;

    private String newsMediaUrl, newsSummary;
    private View.OnClickListener bottomClickListener;
    /**
     * Last channel picked; every handler writes the same value into share.shareType.
     */
    protected int shareType;
    private int feedBackSetting;
    private int feedBackRate;
    /**
     * -1 means no coffers data yet; it is seeded from RoomInfo.bgIndex or from the coffers
     * response, and a value >= 0 makes share.extraValue carry the room id.
     */
    public int coffersLevel = -1;
    public int coffersTotal;
    private int roomExtendFlag;
    private final String logTag = ShareTypePop.class.getSimpleName();


    protected View.OnClickListener wechatCircleListener = new View.OnClickListener() {

        private void handleWechatCircle(View v, IWXAPI weChatApi) {
            onWechatCircleClicked(v);
        }

        @Override
        public void onClick(final View v) {
            if (v != null) {
                // The clicked view is tagged false before shareListener or any share helper
                // receives it.
                v.setTag(false);
            }
            shareType = 5;
            share.shareType = 5;
            // The share itself starts only inside the callback handed to registerWeChat.
            OtherAppInstallChecker.INSTANCE.registerWeChat(context, iwxApi -> handleWechatCircle(v, iwxApi));
        }
    };

    protected View.OnClickListener wechatFriendListener = new View.OnClickListener() {

        private void handleWechatFriend(View v, IWXAPI weChatApi) {
            onWechatFriendClicked(v);
        }

        @Override
        public void onClick(final View v) {
            if (v != null) {
                v.setTag(false);
            }
            shareType = 3;
            share.shareType = 3;

            // An empty title is filled from share_default_title formatted with shareContent, so
            // the friend path never sends an empty title.
            if (TextUtils.isEmpty(share.shareImage))
                share.shareImage = context.getString(R.string.share_default_title, share.shareContent);
            // For link news this swaps back the pre-link summary and the media path saved by the
            // UserNews constructor. The flag is cleared before the share starts, so
            // startWechatShare sends "wechat_share" and later friend clicks skip this block.
            if (isMusicShare) {
                share.extraInfo = newsSummary;
                share.shareDesc = "";
                share.shareIcon = newsMediaUrl;
                isMusicShare = false;
            }
            OtherAppInstallChecker.INSTANCE.registerWeChat(context,iwxApi -> handleWechatFriend(v, iwxApi));
        }
    };

    protected View.OnClickListener qqShareListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v != null) {
                v.setTag(false);
            }
            shareType = 4;
            share.shareType = 4;

            if (TextUtils.isEmpty(share.shareImage))
                share.shareImage = context.getString(R.string.share_default_title, share.shareContent);
            // default image when the share has no icon
            String testImg = TextUtils.isEmpty(share.shareIcon) ? "https://images.example/activity/image/3365/20160415104522_506.png" : share.shareIcon;
            // The host is notified before the QQ helper runs.
            if (shareListener != null)
                shareListener.onClick(v);
            // The title prefers the server's configShareTitle and falls back to shareImage; the
            // text comes from Share.getShareText.
            if (isImageShare) {
                Util.shareImageToQQ(
                        context,
                        TextUtils.isEmpty(share.configShareTitle) ? share.shareImage : share.configShareTitle,
                        buildShareText(),
                        Share.getBaseShareUrl(share),
                        testImg,
                        popType,
                        share);
            } else {
                Util.shareToQQ(
                        context,
                        TextUtils.isEmpty(share.configShareTitle) ? share.shareImage : share.configShareTitle,
                        buildShareText(),
                        Share.getBaseShareUrl(share),
                        testImg,
                        popType,
                        share);
            }
            // popType 14 posts the "key_bonus_red_packet" application extra, read as a char array,
            // as the event remark; any other type drops that extra and logs a plain page event.
            if (popType == 14) {
                String page = "21";
                String kpi = "2105";
                MeshowUtilActionEvent.postParams(page, kpi, "remark", String.valueOf((char[]) KKCommonApplication.getInstance().getExtra("key_bonus_red_packet")));
            } else {
                KKCommonApplication.getInstance().removeExtra("key_bonus_red_packet");
                MeshowUtilActionEvent.insertNormalPage(context, "21", "2105");
            }
        }
    };

    protected View.OnClickListener weiboShareListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v != null) {
                v.setTag(false);
            }
            shareType = 1;
            share.shareType = 1;

            // Unlike the QQ path, no default title is filled in here, so an empty shareImage stays
            // empty unless configShareTitle is set.
            String testImg = TextUtils.isEmpty(share.shareIcon) ? "https://images.example/activity/image/3365/20160415104522_506.png" : share.shareIcon;
            if (shareListener != null)
                shareListener.onClick(v);

            if (isImageShare) {
                Util.shareImageToWeibo(
                        context,
                        TextUtils.isEmpty(share.configShareTitle) ? share.shareImage : share.configShareTitle,
                        buildShareText(),
                        Share.getBaseShareUrl(share),
                        testImg,
                        popType,
                        share);
            } else {
                Util.shareToWeibo(
                        context,
                        TextUtils.isEmpty(share.configShareTitle) ? share.shareImage : share.configShareTitle,
                        buildShareText(),
                        Share.getBaseShareUrl(share),
                        testImg,
                        popType,
                        share);
            }
            if (popType == 14) {
                String page = "21";
                String kpi = "2106";
                MeshowUtilActionEvent.postParams(page, kpi, "remark", String.valueOf((char[]) KKCommonApplication.getInstance().getExtra("key_bonus_red_packet")));
            } else {
                KKCommonApplication.getInstance().removeExtra("key_bonus_red_packet");
                MeshowUtilActionEvent.insertNormalPage(context, "21", "2106");
            }
        }

    };

    /**
     * Wired to btn_copy_link: it copies the share text to the clipboard instead of opening another
     * app.
     */
    protected View.OnClickListener redPacketListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            KKCommonApplication.getInstance().removeExtra("key_bonus_red_packet");
            // Logs under page "84"/"8402" when the current page name is "84", otherwise under
            // "21"/"2108".
            String tag = MeshowUtilActionEvent.getPageName(null);
            if ("84".equals(tag))
                MeshowUtilActionEvent.insertNormalPage(context, "84", "8402");
            else
                MeshowUtilActionEvent.insertNormalPage(context, "21", "2108");
            shareType = 4103;
            share.shareType = 4103;
            if (null != v)
                v.setTag(false);
            if (null != shareListener)
                shareListener.onClick(v);
            Util.copyToClipboard(buildShareText());
            Util.showToastById(R.string.copy_success);
        }
    };

    /**
     * Returns null when there is no Share; otherwise builds the channel text from the current
     * Share fields, including any config title and content loaded so far.
     */
    private String buildShareText() {
        if (share == null) return null;
        return Share.getShareText(context, share);
    }

    /**
     * URL-based constructor; shareImageURL acts as the share title, shareTitle and shareUrl go to
     * static Share fields, and imageUrl becomes the icon.
     */
    public ShareTypePop(Context context, String shareImageURL, String shareTitle, String shareUrl, String imageUrl, int popType) {
        this.context = context;
        this.popType = popType;
        share = new Share();
        share.channel = popType;

        // 如果未指定 shareImageURL, 则使用 "app name" 给出提示
        if (TextUtils .isEmpty(shareImageURL)) {
            shareImageURL = ResourceUtil.getAppName();
        }

        // These three pop types skip the downloads below and keep the raw imageUrl as
        // shareHashTag.
        if (popType == 13 || popType == 14 || popType == 23) {
            isImageShare = true;
        }

        share.shareImage = shareImageURL;
        // Share.shareTitle and Share.shareUrl are static, so this constructor writes values that
        // every pop reads, including initView's share_link_area check.
        Share.shareTitle = shareTitle;
        Log.logHttpReturn(logTag, "=====0419 ShareTypePop shareUrl = " + shareUrl);
        Share.shareUrl = shareUrl;
        Log.logHttpReturn(logTag, "=====0419 ShareTypePop mShare.shareUrl = " + Share.getBaseShareUrl(share));
        share.shareIcon = imageUrl;

        // targetName repeats imageUrl, so shareBgUrl below gets the same cache key as
        // shareHashTag.
        share.targetName = imageUrl;

        if (popType != 13
                && popType != 14
                && popType != 23) {

            if (!TextUtils.isEmpty(imageUrl)) {
                // The cache key is Global.imageCachePrefix plus the URL's hashCode; for example, a
                // URL whose hashCode is -42 gives the prefix followed by "-42".
                share.shareHashTag = Global.imageCachePrefix + share.shareIcon.hashCode();
            }
            Util.downloadFileAsync(share.shareIcon, share.shareHashTag);

            if (!TextUtils.isEmpty(share.targetName)) {
                share.shareBgUrl = Global.imageCachePrefix + share.targetName.hashCode();
            }
            Util.downloadFileAsync(share.targetName, share.shareBgUrl);
        } else {
            share.shareHashTag = imageUrl;
        }

    }

    /**
     * Profile constructor: the room id is the profile's user id, and the portrait and share
     * portrait are downloaded under hash keys.
     */
    public ShareTypePop(Context context, UserProfile profile, int popType){
        this.context = context;
        this.popType = popType;
        this.profile = profile;
        share = new Share();
        share.userId = CommonSetting.getInstance().getUserId();
        share.channel = this.popType;
        share.roomId = profile.getUserId();
        share.shareContent = profile.getNickName();
        share.subType = profile.getRoomSource();
        share.shareSubtitle = profile.getRoomTheme();
        share.matchName = profile.getMatchName();
        share.shareIcon = profile.getPortrait256Url();
        share.targetName = profile.getSharePortraitUrl();

        if (!TextUtils.isEmpty(share.shareIcon)) {
            share.shareHashTag = Global.imageCachePrefix + share.shareIcon.hashCode();
        }
        if (!TextUtils.isEmpty(share.targetName)) {
            share.shareBgUrl = Global.imageCachePrefix + share.targetName.hashCode();
        }
        Util.downloadFileAsync(share.shareIcon, share.shareHashTag);
        Util.downloadFileAsync(share.targetName, share.shareBgUrl);
    }

    public ShareTypePop(Context context, RoomInfo roomInfo, int popType){
        this.context = context;
        this.popType = popType;
        this.profile = roomInfo;
        // bgIndex and roomType seed the coffers fields; the coffers response in initView can
        // replace them.
        coffersLevel = roomInfo.bgIndex;
        coffersTotal = roomInfo.roomType;
        share = new Share();
        share.userId = CommonSetting.getInstance().getUserId();
        share.channel = this.popType;
        share.roomId = roomInfo.getUserId();
        share.shareContent = roomInfo.getNickName();
        share.subType = roomInfo.getRoomSource();
        share.shareSubtitle = roomInfo.getRoomTheme();
        // The title comes from the app config's share title format, with the nickname as its
        // argument.
        share.shareImage = String.format(AppConfig.getInstance().getConfig().getShareTitle(), roomInfo.getNickName());
        share.shareIcon = roomInfo.roomCover;
        share.targetName = roomInfo.roomName;
        // The room id goes into extraValue only when the seeded coffersLevel is 0 or more.
        if(coffersLevel >= 0){
            share.extraValue = share.roomId;
        }
        // The fallback icon makes shareIcon non-empty, so the hash key on the next check is always
        // set.
        if (TextUtils.isEmpty(share.shareIcon)) {
            share.shareIcon = "http://assets.example/appIcon.png";
        }
        if (!TextUtils.isEmpty(share.shareIcon)) {
            share.shareHashTag = Global.imageCachePrefix + share.shareIcon.hashCode();
        }
        if (!TextUtils.isEmpty(share.targetName)) {
            share.shareBgUrl = Global.imageCachePrefix + share.targetName.hashCode();
        }
        Util.downloadFileAsync(share.shareIcon, share.shareHashTag);
        Util.downloadFileAsync(share.targetName, share.shareBgUrl);
    }

    /**
     * News constructor: the news id stands in the roomId slot, thumbnail in shareContent, and the
     * create and update times in sessionId and anchorId.
     */
    public ShareTypePop(Context context, UserNews n, int popType){
        this.context = context;
        this.popType = popType;
        // newsType 3 forces popType 11, and channel copies the replaced value.
        if(n.newsType == 3){
            this.popType = 11;
        }
        share = new Share();
        share.userId = CommonSetting.getInstance().getUserId();
        share.channel = this.popType;
        share.roomId = n.newsId;
        share.shareContent = n.thumbnail;
        share.subType = n.picCount;
        share.sessionId = n.createTime;
        share.anchorId = n.updateTime;
        share.shareImage = context.getString(R.string.news_share_title, share.shareContent);
        // A non-empty brief is wrapped by Util.wrapWithHashes and put in front of the content.
        if(!TextUtils.isEmpty(n.brief))
            share.extraInfo = Util.wrapWithHashes(n.brief) + n.content;
        else
            share.extraInfo = n.content;
        // Empty content replaces extraInfo entirely, brief included, with one default for newsType
        // 1 and another for every other type.
        if(TextUtils.isEmpty(n.content)){
            if(n.newsType == 1)
                share.extraInfo = context.getString(R.string.news_share_default_content);
            else
                share.extraInfo = context.getString(R.string.news_share_media_content);
        }
        // Snapshot taken before the link branch overwrites extraInfo; the friend handler restores
        // it.
        newsSummary = share.extraInfo;
        // Type 1 uses the first picture's title as the icon and its caption as the target; other
        // types use the media path and cover, and keep the path in newsMediaUrl.
        if(n.newsType == 1){
            if(n.pics != null && n.pics.size() > 0){
                NewsPicInfo npi = n.pics.get(0);
                share.shareIcon = npi.title;
                share.targetName = npi.caption;
            }
        }else {
            if (n.mediaSource != null) {
                share.shareIcon = n.mediaSource.path;
                share.targetName = n.mediaSource.cover;
                newsMediaUrl = share.shareIcon;
            }
        }
        // Link news overrides title, text, description and icon with the link's fields, marks the
        // share private and enables music-share mode.
        if(n.isLink()){
            share.shareImage = n.summary;
            share.extraInfo = n.thumbnail;
            if (n.mediaSource != null) {
                share.shareDesc = n.mediaSource.name;
                share.shareIcon = n.mediaSource.url;
            }
            share.isPrivate = true;

            isMusicShare = true;
        }
        if (!TextUtils.isEmpty(share.shareIcon)) {
            share.shareHashTag = Global.imageCachePrefix + share.shareIcon.hashCode();
        }
        if (!TextUtils.isEmpty(share.targetName)) {
            share.shareBgUrl = Global.imageCachePrefix + share.targetName.hashCode();
        }
        Util.downloadFileAsync(share.shareIcon, share.shareHashTag);
        Util.downloadFileAsync(share.targetName, share.shareBgUrl);
    }

    /**
     * Circle path: the host is notified, isReply is set true, and the WeChat activity starts with
     * isToCircle true before the page "21" event is logged.
     */
    protected void onWechatCircleClicked(View clickView) {
        if (shareListener != null) {
            shareListener.onClick(clickView);
        }
        setShareFlag(true);
        startWechatShare(true);
        if (popType == 14) {
            String page = "21";
            String  kpi= "2104";
            MeshowUtilActionEvent.postParams(page, kpi, "remark", String.valueOf((char[]) KKCommonApplication.getInstance().getExtra("key_bonus_red_packet")));
        } else {
            KKCommonApplication.getInstance().removeExtra("key_bonus_red_packet");
            MeshowUtilActionEvent.insertNormalPage(context, "21", "2104");
        }
    }

    /**
     * Friend path: isReply is false and isToCircle false, and unlike the circle path no action
     * event is logged here.
     */
    private void onWechatFriendClicked(View clickView) {
        if (share.channel == 8) {
            if (!TextUtils.isEmpty(share.shareIcon)) {

            }
        }

        if (shareListener != null)
            shareListener.onClick(clickView);
        setShareFlag(false);
        startWechatShare(false);
    }

    /**
     * Runs on every getView. Success with a non-null first entry copies its title and content only
     * when turnOn is 1; every other outcome empties both, so QQ and Weibo fall back to shareImage.
     */
    private void loadShareContent() {
        HttpTaskManager.getInstance().submit(new GetShareContentReq(context, new IHttpCallback<ObjectValueParser<GetShareContentReq.ShareTitleContentList>>() {
            @Override
            public void onResult(ObjectValueParser<GetShareContentReq.ShareTitleContentList> data) throws Exception {
                boolean validShareContent = false;
                if (data.isSuccess()) {
                    GetShareContentReq.ShareTitleContentList contentList = data.getValue();
                    if (contentList != null) {
                        List<GetShareContentReq.ShareTitleContentInfo> shareTitleContentInfos = contentList.value;
                        // Only the first entry of the server list is used.
                        if (shareTitleContentInfos != null && shareTitleContentInfos.size() > 0 && contentList.value.get(0) != null) {
                            GetShareContentReq.ShareTitleContentInfo shareTitleContentInfo = contentList.value.get(0);
                            shareTitleOn = (shareTitleContentInfo.turnOn == 1);
                            if (shareTitleOn) {
                                share.configShareTitle = shareTitleContentInfo.shareTitle;
                                share.configShareContent = shareTitleContentInfo.shareContent;
                            } else {
                                share.configShareTitle = "";
                                share.configShareContent = "";

                            }
                            validShareContent = true;
                        }
                    }
                    if (!validShareContent) {
                        shareTitleOn = false;
                        share.configShareTitle = "";
                        share.configShareContent = "";
                    }
                } else {
                    shareTitleOn = false;
                    share.configShareTitle = "";
                    share.configShareContent = "";
                }
            }
        }));
    }

    @Override
    public int getPriority() {
        // The float result is truncated to int; for example, screenWidth 1080, density 3.0 and
        // layoutHeight 200 give 1080 - (795 + 200) = 85.
        return (int) (Global.screenWidth - (Global.density * 265.0F + layoutHeight));
    }

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView() {
        // The layout is inflated only once, but the share config is re-fetched on every call.
        if (popView != null) {
            loadShareContent();
            return popView;
        }
        initView();
        loadShareContent();
        return popView;
    }

    @Override
    public Drawable getBackground() {
        return null;
    }

    @Override
    public int getAnimStyle() {
        return R.style.share_pop_anim;
    }

    @Override
    public String getTag() {
        return "21";
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public void release() {
        // The listener fields are cleared here; the buttons of a view already built keep the
        // listeners they were given.
        popView = null;
        shareListener = null;
        wechatFriendListener = null;
        qqShareListener = null;
        redPacketListener = null;
    }


    public void setShareListener(View.OnClickListener shareListener){
        this.shareListener = shareListener;
    }

    protected void startWechatShare(boolean isToCircle) {
        try {
            // The entry activity is looked up by name inside the app's own package; if the class
            // is missing, the exception is printed and nothing starts.
            Intent mIntent = new Intent(context, Class.forName(context.getPackageName() + ".wxapi.WXEntryActivity"));
            // Image mode wins over music mode when choosing loginType.
            if (isImageShare) {
                mIntent.putExtra("loginType", "wechat_imgshare");
            } else {
                if (isMusicShare) {
                    mIntent.putExtra("loginType", "wechat_music_share");
                } else {
                    mIntent.putExtra("loginType", "wechat_share");
                }
            }
            mIntent.putExtra("share", share);
            mIntent.putExtra("isToCircle", isToCircle);
            mIntent.putExtra("isShot", isImageShare);
            context.startActivity(mIntent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
    private void setShareFlag(boolean withPicture){
        // The circle path sets isReply true and the friend path sets it false.
        share.isReply = withPicture;
    }


    /**
     * Picks the alternative layout while KKCommonApplication reports a fragment as active.
     */
    protected int getLayoutId() {
        if (KKCommonApplication.getInstance().isFragmentActive()) {
            return R.layout.pop_share_type_active;
        } else {
            return R.layout.pop_share_type;
        }
    }
    /**
     * Builds the view and wires the buttons, then measures the content, refreshes the hint views
     * and requests coffers data; the layout must contain every id used here without a null check.
     */
    protected void initView() {
        popView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        popView.setFocusable(true);
        popView.findViewById(R.id.btn_wechat_friend).setOnClickListener(wechatFriendListener);
        popView.findViewById(R.id.btn_wechat_circle).setOnClickListener(wechatCircleListener);
        popView.findViewById(R.id.btn_qq).setOnClickListener(qqShareListener);
        popView.findViewById(R.id.btn_weibo).setOnClickListener(weiboShareListener);
        popView.findViewById(R.id.btn_copy_link).setOnClickListener(redPacketListener);
        popView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != shareListener)
                    shareListener.onClick(v);
            }
        });


        popView.findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String page = "21";
                String kpi = "2115";
                MeshowUtilActionEvent.insertNormalPage(context, page, kpi);
                if(null != shareListener)
                    shareListener.onClick(v);
            }
        });

        int totalShareReward = 0;
        TextView extendTv = popView.findViewById(R.id.share_reward_text);
        if (extendTv != null) {
            // Subtypes 9, 1, 2 and 11 qualify for the invite-reward hint only for a logged-in user
            // with the invite reward setting on; popTypes 9 and 11 never show it.
            if ((share.subType == 9 || share.subType == 1 || share.subType == 2 || share.subType == 11) && !CommonSetting.getInstance().isVisitor()
                && CommonSetting.getInstance().isInventFriendReward()) {
                totalShareReward = 1;
            }
            if (popType == 9 || popType == 11) {
                totalShareReward = 0;
            }
            if (totalShareReward != 0) {
                extendTv.setText(R.string.share_invite_reward);
            } else {
                extendTv.setText(R.string.share_default_hint);
            }
        }
        View bottomView = popView.findViewById(R.id.share_bottom);
        if(null != bottomView){
            bottomView.setOnClickListener(bottomClickListener);
            // The bottom view stays only for channel 4 on SDK 21 or later when the viewer does not
            // own the room. It is hidden as INVISIBLE so it keeps its space, and
            // bottomClickListener must be set before the first getView, since it is read only
            // here.
            if(share.channel != 4 || Util.getSdkVersion() < 21 || CommonSetting.getInstance().getUserId() == share.roomId){
                bottomView.setVisibility(View.INVISIBLE);
            }
        }


        // Checks the static url, which may have been set by another pop's constructor.
        if (TextUtils.isEmpty(Share.shareUrl)) {
            popView.findViewById(R.id.share_link_area).setVisibility(View.INVISIBLE);
        }
        LinearLayout llShareCon= popView.findViewById(R.id.share_content_layout); // 取layout高度
        // UNSPECIFIED specs let the layout report its natural height with no parent limit.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        llShareCon.measure(w, h);
        layoutHeight = llShareCon.getMeasuredHeight();
        refreshViewState();

        HttpTaskManager.getInstance().submit(new GetActorShareCoffersReq(context, share.roomId, new IHttpCallback<ActorShareCoffersParser>() {
            @Override
            public void onResult(ActorShareCoffersParser data) throws Exception {
                // Only result code 0 updates the coffers fields; otherwise the constructor's
                // values stay.
                if (data.getResultCode() == 0L) {
                    coffersLevel = data.amount;
                    coffersTotal = data.limit;
                    if(coffersLevel >= 0){
                        share.extraValue = share.roomId;
                    }else {
                        // A negative level clears extraValue to 0, undoing any room id set by the
                        // RoomInfo constructor.
                        share.extraValue = 0;
                    }
                    // Running the refresh again also submits a second room extend request.
                    refreshViewState();
                }
            }
        }));

        // Page "21" with kpi "99" is logged once each time the view is built.
        String page = "21";
        String kpi = "99";
        MeshowUtilActionEvent.insertNormalPage(context, page, kpi);
    }

    protected void refreshViewState() {
        // The extend config is fetched only for a positive room id, and fan feedback config only
        // when its flag is 1.
        if (share.roomId > 0) {
            HttpTaskManager.getInstance().submit(
                    new GetRoomExtendConfInfoReq(context, new IHttpCallback<RoomExtendConfInfoParser>() {
                        @Override
                        public void onResult(RoomExtendConfInfoParser data) throws Exception {
                            if (data.isSuccess()) {
                                roomExtendFlag = data.fanFeedBack;
                                if (roomExtendFlag == 1) {
                                    requestFanFeedBackConf(share.roomId);
                                }
                            }
                        }
                    }, share.roomId)
            );
        }

        // For popTypes 9 and 11 both text views are used without null checks, so those layouts
        // must contain them; the other branch tolerates their absence.
        if (popType == 9 || popType == 11) {
            TextView extendTv = popView.findViewById(R.id.share_reward_text);
            extendTv.setText(R.string.share_default_hint);
            TextView view = popView.findViewById(R.id.share_extra_text);
            view.setVisibility(View.GONE);
        } else {
            TextView extendTv = popView.findViewById(R.id.share_extra_text);
            if (extendTv != null) {
                extendTv.setVisibility(View.GONE);
            }
            extendTv = popView.findViewById(R.id.share_reward_text);
            if (extendTv != null) {
                extendTv.setText(R.string.share_default_hint);
            }
        }
    }

    /**
     * Stores the feedback day limit and amount, then resets the reward hint; a failed response
     * shows the error text from ErrorCode in a toast on the UI thread.
     */
    private void requestFanFeedBackConf(long roomId) {
        HttpTaskManager.getInstance().submit(
                new GetFanFeedBackConfReq(new IHttpCallback<GetFanFeedBackConfParser>() {
                    @Override
                    public void onResult(GetFanFeedBackConfParser data) throws Exception {
                        if (data.isSuccess()) {
                            feedBackSetting = data.fanFeedbackDayLimit;
                            feedBackRate = data.fanFeedbackAmount;
                            TextView extendTv = popView.findViewById(R.id.share_reward_text);
                            extendTv.setText(R.string.share_default_hint);
                        } else {
                            Util.showToastOnUiThread(ErrorCode.getErrorMessage(data.getResultCode()));
                        }
                    }
                }, roomId));
    }

    public void setExtraClickListener(View.OnClickListener extraClickListener) {
        this.extraClickListener = extraClickListener;
    }

    /**
     * Read only when initView runs, so set it before the first getView call.
     */
    public void setBottomClickListener(View.OnClickListener l) {
        bottomClickListener = l;
    }
}
