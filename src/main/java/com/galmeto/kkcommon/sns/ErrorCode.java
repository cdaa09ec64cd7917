/*
 * Turns a numeric server error code into text for display by picking an Android string resource
 * for it. getErrorMessage walks a single first-match if/else chain, starting from a default
 * resource id and replacing it in whichever branch matches. The ids come either from compiled
 * R.string constants or from a name looked up at call time through ResourceUtil. Codes that match
 * no branch are logged and rendered as a shared prefix string plus the code, or as a fixed English
 * phrase for -2 and -3. startsWithUnknownError recognises that rendered form by the same prefix
 * resource, so the two methods must keep using one prefix.
 */
package com.galmeto.kkcommon.sns;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;

public final class ErrorCode {

	/**
	 * Maps a server error code to a localized message.
	 */
	public static String getErrorMessage(long theErrorCode) {
		// The default id survives only for 31070010. Every matching branch overwrites it, and
		// every other unmatched code returns early in the final branch, so error_default is never
		// shown for any other code.
		int resId = R.string.error_default;

		// Branches are tested top to bottom and the first equal code wins, so a code listed in two
		// branches only ever gets the earlier branch's resource. The parameter is a long, so the
		// int literals are widened and compared exactly.
		if (theErrorCode == 8210014) {
			// The id is looked up by resource name at call time rather than through an R constant,
			// so the compiler does not check the name string and it has to match a resource that
			// exists in the app.
			resId = ResourceUtil.getStringIdByName("kk_room_guard_seat_full");
		} else if (theErrorCode == 6030103) {
			resId = R.string.error_6030103;
		} else if (theErrorCode == 6050007) {
			resId = R.string.error_6050007;
		} else if (theErrorCode == 6050008) {
			resId = R.string.error_6050008;
		} else if (theErrorCode == 6050009) {
			resId = R.string.error_6050009;
		} else if (theErrorCode == 6060103) {
			resId = R.string.error_6060103;
		} else if (theErrorCode == 6060104) {
			// 6060104 shares the error_6060103 text, so editing that string changes the message
			// for both codes.
			resId = R.string.error_6060103;
		} else if (theErrorCode == 6250001) {
			resId = R.string.error_6250001;
		} else if (theErrorCode == 6250002) {
			resId = R.string.error_6250002;
		} else if (theErrorCode == 6190004) {
			resId = R.string.error_6190004;
		} else if (theErrorCode == 1) {
			resId = R.string.error_1;
		} else if (theErrorCode == 2) {
			resId = R.string.error_2;
		} else if (theErrorCode == 3) {
			resId = R.string.error_3;
		} else if (theErrorCode == -93) {
			resId = R.string.error_minus_93;
		} else if (theErrorCode == -103) {
			resId = R.string.error_minus_103;
		} else if (theErrorCode == -90) {
			resId = R.string.error_minus_90;
		} else if (theErrorCode == -92) {
			resId = R.string.error_minus_92;
		} else if (theErrorCode == -91) {
			resId = R.string.error_minus_91;
		} else if (theErrorCode == 10000000) {
			resId = R.string.error_10000000;
		} else if (theErrorCode == 30001005 || theErrorCode == 30001007) {
			resId = R.string.error_30001005;
		}
		else if (theErrorCode == 1020103 || theErrorCode == 1020110 || theErrorCode == 1060103) {
			resId = R.string.error_1020103;
		}
		else if (theErrorCode == 1020001 || theErrorCode == 1020002 || theErrorCode == 1020003 || theErrorCode == 1020004
				|| theErrorCode == 1020005 || theErrorCode == 1020006 || theErrorCode == 1020007 ||theErrorCode == 1060001
				|| theErrorCode == 1060002 || theErrorCode == 1060003 || theErrorCode == 1060004 || theErrorCode == 1060005
				|| theErrorCode == 1060006 || theErrorCode == 1060007 || theErrorCode == 1060008){
			resId = R.string.error_1020001;
		}
		else if (theErrorCode == 1070103||theErrorCode==1030102) {
			resId = R.string.error_1070103;
		}
		else if (theErrorCode == 1130105 || theErrorCode == 1130106||theErrorCode == 1060106||theErrorCode == 1060109) {
			resId = R.string.error_1130105;
		}else if (theErrorCode == 1130104||theErrorCode == 1130108) {
			resId = R.string.error_1130104;
		}else if(theErrorCode == 1130014){
			resId = R.string.error_1130014;
		}
		else if (theErrorCode == 1030001 || theErrorCode == 1030002 || theErrorCode == 1030003 || theErrorCode == 1070001
				|| theErrorCode == 1070002 ||theErrorCode == 1070003 || theErrorCode == 1070004 || theErrorCode == 1070102
				|| theErrorCode == 30001014|| theErrorCode == 1090109|| theErrorCode == 10000002|| theErrorCode == 1090108){

			resId = R.string.error_1020001;
		}
		else if(theErrorCode == 1130110 || theErrorCode == 1290104 || theErrorCode == 1130111){
			resId = R.string.error_1130110;
		}
		else if(theErrorCode == 1310108 || theErrorCode == 1180104|| theErrorCode == 1440005){
			resId = R.string.error_1310108;
		}else if(theErrorCode == 3030001||theErrorCode == 3030002||theErrorCode == 3030003||theErrorCode == 3030004
				||theErrorCode == 3040001||theErrorCode == 3040002||theErrorCode == 3040003||theErrorCode == 3040004){
			resId = R.string.error_1020001;
		}else if (theErrorCode == 5010102||theErrorCode==30002001) {
			resId = R.string.error_5010102;
		}else if(theErrorCode == 5010002||theErrorCode == 5010001){
			resId = R.string.error_1020001;
		}else if(theErrorCode == 4010001||theErrorCode == 4010002||theErrorCode == 4010003||theErrorCode == 4010004||theErrorCode == 4010005
				||theErrorCode == 4010006||theErrorCode == 4010007){
			resId = R.string.error_1020001;
		}else if(theErrorCode == 4010008){
			resId = R.string.error_4010008;
		}else if(theErrorCode == 80){
			resId = R.string.error_80;
		}
		else if(theErrorCode == 7010003||theErrorCode == 7010002||theErrorCode == 7010001){
			resId = R.string.error_7010001;
		}else if(theErrorCode == 7020006||theErrorCode == 7020005||theErrorCode == 7020004||theErrorCode == 7020003||theErrorCode == 7020002
				||theErrorCode == 7020001){
			resId = R.string.error_1020001;
		}
		else if(theErrorCode == 5100001 || theErrorCode == 5100002 || theErrorCode == 5100003 || theErrorCode == 5100004
				|| theErrorCode == 5100005 || theErrorCode == 5100006){
			resId = R.string.error_5100001;
		}
		else if(theErrorCode == 5100104){
			resId = R.string.error_5100104;
		}
		else if(theErrorCode == 5100106){
			resId = R.string.error_5100106;
		}
		else if(theErrorCode == 5100105){
			resId = R.string.error_5100105;
		}
		else if(theErrorCode == 5120101){
			resId = R.string.error_5120101;
		}
		else if(theErrorCode == 5120102){
			resId = R.string.error_5120102;
		}
		else if(theErrorCode == 5120103){
			resId = R.string.error_5120103;
		}
		else if(theErrorCode == 5170001 || theErrorCode == 5170002 || theErrorCode == 5170003 || theErrorCode == 5170004
				|| theErrorCode == 5170005 || theErrorCode == 5170006 || theErrorCode == 5170007 || theErrorCode == 5170008
				|| theErrorCode == 5170009 || theErrorCode == 5170010 || theErrorCode == 5170011 || theErrorCode == 5170012
				|| theErrorCode == 5170105 || theErrorCode == 5170107 || theErrorCode == 5170108){
			resId = R.string.error_5170001;
		}
		else if(theErrorCode == 5170101){
			resId = R.string.error_5170101;
		}
		else if(theErrorCode == 5170102 || theErrorCode == 5170103){
			resId = R.string.error_5170102;
		}
		else if(theErrorCode == 5170104){
			resId = R.string.error_5170104;
		}
		else if(theErrorCode == 5170106){
			resId = R.string.error_5170106;
		}
		else if (theErrorCode == 1020108 || theErrorCode == 1020109|| theErrorCode == 1020104|| theErrorCode == 1310104) {
			resId = R.string.error_1130105;
		}
		else if(theErrorCode == 1020105){
			resId = R.string.error_1020105;
		}
		else if(theErrorCode == 1220014){
			resId = R.string.error_1220014;
		}
		else if (theErrorCode == 1020106 || theErrorCode == 1020107 || theErrorCode == 1060107 || theErrorCode == 1060108
				|| theErrorCode == 1310106 || theErrorCode == 1310105) {
			resId = R.string.error_1020106;
		}
		else if (theErrorCode == 1140102 || theErrorCode == 1090102) {
			resId = R.string.error_1140102;
		}
		else if (theErrorCode == 1060012||theErrorCode==1140005||theErrorCode==5020004||theErrorCode==5020008) {
			resId = R.string.error_1060012;
		}
		else if (theErrorCode == 1290009 || theErrorCode == 1180009) {
			resId = R.string.error_1290009;
		}
		else if (theErrorCode == 1290102) {
			resId = R.string.error_1290102;
		}
		else if (theErrorCode == 1290103) {
			resId = R.string.error_1290103;
		}
		else if (theErrorCode == 1180103) {
			resId = R.string.error_1180103;
		}
		else if (theErrorCode == 20001008) {
			resId = R.string.error_20001008;
		}
		else if (theErrorCode == 1220009) {
			resId = R.string.error_1220009;
		} else if (theErrorCode == 1310012 || theErrorCode == 1440003) {
			resId = R.string.error_1310012;
		}
		else if (theErrorCode == 402201) {
			resId = R.string.error_402201;
		}
		else if (theErrorCode == 1310103) {
			resId = R.string.error_1310103;
		}
		else if (theErrorCode == 1220011) {
			resId = R.string.error_1220011;
		}
		else if (theErrorCode == 1220012) {
			resId = R.string.error_1220012;
		}
		else if (theErrorCode == 1050102) {
			resId = R.string.error_1050102;
		}
		else if (theErrorCode == 5020102) {
			resId = R.string.error_5020102;
		}
		else if (theErrorCode == 1410102) {
			resId = R.string.error_1410102;
		}
		else if (theErrorCode == 1410103) {
			resId = R.string.error_1410103;
		}
		else if (theErrorCode == 1410104) {
			resId = R.string.error_1410104;
		} else if (theErrorCode == 1060104) {
			resId = R.string.error_1060104;
		}else if(theErrorCode == 1440007){
			// The resource names here are used exactly as spelled, and the lookup is by that
			// literal string, so changing the spelling in this line alone would look for a
			// different resource.
			resId = ResourceUtil.getStringIdByName("kk_phone_inentify_same");
		}else if(theErrorCode == 1440008){
			resId = ResourceUtil.getStringIdByName("kk_phone_inentify_error");
		}
		else if(theErrorCode == 1200002){
			// R.string constants and name lookups are mixed freely in the chain, because only the
			// resulting int id matters to the getStringById call at the end.
			resId =   ResourceUtil.getStringIdByName("kk_apply_live_phone_ident");
		}
        else if (theErrorCode == 2050606) {
            resId = ResourceUtil.getStringIdByName("apply_in_identify_black_list");
        }else if (theErrorCode == 30001033) {
			resId = ResourceUtil.getStringIdByName("apply_in_black_list");
		} else if (theErrorCode == 2050103) {
			resId = ResourceUtil.getStringIdByName("apply_past_30");
		} else if (theErrorCode == 30001034) {
			resId = ResourceUtil.getStringIdByName("apply_info_used");
		} else if (theErrorCode == 2050209) {
			resId = ResourceUtil.getStringIdByName("apply_id_number_used");
		} else if (theErrorCode == 2050210) {
			resId = ResourceUtil.getStringIdByName("apply_mobile_used");
		} else if (theErrorCode == 30002029) {
			resId = ResourceUtil.getStringIdByName("bang_ticket_not_enough");
		} else if(theErrorCode == 5650002){
			resId = ResourceUtil.getStringIdByName("kk_prop_medal_max");
		} else if(theErrorCode == 5650004){
			resId = ResourceUtil.getStringIdByName("kk_prop_medal_invalid");
		} else if(theErrorCode == 31060008){
			resId = R.string.error_31060008;
		} else if(theErrorCode == 31060004){
			resId = R.string.error_31060004;
		} else if(theErrorCode == 2050101){
			resId = ResourceUtil.getStringIdByName("main_apply_live_new_is_actor_other");
		} else if(theErrorCode == 2050303){
			resId = ResourceUtil.getStringIdByName("main_apply_live_new_apply_passed");
		} else if (theErrorCode == 8210018) {
		    resId = R.string.error_8210018;
		} else if (theErrorCode == 2050604) {
		    resId = ResourceUtil.getStringIdByName("kk_error_family_actor_error");
		} else if (theErrorCode == 2050302) {
		    resId = ResourceUtil.getStringIdByName("kk_error_apply_applying");
		} else if (theErrorCode == 6190005) {
		    resId = ResourceUtil.getStringIdByName("kk_has_agreed");
		} else if(theErrorCode == 6070005) {
			resId = ResourceUtil.getStringIdByName("kk_out_comment_limit");
		} else if (theErrorCode == 20001007) {
			resId = R.string.error_20001007;
		} else if (theErrorCode == 20001011) {
			resId = R.string.error_20001011;
		} else if (theErrorCode == 2050202) {
		    resId = R.string.error_2050202;
		} else if (theErrorCode == 2050203) {
		    resId = R.string.error_2050203;
		} else if (theErrorCode == 30002083) {
			resId = R.string.error_30002083;
		} else if (theErrorCode == 30002079) {
			resId = R.string.error_30002079;
		} else if (theErrorCode == 30002082) {
			resId = R.string.error_30002082;
		} else  if (theErrorCode == 30002401) {
			resId = R.string.error_30002401;
		} else if (theErrorCode == 5020001) {
			resId = R.string.error_5020001;
		} else if (theErrorCode == 5020002) {
			resId = R.string.error_5020002;
		} else if (theErrorCode == 5220012) {
			resId = R.string.error_5220012;
		} else if (theErrorCode == 5220102) {
			resId = R.string.error_5220102;
		} else if (theErrorCode == 5220103) {
			resId = R.string.error_5220103;
		} else if (theErrorCode == 5220104) {
			resId = R.string.error_5220104;
		} else if (theErrorCode == 5220107) {
			resId = R.string.error_5220107;
		} else if (theErrorCode == 4170004) {
			resId = R.string.error_4170004;
		} else if (theErrorCode == 4160004) {
			resId = R.string.error_4160004;
		} else if (theErrorCode == 5106010203L) {
			resId = R.string.error_5106010203;
		} else if (theErrorCode == 5109020101L || theErrorCode == 5106010107L) {
			resId = R.string.error_5109020101;
		} else if (theErrorCode == 30001047) {
			resId = R.string.error_30001047;
		} else if (theErrorCode == 1042402) {
			resId = ResourceUtil.getStringIdByName("kk_verify_code_error");
		} else if (theErrorCode == 1440004) {
			resId = ResourceUtil.getStringIdByName("kk_forget_pwd_word_phone_same_none");
		} else if (theErrorCode == 2050601) {
			resId = ResourceUtil.getStringIdByName("kk_apply_live_family_id");
		}
		else if (theErrorCode == 1200005) {
			resId = ResourceUtil.getStringIdByName("kk_apply_live_oreratorid_tip");
		}
		else if (theErrorCode == 5104010204L || theErrorCode == 5104010206L) {
			resId = ResourceUtil.getStringIdByName("kk_family_mgr_refused");
		}
		else if (theErrorCode == 5202010101L) {
			resId = ResourceUtil.getStringIdByName("kk_nonage");
		}
		else if (theErrorCode == 5106069039L) {
			resId = ResourceUtil.getStringIdByName("kk_friend_not_allow_actor");
		}
		else if (theErrorCode == 5104010207L) {
			resId = R.string.error_5104010207;
		}
		else if (theErrorCode == 10010602) {
			resId = R.string.error_10010602;
		}
		else if (theErrorCode == 5202010102L) {
			resId = ResourceUtil.getStringIdByName("kk_find_pwd_apply_error");
		}
		else if (theErrorCode == 2050603) {
			resId = R.string.error_2050603;
		}
		else if (theErrorCode == 53010602) {
			// 53010602 fits in an int, so it needs no L suffix even though it sits among ten-digit
			// long codes.
			resId = R.string.error_53010602;
		}
		else if (theErrorCode == 30001038) {
			resId = ResourceUtil.getStringIdByName("kk_payee_verify_id_upload_fail_phone");
		}
		else if (theErrorCode == 5106050204L) {
			resId = R.string.error_5106050204;
		}
		else if (theErrorCode == 5106050205L) {
			resId = R.string.error_5106050205;
		}
		else if (theErrorCode == 5106050206L) {
			resId = R.string.error_5106050206;
		}
		else if (theErrorCode == 5106050207L) {
			resId = R.string.error_5106050207;
		}
		else if (theErrorCode == 5106050208L) {
			resId = R.string.error_5106050208;
		}
		else if (theErrorCode == 5106050303L) {
			resId = R.string.error_5106050303;
		}
		else if (theErrorCode == 5106050304L) {
			resId = R.string.error_5106050304;
		}
		else if (theErrorCode == 5106050503L) {
			resId = R.string.error_5106050503;
		}
		else if (theErrorCode == 5106050504L) {
			resId = R.string.error_5106050504;
		}
		else if (theErrorCode == 5106050505L) {
			resId = R.string.error_5106050505;
		}
		else if (theErrorCode == 5106050506L) {
			resId = R.string.error_5106050506;
		}
		else if (theErrorCode == 5106050604L) {
			resId = R.string.error_5106050505;
		}
		else if (theErrorCode == 5106050605L) {
			resId = R.string.error_5106050506;
		}
		else if (theErrorCode == 5106050703L) {
			resId = R.string.error_5106050703;
		}
		else if (theErrorCode == 5106050704L) {
			resId = R.string.error_5106050505;
		}
		else if (theErrorCode == 5106050705L) {
			resId = R.string.error_5106050506;
		}
		else if (theErrorCode == 5106050903L) {
			resId = R.string.error_5106050505;
		}
		else if (theErrorCode == 5106050904L) {
			resId = R.string.error_5106050506;
		}
		else if (theErrorCode == 5106051002L) {
			resId = R.string.error_5106051002;
		}
		else if (theErrorCode == 5101030303L) {
			resId = R.string.error_5101030303;
		}
		else if (theErrorCode == 5106051403L) {
			resId = R.string.error_5106051403;
		}
		else if (theErrorCode == 5106051404L) {
			resId = R.string.error_5106051404;
		}
		else if (theErrorCode == 5106051405L) {
			resId = R.string.error_5106051405;
		}
		else if (theErrorCode == 5106051405L) {
			resId = R.string.error_5106051405;
		}
		else if (theErrorCode == 5101090104L) {
			resId = R.string.error_5101090104;
		}
		else if (theErrorCode == 5101090106L) {
			resId = R.string.error_5101090106;
		}
		else if (theErrorCode == 5101090107L) {
			resId = R.string.error_5101090107;
		}
		else if (theErrorCode == 8070006) {
			resId = ResourceUtil.getStringIdByName("kk_family_dissolved");
		}
		else if (theErrorCode == 5206052205L || theErrorCode == 5206052204L) {
			resId = R.string.error_5206052205;
		}
		else if (theErrorCode == 5106051308L) {
			resId = R.string.error_5106051308;
		}
		else if (theErrorCode == 5106051307L) {
			resId = R.string.error_5106051307;
		}
		else if (theErrorCode == 5106051309L) {
			resId = R.string.error_5106051309;
		}
		else if (theErrorCode == 5106051306L) {
			resId = R.string.error_5106051306;
		}
		else if (theErrorCode == 5101130203L) {
			resId = R.string.error_5101130203;
		}
		else if (theErrorCode == 5101130205L) {
			resId = R.string.error_5101130205;
		}
		else if (theErrorCode == 5101130204L) {
			resId = R.string.error_5101130204;
		}
		else if (theErrorCode == 5101130206L) {
			resId = R.string.error_5101130206;
		}
		else if (theErrorCode == 5106052021L) {
			resId = R.string.error_5106052021;
		}
		else if (theErrorCode == 5106052017L) {
			resId = R.string.error_5106052017;
		}
		else if (theErrorCode == 5106052018L) {
			resId = R.string.error_5106052018;
		}
		else if (theErrorCode == 5106052019L) {
			resId = R.string.error_5106052019;
		}
		else if (theErrorCode == 5106052020L) {
			resId = R.string.error_5106052020;
		}
		else if (theErrorCode == 5106052024L) {
			resId = R.string.error_5106052024;
		}
		else if (theErrorCode == 5106052026L) {
			// 5106052026 reuses the error_5106052021 text rather than having a resource of its
			// own.
			resId = R.string.error_5106052021;
		}
		else if (theErrorCode == 5106052016L) {
			resId = R.string.error_5106052016;
		}
		else if (theErrorCode == 5106052015L) {
			resId = R.string.error_5106052015;
		}
		else if (theErrorCode == 5106052025L) {
			resId = R.string.error_5106052025;
		}
		else if (theErrorCode == 5106052011L) {
			resId = R.string.error_5106052011;
		}
		else if (theErrorCode == 2003100201) {
			resId = R.string.error_2003100201;
		}
		else if (theErrorCode == 8210009) {
			resId = R.string.error_8210009;
		}
		else if (theErrorCode == 5104010208L) {
			resId = R.string.error_5104010208;
		}
		else if (theErrorCode == 5202010205L) {
			resId = R.string.error_5202010205;
		}
		else if (theErrorCode == 5021991) {
			resId = R.string.error_5021991;
		}
		// 31070010 keeps the default message
		else if (theErrorCode != 31070010) {
			// Each unmatched code is written to the error log before the fallback text is built,
			// so unknown codes can be found in the logs.
			Log.logError("ErrorCode","unknow error=>"+theErrorCode);
			// startsWithUnknownError tests for this same error_prefix resource, and every string
			// returned from this branch starts with it.
			int prefixResId = R.string.error_prefix;
			// -2 and -3 are the only unmatched codes that get a fixed English phrase instead of
			// the number; for example, -3 gives the prefix text followed by CDN Timeout!.
			if (theErrorCode == -2) {
				return ResourceUtil.getStringById(prefixResId) + "Data parse error!";
			}
			if (theErrorCode == -3) {
				return ResourceUtil.getStringById(prefixResId) + "CDN Timeout!";
			}
			// Any other unmatched code is appended as a decimal number; for example, 1234567 gives
			// the prefix text followed by 1234567, and string concatenation of the long keeps a
			// leading minus sign for negatives.
			return ResourceUtil.getStringById(prefixResId) + theErrorCode;
		}

		// Reached by every matched code and by 31070010, this converts the chosen id to its
		// localized string.
		return ResourceUtil.getStringById(resId);

	}

	/**
	 * Returns true for every fallback message from getErrorMessage, because those all begin with
	 * the error_prefix string, and also for any other text that happens to begin with that string.
	 * A null theMsg throws NullPointerException, since startsWith is called on it.
	 */
	public static boolean startsWithUnknownError(String theMsg) {
		return theMsg.startsWith(ResourceUtil.getStringById(R.string.error_prefix));
	}
}
