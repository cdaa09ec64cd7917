/*
 * Holds one user's profile as a serializable, cloneable bean: mostly plain fields with getters and
 * setters, plus a few pieces of logic. Followed ids are kept as one comma-delimited string that
 * setFollowIds fills, add2FollowIds extends, hasInFollows searches and cancelFollow prunes. A
 * lazily created map lets callers attach arbitrary objects to an instance by key. setGold and
 * setMoney send a HttpMessageDump message whenever the stored value actually changes. clone
 * returns a shallow copy, so lists, builders, the tag map and linked profiles stay shared with the
 * original.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

import com.galmeto.kkbasiclib.struct.LevelNode;
import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.kkbasiclib.struct.UserPropBean;
import com.galmeto.kkcommon.OpenPlatformMagic;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Keep
public class UserProfile implements Serializable,Cloneable{

	/**
	 * Fixed at 1 so serialized instances stay readable across builds as long as field changes
	 * remain compatible with Java serialization.
	 */
	private static final long serialVersionUID = 1L;

	public void destroy(){

	}

	protected long userId;

	private String nickName;

	/**
	 * Followed ids as one string like ",12,34,", with a comma before and after every id, so a
	 * search for ",id," matches whole ids only. It starts empty.
	 */
	private StringBuilder mFollowIds = new StringBuilder("");

	/**
	 * Starts at -1 rather than 0, so a profile whose sex was never set can be told apart from one
	 * set to 0.
	 */
	protected int sex = -1;

	protected String portraitUrl;

	protected String portraitOriginalUrl;

	protected String portrait128Url;

	protected String portrait256Url;

	protected String portrait640Url;

	protected String portrait1280Url;

	/**
	 * Starts at -1 and is public, so callers may write it without a setter.
	 */
	public int siteAdmin = -1;

	protected int vip;

	protected int actorTag;

	protected int richLevel;

	public long richValue;

	protected int starLevel;

	protected long starCurrent;

	protected long starMin;

	protected long starMax;

	protected boolean isPkKing;

	protected boolean sponsorUser;

	public String height;

	protected int fanCount;

	protected int fansCount;

	/** 粉丝的等级*/
	public int fanIntimacyLevel;

	protected String birthday;

	protected String cityName;

	public int idState;

	
	public String backIcon;
	
	
	/**
	 * 用户身份
	 */
	protected int specialType;
	
	public int iconType;
	
	public long charmValue;
	
	public long luckId;
	
	public int luckNewIdType;
	
	public int luckidType;
	
	private String identityType;
	
	private String identitName;
	
	protected int city;
	
	protected int ipcity;
	
	/**
	 * Starts at -1, so a getFollowsCount result of -1 means setFollowsCount was never called.
	 */
	protected int followsCount = -1;

	/**
	 * Both medal lists stay null until their setters run, so getMedalList and getNoWearMedalList
	 * can return null.
	 */
	protected ArrayList<UserMedal> medalList;
	protected ArrayList<UserMedal> noWearMedalList;

	protected LevelNode levelNode;

	private int followRoomNum;//关注的人中有多少个主播
	
	/**
	 * News-related fields start at 0 or an empty string, so their getters return "" rather than
	 * null until a setter passes null.
	 */
	private int newsId = 0;
	private String  content = "";
	/**
	 * Boxed Long: setPublishedTime accepts null, in which case getPublishedTime returns null and
	 * unboxing it at the caller throws NullPointerException.
	 */
	private Long publishedTime = 0L;
	private String   img128 = "";
	private String   img272 = "";
	private int commentCount = 0;
	private int rewardcount = 0;
	private String mediaPath = "";
	private String   imageUrlPath128 = "";
	private String   imageUrlPath272 = "";
	private int mediaType = 0;
	private int mediaDur = 0 ;
	private int picCount = 0;
	private String topic = "";
	private long topicId = 0;

	private int superMysType;//是否为超级神秘人 大于0即是
	/**
	 * Starts as an empty list, but setUserPropList stores whatever reference it is given,
	 * including null.
	 */
	private ArrayList<UserPropBean> userPropList = new ArrayList<>();

	/**
	 * Starts at -1 and is written directly, since there is no setter.
	 */
	public int trade = -1;

	private String matchName;

	/**
	 * Public and starts empty, so callers can add labels without null checks unless they assign
	 * null themselves.
	 */
	public List<LabelDTO> labelList = new ArrayList<LabelDTO>();

	/** 余额金币 */
	private long gold;

	/**钻石*/
	private long money;

	/** 累计消费 */
	private long totalConsume;

	/**累计收入*/
	private long totalEarn;

	private String signature;

	private String introduce;

	private int roomSource;

	private int streamType;

	protected boolean potential;

    /** 城市信息 */
	private String overCity;

	private int liveVideoQuality;

	private String sharePortraitPath;

	private String sharePortraitUrl;

	public boolean isClearLabel = false;

	private String wantCity;

	public boolean isFamilyWhitelistUser;

	public String nameplateAppURL;

	public int intimacyLevel;

	/** 最大的富豪等级 */
	public int maxRichLevel;

	public long hvScore;

	/** 是否播播交友 */
	public boolean isMakeFriendUser;

	/**
	 * Package-private with a default of 0; outside the package it is reached only through
	 * getNobalLevel and setNobalLevel.
	 */
	int nobalLevel = 0;

	public int nftNum;

	/**
	 * Another profile linked to this one; clone copies only the reference, so the copy and the
	 * original point at the same object.
	 */
	public UserProfile lastHandUser;

	public int isEnable;

	public int luckyidIslight;

	public int luckidIslight;

	public long fanActorId;

	//主播是否被实名认证
	public int realNameStatus;

	public int  realCertificateStatus;

	/**是否是秀场的神秘人*/
	protected boolean isMys;

	public String pathPrefix;

	private String enterFrom;

	public int ipAttribution;

	public String fanClubName;

	/** 粉丝到期时间 */
	public long endTime;

	/** 剩余天数 */
	public int remainDays;

	public long roomId;

	public ArrayList<UserPropBean> getUserPropList() {
		return userPropList;
	}

	/**
	 * Stores the caller's list itself, so later changes the caller makes to that list show up
	 * here.
	 */
	public void setUserPropList(ArrayList<UserPropBean> userPropList) {
		this.userPropList = userPropList;
	}

	public int actorLevel;

	/** userId start */
	public long getUserId(){
		return userId;
	}
	
	public void setUserId(long userId){
		this.userId = userId;
	}
	/** userId end */

	/** nickName start */
	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		if (nickName == null){
			this.nickName = null;
		} else {
			// The character class holds newline, vertical bar and carriage return, so each of the
			// three becomes a space: "a\nb|c" is stored as "a b c".
			this.nickName = nickName.replaceAll("[\n|\r]", " ");
		}
	}
	/** nickName end */

	/** mFollowIds start */

	public void add2FollowIds(long mFollowId) {
		Log.v("mFollowIds","add2FollowIds " + mFollowId);
		// A null or empty list starts fresh with a leading comma, so adding 12 gives ",12,", and
		// then adding 34 gives ",12,34,". A builder obtained earlier from getFollowedIds is not
		// updated when a new builder is created here.
		if (mFollowIds == null || mFollowIds.toString().equals("")) {
			mFollowIds = null;
			mFollowIds = new StringBuilder(",");
			mFollowIds.append(mFollowId).append(",");
		} else {
			// The duplicate check keeps each id at most once; the append changes the existing
			// builder in place, so a builder obtained earlier from getFollowedIds sees it.
			if(!hasInFollows(mFollowId)) {
				mFollowIds.append(mFollowId).append(",");
			}
		}
	}

	/**
	 * Removes each whole ",id," entry, leaving one comma in its place. For example
	 * ",12,34," with 34 cancelled becomes ",12,". A new builder is created, so a builder obtained
	 * earlier from getFollowedIds no longer reflects the list.
	 */
	public void cancelFollow(long mFollowId) {
		Log.v("mFollowIds","cancelFollow " + mFollowId + " , and mFollowIds = " + mFollowIds);
		if (mFollowIds != null && !mFollowIds.toString().equals("")) {
			String id = ","+mFollowId+",";
			mFollowIds = new StringBuilder(mFollowIds.toString().replace(id, ","));
		}
	}

	public boolean hasInFollows(long roomId) {
		Log.v("mFollowIds","hasInFollows " + roomId + " , and mFollowIds = " + mFollowIds);
		// Matches only a whole entry: checking 1 against ",12," looks for ",1," and returns false.
		// With a null list it returns false. The parameter is compared against the same follow-id
		// list that the other follow methods use.
		return (mFollowIds != null && mFollowIds.toString().indexOf("," +roomId + ",") != -1);
	}

	/**
	 * 判断是不是主播
	 * @return
	 */
	public boolean isActor() {
		// Only the exact value 1 counts as an actor; 0 and any other value return false.
		return actorTag == 1;
	}

	/**
	 * 设置是否为主播
	 * @param  actorTag 0为普通 1为主播
	 */
	public void setActorTag(int actorTag) {
		this.actorTag = actorTag;
	}

	public int getActorTag() {
		return actorTag;
	}

	/**
	 * 设置星级等级
	 * @param starLevel
	 */
	public void setStarLevel(int starLevel){
		this.starLevel = starLevel;
	}

	/**
	 * 获取星级等级
	 * @return 星级等级
	 */
	public int getStarLevel(){
		return starLevel;
	}

	/**
	 * 设置当前星级积分
	 * @param starCurrent 当前等级积分
	 */
	public void setStarCurrent(long starCurrent){
		this.starCurrent = starCurrent;
	}

	/**
	 * 获取是否为PK之王
	 * @return
	 */
	public boolean isPkKing(){
		return isPkKing;
	}

	/**
	 * 设置是否为PK之王 
	 * @param isPkKing
	 */
	public void setPkKing(boolean isPkKing){
		this.isPkKing = isPkKing;
	}

	/**
	 * 是否为赞助用户
	 * @return
	 */
	public boolean isSponsorUser(){
		return sponsorUser;
	}

	/**
	 * 设置是否赞助为用户 
	 * @param sponsorUser
	 */
	public void setSponsorUser(boolean sponsorUser){
		this.sponsorUser = sponsorUser;
	}

	/**
	 * 获取当前星级积分
	 * @return
	 */
	public long getStarCurrent(){
		return starCurrent;
	}

	/**
	 * 设置最低星级积分
	 * @param starMin
	 */
	public void setStarMin(long starMin){
		this.starMin = starMin;
	}

	/**
	 * 获取最低星级积分
	 * @return 星级积分
	 */
	public long getStarMin(){
		return starMin;
	}

	/**
	 * 设置最大星级积分
	 * @param starMax
	 */
	public void setStarMax(long starMax){
		this.starMax = starMax;
	}

	/**
	 * 获取最大星级积分
	 * @return 星级积分
	 */
	public long getStarMax(){
		return starMax;
	}

	/**
	 * 获取粉丝数
	 * @return
	 */
	public int getFanCount(){
		return fanCount;
	}

	public void setFanCount(int fanCount){
		this.fanCount = fanCount;
	}

	/**
	 * 获取关注数
	 * @return
	 */
	public int getFansCount(){
		return fansCount;
	}

	/**
	 * 设置关注数
	 */
	public void setFansCount(int fansCount){
		this.fansCount = fansCount;
	}

	/**
	 * 设置用户头像
	 * 
	 * @param portraitUrl
	 */
	public void setPortraitUrl(String portraitUrl) {
		this.portraitUrl = portraitUrl;
	}

	/**
	 * 设置用户头像128像素
	 * @param portrait128Url
	 */
	public void setPortrait128Url(String portrait128Url) {
		this.portrait128Url = portrait128Url;
	}

	/**
	 * 设置用户头像256像素
	 * @param portrait256Url
	 */
	public void setPortrait256Url(String portrait256Url) {
		this.portrait256Url = portrait256Url;
	}

	public void setPortrait640Url(String portrait640Url) {
		this.portrait640Url = portrait640Url;
	}

	public void setPortrait1280Url(String portrait1280Url) {
		this.portrait1280Url = portrait1280Url;
	}

	/**
	 * 获取用户头像
	 * 
	 * @return
	 */
	public String getPortraitUrl() {
		return portraitUrl;
	}

	/**
	 * 获取用户头像128
	 * @return
	 */
	public String getPortrait128Url() {
		return portrait128Url;
	}

	/**
	 * 获取用户头像256
	 * @return
	 */
	public String getPortrait256Url() {
		return portrait256Url;
	}

	public String getPortrait640Url() {
		return portrait640Url;
	}

	public String getPortrait1280Url() {
		return portrait1280Url;
	}

	public void setPortraitOriginalUrl(String portOriginal){
		this.portraitOriginalUrl = portOriginal;
	}

	public String getPortraitOriginalUrl() {
		return portraitOriginalUrl;
	}

	/**
	 * 设置背景图
	 * @param backUrl
	 */
	public void setBackIcon(String backUrl){
		this.backIcon = backUrl;
	}

	/**
	 * 设置用户类型
	 * @param specialType
	 */
	public void setSpecialType(int specialType){
		this.specialType = specialType;
	}

	/**
	 * @param iconType
	 */
	public void setIconType(int iconType){
		this.iconType = iconType;
	}

	/**
	 * @param luckId
	 */
	public void setLuckId(long luckId){
		this.luckId = luckId;
	}

	public void setLuckNewIdType(int newIdType){
		this.luckNewIdType = newIdType;
	}

	/**
	 * @param luckId
	 */
	public void setLuckidType(int luckId){
		this.luckidType = luckId;
	}

	/**
	 * @param identityType
	 */
	public void setIdentityType(String identityType){
		this.identityType = identityType;
	}

	/**
	 * @param identitName
	 */
	public void setIdentitName(String identitName){
		this.identitName = identitName;
	}

	/**
	 * 设置魅力值
	 * @param charmValue
	 */
	public void setCharmValue(long charmValue){
		this.charmValue = charmValue;
	}

	/**
	 * 设置位置信息
	 * @param city
	 */
	public void setCityId(int city){
		this.city  = city;
	}

	/**
	 * 设置ip所在城市
	 * @param ipcity
	 */
	public void setIpCityId(int ipcity){
		this.ipcity  = ipcity;
	}

	/**
	 * 设置用户等级
	 * @param vip
	 */
	public void setVip(int vip){
		this.vip = vip;
	}

	/**
	 * 设置关注的人数
	 * @param followsCount
	 */
	public void setFollowsCount(int followsCount){
		this.followsCount = followsCount;
	}


	/** 
	 * 设置性别 
	 * @param sex
	 */
	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getSex() {
		return sex;
	}

	public void setMedalList(ArrayList<UserMedal> medalList) {
		this.medalList = medalList;
	}

	public ArrayList<UserMedal> getMedalList() {
		return medalList;
	}

	public void setNoWearMedalList(ArrayList<UserMedal> noWearMedalList) {
		this.noWearMedalList = noWearMedalList;
	}

	public ArrayList<UserMedal> getNoWearMedalList() {
		return noWearMedalList;
	}

	public int getLuckidType() {
		return luckidType;
	}

	public String getIdentityType() {
		return identityType;
	}

	public String getIdentitName() {
		return identitName;
	}

	public int getIconType() {
		return iconType;
	}

	public int getLuckNewIdType() {
		return luckNewIdType;
	}

	public LevelNode getLevelNode() {
		return levelNode;
	}

	public void setLevelNode(LevelNode mNode) {
		levelNode = mNode;
	}

	public int getLevel() {
		// Returns 0 when no LevelNode has been set, rather than throwing.
		return levelNode != null ? levelNode.getLevel() : 0;
	}

	public long getLuckId() {
		return luckId;
	}

	public void setFollowRoomNum(int followRoomNum) {
		this.followRoomNum = followRoomNum;
	}


	public int getFollowRoomNum() {
		return followRoomNum;
	}

	public void setNewsId(int newsId){
		this.newsId = newsId;
	}

	public void setContent(String content){
		this.content = content;
	}

	public void setPublishedTime(Long publishedTime){
		this.publishedTime = publishedTime;
	}

	public void setImg128(String img128){
		this.img128 = img128;
	}

	public void setImg272(String img272){
		this.img272 = img272;
	}

	public void setCommentCount(int commentCount){
		this.commentCount = commentCount;
	}

	public void setRewardcount(int rewardcount){
		this.rewardcount = rewardcount;
	}

	public void setMediaPath(String mediaPath){
		this.mediaPath = mediaPath;
	}

	public void setImageUrlPath128(String imageUrlPath128){
		this.imageUrlPath128 = imageUrlPath128;
	}

	public void setImageUrlPath272(String imageUrlPath272){
		this.imageUrlPath272 = imageUrlPath272;
	}

	public void setMediaType(int mediaType){
		this.mediaType = mediaType;
	}

	public void setMediaDur(int mediaDur){
		this.mediaDur = mediaDur;
	}

	public void setPicCount(int picCount){
		this.picCount = picCount;
	}

	public void setTopic(String topic){
		this.topic = topic;
	}

	public void setTopicId(long topicId){
		this.topicId = topicId;
	}

	public void setBirthday(String birthday){
		this.birthday = birthday;
	}

	public void setRichLevel(int richLevel){
		this.richLevel = richLevel;
	}

	public int getRichLevel() {
		return richLevel;
	}

	public void setRichValue(long richValue) {
		this.richValue = richValue;
	}

	public long getRichValue() {
		return richValue;
	}

	public void setCityName(String cityName){
		this.cityName = cityName;
	}

	/** other start */
	private int openPlatform;

	/**
	 * 是否是第三方平台登录
	 */
	public boolean isOtherPlatform() {
		// Whether openPlatform counts as a third-party platform is decided entirely by
		// OpenPlatformMagic.isPlatformId.
		return OpenPlatformMagic.isPlatformId(openPlatform);
	}

	public void setOpenPlatform(int openPlatform) {
		this.openPlatform = openPlatform;
	}

	public int getOpenPlatform() {
		return openPlatform;
	}

	/**
	 * The map is created on the first put; putting an existing key overwrites its earlier value.
	 */
	public void putObjTag(String key, Object a) {
		if (objTags == null) {
			objTags = new HashMap<>();
		}
		objTags.put(key, a);
	}

	public Object getObjTag(String key) {
		if (objTags == null) {
			return null;
		}
		return objTags.get(key);
	}

	/**
	 * The default is returned both when no map exists yet and when the key is absent or was stored
	 * with a null value.
	 */
	public <T> T getObjTag(String key, T defaultValue) {
		if (objTags == null) {
			return defaultValue;
		}
		Object a = objTags.get(key);
		if (a == null) {
			return defaultValue;
		}
		// This unchecked cast cannot check the type at run time, so a value of the wrong type
		// fails with ClassCastException where the caller uses the result, not here.
		return (T) a;
	}

	 /**
	  * Package-private and null until the first putObjTag; clone shares this same map with the
	  * copy.
	  */
	 HashMap<String, Object> objTags;

	/** other end */

	public String getBackIcon() {
		return backIcon;
	}

	public int getSpecialType() {
		return specialType;
	}

	public long getCharmValue() {
		return charmValue;
	}

	public String getBirthday() {
		return birthday;
	}

	public int getCityId() {
		return city;
	}

	public int getIpCityId() {
		return ipcity;
	}

	public int getFollowsCount() {
		return followsCount;
	}

	public String getCityName() {
		return cityName;
	}

	/**
	 * Returns the live builder, not a copy, so changing it changes this profile's follow list.
	 */
	public StringBuilder getFollowedIds() {
		return mFollowIds;
	}

	public void setFollowIds(String mFollowIds) {
		Log.v("mFollowIds","setFollowIds " + mFollowIds);
		this.mFollowIds = null;
		// Adds a comma at each end only where one is missing, so "12,34" and ",12,34," both become
		// ",12,34,". An empty string gives ",,", which add2FollowIds treats as a non-empty list. A
		// null argument throws NullPointerException at startsWith.
		this.mFollowIds = new StringBuilder(mFollowIds.startsWith(",") ? "" : ",");
		this.mFollowIds.append(mFollowIds).append(mFollowIds.endsWith(",") ? "" : ",");
		Log.d("mFollowIds","mFollowIds " + this.mFollowIds);
	}


	public int getNewsId() {
		return newsId;
	}

	public String getContent() {
		return content;
	}

	public Long getPublishedTime() {
		return publishedTime;
	}

	public String getImg128() {
		return img128;
	}

	public String getImg272() {
		return img272;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public int getRewardcount() {
		return rewardcount;
	}

	public String getMediaPath() {
		return mediaPath;
	}

	public String getImageUrlPath128() {
		return imageUrlPath128;
	}

	public String getImageUrlPath272() {
		return imageUrlPath272;
	}

	public int getMediaType() {
		return mediaType;
	}

	public int getMediaDur() {
		return mediaDur;
	}

	public int getPicCount() {
		return picCount;
	}

	public String getTopic() {
		return topic;
	}

	public long getTopicId() {
		return topicId;
	}

	/**
	 * 获取等级
	 * @return 等级
	 */
	public int getVip(){
		return vip;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	/**
	 * 设置 金币
	 */
	public void setGold(long gold) {
		// The comparison runs before the assignment, so the message is sent only when the value
		// really changes; setting the same gold again sends nothing.
		if(this.gold != gold) {
			HttpMessageDump.getInstance().sendNow(-201);
		}
		this.gold = gold;
	}

	/**
	 * 设置 累计消费
	 */
	public void setTotalConsume(long totalConsume) {
		this.totalConsume = totalConsume;
	}

	public long getTotalConsume() {
		return totalConsume;
	}

	/**
	 * 设置 累计收入
	 */
	public void setTotalEarn(long totalEarn) {
		this.totalEarn = totalEarn;
	}

	public long getTotalEarn() {
		return totalEarn;
	}

	/**
	 * 获取 金币
	 */
	public long getGold() {
		return gold;
	}

	/**
	 * 设置 钻石
	 */
	public void setMoney(long money) {
		// Same rule as setGold: sendNow runs only when the new value differs from the stored one,
		// and the check has to come before the store.
		if(this.money != money) {
			HttpMessageDump.getInstance().sendNow(-122);
		}
		this.money = money;
	}

	public long getMoney() {
		return money;
	}

	public String getMatchName() {
		return matchName;
	}

	public void setMatchName(String matchName) {
		this.matchName = matchName;
	}

	public void setFirstFans(UserProfile firstFans) {
		mFirstFans = firstFans;
	}
	public void setSecondFans(UserProfile secondFans) {
		mSecondFans = secondFans;
	}

	public UserProfile getFirstFans(){
		return mFirstFans;
	}

	public UserProfile getSecondFans(){
		return mSecondFans;
	}

	/**
	 * Linked profiles set through setFirstFans and setSecondFans; they are null until set and are
	 * shared, not copied, by clone.
	 */
	private UserProfile mFirstFans;

	private UserProfile mSecondFans;

	private int roomMode;
	private String roomTheme;
	private String roomPoster;


	public void setRoomMode(int roomMode){
		this.roomMode = roomMode;
	}

	public void setRoomTheme(String roomTheme){
		this.roomTheme = roomTheme;
	}

	public void setRoomPoster(String roomPoster){
		this.roomPoster = roomPoster;
	}

	public int getRoomMode(){
		return roomMode;
	}

	public String getRoomTheme(){
		return roomTheme;
	}

	public String getRoomPoster(){
		return roomPoster;
	}

	public long getStealthId() {
		return mStealthId;
	}

	public void setStealthId(long stealthId) {
		mStealthId = stealthId;
	}

	/**
	 * Protected and read or written only through getStealthId and setStealthId in this class.
	 */
	protected long mStealthId;

	public int getSuperMysType() {
		return superMysType;
	}

	public void setSuperMysType(int superMysType) {
		this.superMysType = superMysType;
	}

	public boolean isSuperMys() {
		// Any positive superMysType counts as super; 0 and negative values do not.
		return superMysType > 0;
	}

	public boolean isMys() {
		return isMys;
	}

	public void setMys(boolean mys) {
		isMys = mys;
	}

	public int getRoomSource() {
		return roomSource;
	}

	public void setRoomSource(int roomSource) {
		this.roomSource = roomSource;
	}

	public int getStreamType() {
		return streamType;
	}

	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}

	public boolean isPotential() {
		return potential;
	}

	public void setPotential(boolean potential) {
		this.potential = potential;
	}

	public int getLiveVideoQuality() {
		return liveVideoQuality;
	}

	public void setLiveVideoQuality(int liveVideoQuality) {
		this.liveVideoQuality = liveVideoQuality;
	}

	public String getSharePortraitPath() {
		return sharePortraitPath;
	}

	public void setSharePortraitPath(String sharePortraitPath) {
		this.sharePortraitPath = sharePortraitPath;
	}

	public String getSharePortraitUrl() {
		return sharePortraitUrl;
	}

	public void setSharePortraitUrl(String sharePortraitUrl) {
		this.sharePortraitUrl = sharePortraitUrl;
	}

	public String getOverCity() {
		return overCity;
	}

	public void setOverCity(String overCity) {
		this.overCity = overCity;
	}

	public int getNobalLevel() {
		return nobalLevel;
	}

	public void setNobalLevel(int nobalLevel) {
		this.nobalLevel = nobalLevel;
	}

	public String getWantCity() {
		return wantCity;
	}

	public void setWantCity(String wantCity) {
		this.wantCity = wantCity;
	}

	public String getEnterFrom() {
		return enterFrom;
	}

	public void setEnterFrom(String enterFrom) {
		this.enterFrom = enterFrom;
	}

	/**
	 * Writes the same luckId field as setLuckId, and getLuckyId reads it back, so both names refer
	 * to one value.
	 */
	public void setLuckyId(long luckyId) {
		this.luckId = luckyId;
	}

	/**
	 * getLuckyIconType and setLuckyIconType work on the same iconType field as getIconType and
	 * setIconType.
	 */
	public int getLuckyIconType() {
		return iconType;
	}

	public void setLuckyIconType(int iconType) {
		this.iconType = iconType;
	}

	public long getLuckyId() {
		return luckId;
	}

	/**
	 * luckidIslight and luckyidIslight are two separate fields with their own accessors; setting
	 * one does not change the other.
	 */
	public int getLuckidIslight() {
		return luckidIslight;
	}

	public void setLuckidIslight(int luckidIslight) {
		this.luckidIslight = luckidIslight;
	}

	public int getLuckyidIslight() {
		return luckyidIslight;
	}

	public void setLuckyidIslight(int luckyidIslight) {
		this.luckyidIslight = luckyidIslight;
	}

	public void setLastHandUser(UserProfile lastHandUser) {
		this.lastHandUser = lastHandUser;
	}

	/**
	 * Object.clone copies field values only, so lists, the follow-id builder, the tag map and
	 * linked profiles are shared between the copy and the original.
	 */
	@Override
	public UserProfile clone() {
		UserProfile profile;
		try {
			profile = (UserProfile) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			// The class implements Cloneable, so Object.clone does not throw here; this branch
			// only handles the checked exception.
			profile = null;
		}
		return profile;
	}
}
