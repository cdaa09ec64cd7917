/*
 * Parses a sticker-list response body into AnimationsListDownloadInfo entries, which collect in a
 * list read through getStickers. parseBody builds the top-level JSON and reads the stickerList
 * value as a string. It hands that string to parseStickers, which walks the array and maps each
 * object's fields onto a new entry. Results are appended, so parsing a second body on the same
 * instance keeps the entries from the first.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.struct.AnimationsListDownloadInfo;
import com.galmeto.kkcommon.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载贴纸列表
 */
public class GetStickerListParser extends Parser {
    /**
     * JSON key names this parser reads: stickerList holds the array, and the others are per-item
     * fields.
     */
    private String stickerListKey = "stickerList";
    private String stickerIdKey = "stickerId";
    private String stickerNameKey = "stickerName";
    private String previewUrlKey = "previewUrl";
    private String stickerUrlKey = "stickerUrl";
    private String platformKey = "platform";
    private String dtimeKey = "dtime";

    /**
     * Only parseBody adds to this list and nothing clears it, so entries from every parseBody call
     * on this instance add up here.
     */
    private List<AnimationsListDownloadInfo> stickers = new ArrayList<>();

    /**
     * Any exception while walking the array, including an element that is not a JSON object, is
     * caught here. The items built before the failure are still returned, so a bad element
     * shortens the list rather than emptying it.
     */
    private List<AnimationsListDownloadInfo> parseStickers(String stickers) {
        List<AnimationsListDownloadInfo> items = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(stickers);
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                AnimationsListDownloadInfo downInfo = new AnimationsListDownloadInfo();
                downInfo.animationId = getIntFrom(jsonObj, stickerIdKey);
                downInfo.downLoadUrl = getStringFrom(jsonObj, stickerUrlKey);
                downInfo.animationName = getStringFrom(jsonObj, stickerNameKey);
                downInfo.previewUrl = getStringFrom(jsonObj, previewUrlKey);
                downInfo.platform = getIntFrom(jsonObj, platformKey);
                downInfo.dtime = getLongFrom(jsonObj, dtimeKey);
                items.add(downInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    public List<AnimationsListDownloadInfo> getStickers() {
        return stickers;
    }

    @Override
    public long parseBody(String body) {
        Log.logHttpReturn("GetStickerListParser", "jsonStr:" + body);

        // A null or empty body returns -1 and leaves the list untouched.
        if (TextUtils.isEmpty(body)) {
            return -1;
        }

        try {
            json = new JSONObject(body);
            String stickersStr = getString(stickerListKey);
            if (stickersStr != null) {
                List<AnimationsListDownloadInfo> items = parseStickers(stickersStr);
                if (items != null) {
                    stickers.addAll(items);
                }
            }

            // Returns 0 even when stickerList is missing or no item could be parsed, so callers
            // should check getStickers for content.
            return 0;
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
