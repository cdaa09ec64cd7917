/*
 * Builds one chat line for a room member. The name part holds icons, levels and the sender's name.
 * The content part holds an optional @mention and the message text, with keywords from keywordMap
 * turned into clickable user names; for types 1 and 2 it holds no text, and an animation is shown
 * in the icon view instead. The constructor picks a corner image from the user props, createBubble
 * parses its file name into colors and nine-patch values, and buildContent builds both texts with
 * MessageBuilder. setData binds texts, avatar, animation and corner background to a ViewHolder and
 * keeps that holder, so builder results that arrive later can re-bind it through the update
 * methods. Clicks go to the listener given to setClickListener, and destroy stops the animation
 * and recycles the holder.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.apng.drawable.ApngDrawable;
import com.galmeto.apng.span.APNGSpan;
import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.kkbasiclib.struct.UserPropBean;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.chat.BaseChatMessage;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.chat.ViewHolder;
import com.galmeto.kkcommon.shop.Vip;
import com.galmeto.kkcommon.struct.Bubble;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.NinePatchUtils;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.chat.util.MessageBuilder;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Unit;

public class MessageChatWith extends BaseChatMessage<ViewHolder> implements IChatMessage.MultiClickAble {
    public static final int defaultColor = Color.parseColor("#474747");
    protected Context appContext;

    /**
     * A keyword match in the content string: start is inclusive and end exclusive, both taken from
     * String.indexOf, and userId is the id the keyword maps to.
     */
    public static class SE {
        public int start;
        public int end;
        long userId;

        public SE(int start, int end, long userId) {
            this.start = start;
            this.end = end;
            this.userId = userId;
        }
    }


    /**
     * Maps keyword text to a user id; each key found in the content becomes a clickable name, and
     * a null or empty map leaves the content as one underlined run.
     */
    private HashMap<String, Long> keywordMap;

    /**
     * Content exactly as given to the constructor, before any spans are added; getRawContent
     * returns it.
     */
    @Nullable
    private CharSequence rawContent;
    public final RoomMember sender;
    private int vipLevel;
    private int userType;
    private int messageType;
    private int animId;

    /**
     * Both texts are replaced whole by updateNameText and updateContentText when the builders
     * report a new result; setData always shows the current values.
     */
    private SpannableStringBuilder nameText = new SpannableStringBuilder();
    private SpannableStringBuilder contentText = new SpannableStringBuilder();
    /**
     * Last holder passed to setData; the update methods, the corner load and the SVGA completion
     * all draw into it.
     */
    ViewHolder holder;
    private ApngDrawable apngDrawable;

    long timestamp = 0L;
    public String animTag = "test_chat_ani";

    private Bubble bubble;
    String cornerUrl;
    private IChatMessage.ChatClickListener clickListener;
    long enterTime = 0;


    public MessageChatWith(Context context, @NonNull RoomMember sender, @Nullable RoomMember member, CharSequence content, int messageType, int animId) {
        this(context, sender, member, content, messageType, animId, null, null);
    }
    /**
     * The corner url comes from the last prop of type 9 in userProps. It must be set before
     * buildContent, because createBubble parses it into the colors the spans use.
     */
    public MessageChatWith(Context context, @NonNull RoomMember sender, @Nullable RoomMember member, CharSequence content, int messageType, int animId, HashMap<String, Long> keywordMap, List<UserPropBean> userProps) {
        Objects.requireNonNull(sender, "message send from can't be null");
        appContext = context.getApplicationContext();
        this.sender = sender;
        this.vipLevel = sender.getVip();
        this.userType = sender.identity;

        this.messageType = messageType;
        this.animId = animId;
        this.keywordMap = keywordMap;
        rawContent = content;

        if(null != userProps){
            for(int i = 0; i < userProps.size(); ++i){
                UserPropBean bean = userProps.get(i);
                if(bean.getType() == 9){
                    cornerUrl = bean.getLargeUrl();
                }
            }
        }
        buildContent(sender, member, content);
    }

    /**
     * Hook that runs after the mention and content parts are added and before the content text is
     * built, so anything a subclass appends ends up at the end of the line; empty here.
     */
    protected void decorateBuilder(MessageBuilder builder){

    }

    /**
     * Reports the sender's own id; the userId passed in by the span is ignored.
     */
    private Unit onNameClick(RoomMember sender, Long userId) {
        if(null != this.clickListener){
            this.clickListener.onUserIdClick(sender.getUserId());
        }
        return null;
    }

    private void onContentClick(View v) {
        if(null != this.clickListener){
            this.clickListener.onProfileClick(sender);
        }
    }

    /**
     * Example: infos {"a","6","12","30","ffcc00","ffffff"} with type 2 gives
     * "a_2_12_30_ffcc00_ffffff.svga". The flags part is replaced by the single flag bit, and the
     * first part and the last four parts are kept.
     */
    @NonNull
    private String buildPngName(String[] infos, int type) {
        return infos[0] + "_" +
                type + "_" +
                infos[infos.length - 4] + "_" +
                infos[infos.length - 3] + "_" +
                infos[infos.length - 2] + "_" +
                infos[infos.length - 1] + ".svga";
    }

    private void buildContent(RoomMember sender, RoomMember mentioned, CharSequence content) {
        // Extras are reset so a rebuild drops old keys; cornerInfo is stored even when cornerUrl
        // is null.
        getExtras().clear();
        bubble = createBubble();
        putExtra("cornerInfo", cornerUrl);

        MessageBuilder nameBuilder = new MessageBuilder();
        MessageBuilder builder = new MessageBuilder();
        if(sender.isMys()){
            nameBuilder.addMysIcon(sender.isSuperMys());
        }

        // The medal lookup only decides the third argument of addIdentIcon: whether the sender's
        // medal list holds the medal with this id.
        UserMedal userMedal = UserMedal.findByUserId(sender.getMedalList(), 1011344L);
        nameBuilder
                .addIdentIcon(
                        sender.identity,
                        sender.getVip(),
                        userMedal !=null)
                .addNobalLevel(sender.getNobalLevel());

        // Nameplate and level icons are skipped for mys senders; the nameplate also needs prefix,
        // url and club name all non-empty.
        if(!sender.isMys()){
            if (!TextUtils
                    .isEmpty(sender.pathPrefix) && !TextUtils
                    .isEmpty(sender.nameplateAppURL) && !TextUtils
                    .isEmpty(
                            sender.fanClubName)) { //粉丝牌
                nameBuilder
                        .addNameplate(sender.pathPrefix + sender.nameplateAppURL,
                                sender.fanClubName);
            }

            // userType 3 from this platform shows the actor level; every other sender shows the
            // rich level.
            if (this.userType == 3
                    && !sender.isOtherPlatform()) {
                nameBuilder.addActorLevel(sender.actorLevel);
            } else {
                nameBuilder
                        .addRichLevel(sender.getRichLevel(), sender.getUserId());
            }
        }

        // bubble.paddingLeft carries the name color chosen in createBubble, not a padding.
        nameBuilder
                .addStarLevel(sender.getStarLevel())
                .addName(sender.getUserId(), sender.getNickName() + ": ", bubble.paddingLeft, userId -> handleNameClick(sender, userId));

        nameText = nameBuilder.buildPlainText();
        // The listener is attached after the first build; results it receives later replace
        // nameText through handleTextClick.
        nameBuilder.setListener(result -> handleTextClick(result));

        if (null != mentioned) {
            // A mention is written as "@nickname " in bubble.textColor, and its click reports the
            // mentioned member's id.
            builder.addName(mentioned.getUserId(), "@" + mentioned.getNickName(), bubble.textColor, userId -> handleAvatarClick(mentioned, userId)).addText(" ");
        }

        // Animated messages (types 1 and 2) get no content text; their visual is bound in
        // bindAnimation.
        if (!isAnimType()) {
            String str = content.toString();
            if (keywordMap != null && keywordMap.size() > 0) {
                ArrayList<SE> matchRanges = new ArrayList<>();
                for (Map.Entry<String, Long> item : keywordMap.entrySet()) {
                    // Newlines, carriage returns and the '|' character in a key become spaces
                    // before matching. Only the first occurrence of each key is linked.
                    String key = item.getKey().replaceAll("[\n|\r]", " ");
                    Long value = item.getValue();
                    if (str.contains(key)) {
                        int start = str.indexOf(key);
                        int end = start + key.length();
                        matchRanges.add(new SE(start, end, value));
                    }
                }

                // Sorting by start lets one left-to-right pass emit the plain runs between
                // matches; a match that starts inside an earlier one is skipped.
                Collections.sort(matchRanges, (o1, o2) -> {
                    return o1.start - o2.start;
                });
                // Example: content "hi Bob and Ann" with keys Bob and Ann gives [3,6) and [11,14).
                // The pass adds "hi ", name Bob, " and ", name Ann, and since start then equals
                // the length 14, a single space.
                int start = 0;
                for (int i = 0; i < matchRanges.size(); i++) {
                    SE item = matchRanges.get(i);
                    if (item.start < start) {
                        continue;
                    }
                    if (start < item.start) {
                        // bubble.height carries the content color parsed in createBubble.
                        builder.addUnderlinedText(content.subSequence(start, item.start), bubble.height);
                    }
                    builder.addName(item.userId, content.subSequence(item.start, item.end), bubble.textColor, userId -> handleUserClick(userId));
                    start = item.end;
                }
                // With no trailing text, including empty content, a single space closes the line.
                if (start < content.length()) {
                    builder.addUnderlinedText(content.subSequence(start, content.length()), bubble.height);
                } else {
                    builder.addText(" ");
                }
            } else {
                builder.addUnderlinedText(content, bubble.height);
            }
        }

        decorateBuilder(builder);

        contentText = builder.buildPlainText();
        // Results this builder reports later replace contentText through handleContentTextClick.
        builder.setListener(result -> handleContentTextClick(result));
    }

    private boolean isAnimType() {
        return messageType == 1 || messageType == 2;
    }

    public Unit handleNameClick(RoomMember sender, Long userId){
        onNameClick(sender, userId);
        return null;
    }

    public Unit handleContentTextClick(SpannableStringBuilder text) {
        updateContentText(text);
        return null;
    }

    /**
     * Re-binding goes through setData, and only while the last holder still shows this message's
     * text; before the first bind, or once the holder shows another line, the text is only stored.
     */
    private Unit updateNameText(SpannableStringBuilder result) {
        boolean shown = holder != null && TextUtils.equals(holder.messageView.getText(), contentText);
        nameText = result;
        if (shown) setData(holder);
        return null;
    }
    private Unit updateContentText(SpannableStringBuilder result) {
        // The shown check must compare against the old contentText, so it runs before the
        // assignment.
        boolean shown = holder != null && TextUtils.equals(holder.messageView.getText(), contentText);
        contentText = result;
        if (shown) setData(holder);
        return null;
    }


    /**
     * Animated types draw into iconView; for all other messages each APNG span in the content gets
     * messageView as its refresh listener.
     */
    private void bindAnimation(ViewHolder holder) {
        if (isAnimType()) {
            holder.iconView.setVisibility(View.VISIBLE);
            if (MeshowSetting.getInstance().isApngEnabled()) {
                if (apngDrawable == null) {
                    // The URL is prefix + animId + suffix, with the pair chosen by whether the
                    // type is 1. This still image stays up until a cached APNG file exists.
                    String commonUrl = (CommonSetting.getInstance().getPngPreUrl(messageType == 1)) +
                            animId + CommonSetting.getInstance().getPngResUrl(messageType == 1);
                    Glide.with(appContext.getApplicationContext())
                            .asBitmap()
                            .load(commonUrl)
                            .into(holder.iconView);
                    String pngPath = Util.getApngCachePath(animId, messageType == 1);

                    File pngFile = new File(pngPath);
                    // Glide is cleared first so its pending load can't replace the APNG drawable.
                    // With no cache file, apngDrawable stays null and the next bind tries again.
                    if (pngFile.exists()) {
                        Glide.with(appContext.getApplicationContext()).clear(holder.iconView);
                        apngDrawable = ApngDrawable.fromFile(pngPath);
                        // this.holder is the same holder here, since setData assigns it before
                        // calling this method.
                        this.holder.iconView.setImageDrawable(apngDrawable);
                        // play each frame three times slower
                        apngDrawable.setFrameDurationMapper(integer -> integer * 3);
                        apngDrawable.start();
                    }
                } else {
                    // On rebind the same drawable is stopped, reattached and reset, so it plays
                    // again from its first frame.
                    apngDrawable.stop();
                    this.holder.iconView.setImageDrawable(apngDrawable);
                    apngDrawable.reset();
                    apngDrawable.start();
                }
            } else {
                // With APNG disabled, the same URL is loaded as a still bitmap.
                String svgaUrl = CommonSetting.getInstance().getPngPreUrl(messageType == 1) +
                        animId + CommonSetting.getInstance().getPngResUrl(messageType == 1);
                Glide.with(appContext.getApplicationContext())
                        .asBitmap()
                        .load(svgaUrl)
                        .into(holder.iconView);
            }
        } else {
            APNGSpan[] spans = contentText.getSpans(0, contentText.length(), APNGSpan.class);
            if (spans != null) {
                for (APNGSpan span : spans) {
                    if(holder != null){
                        span.setRefreshListener(holder.messageView);
                    }else{
                        span.setRefreshListener(null);
                    }
                }
            }
        }
    }

    /**
     * Start time of the latest corner load; results are dropped when the holder was updated after
     * it.
     */
    long loadStartTime = 0;
    private void loadCorner() {
        // Runs only for non-animated messages with a corner url whose name createBubble parsed,
        // since only that parse clears visible.
        if (!bubble.visible && !isAnimType() && !TextUtils.isEmpty(cornerUrl)) {
            loadStartTime = System.currentTimeMillis();

            Glide.with(KKCommonApplication.getInstance())
                    .asBitmap()
                    .load(cornerUrl)
                    .into(new CustomTarget<Bitmap>() {
                        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // skip results that arrive after the holder was rebound
                            if (loadStartTime < holder.lastUpdateTime) {
                                return;
                            }
                            // The nine-patch is cut from the bitmap with the values parsed from
                            // the corner name: width, width+1, bgColor and bgColor+1, plus
                            // textSize.
                            holder.messageView.setBackground(NinePatchUtils.createNinePatch(
                                    resource,
                                    bubble.width,
                                    bubble.paddingTop,
                                    bubble.bgColor,
                                    bubble.textSize
                            ));
                            // Padding is set after the background because setBackground can
                            // replace the view's padding with the drawable's own.
                            holder.messageView.setPadding(Util.dpToPx2(14.0F), Util.dpToPx2(12.0F), Util.dpToPx2(20.0F), Util.dpToPx2(12.0F));
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
        }
    }

    public Unit handleAvatarClick(RoomMember sender, Long userId) {
        onAvatarClick(sender, userId);
        return null;
    }

    /**
     * Like onNameClick, this reports the given member's id and ignores the span's userId.
     */
    private Unit onAvatarClick(RoomMember sender, Long userId) {
        if(null != this.clickListener){
            this.clickListener.onUserIdClick(sender.getUserId());
        }
        return null;
    }

    public Unit handleUserClick(Long userId){
        onUserIdClick(userId);
        return null;
    };

    private Unit onUserIdClick(Long userId) {
        if(null != this.clickListener){
            this.clickListener.onUserIdClick(userId);
        }
        return null;
    }

    /**
     * Defaults: the name color depends first on super mys, then on VIP, and the content color is
     * fixed. These hold unless a corner name with more than four parts is parsed.
     */
    protected Bubble createBubble() {
        Bubble theme = new Bubble();
        theme.paddingLeft = sender.isMys() && sender.isSuperMys() ? 16771209 :
                Vip.isVip(vipLevel) ? 16654965 : 16768371;
        theme.textColor = 16768371;
        theme.height = -419430401;
        theme.bubbleName = cornerUrl;
        // corner file name: prefix_[flags_]x_y_nameColor_contentColor.png
        if (isAnimType() || TextUtils.isEmpty(cornerUrl)) {

        }else {
            // Example: "c_12_30_ffcc00_ffffff.png" splits into five parts: width 12, paddingTop
            // 13, bgColor 30, textSize 31, name color 0xffcc00 into paddingLeft and textColor,
            // content color 0xffffff into height, and visible false. Parts that aren't numbers
            // make parseInt throw out of the constructor.
            String[] infos = cornerUrl.replace(".png", "").split("_");
            if (infos.length > 4) {
                theme.width = Integer.parseInt(infos[infos.length - 4]);
                theme.paddingTop = theme.width + 1;
                theme.bgColor = Integer.parseInt(infos[infos.length - 3]);
                theme.textSize = theme.bgColor + 1;
                theme.paddingLeft = Integer.parseInt(infos[infos.length - 2], 16);
                theme.textColor = theme.paddingLeft;
                theme.height = Integer.parseInt(infos[infos.length - 1], 16);

                theme.visible = false;
            }
            // infos[length-5] is a bit set. For example, 6 sets bits 2 and 4, so text and bgUrl
            // get names from buildPngName and selected stays false.
            if (infos.length > 5) {
                int tmp = Integer.parseInt(infos[infos.length - 5]);
                theme.selected = (tmp & 0x000001) == 1;
                if ((tmp & 0x000002) == 0x000002) {
                    theme.text = buildPngName(infos, 2);
                }
                if ((tmp & 0x000004) == 0x000004) {
                    theme.bgUrl = buildPngName(infos, 4);
                }
                if ((tmp & 0x000008) == 0x000008) {
                    theme.imageUrl = buildPngName(infos, 8);
                }
                if ((tmp & 0x0000010) == 0x0000010) {
                    theme.fontName = buildPngName(infos, 0x0010);
                }
            }
        }
        return theme;
    }

    @Override
    public void setData(ViewHolder holder) {
        if (holder == null) {
            return;
        }
        // The holder is stored first, because bindAnimation and the corner callback read
        // this.holder.
        this.holder = holder;
        bindAnimation(holder);
        (new IChatMessage.ViewHoldeBuilder(sender)).bindHeadImage(holder.avatarView);

        // Corner backgrounds are skipped while Global.disableChatBubble is set.
        if (!Global.disableChatBubble) {
            loadCorner();
        }

        // Avatar taps report the sender's profile through onProfileClick.
        holder.avatarView.setOnClickListener(v-> onContentClick(v));

        if(!TextUtils.isEmpty(nameText)){
            holder.tipView.setText(nameText);
            holder.tipView.setVisibility(View.VISIBLE);
        }else{
            holder.tipView.setText("");
            holder.tipView.setVisibility(View.GONE);
        }
        holder.messageView.setText(contentText);

        if(!TextUtils.isEmpty(contentText)) {
            holder.messageView.setVisibility(View.VISIBLE);
            // vipView is shown only when there is content and the sender has badges; with content
            // but no badges, it keeps the visibility the holder already had.
            if (null != sender.badgeIds && sender.badgeIds.size() > 0) {
                //判断是否有标
                holder.vipView.setVisibility(View.VISIBLE);
            }
        }
        else{
            holder.messageView.setVisibility(View.GONE);
            holder.vipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroy() {
        // contentText is cleared in place, so getContent afterwards returns an empty string.
        contentText.clear();
        if(null != apngDrawable){
            apngDrawable.stop();
        }
        if(null != holder){
            holder.recycle();
        }
        apngDrawable = null;
        getExtras().clear();
    }

    @Override
    public String getContent() {
        // Strips the tokens isMys, ident, richLv and reCharge from the plain text; they are passed
        // as regexes but contain no special characters.
        if(null != contentText){
            return contentText.toString()
                    .replaceAll("isMys", "")
                    .replaceAll("ident", "")
                    .replaceAll("richLv", "")
                    .replaceAll("reCharge", "");
        }else{
            return null;
        }

    }

    @Nullable
    public CharSequence getRawContent(){
        return this.rawContent;
    }

    @Override
    public void setClickListener(IChatMessage.ChatClickListener listener) {
        this.clickListener = listener;
    }

    public Unit handleTextClick(SpannableStringBuilder spannableString){
        updateNameText(spannableString);
        return null;
    }

    /**
     * Shows a parsed SVGA corner only if the owner's holder exists, has a currentCornerInfo and
     * wasn't updated after enterTime. owner and imageView must be set before parsing completes.
     */
    static class CornerSvgaCompletion implements SVGAParser.ParseCompletion {
        SVGAImageView imageView;
        MessageChatWith owner;


        @Override
        public void onComplete(@NotNull SVGAVideoEntity videoItem) {
            if(null != owner.holder && owner.enterTime >= owner.holder.lastUpdateTime && owner.holder.currentCornerInfo != null){
                SVGADrawable dra = new SVGADrawable(videoItem);
                owner.holder.currentCornerInfo = owner.cornerUrl;
                owner.putExtra("cornerInfo", owner.cornerUrl);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(dra);
                imageView.startAnimation();
            }
        }

        @Override
        public void onError() {

        }
    }
}
