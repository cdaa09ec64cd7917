/*
 * Handles the result of the video picker opened with request code 123. It copies the chosen video
 * to a local file and accepts only an ".mp4" suffix. It then sends the path to "PublishDialog"
 * through HttpMessageDump. Every other request code goes to the base class.
 */
package com.galmeto.meshow.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class DynamicFatherActivityCallback extends BaseActivityCallback {
	public DynamicFatherActivityCallback(Activity topActivity) {
		super(topActivity);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // result of picking a video for publishing
	    if(requestCode == 123) {
	        if(resultCode == Activity.RESULT_OK) {
	            Uri originUri = data.getData();
	            String localPath = Util.copyUriToFile(activity, originUri);
	            if (localPath == null) {
	            	//显示文件路径错误toast
	            	Util.showToastById(R.string.file_path_not_exist);
	                return;
	            }
	            boolean legalFormat = false;
	            // Takes the suffix from the last dot to the end, so "/a/clip.MP4" yields ".MP4"
	            // and fails the case-sensitive check below. A path with no dot keeps legalFormat
	            // false.
	            if (localPath.lastIndexOf(".") >= 0) {
	                String suffix = localPath.substring(localPath.lastIndexOf("."), localPath.length()); // 得到文件扩展名
	                if (suffix.equals(".mp4")) {
	                	legalFormat = true;
	                }
	            }
	            
	            if(legalFormat == true) {
	            	 HttpMessageDump.getInstance().sendAsync("PublishDialog", R.id.PUBLISH_SELECT_VIDEO_RESULT, new String[]{localPath});
	            } else {
	            	Util.showToastById(R.string.video_format_unsupported);
	            }
	        } else {
	            // A cancelled or failed pick still sends the same message id to "PublishDialog",
	            // only without the path array.
	            HttpMessageDump.getInstance().sendAsync("PublishDialog", R.id.PUBLISH_SELECT_VIDEO_RESULT);
	        }

	        // Returning here keeps request code 123 from also reaching the base class handler.
	        return;
	    }
		super.onActivityResult(requestCode, resultCode, data);
	}
}
