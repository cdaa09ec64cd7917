/*
 * POSTs a picture id, a flat tag list and a model id to /aiApi/companionCollection/quickDraw and
 * parses the reply into an AiSketchInfo. The tag list is built from catalogs the same way
 * AiCreateReq builds its own, keeping only TYPE_NORMAL catalogs. The user id and token flags are
 * added as well.
 */
package com.galmeto.kkai.ui.request;

import android.content.Context;

import com.galmeto.kkai.ui.struct.AiCatalogInfo;
import com.galmeto.kkai.ui.struct.AiSketchInfo;
import com.galmeto.kkai.ui.struct.AiTagInfo;
import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

import java.util.ArrayList;

public class AiSketchReq extends HttpTaskV2ErrorToast<DataValueParser<AiSketchInfo>> {
	@HttpParam
	private int aiPictureId;
	@HttpParam(type = 3)
	private ArrayList<AiTagInfo> paramList;
	@HttpParam
	private int modelId;

	public AiSketchReq(Context mContext, int pictureId, ArrayList<AiCatalogInfo> params, int modelId, IHttpCallback<DataValueParser<AiSketchInfo>> mSubscriber) {
		super(mContext, mSubscriber);
		this.aiPictureId = pictureId;

		// Null or empty params leave paramList null, while a non-empty input with no TYPE_NORMAL
		// catalog holding tags yields an empty list instead. Qualifying tags are appended in
		// catalog order as shared references, so two normal catalogs with 1 and 3 tags give 4
		// entries.
		if (params != null && params.size() > 0) {
			ArrayList<AiTagInfo> listData = new ArrayList<>();

			for (AiCatalogInfo catalogInfo : params) {
				if (catalogInfo.catalogType == AiCatalogInfo.TYPE_NORMAL&&catalogInfo.paramList!=null&&catalogInfo.paramList.size()>0) {
					listData.addAll(catalogInfo.paramList);
				}
			}

			this.paramList = listData;
		}

		this.modelId = modelId;
	}

	@Override
	public DataValueParser<AiSketchInfo> createParser() {
		return new DataValueParser<AiSketchInfo>() {
		};
	}

	/**
	 * Replaces the base silent-code list with codes 0 and 40001001.
	 */
	@Override
	public long[] getSilentCodes() {
		return new long[]{0L, 40001001L};
	}

	@Override
	public int getNormalParamFlags() {
		return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
	}

	@Override
	protected String getPath() {
		return "/aiApi/companionCollection/quickDraw";
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public String getMethod() {
		return "POST";
	}
}
