/*
 * Holds a user's profile card data on top of UserProfile, adding live-session, identity-phone,
 * level-progress, photo and mic-room fields with plain getters and setters. profileCopy builds a
 * new instance from an existing one through getters and setters, skipping many values that are
 * zero, empty or otherwise unset so that the new object keeps its own defaults for them; copy runs
 * it on the current object. clone instead goes through the superclass clone. destroy runs the
 * superclass cleanup and then empties the photo list.
 */
package com.galmeto.kkcommon.struct;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class NameCardInfo extends UserProfile implements Cloneable {

    /**
     * Starts from a new instance and pulls each value through the source's getters. Most numbers
     * are copied only when non-zero and most strings only when non-empty, so for those fields a
     * zero or empty source value leaves the new object's default. The source must have non-null
     * content, followed ids and photos, since trim, toString and size are called on them without
     * checks. Example: a source with newsId 42 and money 0 gives a copy with newsId 42 and money
     * at its default.
     */
    public static NameCardInfo profileCopy(NameCardInfo player) {
        NameCardInfo nameCardInfo = new NameCardInfo();
        if (player.getNewsId() != 0) {
            nameCardInfo.setNewsId(player.getNewsId());
        }

        // Content is copied only if it has a non-blank character, so content made only of spaces
        // is treated as empty.
        if (!player.getContent().trim().equals("")) {
            nameCardInfo.setContent(player.getContent());
        }
        if (player.getPublishedTime() != 0) {
            nameCardInfo.setPublishedTime(player.getPublishedTime());
        }
        // These values are passed to the setters without any check, so zero or null on the source
        // is handed on as it is.
        nameCardInfo.setImg128(player.getImg128());
        nameCardInfo.setCommentCount(player.getCommentCount());
        nameCardInfo.setOpenPlatform(player.getOpenPlatform());
        nameCardInfo.setNobalLevel(player.getNobalLevel());
        nameCardInfo.setBirthday(player.getBirthday());
        nameCardInfo.trade = player.trade;
        nameCardInfo.height = player.height;
        // The copy's label list is emptied and then given the source's elements, instead of having
        // the source's list assigned to it.
        nameCardInfo.labelList.clear();
        nameCardInfo.labelList.addAll(player.labelList);
        // Each list is passed on only when the source has one, so a null list on the source leaves
        // the copy's list as it was.
        if (player.getUserPropList() != null) {
            nameCardInfo.setUserPropList(player.getUserPropList());
        }

        if (player.getMedalList() != null) {
            nameCardInfo.setMedalList(player.getMedalList());
        }

        if (player.getNoWearMedalList() != null) {
            nameCardInfo.setNoWearMedalList(player.getNoWearMedalList());
        }

        if (player.getMoney() != 0) {
            nameCardInfo.setMoney(player.getMoney());
        }

        if (!TextUtils.isEmpty(player.getIntroduce())) {
            nameCardInfo.setIntroduce(player.getIntroduce());
        }
        if (!TextUtils.isEmpty(player.getIdentityType())) {
            nameCardInfo.setIdentityType(player.getIdentityType());
        }
        if (!TextUtils.isEmpty(player.getIdentitName())) {
            nameCardInfo.setIdentitName(player.getIdentitName());
        }

        nameCardInfo.realCertificateStatus = player.realCertificateStatus;

        nameCardInfo.setWantCity(player.getWantCity());

        nameCardInfo.setOverCity(player.getOverCity());
        nameCardInfo.setFansCount(player.getFansCount());


        // The followed ids are stored as the text their toString gives.
        nameCardInfo.setFollowIds(player
                .getFollowedIds().toString());

        // The follow count uses -1 as its unset marker rather than 0, so a count of 0 is copied
        // while -1 is skipped.
        if (player.getFollowsCount() != -1) {
            nameCardInfo.setFollowsCount(player.getFollowsCount());
        }
        nameCardInfo.actorLevel = player.actorLevel;

        if (player.getCityId() != 0) {
            nameCardInfo.setCityId(player.getCityId());
            nameCardInfo.setCityId(player.getCityId());
        }

        if (player.getIpCityId() != 0) {
            nameCardInfo.setIpCityId(player.getIpCityId());
            nameCardInfo.setIpCityId(player.getIpCityId());
        }

        // For each of the three portrait sizes, the URL is copied only if it is non-empty and
        // differs from what the new object already holds; the portraitUrl variable is reused for
        // all three.
        String portraitUrl = player.getPortraitUrl();
        if (!TextUtils.isEmpty(portraitUrl)) {
            if (!player.getPortraitUrl().equals(nameCardInfo.getPortraitUrl())) {
                nameCardInfo.setPortraitUrl(portraitUrl);
            }
        }

        portraitUrl = player.getPortrait1280Url();
        if (!TextUtils.isEmpty(portraitUrl)) {
            if (!player.getPortrait1280Url().equals(nameCardInfo.getPortrait1280Url())) {
                nameCardInfo.setPortrait1280Url(portraitUrl);
            }
        }

        portraitUrl = player.getPortraitOriginalUrl();
        if (!TextUtils.isEmpty(portraitUrl)) {
            if (!player.getPortraitOriginalUrl().equals(nameCardInfo.getPortraitOriginalUrl())) {
                nameCardInfo.setPortraitOriginalUrl(portraitUrl);
            }
        }

        // A null or empty nickname falls into the empty branch and is skipped; any other name is
        // set only when it differs from the new object's value.
        String nickName = player.getNickName();
        if (nickName == null || ("").equals(nickName)) ;
        else if (!nickName.equals(nameCardInfo.getNickName())) {
            nameCardInfo.setNickName(nickName);
        }

        // A rich level of 0 counts as unset and is skipped.
        if (player.getRichLevel() != 0) {
            if (player.getRichLevel() != nameCardInfo.getRichLevel()) {
                nameCardInfo.setRichLevel(player.getRichLevel());
            }

        }


        // Sex is compared rather than tested for zero, so whatever value the source has, 0
        // included, ends up on the copy.
        if (player.getSex() != nameCardInfo.getSex()) {
            nameCardInfo.setSex(player.getSex());
        }

        if (player.getUserId() != 0) {
            nameCardInfo.setUserId(player.getUserId());
        }

        if (player.getLuckId() != 0) {
            nameCardInfo.setLuckId(player.getLuckId());
        }
        if (player.getLuckidType() != 0) {
            nameCardInfo.setLuckidType(player.getLuckidType());
        }

        if (player.getLuckNewIdType() != 0) {
            nameCardInfo.setLuckNewIdType(player.getLuckNewIdType());
        }
        if (player.getLuckidIslight() != 0) {
            nameCardInfo.setLuckidIslight(player.getLuckidIslight());
        }

        // Photos go through setPhotos, which adds the elements to the copy's own list; an empty
        // source list leaves the copy's list as it was.
        if (player.getPhotos().size() != 0) {
            nameCardInfo.setPhotos(player.getPhotos());
        }

        if (player.getActorTag() != 0) {
            nameCardInfo.setActorTag(player.getActorTag());
        }
        if (player.actorLevelCurrent() != 0) {
            nameCardInfo.setActorLevelCurrent(player.actorLevelCurrent());
        }
        if (player.actorLevelEnd() != 0) {
            nameCardInfo.setActorLevelEnd(player.actorLevelEnd());
        }
        if (player.actorLevelStart() != 0) {
            nameCardInfo.setActorLevelStart(player.actorLevelStart());
        }
        if (player.getRicheLvCurrent() != 0) {
            nameCardInfo.setRicheLvCurrent(player.getRicheLvCurrent());
        }
        if (player.getRicheLvEnd() != 0) {
            nameCardInfo.setRicheLvEnd(player.getRicheLvEnd());
        }
        if (player.getRicheLvStart() != 0) {
            nameCardInfo.setRicheLvStart(player.getRicheLvStart());
        }
        if (player.getStarLevel() != 0) {
            nameCardInfo.setStarLevel(player.getStarLevel());
        }
        if (player.getStarMin() != 0) {
            nameCardInfo.setStarMin(player.getStarMin());
        }
        if (player.getStarMax() != 0) {
            nameCardInfo.setStarMax(player.getStarMax());
        }
        // Unlike the other star values, starCurrent is copied even when it is 0.
        nameCardInfo.setStarCurrent(player.getStarCurrent());
        if (player.getVip() != 0) {
            nameCardInfo.setVip(player.getVip());
        }
        if (player.getLiveVideoQuality() != 0) {
            nameCardInfo.setLiveVideoQuality(player.getLiveVideoQuality());
        }

        if (player.getRoomSource() != 0) {
            nameCardInfo.setRoomSource(player.getRoomSource());
        }

        if (player.getRoomMode() != 0) {
            nameCardInfo.setRoomMode(player.getRoomMode());
        }

        if (!TextUtils.isEmpty(player.getIdentifyPhone())) {
            nameCardInfo.setIdentifyPhone(player.getIdentifyPhone());
        }
        if (!TextUtils.isEmpty(player.getShowIdentifyPhone())) {
            nameCardInfo.setShowIdentifyPhone(player.getShowIdentifyPhone());
        }
        nameCardInfo.setIdentifyStatus(player.getIdentifyStatus());
        nameCardInfo.setSmsSwitchState(player.getSmsSwitchState());
        nameCardInfo.setRoomTheme(player.getRoomTheme());
        // These three values use negative numbers as unset, so 0 is copied but anything below 0 is
        // skipped.
        if (player.getMysType() >= 0) {
            nameCardInfo.setMysType(player.getMysType());
        }
        if (player.getMysLeftTime() >= 0) {
            nameCardInfo.setMysLeftTime(player.getMysLeftTime());
        }
        if (player.getSuperMysType() >= 0) {
            nameCardInfo.setSuperMysType(player.getSuperMysType());
        }
        nameCardInfo.setLevelNode(player.getLevelNode());
        nameCardInfo.siteAdmin = player.siteAdmin;
        nameCardInfo.nftNum = player.nftNum;
        return nameCardInfo;
    }

    /**
     * profileCopy does not read liveEndTime, liveType, kbi, playState or signature, so a copy made
     * through it keeps its defaults for these fields.
     */
    private long liveEndTime;

    private int liveType;

    private String identifyPhone;

    private String showIdentifyPhone;

    private int identifyStatus;

    private int smsSwitchState;

    private long kbi;

    private int playState;

    private String signature;

    /**
     * Created here and never reassigned; setPhotos, deletePhoto and destroy all change this same
     * list in place.
     */
    private ArrayList<PhotoNode> photos = new ArrayList<PhotoNode>();

    private int roomSource;

    /**
     * Level progress is kept as start, current and end values; profileCopy carries each one over
     * only when it is non-zero.
     */
    private long actorLevelCurrent;
    private long actorLevelEnd;
    private long actorLevelStart;
    private long richeLvCurrent;
    private long richeLvEnd;
    private long richeLvStart;

    /**
     * Not read by profileCopy, so on a copy it stays null until it is set.
     */
    private MicRoomInfo micRoomInfo;

    protected boolean isRecommender;//是否是推荐人

    public long getLiveEndTime() {
        return liveEndTime;
    }

    public void setLiveEndTime(long liveEndTime) {
        this.liveEndTime = liveEndTime;
    }

    /**
     * Returns the list itself, so callers that change it change this object's photos.
     */
    public ArrayList<PhotoNode> getPhotos() {
        return photos;
    }

    /**
     * The own list is cleared first and then filled with the argument's elements, so a null
     * argument just empties the photos while the list object itself is kept.
     */
    public void setPhotos(ArrayList<PhotoNode> photos) {
        if (this.photos != null) {
            this.photos.clear();
        }
        if (photos == null)
            return;
        this.photos.addAll(photos);
    }

    /**
     * Removes the first element that equals photoNode, and does nothing if none matches.
     */
    public void deletePhoto(PhotoNode photoNode) {
        this.photos.remove(photoNode);
    }

    /**
     * Delegates to the superclass clone and casts the result to this type.
     */
    @Override
    public NameCardInfo clone() {
        return (NameCardInfo) super.clone();
    }

    /**
     * Only the values profileCopy reads are carried over, under its skip rules; fields such as
     * startTime, nextStartTime, registerTime, isRecommender and haveUnRevPoint keep their defaults
     * on the result.
     */
    public NameCardInfo copy() {
        NameCardInfo nameCardInfo = NameCardInfo.profileCopy(this);
        return nameCardInfo;
    }

    /**
     * 是否是推荐人
     */
    public boolean isRecommender() {
        return isRecommender;
    }

    public void setRecommender(boolean recommender) {
        isRecommender = recommender;
    }


    /**
     * Overrides the superclass accessors so that room source is kept in this class's own field,
     * which profileCopy fills only when the value is non-zero.
     */
    @Override
    public int getRoomSource() {
        return roomSource;
    }

    @Override
    public void setRoomSource(int roomSource) {
        this.roomSource = roomSource;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    @Override
    public String getSignature() {
        return signature;
    }

    @Override
    public void setSignature(String signature) {
        this.signature = signature;
    }


    private long startTime;
    private long nextStartTime;

    public long getNextStartTime() {
        return nextStartTime;
    }

    public void setNextStartTime(long nextStartTime) {
        this.nextStartTime = nextStartTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }


    /**
     * Runs the superclass cleanup first and then empties the photo list; the list object is kept,
     * so getPhotos still returns an empty list afterwards.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (photos != null) {
            photos.clear();
        }
    }

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public String getIdentifyPhone() {
        return identifyPhone;
    }

    public void setIdentifyPhone(String identifyPhone) {
        this.identifyPhone = identifyPhone;
    }

    public String getShowIdentifyPhone() {
        return showIdentifyPhone;
    }

    /**
     * Sets the display phone, not identifyPhone, even though the parameter is named identifyPhone.
     */
    public void setShowIdentifyPhone(String identifyPhone) {
        this.showIdentifyPhone = identifyPhone;
    }

    public int getIdentifyStatus() {
        return identifyStatus;
    }

    public void setIdentifyStatus(int identifyStatus) {
        this.identifyStatus = identifyStatus;
    }

    public int getSmsSwitchState() {
        return smsSwitchState;
    }

    public void setSmsSwitchState(int smsSwitchState) {
        this.smsSwitchState = smsSwitchState;
    }

    public long getKbi() {
        return kbi;
    }

    public void setKbi(long kbi) {
        this.kbi = kbi;
    }

    public long actorLevelCurrent() {
        return actorLevelCurrent;
    }

    public void setActorLevelCurrent(long actorLevelCurrent) {
        this.actorLevelCurrent = actorLevelCurrent;
    }

    public long actorLevelEnd() {
        return actorLevelEnd;
    }

    public void setActorLevelEnd(long actorLevelEnd) {
        this.actorLevelEnd = actorLevelEnd;
    }

    public long actorLevelStart() {
        return actorLevelStart;
    }

    public void setActorLevelStart(long actorLevelStart) {
        this.actorLevelStart = actorLevelStart;
    }

    public long getRicheLvCurrent() {
        return richeLvCurrent;
    }

    public void setRicheLvCurrent(long richeLvCurrent) {
        this.richeLvCurrent = richeLvCurrent;
    }

    public long getRicheLvEnd() {
        return richeLvEnd;
    }

    public void setRicheLvEnd(long richeLvEnd) {
        this.richeLvEnd = richeLvEnd;
    }

    public long getRicheLvStart() {
        return richeLvStart;
    }

    public void setRicheLvStart(long richeLvStart) {
        this.richeLvStart = richeLvStart;
    }

    private long mysLeftTime;
    private int mysType;
    private long registerTime; //注册时间

    public long getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public long getMysLeftTime() {
        return mysLeftTime;
    }

    public void setMysLeftTime(long mysLeftTime) {
        this.mysLeftTime = mysLeftTime;
    }

    public int getMysType() {
        return mysType;
    }

    public void setMysType(int mysType) {
        this.mysType = mysType;
    }

    public MicRoomInfo getMicRoomInfo() {
        return micRoomInfo;
    }

    public void setMicRoomInfo(MicRoomInfo micRoomInfo) {
        this.micRoomInfo = micRoomInfo;
    }

    protected boolean haveUnRevPoint;

    public boolean isHaveUnRevPoint() {
        return haveUnRevPoint;
    }

    public void setHaveUnRevPoint(boolean haveUnRevPoint) {
        this.haveUnRevPoint = haveUnRevPoint;
    }

}
