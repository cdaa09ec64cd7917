/*
 * Opens the fans or follows list screen for a user profile. It passes the user id, the count and a
 * function tag that tells the two lists apart.
 */
package com.galmeto.meshow;

import android.content.Context;
import android.content.Intent;

import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.main.myfollow.FansOrFollows;

public class KKMeshowUtil extends Util {
	
	
	
	public static void showFansList(Context context, UserProfile userProfile) {
		// Nothing starts for a null profile or a fan count of 0 or less. showFollowsList tests !=
		// 0 instead, so it also opens for a negative count.
		if (userProfile != null && userProfile.getFansCount() > 0) {
			Intent fansList = new Intent(context, FansOrFollows.class);
			fansList.putExtra("functionTag", 10003004);
			fansList.putExtra("userid", userProfile.getUserId());
			fansList.putExtra("count", userProfile.getFansCount());
			context.startActivity(fansList);
		}
	}
	
	public static void showFollowsList(Context context, UserProfile userProfile) {
		if (userProfile != null && userProfile.getFollowsCount() != 0) {
			Intent intent = new Intent(context,FansOrFollows.class);
			intent.putExtra("functionTag", 10003003);
			intent.putExtra("userid", userProfile.getUserId());
			intent.putExtra("count", userProfile.getFollowsCount());
			context.startActivity(intent);
		}
	}
}
