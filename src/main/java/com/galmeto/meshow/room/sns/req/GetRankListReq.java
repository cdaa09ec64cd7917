/*
 * Fetches a ranking list of rooms, parsed by RoomParser. The parser receives rankType and rankTime
 * as extras. Rank types 4 and 5 use a by-count URL; other types use a paged URL that also carries
 * pageIndex and onlyOnline. equals and hashCode compare only rankType, rankTime and the base
 * state.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class GetRankListReq extends HttpTask<RoomParser> {

	private int rankType;

	private int rankTime;

	private int pageIndex;

	private boolean onlyOnline;

	/**
	 * Requests that differ only in pageIndex or onlyOnline compare equal, because neither field is
	 * checked here or hashed below.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		if (!super.equals(o)) return false;
		GetRankListReq that = (GetRankListReq) o;
		if (rankType != that.rankType) return false;
		return rankTime == that.rankTime;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + rankType;
		result = 31 * result + rankTime;
		return result;
	}


	/**
	 * This constructor passes no Context; the next one passes a Context to the base class, and
	 * both set the same four fields.
	 */
	public GetRankListReq(int rankType, int rankTime, int pageIndex, boolean onlyOnline, IHttpCallback<RoomParser> callback) {
		super(callback);
		this.rankType = rankType;
		this.rankTime = rankTime;
		this.pageIndex = pageIndex;
		this.onlyOnline = onlyOnline;
	}

	public GetRankListReq(Context context, int rankType, int rankTime, int pageIndex, boolean onlyOnline, IHttpCallback<RoomParser> callback) {
		super(context, callback);
		this.rankType = rankType;
		this.rankTime = rankTime;
		this.pageIndex = pageIndex;
		this.onlyOnline = onlyOnline;
	}

	@Override
	public RoomParser createParser() {
		RoomParser parser = new RoomParser();
		// The parser carries the rank type and rank time as extras, so they are available to it
		// while parsing.
		parser.putExtra("rankType", rankType);
		parser.putExtra("rankTime", rankTime);
		return parser;
	}

	@Override
	public String getUrl() {
		// rank types 5 and 4 are fetched by count instead of by page
		if (rankType == 5 || rankType == 4) {
			// For these two types, pageIndex and onlyOnline play no part in the URL.
			return HtmlRequestFormer.getRankByCountUrl(rankType, rankTime);
		}
		return HtmlRequestFormer.getRankUrl(rankType, rankTime, pageIndex, onlyOnline);
	}

	@Override
	public int getRequestType() {
		return 10002004;
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}
}
