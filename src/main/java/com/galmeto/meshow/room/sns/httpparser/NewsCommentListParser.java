/*
 * Parses a comment list response. When TagCode is 0, each "commentList" element passes through the
 * static parseComment together with "pathPrefix", and the resulting NewsComment is appended to
 * comments. parseComment can be used on its own and returns a comment even if reading fails
 * partway. parseBody returns 0 on success, a non-zero code as is, -1 when TagCode is absent and
 * -103 on any exception.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取某个动态的评论列表
 */
public class NewsCommentListParser extends Parser {

    private final String commentListKey = "commentList";
    private final String pathPrefixKey = "pathPrefix";

    private String pathPrefix;

    public List<NewsComment> comments = new ArrayList<NewsComment>();

    /**
     * Keys are copied onto NewsComment fields as written here; missing keys give 0 or "" through
     * the opt getters.
     */
    public static NewsComment parseComment(JSONObject jsonComment, String mHttpImgPrefix) {
        NewsComment comment = new NewsComment();
        try {
            comment.publishedTime = jsonComment.optLong("newsId");
            comment.commentCount = jsonComment.optInt("praiseNum");
            comment.likeCount = jsonComment.optInt("isPraise");
            comment.commentId = jsonComment.optLong("commentId");
            comment.content = jsonComment.optString("content");
            comment.nickName = jsonComment.optString("nickName");
            String portrait_path = jsonComment.optString("portrait_path");
            // The URL is joined with Util.concatPath only when portrait_path is not the literal
            // "null" and the prefix is non-empty; otherwise portraitUrl is "". An empty
            // portrait_path still passes this check.
            if (!portrait_path.equals("null") && !mHttpImgPrefix.equals("")) {
                comment.portraitUrl = Util.concatPath(mHttpImgPrefix, portrait_path);
            } else{
                comment.portraitUrl = "";
            }
            comment.userId = jsonComment.optLong("userId");
            comment.newsId = jsonComment.optLong("commentTime");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return comment;
    }

    @Override
    public long parseBody(String jsonStr) {
        try {
            String responseTag;

            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                // Read with optString here, unlike the getString used by the sibling parsers.
                responseTag = json.optString("TagCode");
            } else {
                return -1;
            }

            long tagInt = responseTag != null ? (Long.parseLong(responseTag)) : -1;
            if (tagInt != 0)
                return tagInt;

            pathPrefix = getString(pathPrefixKey);

            JSONArray commentsArray = json.optJSONArray(commentListKey);
            // A missing array returns 0 with comments left as it was.
            if (commentsArray != null)
                for (int i = 0; i < commentsArray.length(); i++) {
                    JSONObject jsonComment = commentsArray.getJSONObject(i);
                    comments.add(parseComment(jsonComment, pathPrefix));
                }

            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after an exception.
        return -103;
    }

}
