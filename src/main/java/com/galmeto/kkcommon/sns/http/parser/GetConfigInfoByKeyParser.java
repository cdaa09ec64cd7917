/*
 * Reads one keyed configuration. parseBody logs the raw body, checks TagCode, copies key, value,
 * describe and version into a new DateConfigInfo, then calls parseConfigInfo. parseConfigInfo
 * expands the value string, itself JSON array text, into DateConfigValueInfo entries whose fields
 * depend on the key. parseConfigInfo does nothing until parseBody has created configInfo with a
 * non-empty value.
 */
package com.galmeto.kkcommon.sns.http.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.DateConfigInfo;
import com.galmeto.kkcommon.struct.DateConfigValueInfo;
import com.galmeto.kkcommon.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetConfigInfoByKeyParser extends Parser
{
	private final String tagName="GetConfigInfoByKeyParser";
	public DateConfigInfo configInfo;
	
	private String keyField="key";
	private String valueField="value";
	private String describeField="describe";
	private String versionField="version";
	private String idField="id";
	private String nameField="name";
	private String resourceField="resource";
	private String minCoinField="minCoin";
	private String maxCoinField="maxCoin";
	private String sortField="sort";
	private String lockedField="locked";
	private String unlockField="unlock";
	private String seatField="seat";
	private String smallSeatField="smallSeat";
	private String downloadUrlField="downloadUrl";
	private String zipUrlField="zipUrl";
	private String pkwinField="pkwin";
	private String pkdrawField="pkdraw";

	public void parseConfigInfo(){
		// values is rebuilt from scratch on each call; with a null configInfo or an empty value it
		// is left untouched.
		if(configInfo!=null&&!TextUtils.isEmpty(configInfo.value)){
			configInfo.values=new ArrayList<DateConfigValueInfo>();
			try {
				JSONArray jsonArray=new JSONArray(configInfo.value);
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject jsonObject=jsonArray.getJSONObject(i);
					if(jsonObject!=null){
						DateConfigValueInfo valueInfo=new DateConfigValueInfo();
						// getString is called without the element, so every entry gets the same
						// name: the response key, which also drives the branches below.
						valueInfo.configName=getString(keyField);
						valueInfo.resourceId=jsonObject.optLong(idField);
						valueInfo.configDesc=jsonObject.optString(nameField);
						valueInfo.level=jsonObject.optInt(sortField);
						if("happyPKVideo".equals(getString(keyField))){
							valueInfo.downloadUrl=jsonObject.optString(zipUrlField);
						}else if("pkvoice".equals(getString(keyField))){
							valueInfo.downloadUrl=jsonObject.optString(downloadUrlField);
						}else{
							valueInfo.downloadUrl=jsonObject.optString(resourceField);
						}
						
						if("friendRoomHat".equals(getString(keyField)) || "friendFrame".equals(getString(keyField))){
							if(!TextUtils.isEmpty(valueInfo.downloadUrl)){
								// For these keys, resource is an object: optString above returns
								// its JSON text, which only serves as a non-empty check before the
								// same field is read as an object.
								JSONObject resourceObject=jsonObject.optJSONObject(resourceField);
								if(resourceObject!=null){
									valueInfo.startText=resourceObject.optString(lockedField);
									valueInfo.endText=resourceObject.optString(unlockField);
									valueInfo.imageUrl=resourceObject.optString(seatField);
									valueInfo.thumbUrl=resourceObject.optString(smallSeatField);
								}
							}
						} else if("pkanimation".equals(getString(keyField))) {
							valueInfo.zipUrl = jsonObject.optString(pkwinField);
							valueInfo.label = jsonObject.optString(pkdrawField);
						}
						valueInfo.minCharm=jsonObject.optLong(minCoinField);
						// A maxCoin of -1 marks no upper bound and becomes Long.MAX_VALUE, so
						// {"minCoin":100,"maxCoin":-1} yields the range 100 to Long.MAX_VALUE; a
						// missing maxCoin gives 0.
						if(jsonObject.optLong(maxCoinField)== -1){
							valueInfo.maxCharm=Long.MAX_VALUE;
						}else{
							valueInfo.maxCharm=jsonObject.optLong(maxCoinField);
						}
						// Entries without their own version inherit the version of the whole
						// config.
						if(jsonObject.has(versionField)){
							valueInfo.updateTime=jsonObject.optLong(versionField);
						}else{
							valueInfo.updateTime=configInfo.version;
						}
						configInfo.values.add(valueInfo);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public long parseBody(String jsonStr)
	{
		Log.logHttpReturn(tagName, "jsonStr:"+jsonStr);
		long tag = -1;
		try
		{
			json = new JSONObject(jsonStr);
			if (json.has("TagCode"))
			{
				String tagCode = json.getString("TagCode");
				if (null != tagCode)
				{
					tag = Long.parseLong(tagCode);
				}
				if(tag != 0){
					return tag;
				}
				configInfo=new DateConfigInfo();
				configInfo.key=getString(keyField);
				configInfo.value=getString(valueField);
				configInfo.describe=getString(describeField);
				configInfo.version=getLong2(versionField);
				parseConfigInfo();
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return tag;
	}
}
