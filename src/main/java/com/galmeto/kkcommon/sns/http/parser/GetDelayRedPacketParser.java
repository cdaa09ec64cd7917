/*
 * Parses delayed red packets: on TagCode 0, each element of list is mapped to a DelayRedPacket by
 * GsonUtil from its JSON text. The response's single systemTime value is stamped on every packet.
 */
package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkcommon.struct.DelayRedPacket;
import com.galmeto.kkcommon.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDelayRedPacketParser extends Parser{
	private final String tagName="GetConfigInfoByKeyParser";
	private String systemTimeKey = "systemTime";
	private String listKey = "list";
	private List<DelayRedPacket> packets;

	@Override
	public long parseBody(String s)
	{
		long tag = -1;
		try
		{
			json = new JSONObject(s);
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
				// optLong gives 0 when systemTime is absent.
				long sysTime = json.optLong(systemTimeKey);
				if(json.has(listKey)){
					// The list exists only when the list key is present; a non-array value leaves
					// it empty.
					packets = new ArrayList<>();
					JSONArray array = json.optJSONArray(listKey);
					if(array!=null){
						for(int i=0;i<array.length();i++){
							JSONObject object = array.getJSONObject(i);
							DelayRedPacket delayRedPacket = GsonUtil.fromJson(object.toString(),DelayRedPacket.class);
							delayRedPacket.systemTime = sysTime;
							packets.add(delayRedPacket);
						}
					}
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return tag;
	}
}
