/*
 * Builds the chat entry that announces a member entering the room and binds it onto a
 * UserInLayout. The constructor copies the member's levels, flags and medals and ranks the member
 * into an LvStair tier through LvStair.forLevel. It then calls setupMessage, which works out the
 * badge drawable, the level-icon choice, the styled name and the trailing info text once. setData
 * later reads that stored state to choose one of three layouts (sponsor, potential, or tiered) and
 * shows or hides each child view; simple mode then overrides most of that choice. A tap on the
 * layout forwards the member to the listener's onProfileClick.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.bumptech.glide.Glide;
import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.OpenPlatformMagic;
import com.galmeto.kkcommon.room.chat.BaseChatMessage;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.shop.Car;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.fix.FixAndroidBugUtil;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.fansgroup.FansGroupUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.widget.UserInLayout;

import java.util.ArrayList;

public class MessageUserIn extends BaseChatMessage<UserInLayout> {
    private Context context;
    private final RoomMember member;
    /**
     * True when the member's id equals the logged-in user id from MeshowSetting; it is set once,
     * in the constructor.
     */
    public boolean isSelf;
    private String portraitUrl;
    private int vip;
    private int richLevel;
    private int actorLevel;

    private boolean isMys = false;
    private boolean isSuperMys = false;//超级神秘人

    String medalIconUrl;

    private int luckNewIdType = 0;// 幸运号新类型
    private int luckIdIsLight = 0;

    private int userType = 0;

    /**
     * Starts at 4, but the constructor overwrites it with the member's iconType.
     */
    private int iconType = 4;

    /**
     * Avatar-slot drawable chosen in setupMessage from userType, and from vip for type 2, with a
     * medal fallback; 0 means no badge, and setData shows it only when it is positive.
     */
    int badgeRes;

    /**
     * Holds a drawable id, 0 for no icon, or the -10 marker that tells setData to draw the
     * rich-level icon when it binds.
     */
    int levelIconRes;

    private static final int goldColor = Color.parseColor("#FFC240");

    private ArrayList<UserMedal> medalList;

    /**
     * Holds the nickname, cut to 10, with an optional colour span; getContent returns its text,
     * and the sponsor branch of setData rebuilds it without spans.
     */
    private SpannableStringBuilder nameText = new SpannableStringBuilder();
    /**
     * Holds an optional enter-from label and source, then the enter-room tip; potential members
     * get no tip.
     */
    private SpannableStringBuilder infoText = new SpannableStringBuilder();

    private IChatMessage.ChatClickListener clickListener;

    /**
     * Tier decided once by LvStair.forLevel; it drives the background and frame icon that setData
     * chooses.
     */
    public LvStair stair = LvStair.none;
    public boolean isSponsor = false;
    private final boolean isPkKing;
    /**
     * Set only for userType 10 in setupMessage.
     */
    boolean isSpecial = false;
    private Car car;
    /**
     * The last layout passed to setData.
     */
    UserInLayout layout;
    int intimacyLevel;
    /**
     * Copied from stair.medalId right after forLevel. medalId lives on the shared enum constant,
     * so a later forLevel call for another member can change it, but this copy does not change.
     */
    private int medalId;

    /**
     * Display tiers for entering members, each with a numeric level. medalId is a mutable field on
     * the constant itself, so every caller shares it and it only reflects the most recent forLevel
     * call.
     */
    public enum LvStair {
        none(0), low(1), normal(2), high(3), potential(4), medal(5), superMys(6);

        public int level;
        public int medalId;

        LvStair(int level) {
            this.level = level;
        }

        /**
         * Checks run in a fixed order: super-mystery first, then mystery, and both return at once;
         * only after that is the noble value read. A potential flag can only promote a member who
         * would otherwise be none.
         */
        public static LvStair forLevel(int nobleLevel, boolean isMys, boolean isPotential, boolean isSuperMys) {
            LvStair retStair = none;
            // Resets none's medalId before the early returns.
            none.medalId = 0;
            if (isSuperMys)
                return superMys; //超级神秘人

            if (isMys)
                return high; //神秘人

            retStair = medal;
            if (OpenPlatformMagic.isHighFlag(nobleLevel)) {
                int lowBits = OpenPlatformMagic.getLowBits(nobleLevel);
                // The low bits index the table: 0 gives none, 1 or 2 give low, 3 to 5 give normal.
                // For example, lowBits 3 reads entry 2 and returns normal. The lookup needs
                // lowBits to be between 0 and 5.
                switch (new int[]{0, 1, 1, 2, 2, 2}[lowBits]) {
                    case 0: retStair = none; break;
                    case 1: retStair = low; break;
                    case 2: retStair = normal; break;
                }
            } else if (nobleLevel > 0) {
                // A positive value without the high flag stays medal and stores the value as its
                // medalId. For example, 7 gives medal with medalId 7; zero or a negative value
                // gives none.
                retStair.medalId = nobleLevel;
            } else {
                retStair = none;
            }

            // For example, a potential member with noble value 0 ends as potential, while a
            // potential member with a positive medal value stays medal.
            if (isPotential && retStair.equals(none)) {
                retStair = potential;
            }
            return retStair;
        }
    }

    public MessageUserIn(Context aContext, RoomMember aMember, Car car, boolean isPkKing, int nobleLevel) {
        // Keeping the application context means this message holds no reference to the caller's
        // Activity or view context.
        context = aContext.getApplicationContext();
        portraitUrl = aMember.getPortraitUrl();
        richLevel = aMember.getRichLevel();
        actorLevel = aMember.actorLevel;
        member = aMember;
        vip = aMember.getVip();

        isMys = aMember.isMys();
        isSuperMys = aMember.isSuperMys();
        this.isSelf = MeshowSetting.getInstance().getUserId() == member.getUserId();

        // The super-mystery flag is passed only when the member is also a mystery user, so
        // isSuperMys alone never yields superMys.
        stair = LvStair.forLevel(aMember.getNobalLevel(), isMys, aMember.isPotential(), isMys && isSuperMys);
        medalId = stair.medalId;

        if (member.isOtherPlatform()) {
            OpenPlatformMagic.getLowBits(aMember.getNobalLevel());
        }

        luckNewIdType = aMember.luckNewIdType;
        luckIdIsLight = aMember.luckidIslight;

        iconType = aMember.iconType;

        userType = aMember.identity;
        medalList = aMember.getMedalList();
        isSponsor = aMember.isSponsorUser();
        this.isPkKing = aMember.isPkKing();
        this.car = car;

        // Runs last because it reads userType, vip, stair, richLevel, actorLevel, isMys and car,
        // all set above.
        setupMessage();
    }

    /**
     * Callback target for loadNobilityIcon; setData shows the badge view only when this url is
     * non-empty.
     */
    private void setMedalIconUrl(String medalIconUrl) {
        this.medalIconUrl = medalIconUrl;
    }

    /**
     * Appends to nameText and infoText and fills the badge, the level-icon choice and the medal
     * url from the constructor's fields. Because it appends, it relies on being called only once.
     */
    private void setupMessage() {
        // Looks up one specific medal id in the member's medal list; a match only supplies a
        // fallback badge when userType gave none.
        UserMedal ml = UserMedal.findByUserId(member.getMedalList(), 1011344L);
        // Types 1 and 6, and any unlisted value, give no badge; type 2 depends on the vip value;
        // type 10 also marks the message as special.
        switch (userType) {
            case 1:
                badgeRes = 0;
                break;
            case 2:
                if (vip == 100001) {
                    badgeRes = R.drawable.drawableStairNormalA;
                } else if (vip == 100004) {
                    badgeRes = R.drawable.drawableStairNormalB;
                } else {
                    badgeRes = R.drawable.drawableStairNormal;
                }
                break;
            // 主播
            case 3:
                badgeRes = R.drawable.drawableStair3;
                break;
            case 4:
                badgeRes = R.drawable.drawableStair4;
                break;
            case 5:
                badgeRes = R.drawable.drawableStair5;
                break;
            case 6:
                badgeRes = 0;
                break;
            case 7:
                badgeRes = R.drawable.drawableStair7;
                break;
            case 8:
                badgeRes = R.drawable.drawableStair8;
                break;
            case 9:
                badgeRes = R.drawable.drawableStair9;
                break;
            // 特殊标记用户
            case 10:
                badgeRes = R.drawable.drawableId2131235238;
                isSpecial = true;
                break;
            default:
                badgeRes = 0;
                break;
        }

        // Runs after the switch, so the medal badge never replaces a badge chosen from userType.
        if (ml != null && badgeRes == 0) {
            //勋章用户
            badgeRes = R.drawable.drawableMedalDefault;
        }

        // The span ranges below use the length of this shortened name, not the length of the raw
        // nickname.
        final String nickName = IChatMessage.MessageFormat.ellipsize(member.getNickName(), 10);
        final String fromStr = EnterFromManager.resolveFrom(member.getEnterFrom());

        nameText.append(nickName);
        // An empty source adds nothing, leaving only the tip, if any, in infoText.
        if (!TextUtils.isEmpty(fromStr)) {
            infoText.append(" ")
                    .append(ResourceUtil.getStringById(R.string.stringEnterFrom))
                    .append(fromStr);
        }

        // Potential members skip the tip; unless they are a PK king, setData shows a separate
        // potential tip for them.
        if (stair != LvStair.potential) {
            infoText.append(ResourceUtil.getStringById(R.string.stringEnterRoomTip));
        }

        // The super-mystery colour wins over the vip-value colour; other members keep the default
        // text colour.
        if (member.isMys() && member.isSuperMys()) {
            //超级神秘人
            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.colorSuperMysName));
            nameText.setSpan(span, 0, nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (member.getVip() == 100004) {
            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.colorVipName));
            nameText.setSpan(span, 0, nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The url, if any, arrives through setMedalIconUrl and is read only when setData binds.
        OpenPlatformMagic.loadNobilityIcon(member.getNobalLevel(), this::setMedalIconUrl, null);
        int richResId = ResourceUtil.getVLevelDrawableId(richLevel);
        int starResId = Util.getScaledDimen(actorLevel);
        intimacyLevel = member.intimacyLevel;
        // Type 3 uses the actor-level result when it is found; other types use the rich-level icon
        // unless the member is a mystery user. A -1 from either lookup means no icon.
        if (userType == 3) {
            // 主播
            if (starResId != -1) {
                // 主播等级
                levelIconRes = starResId;
            } else {
                levelIconRes = 0;
            }
        } else {
            if (richResId != -1 && !isMys) {
                // 用户等级，-10 表示绑定时按财富等级设置图标
                levelIconRes = -10;
            } else {
                levelIconRes = 0;
            }
        }
        if (car != null) {
            Glide.with(context.getApplicationContext()).load(car.imageUrl);
        }
    }

    /**
     * Hides every optional view first, so each branch below turns on only what it needs and
     * nothing from an earlier bind stays visible.
     */
    @Override
    public void setData(UserInLayout layout) {
        this.layout = layout;
        layout.ornamentView.setVisibility(View.GONE);
        layout.stairLayout.setVisibility(View.GONE);
        layout.frameIcon.setVisibility(View.GONE);
        layout.divider.setVisibility(View.GONE);
        layout.container.setVisibility(View.GONE);

        layout.applyLayoutStyle(false, false);

        // Branch priority is sponsor first, then a potential member who is not a PK king, then the
        // tiered layout for everyone else.
        if (isSponsor) {
            //血赞用户
            nameText.clear();
            nameText.append(IChatMessage.MessageFormat.ellipsize(member.getNickName(), 10));
            layout.container.setVisibility(View.GONE);
            layout.stairLayout.setVisibility(View.VISIBLE);
            layout.infoView.setBackgroundResource(R.drawable.drawableUserInBg);
            layout.richText.setText(R.string.stringSponsorTip);
            layout.richText.setVisibility(View.VISIBLE);
            layout.countText.setText("");
            layout.countText.setText(nameText);
            if (null != car) {
                Glide.with(context.getApplicationContext())
                        .asBitmap().load(car.imageUrl).into(layout.flagIcon);
            }
        } else if (stair == LvStair.potential && !isPkKing) {
            //潜力用户
            layout.stairLayout.setVisibility(View.VISIBLE);
            layout.infoView.setBackgroundResource(R.drawable.drawableUserInBg);
            layout.richText.setText(R.string.stringPotentialTip);
            layout.richText.setVisibility(View.VISIBLE);
            layout.countText.setText("");
            layout.countText.setText(nameText);
            if (null != car) {
                Glide.with(context.getApplicationContext())
                        .asBitmap().load(car.imageUrl).into(layout.flagIcon);
            }
        } else {
            // Tiered layout: the background and frame follow stair. none, and potential for a PK
            // king, fall through to the default background.
            layout.container.setVisibility(View.VISIBLE);

            //非潜力-按贵族等级来
            if (stair == LvStair.superMys) {
                //超级神秘人
                layout.infoView.setBackgroundResource(R.drawable.drawableSuperMysBg);
                layout.frameIcon.setImageResource(R.drawable.drawableStairIcon);
                layout.frameIcon.setVisibility(View.VISIBLE);
            } else if (stair == LvStair.high) {
                //神秘人
                layout.infoView.setBackgroundResource(R.drawable.drawableId2131236049);
                layout.frameIcon.setImageResource(R.drawable.drawableStairIcon);
                layout.frameIcon.setVisibility(View.VISIBLE);
            } else if (stair == LvStair.low) {
                //初级贵族
                layout.infoView.setBackgroundResource(R.drawable.drawableLowBg);

            } else if (stair == LvStair.normal) {
                //贵族
                layout.infoView.setBackgroundResource(R.drawable.drawableId2131236052);
                layout.frameIcon.setImageResource(R.drawable.drawableNormalIcon);
                layout.frameIcon.setVisibility(View.VISIBLE);
            } else if (stair == LvStair.medal) {
                //勋章
                layout.divider.setVisibility(View.VISIBLE);
                // The background is looked up by name from the copied medalId; for example,
                // medalId 7 looks up kk_user_in_medal_7.
                layout.infoView.setBackgroundResource(ResourceUtil.getDrawableIdByName("kk_user_in_medal_" + medalId));
            } else {
                layout.infoView.setBackgroundResource(R.drawable.drawableDefaultBg);
            }

            // Re-applies the style with the PK-king and medal flags, after the reset at the top
            // set both to false.
            layout.applyLayoutStyle(isPkKing, stair == LvStair.medal);
            layout.priceText.setText("");
            layout.avatarView.setVisibility(View.GONE);
            layout.badgeView.setVisibility(View.GONE);
            layout.nameText.setVisibility(View.GONE);
            layout.levelIcon.setVisibility(View.GONE);
            layout.carIcon.setVisibility(View.GONE);

            // Simple mode passes plain text, which drops the name's colour span.
            if (Global.isSimpleMode) {
                layout.priceText.setText(nameText.toString());
            } else {
                layout.priceText.setText(nameText);
            }
            layout.contentText.setText(infoText);

            // Mystery members show only the mystery avatar; the badge, medal icon, nameplate,
            // level and star views stay hidden from the reset above.
            if (member.isMys()) {
                layout.avatarView.setVisibility(View.VISIBLE);
                layout.avatarView.setImageResource((member.isSuperMys() ? R.drawable.drawableMysSuper : R.drawable.drawableMys));
            } else {
                if (badgeRes > 0) {
                    layout.avatarView.setVisibility(View.VISIBLE);
                    layout.avatarView.setImageResource(badgeRes);
                }

                if (!TextUtils.isEmpty(medalIconUrl)) {
                    layout.badgeView.setVisibility(View.VISIBLE);
                    Glide.with(context.getApplicationContext())
                            .asBitmap().load(medalIconUrl).into(layout.badgeView);
                }

                // The nameplate needs both url parts. Its text colour comes from the nameplate
                // url, and the fan club name replaces the text only when it is present.
                if (TextUtils.isEmpty(member.nameplateAppURL) || TextUtils.isEmpty(member.pathPrefix)) {
                    layout.nameText.setVisibility(View.GONE);
                } else {
                    layout.nameText.setVisibility(View.VISIBLE);
                    GlideUtil.setBackgroundUrl(layout.nameText,
                            member.pathPrefix + member.nameplateAppURL);
                    layout.nameText.setTextColor(Color.parseColor(FansGroupUtil.getNameplateColor(member.nameplateAppURL)));
                    if (!TextUtils.isEmpty(member.fanClubName)) {
                        layout.nameText.setText(member.fanClubName);
                    }
                }

                // A positive id is drawn directly; -10 asks ResourceUtil to pick this user's
                // rich-level icon; 0 leaves the icon hidden.
                if (levelIconRes > 0) {
                    layout.levelIcon.setVisibility(View.VISIBLE);
                    layout.levelIcon.setImageResource(levelIconRes);
                } else if (levelIconRes == -10) {
                    ResourceUtil.setVLevelIconSimple(
                            richLevel, member.getUserId(), layout.levelIcon);
                }

                // A missing star icon resource is swallowed, which leaves the ornament hidden.
                if (member.getStarLevel() > 0) {
                    try {
                        int resId = ResourceUtil.getStarLevelIconId(member.getStarLevel());
                        layout.ornamentView.setImageResource(resId);
                        layout.ornamentView.setVisibility(View.VISIBLE);
                    } catch (Resources.NotFoundException e) {
                        //ignore;
                    }
                }
            }

            if (car != null) {
                layout.carIcon.setVisibility(View.VISIBLE);
                Glide.with(context.getApplicationContext())
                        .asBitmap().load(car.imageUrl).into(layout.carIcon);
            }
        }

        // Runs after every branch, so simple mode wins: it sets a plain background, hides the
        // decorations and resets the style, while the car icon, stair layout and text views keep
        // what the branch set.
        if (Global.isSimpleMode) {
            layout.infoView.setBackgroundResource(R.drawable.drawableId2131234235);
            layout.avatarView.setVisibility(View.GONE);
            layout.badgeView.setVisibility(View.GONE);
            layout.levelIcon.setVisibility(View.GONE);
            layout.nameText.setVisibility(View.GONE);
            layout.richText.setVisibility(View.GONE);
            layout.ornamentView.setVisibility(View.GONE);
            layout.applyLayoutStyle(false, false);
            layout.divider.setVisibility(View.GONE);
        }

        // The listener is read at tap time, so a listener set after binding still receives the
        // member.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickListener) {
                    clickListener.onProfileClick(member);
                }
            }
        });
    }

    @Override
    public void destroy() {
        Glide.with(context.getApplicationContext()).pauseRequests();
        FixAndroidBugUtil.clearTextLineCache();
    }

    @Override
    public String getContent() {
        // nameText is assigned only at its declaration, so this returns its current text,
        // including any sponsor rebuild.
        return (nameText != null) ? nameText.toString() : null;
    }

    public void setClickListener(IChatMessage.ChatClickListener listener) {
        clickListener = listener;
    }
}
