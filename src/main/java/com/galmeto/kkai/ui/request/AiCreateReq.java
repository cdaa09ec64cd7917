/*
 * Collects the fields for a new AI companion and POSTs them to /aiApi/createAi, reading an Integer
 * from the reply's "data" key. The constructor reshapes its inputs: voices are reduced to id and
 * weight, and catalogs are flattened into one tag list. Unlike most of its sibling requests, it
 * does not override isRepeatable, so the base class default applies.
 */
package com.galmeto.kkai.ui.request;

import android.content.Context;

import com.galmeto.kkai.ui.struct.AiCatalogInfo;
import com.galmeto.kkai.ui.struct.AiTagInfo;
import com.galmeto.kkai.ui.struct.AiVoiceInfo;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

import java.util.ArrayList;

public class AiCreateReq extends HttpTaskV2ErrorToast<SingleValueParser<Integer>> {
	@HttpParam
	private String nickname;
	@HttpParam
	private String love;
	@HttpParam
	private int aiPictureId;
	@HttpParam(type = 3)
	private ArrayList<AiVoiceInfo> voiceList;
	@HttpParam(type = 3)
	private ArrayList<AiTagInfo> paramList;
	@HttpParam
	private int modelId;

	public AiCreateReq(Context mContext, String nickname, String love, int pictureId, ArrayList<AiVoiceInfo> voice, ArrayList<AiCatalogInfo> catalog, int modelId, IHttpCallback<SingleValueParser<Integer>> mSubscriber) {
		super(mContext, mSubscriber);
		this.nickname = nickname;
		this.love = love;
		this.aiPictureId = pictureId;

		// Null or empty voice input leaves voiceList null. Otherwise each entry becomes a new
		// AiVoiceInfo holding only id and weight, so the caller's objects are not modified.
		if (voice != null && voice.size() > 0) {
			ArrayList<AiVoiceInfo> listData = new ArrayList<>();

			for (AiVoiceInfo voiceInfo : voice) {
				AiVoiceInfo data = new AiVoiceInfo();
				data.id = voiceInfo.id;
				data.weight = voiceInfo.weight;

				listData.add(data);
			}

			this.voiceList = listData;
		}

		// Only TYPE_NORMAL catalogs with a non-empty paramList contribute, and their tag objects
		// are added as shared references. For catalogs A (normal, 2 tags), B (another type, 3
		// tags) and C (normal, null list), paramList holds A's 2 tags. If no catalog qualifies,
		// the list is empty rather than null.
		if (catalog != null && catalog.size() > 0) {
			ArrayList<AiTagInfo> listData = new ArrayList<>();

			for (AiCatalogInfo catalogInfo : catalog) {
				if (catalogInfo.catalogType == AiCatalogInfo.TYPE_NORMAL&&catalogInfo.paramList!=null&&catalogInfo.paramList.size()>0) {
					listData.addAll(catalogInfo.paramList);
				}
			}

			this.paramList = listData;
		}

		this.modelId = modelId;
	}

	@Override
	public SingleValueParser<Integer> createParser() {
		return new SingleValueParser<Integer>() {
			@Override
			public String getDataKey() {
				return "data";
			}
		};
	}

	/**
	 * Replaces the base silent-code list with codes 0 and 7.
	 */
	@Override
	public long[] getSilentCodes() {
		return new long[]{0L, 7L};
	}

	@Override
	public int getNormalParamFlags() {
		return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
	}

	@Override
	protected String getPath() {
		return "/aiApi/createAi";
	}

	@Override
	public String getMethod() {
		return "POST";
	}
}
