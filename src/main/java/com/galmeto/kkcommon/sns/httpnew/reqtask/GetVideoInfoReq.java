/*
 * Fetches information on one video, identified by ID, file type and source type, under request
 * type 86010001. After parsing, each entry in the video list gets a full address made by joining
 * its file URL and file name, so callbacks can read getVideoUrl directly. A null bean or a null
 * list skips that step.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.VideoInfoBean;

import java.util.List;

/**
 * 获取视频信息
 */
public class GetVideoInfoReq extends HttpTaskWithErrorToast<ObjectValueParser<VideoInfoBean>> {

    /**
     * These three values are not annotated parameters. They go into the URL built by
     * getActorListUrl.
     */
    private long videoId;
    private int fileType;
    /**
     * sourceType has no doc entry above, but it is passed to the URL builder last, after fileType.
     */
    private int sourceType;

    /**
     * @param videoId  视频ID
     * @param fileType 文件类型
     */
    public GetVideoInfoReq(long videoId, int fileType, int sourceType, IHttpCallback<ObjectValueParser<VideoInfoBean>> callback) {
        super(callback);
        this.videoId = videoId;
        this.fileType = fileType;
        this.sourceType = sourceType;
    }

    @Override
    public int getRequestType() {
        return 86010001;
    }

    @Override
    public ObjectValueParser<VideoInfoBean> createParser() {
        return new ObjectValueParser<VideoInfoBean>() {
            @Override
            protected void onParsed(VideoInfoBean videoInfoBean) {
                //视频文件名转为 http地址
                if (videoInfoBean == null || videoInfoBean.getVideoInfoList() == null) {
                    return;
                }
                List<VideoInfoBean.VideoInfoListBean> list = videoInfoBean.getVideoInfoList();
                for (VideoInfoBean.VideoInfoListBean videoInfoListBean : list) {
                    // Plain concatenation adds no separator, so fileUrl must already end with one.
                    // For example, "dir/" and "a.mp4" give "dir/a.mp4". A null part is written as
                    // the text null.
                    videoInfoListBean.setVideoUrl(videoInfoListBean.getFileUrl() + videoInfoListBean.getFileName());
                }
            }
        };
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getActorListUrl(videoId, fileType, sourceType);
    }

}
