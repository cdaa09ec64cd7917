/*
 * Records a room share by sending platform, shared room id and share type to share/shareRoom on
 * HTTP_SERVER_NEW, with a signature and flag value 16. The constructor fills sharelink and
 * shareReason only for share types 5 and 6. For any other type both stay null. The class extends
 * the raw HttpTaskV2ErrorToast type, so createParser returns a plain Parser.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 分享
 */
public class RecordRoomShareReq extends HttpTaskV2ErrorToast {

	/**
	 * @HttpParam
	 * 分享平台0-微信好友/1-微信朋友圈/2-微博/3-qq好友/4-qq空间/5-facebook/6-典蜜/7-热门直播
	 * */
	@HttpParam
	int sharePlatform;

	/**
	 * @HttpParam
	 * 分享房间id
	 * */
	@HttpParam
	long shareSourceId;

	/**
	 * @HttpParam
	 * 分享类型 1.热门/2.猜你喜欢/3.关注/4.预告/5/6.典蜜排行榜
	 * */
	@HttpParam
	int shareType;

    /**
     * @HttpParam
     * 分享渠道
     **/
    @HttpParam
    String sharelink;

    /**
     * @HttpParam
     * 典蜜交友的好友id
     */
    @HttpParam
    String shareReason;

	/**
	 * relationid and friendId are used only for share types 5 and 6; for other types they are
	 * ignored.
	 */
	public RecordRoomShareReq(Context context, int sharePlatform, long shareSourceId, int shareType, long relationid, long friendId,
							  IHttpCallback<RcParser> callback) {
		super(context, callback);
		this.sharePlatform = sharePlatform;
		this.shareSourceId = shareSourceId;
		this.shareType = shareType;
		// Example: shareType 6, relationid 42, friendId 7 gives sharelink "42" and shareReason
		// "7", while shareType 1 leaves both fields null.
		if (shareType == 5 || shareType == 6) {
            sharelink = String.valueOf(relationid);
            shareReason = String.valueOf(friendId);
        }
	}

	@Override
	protected String getBaseUrl() {
		return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
	}

	@Override
	public Parser createParser() {
		return new RcParser();
	}

	/**
	 * The only request among these that reports needing a signature.
	 */
	@Override
	public boolean needsSignature() {
		return true;
	}

	@Override
	protected String getPath() {
		return "/share/shareRoom";
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}
	
	/**
	 * Same fixed flag value 16 as OrderShareSpecialReq.
	 */
	@Override
	public int getNormalParamFlags() {
        return 16;
    }
}
