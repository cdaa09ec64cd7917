/*
 * Loads a window of the date-dynamics list from the HTTP_SERVER_SG server. Gender, start and num
 * are annotated request parameters, and the reply is parsed into the nested DateListData wrapper,
 * whose DateListBean holds the items.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.DateDynamicBean;
import com.galmeto.kkcommon.struct.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 约会动态列表
 */
public class DateDynamicListReq extends HttpTaskV2<ObjectValueParser<DateDynamicListReq.DateListData>> {

	public DateDynamicListReq(Context context, Integer gender, int start, int num, IHttpCallback<ObjectValueParser<DateListData>> iHttpCallback) {
		super(context, iHttpCallback);
		this.gender = gender;
		this.start = start;
		this.num = num;
	}

	/**
	 * Boxed Integer, so callers may pass null for gender, unlike the primitive start and num.
	 */
	@HttpParam
	private Integer gender;

	@HttpParam
	private int start;

	@HttpParam
	private int num;

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public ObjectValueParser<DateListData> createParser() {
		// The empty braces create an anonymous subclass, which records DateListData as the type
		// argument of its generic superclass where reflection can read it at runtime; a plain
		// constructor call would lose it to erasure.
		return new ObjectValueParser<DateListData>(){};
	}

	@Override
	protected String getBaseUrl() {
		return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
	}

	@Override
	protected String getPath() {
		return "/profileSecurity/chatFriend/getChatFriendList";
	}

	@Override
	public int getNormalParamFlags() {
		// A raw flag value, not built from named NormalParam constants as in the other tasks here.
		return 16;
	}

	@Keep
	public static class DateListData {
		public DateListBean data;
	}

	@Keep
	public static class DateListBean extends BaseBean {
		/**
		 * Starts as an empty list, so a newly built bean never holds a null list.
		 */
		public List<DateDynamicBean> items = new ArrayList<>();
	}
}
