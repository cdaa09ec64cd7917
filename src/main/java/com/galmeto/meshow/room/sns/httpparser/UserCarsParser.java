/*
 * Parses a user's car list response into Car objects held in the public cars field. parseBody
 * reads TagCode first: a missing TagCode returns -1 and leaves cars untouched, and a non-zero code
 * is returned at once. Only code 0 goes on to read CarList, a JSON-array string, and copy each
 * entry's optional fields onto a new Car.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.shop.Car;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserCarsParser extends Parser {
	private final String logTag="UserCarsParser";
	public ArrayList<Car> cars;

	public UserCarsParser() {
	}

	@Override
	public long parseBody(String surl) {
		long result = -1L;
		try {
			json = new JSONObject(surl);
			if (json.has("TagCode")) {
				String scode = json.getString("TagCode");
				if (null != scode)
					result = Long.parseLong(scode);
				if (0 != result) {
					return result;
				}
				// A fresh list is made on each call that gets past the code check, so earlier
				// results are replaced, not appended. The list stays null if TagCode is absent or
				// non-zero.
				cars=new ArrayList<Car>();
				
				String catsStr=getString("CarList");
				if(!TextUtils.isEmpty(catsStr)) {
					JSONArray catsJArray=new JSONArray(catsStr);
					for(int index=0,size=catsJArray.length(); index<size; index++) {
						JSONObject catJObj=(JSONObject) catsJArray.get(index);
						Car car=new Car();
						
						boolean noLeftTime=false;
						// An entry without leftTime is kept; only an explicit 0 drops it.
						if(catJObj.has("leftTime")) {
							long v=catJObj.getLong("leftTime");
							if(v==0) {
								noLeftTime=true;
							} else {
								car.leftTime=v;
							}
						}
						// 剩余时间为0的座驾不加入列表
						if(noLeftTime) {
							continue;
						}
						
						if(catJObj.has("ucId")) {
							car.ucId=catJObj.getInt("ucId");
						}
						if(catJObj.has("name")) {
							car.name=catJObj.getString("name");
						}
						if(catJObj.has("nowPrice")) {
							car.nowPrice=catJObj.getLong("nowPrice");
						}
						if(catJObj.has("origPrice")) {
							car.origPrice=catJObj.getLong("origPrice");
						}
						if(catJObj.has("icon")) {
							car.icon=catJObj.getString("icon");
						}
						if(catJObj.has("photo")) {
							car.photo=catJObj.getString("photo");
						}
						
						cars.add(car);
					}
				} else {
					Log.logError(logTag, "catsStr null");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception is only printed, so a failure partway through the array still returns 0
		// with the cars parsed up to that point.
		return result;
	}

}
