/*
 * Receives location updates through a shared LocationListener that logs provider changes and
 * forwards each non-null fix to saveLocation. saveLocation keeps the latest coordinates on the
 * application instance, resolves them to a city through BaiduApiUtil, and stores the result before
 * sending message -65402 through HttpMessageDump.
 */
package com.galmeto.kkcommon.util;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;

/**
 * GPS 获取位置信息类
 * */
public class GpsUtil {
	static LocationListener locationListener = new LocationListener() {

		@Override
		// provider的状态信息发生改变时被调起
		public void onStatusChanged(String provider, int status, Bundle extras) {

			Log.logHttpReturn("hsw", "gps onStatusChanged");

		}

		@Override
		// 当GPS可用时调用
		public void onProviderEnabled(String provider) {
			Log.logHttpReturn("hsw", "gps onProviderEnabled");
		}

		@Override
		// 当GPS不可用时调用
		public void onProviderDisabled(String provider) {
			Log.logHttpReturn("hsw", "gps onProviderDisabled");
		}

		@Override
		// 位置变化时调用
		public void onLocationChanged(Location location) {
			Log.logHttpReturn("hsw", "gps loctaion request onLocationChanged " + location);
			// 方法 getLatitude()获得当前位置的纬度
			// 方法getLongitude()获得当前位置的经度
			if (location != null) {
				Log.logHttpReturn("hsw", "gps loctaion latitude: " + location.getLatitude());
				saveLocation(location.getLatitude(), location.getLongitude());
			}
		}
	};

	public static void saveLocation(final Double latitude, final Double longitude) {
		// Latitudes of zero or below are ignored entirely: nothing is stored and no message is
		// sent.
		if (latitude > 0) {
			// Latitude and longitude are compared. If both match and a city is already known, the
			// message is re-sent with no new lookup.
			if (latitude.doubleValue() == KKCommonApplication.getInstance().latitude
					&& longitude.doubleValue() == KKCommonApplication.getInstance().longitude
					&& null != KKCommonApplication.getInstance().cityInfo) {
				HttpMessageDump.getInstance().sendNow(-65402);
				return;
			}
			// The new coordinates are stored before the lookup finishes, and cityInfo keeps its
			// previous value until onCityInfoGot replaces it.
			KKCommonApplication.getInstance().latitude = latitude;
			KKCommonApplication.getInstance().longitude = longitude;

			// 根据经纬度找到当前位置的城市

			BaiduApiUtil baiduApiUtil = new BaiduApiUtil();
			baiduApiUtil.getCityInfo(latitude, longitude, new BaiduApiUtil.OnCityInfoGotListener() {

				@Override
				public void onCityInfoGot(BaiduApiUtil.BaiduCityInfo cityInfo) {
					KKCommonApplication.getInstance().cityInfo = cityInfo;
					HttpMessageDump.getInstance().sendNow(-65402);
				}

				// On error, nothing is stored and no message is sent.
				@Override
				public void onError(String desc) {
				}
			});
		}
	}

}
