/*
 * Rewrites a download url to go through a given scheduling host. It inserts callback, wsiphost and
 * wsHost query parameters, with wsHost carrying the url's original host, and then replaces the
 * first occurrence of that original host with the given one.
 */
package com.galmeto.kkcommon.util;

import android.net.Uri;
import android.text.TextUtils;

public class IPScheduleUtil{
	
	/**
	 * 下载地址替换调度ip
	 * @param host  ip地址
	 * @param callUrl  调用的资源地址
	 * @param isDownApk  true时读取level参数
	 */
	public static String buildSchedulingUrl(String host,String callUrl,boolean isDownApk){
		StringBuilder urlStrBuilder = new StringBuilder(callUrl);
		Uri baseUrlParse =	Uri.parse(callUrl);
		String hostStr = baseUrlParse.getHost();
		String levelStr;
		if(isDownApk){
			levelStr =	baseUrlParse.getQueryParameter("level");
			Log.logDoTaskMsgIn("Util", "levelStr = "+levelStr);
		}else{
			levelStr = "";
		}
		int idx;
		
		if(!TextUtils.isEmpty(levelStr)){
			// The insert point is just past the level value: the index of "level", plus 6 for
			// "level=", plus the value's length. For "...?level=3&x=1" it lands on the '&' before
			// x.
			idx = urlStrBuilder.indexOf("level")+6+levelStr.length();
			Log.logVerbose("Util", "has levelStr , idx = "+idx);
			
			urlStrBuilder.insert(idx, "&wsHost="+hostStr);
			// Both inserts use the same index, so this one lands in front of the first, giving
			// "&callback=IPScheduling.callback&wsiphost=ipdbm&wsHost=<host>".
			urlStrBuilder.insert(idx, "&callback=IPScheduling.callback&wsiphost=ipdbm");
		}
		else {
			//获取?前的地址
			callUrl = callUrl.split("\\?")[0]+"?";
			urlStrBuilder = new StringBuilder(callUrl);
			baseUrlParse = Uri.parse(callUrl);
			hostStr = baseUrlParse.getHost();
			
			String path = baseUrlParse.getPath();
			Log.logDoTaskMsgIn("Util", "path = "+path);
			
			if(path != null){
				idx = path.length() + urlStrBuilder.indexOf(path);
			}else{
				idx = 0;
			}

			Log.logVerbose("Util", "no levelStr , idx = "+idx);
			
			if(idx < urlStrBuilder.length()){
				urlStrBuilder.insert(idx+1, "&wsHost="+hostStr);
				urlStrBuilder.insert(idx+1, "&callback=IPScheduling.callback&wsiphost=ipdbm");
			}else{
				// -1 means nothing was inserted, and it also blocks the host replacement below.
				idx = -1;
			}
		}
		
		if( hostStr != null && idx > 0 ){
			// indexOf finds the first occurrence, which comes before the wsHost copy inserted into
			// the query.
			int hostAddressStartIndex = urlStrBuilder.indexOf(hostStr);
			urlStrBuilder.replace(hostAddressStartIndex, hostAddressStartIndex + hostStr.length(), host);
		}
		return urlStrBuilder.toString();
	}

}
