/*
 * Represents one gift-send event in the room chat and binds it to a GiftViewHolder. A constructor,
 * called directly or from a RoomSendGiftParser, copies the sender data and computes the gift
 * level. When the current user is the sender, it reports level progress through
 * MyGiftSendLvCallbck. It also prepares the shortened nickname, the receiver/gift line and the
 * filtered medals. setData then draws avatar, wear, name, combo level, gift icon and medals, and
 * remembers the holder. sendGift may arrive afterwards and, on a matching hitId and hit count,
 * replays a win animation on the main thread if that holder is still bound.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.kkbasiclib.struct.UserPropBean;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.sns.socket.parser.RoomSendGiftParser;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageSendGift extends BaseMessageGift<MessageSendGift> {
    private String avatarUrl;
    private int amount;
    private String giftName;
    private final String hitKey;
    public long multiplier;
    private final String giftIconUrl;
    public String hitId;
    private UserProfile sender;
    private String nickText;
    private String sendText;
    public long senderUserId;
    public long receiverId;
    public long giftId;

    private ArrayList<UserMedal> medals;

    /**
     * The last holder passed to setData. sendGift animates it and later compares it on the main
     * thread to detect that it has been rebound.
     */
    private BaseMessageGift.GiftViewHolder boundHolder;
    private IChatMessage.ChatClickListener clickListener;

    private long senderId;

    public long getSenderId() {
        return senderId;
    }
    private Context appContext;
    private MyGiftSendLvCallbck lvCallback;

    private int richLevel;
    private int vipLevel;
    private boolean mysSender;
    private boolean superMysSender;

    /**
     * Set by sendGift; setData replays the win animation with hitIndex, so a rebind keeps the
     * result visible.
     */
    private boolean giftWin = false;
    private int hitIndex;


    /**
     * Delegates to the next constructor, then sets giftId, which setData uses to pick the icon
     * source. The 12-argument form leaves giftId at 0, so the direct icon URL is used.
     */
    public MessageSendGift(Context context, MyGiftSendLvCallbck lvCallback, long senderId, UserProfile sender, UserProfile receiver,
                           int amount, long multiplier, String hitKey, String giftName, String giftIconUrl, String hitId, int hitTimes, long giftId) {
        this(context,lvCallback,senderId,sender,receiver,amount,multiplier,hitKey,giftName,giftIconUrl,hitId,hitTimes);
        this.giftId = giftId;
    }

    /**
     * sender must be non-null because its user id is read at once. A null receiver leaves
     * receiverId at 0 and gives an empty receiver name.
     */
    public MessageSendGift(Context context, MyGiftSendLvCallbck lvCallback, long senderId, UserProfile sender, UserProfile receiver,
                           int amount, long multiplier, String hitKey, String giftName, String giftIconUrl, String hitId, int hitTimes) {
        this.appContext = context.getApplicationContext();
        this.amount = amount;
        this.giftName = giftName;
        this.senderId = senderId;
        this.hitKey = hitKey;
        this.multiplier = multiplier;
        this.giftIconUrl = giftIconUrl;
        this.hitId = hitId;
        Log.logHttpReturn("hsw", "isGiftWin mHtiId=" + this.hitId + "============= send gift");
        this.hitTimes = hitTimes;

        this.sender = sender;
        senderUserId = sender.getUserId();
        this.avatarUrl = sender.getPortraitUrl();
        richLevel = sender.getRichLevel();
        vipLevel = sender.getVip();
        mysSender = sender.isMys();
        superMysSender = sender.isSuperMys();
        if (receiver != null) {
            this.receiverId = receiver.getUserId();
        }
        this.lvCallback = lvCallback;
        applyProfile(sender, receiver, amount, hitKey, giftName);
    }

    /**
     * Maps the parser fields onto the 13-argument constructor, then copies isProduct into
     * levelUpEnabled, which setData reads to choose between playing a level-up and setting a
     * level.
     */
    public MessageSendGift(Context context, MyGiftSendLvCallbck lvCallback, RoomSendGiftParser parser) {
        this(context, lvCallback,
                parser.getRoomId(),
                parser.getSender(),
                parser.getReceiver(),
                parser.getSendCount(),
                parser.getPrice(),
                parser.getUnit(),
                parser.getName(),
                parser.getUrl(),
                parser.hitId,
                parser.hitTimes,
                parser.getGiftId());
        this.levelUpEnabled = parser.isProduct();
    }

    /**
     * Two messages belong to the same combo only when their hitIds match; TextUtils.equals also
     * treats two null hitIds as equal.
     */
    @Override
    public boolean validateGift(MessageSendGift sendGiftMessage) {
        if (sendGiftMessage == null)
            return false;
        return TextUtils.equals(this.hitId, sendGiftMessage.hitId);

    }

    /**
     * Runs from the constructor after hitTimes and lvCallback are set, since both are read here.
     * Medals are filtered only for non-mys senders, so for mys senders medals stays null and
     * setData takes the mys branch.
     */
    private void applyProfile(UserProfile sender, UserProfile recevier, int count,
                              String unit, String giftName) {
        if (!sender.isMys()) {
            medals = sender.getMedalList();
            medals = filterMedals(medals);
        }

        int nameLimit = 5;
        int receiverLimit = 5;
        // The unit value amount × multiplier is widened to long before multiplying, so a large
        // price does not overflow int.
        giftLevel = getLevelForMoney((long) amount * multiplier);
        updateLevel(hitTimes, (long) amount * multiplier);

        Log.logHttpReturn("hsw", "level=" + giftLevel + " amount=" + amount * multiplier);

        // giftLevel is overwritten with LEVEL_COUNT before progress is computed, and progress is
        // reported only when lvCallback is non-null.
        if (canSend()) {
            //是自己送礼物,刷新经验条
            giftLevel = LEVEL_COUNT;
            int upProgress = calcLevelProgress();
            Log.logHttpReturn("hsw", "sendgift lvup = " + upProgress);

            if (lvCallback != null) {
                lvCallback.onSendLevelChanged(0L, getLevel(), upProgress);
            }

        }

        int medalSize = this.medals != null ? this.medals.size() : 0;
        // Each medal takes 1.5 characters of nickname room, and the compound assignment truncates
        // to int. Example: one medal and hitTimes 1500 gives 5-1.5=3, then -2 for >999 and >99,
        // then +7, a limit of 8.
        nameLimit -= medalSize * 1.5;

        if (hitTimes > 9999)
            nameLimit--;
        if (hitTimes > 999)
            nameLimit--;
        if (hitTimes > 99)
            nameLimit--;

        nameLimit += 7;
        nickText = IChatMessage.MessageFormat.ellipsize(sender.getNickName(), nameLimit);
        String receiverName = recevier != null ? IChatMessage.MessageFormat.ellipsize(recevier.getNickName(), receiverLimit) : "";
        // The receiver name is cut to five characters and placed between the two resource strings,
        // followed by the gift name.
        sendText = ResourceUtil.getStringById(R.string.send_gift_prefix) + receiverName + ResourceUtil.getStringById(R.string.send_gift_separator) + giftName;
    }

    /**
     * Callback target for getGift: loads the icon URL resolved from the Gift into the holder's
     * gift image.
     */
    private void loadGiftIcon(GiftViewHolder holder, Gift gift) {
        Glide.with(appContext.getApplicationContext()).asBitmap()
                .load(GiftDataManager.getInstance().getGiftUrl(gift))
                .into(holder.giftImage);
    }

    @Override
    public void setData(GiftViewHolder holder) {
        // super.setData runs and the holder is recorded before the null check. A null holder
        // therefore clears boundHolder, and later sendGift calls skip the animation.
        super.setData(holder);
        boundHolder = holder;
        if (holder == null) {
            return;
        }

        new IChatMessage.ViewHoldeBuilder(sender).bindHeadImage(holder.wearAvatarView.getAvatarView());

        // Clearing first keeps a reused holder from showing the previous sender's wear. Only the
        // first lit type-8 prop with a large URL is drawn.
        holder.wearAvatarView.clearWear();

        for(UserPropBean userProp : sender.getUserPropList()) {
            if(userProp.getType() == 8 && userProp.getIsLight() == 1 && !TextUtils.isEmpty(userProp.getLargeUrl())) {
                holder.wearAvatarView.updateWear(true, userProp.getImgType(), -1, userProp.getLargeUrl());
                break;
            }
        }

        // Skipped on an empty URL, so the image bound by bindHeadImage is left as it is.
        if (!TextUtils.isEmpty(avatarUrl))
            Glide.with(appContext.getApplicationContext()).asBitmap()
                    .load(avatarUrl)
                    .into(holder.wearAvatarView.getAvatarView());

        holder.nameText.setVisibility(View.VISIBLE);
        holder.wearAvatarView.setVisibility(View.VISIBLE);
        holder.nameText.setText(nickText);

        // Both the name and the avatar report the sender's id, so setClickListener must have been
        // called before a tap.
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onUserIdClick(sender.getUserId());
            }
        });

        holder.wearAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onUserIdClick(sender.getUserId());
            }
        });

        holder.countText.setClickable(false);
        holder.countText.setText(sendText);

        boolean levelUp = getLevelUpEnabled();


        // With level-up enabled the combo layout animates. Otherwise the level is reapplied only
        // when hasLevelFlag() is set or the level differs from what the layout already shows.
        if (levelUp) {
            holder.comboLayout.playLevelUp();
        } else {
            int newLevel = getLevel();
            if ((hasLevelFlag()) || holder.comboLayout.getLevel() != newLevel) {
                holder.comboLayout.setLevel(newLevel);
            }
        }
        holder.comboLayout.setHitTimes(hitTimes);
        holder.comboLayout.setAmount(amount);

        holder.giftImage.setVisibility(View.GONE);
        holder.giftImage.setVisibility(View.VISIBLE);
        // A negative gift id resolves its icon asynchronously through GiftDataManager; any other
        // id uses the URL given at construction.
        if(giftId < 0) {
            GiftDataManager.getInstance().getGift(giftId, gift -> loadGiftIcon(holder, gift));
        } else {
            Glide.with(appContext.getApplicationContext()).asBitmap().load(giftIconUrl).into(holder.giftImage);
        }

        holder.badgeView.setVisibility(getLevelUpEnabled() ? View.VISIBLE : View.GONE);

        // Mys senders show one mys or super-mys medal in slot 0. Other senders show their filtered
        // medals in slots 0..n-1; medals is non-null there because filterMedals never returns
        // null.
        if (mysSender) {
            ImageView mysIconView = holder.getIconByLevel(0);
            mysIconView.setVisibility(View.VISIBLE);

            int resId = superMysSender ? R.drawable.super_mys_medal : R.drawable.mys_medal;
            mysIconView.setImageResource(resId);
        } else {
            UserMedal medal;
            ImageView iconView;
            int iconNum = medals.size();

            for (int i = 0; i < iconNum; i++) {
                medal = medals.get(i);
                iconView = holder.getIconByLevel(i);
                iconView.setVisibility(View.VISIBLE);
                Glide.with(appContext.getApplicationContext()).asBitmap().load(medal.getDesc()).into(iconView);
            }
        }

        // Reapplies a win that sendGift recorded before this bind.
        if(giftWin) {
            holder.winLayout.setStockCount(hitIndex).startFadeAnimation();
        }
    }

    @Override
    public String getContent() {
        return null;
    }

    @Override
    public HashMap<String, String> getExtras() {
        return null;
    }

    @Override
    public void destroy() {

    }

    /**
     * Returns the percentage of the combo total amount × hitTimes × multiplier between the current
     * level's start and end thresholds in upgradeMoney. It returns 100 once the level is beyond
     * the table or its threshold is Integer.MAX_VALUE. Start is 0 when the level equals
     * currentLevel, otherwise the previous threshold. Example: total 3000, start 0, end 10000
     * gives 30.
     */
    private int calcLevelProgress() {
        int levelLast = getLevel();
        // The product is computed in long.
        long curMoNeyl = (long) amount * hitTimes * multiplier;
        int startMoney = 0;
        int endMoney = 0;
        if (getLevel() >= upgradeMoney.length || upgradeMoney[getLevel()] == Integer.MAX_VALUE) {
            return 100;
        } else {
            if (levelLast == currentLevel) {
                startMoney = 0;
            } else {
                startMoney = upgradeMoney[levelLast - 1];
            }

            endMoney = upgradeMoney[levelLast];
            return (int) ((curMoNeyl - startMoney) * 100 / (endMoney - startMoney));
        }

    }


    /**
     * Returns a new list that is never null. It holds each medal with id 3, 4 or 5 and status 1 in
     * input order, with the last id-2 medal found placed at the front. Example: [3 on, 2, 5 off, 4
     * on] gives [2, 3, 4].
     */
    private ArrayList<UserMedal> filterMedals(ArrayList<UserMedal> medalList) {
        ArrayList<UserMedal> filterList = new ArrayList<>();
        UserMedal firstMedal = null;
        if (medalList != null) {
            for (int i = 0; i < medalList.size(); i++) {
                UserMedal medal = medalList.get(i);
                if (medal.getMedalId() == 2) {
                    firstMedal = medal;
                    Log.logHttpReturn("hsw", "721" + "medal= first ");
                }

                if ((medal.getMedalId() == 3
                        || medal.getMedalId() == 4
                        || medal.getMedalId() == 5) && medal.getStatus() == 1
                        ) {
                    Log.logHttpReturn("hsw", "721" + "medal= second " + i);
                    filterList.add(medal);
                }
            }
        }

        if (firstMedal != null) {
            filterList.add(0, firstMedal);
        }
        Log.logHttpReturn("hsw", "721medal= size " + filterList.size());
        return filterList;
    }

    public void setClickListener(IChatMessage.ChatClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * True when the signed-in user sent this gift, or when a mys sender's id equals the current
     * stealth id.
     */
    @Override
    public boolean canSend() {
        return MeshowSetting.getInstance().getUserId() == senderUserId
                || (mysSender && MeshowSetting.getInstance().getStealthId() == senderUserId);
    }

    /**
     * Marks a win only when both hitId and hit count match this message, and stores index for
     * setData. The animation is posted to the main looper so the view is touched on the UI thread.
     * The runnable first checks that boundHolder is still the captured holder, so a rebound view
     * is not animated for this message.
     */
    @Override
    public boolean sendGift(String hitId, int hitTimes, int index) {
        Log.logHttpReturn("hsw", "isGiftWin " + ",hitId=" + this.hitId + " " + hitId +
                ",mHitTimes=" + this.hitTimes + " " + hitTimes);
        if (this.hitId != null && this.hitId.equals(hitId) && this.hitTimes == hitTimes) {
            giftWin = true;
        } else {
            giftWin = false;
        }
        hitIndex = index;

        final GiftViewHolder holder = boundHolder;
        if (giftWin && holder != null) {
            new Handler(appContext.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Log.logHttpReturn("hsw", "isGiftWin " + "show " + giftWin);
                    if (boundHolder != holder) {
                        return;
                    }
                    holder.winLayout.setStockCount(index).startFadeAnimation();
                }
            });
        }
        return giftWin;
    }
}
