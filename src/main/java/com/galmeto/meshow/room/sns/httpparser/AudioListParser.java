/*
 * Parses a news-list reply into an AudioListBean with GsonUtil, then rewrites each item's four
 * image URLs so they start with the reply's path prefix. TagCode is read first but is only
 * returned after the bean and every URL have been built, so any failure along the way yields -1.
 * Callers read the result through getAudioListBean.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.struct.AudioListBean;

import org.json.JSONObject;

/**
 * 获取新闻列表
 */
public class AudioListParser extends Parser {
    private AudioListBean audioListBean;

    public AudioListBean getAudioListBean() {
        return audioListBean;
    }

    @Override
    public long parseBody(String result) {
        Log.logDoTaskMsgIn("AudioListParser", "jsonStr->" + result);
        long resultCode = -1;
        try {
            json = new JSONObject(result);
            long tagCode = -1;
            if (json.has("TagCode")) {
                String tmp = json.getString("TagCode");
                if (tmp != null) {
                    tagCode = Long.parseLong(tmp);
                }
            }
            // The bean is built whether TagCode is 0, nonzero or absent; nothing here gates it on
            // the code.
            audioListBean = GsonUtil.fromJson(result, AudioListBean.class);
            // 图片地址加上路径前缀
            for (AudioListBean.NewsListBean item : audioListBean.getNewsList()) {
                item.setImageUrl_128(audioListBean.getPathPrefix() + item.getImageUrl_128());
                item.setImageUrl_272(audioListBean.getPathPrefix() + item.getImageUrl_272());
                item.setImageUrl_1280(audioListBean.getPathPrefix() + item.getImageUrl_1280());
                item.setImageUrl(audioListBean.getPathPrefix() + item.getImageUrl());
            }
            // Reached only when every step above succeeded; any exception leaves -1.
            resultCode = tagCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultCode;
    }
}
