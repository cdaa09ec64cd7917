/*
 * Reads the background music offered for video into MusicInfo objects, each with a full download
 * URL. A non-zero TagCode is returned at once. A missing TagCode leaves the code at -1 while
 * parsing still goes on, so the list can be filled even though -1 is returned. musicList is only
 * appended to, and the getters expose the total and the list.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.meshow.room.struct.MusicInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoMusicParser  extends Parser {
	
	private int totalCount = 0;
	private List<MusicInfo> musicList = new ArrayList<MusicInfo>();
	private String videoURL;
	
	public int getTotalCount() {
		return totalCount;
	}

	public List<MusicInfo> getMusicList() {
		return musicList;
	}

	@Override
	public long parseBody( String jsonStr) {
		Log.info("VideoMusicParser", jsonStr);
		long code = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				if (null != tagCode) {
					code = Long.parseLong(tagCode);
				}
				if (0 != code) {
					return code;
				}
			}
			// getInt throws when totalCount is missing. The catch below then returns -1.
			totalCount = json.getInt("totalCount");
			videoURL = json.optString("videoURL");
			// videoBgms is taken as text and parsed again, so either an array or a string holding
			// one is accepted; an empty or missing value adds nothing.
			String musicListStr = json.optString("videoBgms");
			if(!TextUtils.isEmpty(musicListStr)) {
				JSONArray musicArray = new JSONArray(musicListStr);
				for(int i = 0; i < musicArray.length(); i++) {
					MusicInfo music = new MusicInfo();
					JSONObject musicObject = (JSONObject) musicArray.get(i);
					music.setSortIndex(musicObject.optInt("bgmId"));
					music.setMusicAuthor(musicObject.optString("bgmAuthor"));
					music.setMusicName(musicObject.optString("bgmName"));
					music.setMusicTag(musicObject.optString("bgmTag"));
					// The URL is videoURL followed by bgmUrl, and with no videoURL the prefix is
					// an empty string.
					music.setUrl(videoURL + musicObject.optString("bgmUrl"));
					// New entries start unselected, not downloaded and with load state 0.
					music.setSelected(false);
					music.setDownloaded(false);
					music.setLoadState(0);
					musicList.add(music);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			code = -1;
		}
		return code;
	}

}
