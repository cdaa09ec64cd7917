/*
 * Parses a page of comments on a user's dynamic into UserDynamicComment objects appended to
 * comments, together with commentTotal. parseBody returns a non-zero TagCode as is, -1 when
 * TagCode is missing, and -103 when any step throws. Otherwise it reads the commentList entries
 * and builds each avatar path from the response-level pathPrefix.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.meshow.struct.UserDynamicComment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserDynamicCommentParser extends Parser {
	private final String commentTotalKey = "commentTotal";
	private final String commentListKey = "commentList";
	private final String commentIdKey = "commentId";
	private final String newsIdKey = "newsId";
	private final String userIdKey = "userId";
	private final String contentKey = "content";
	private final String nicknameKey = "nickname";
	private final String commentTimeKey = "commentTime";
	private final String richLevelKey = "richLevel";
	private final String pathPrefixKey = "pathPrefix";
	private String pathPrefix;

	private final String portraitPath48Key = "portrait_path_48";
	private final String genderKey = "gender";
	public List<UserDynamicComment> comments;
	public int pageIndex = 0;
	public int commentTotal = 0;

	public UserDynamicCommentParser() {
		// The list is created once here, so calling parseBody again on the same instance appends
		// to the earlier comments.
		comments = new ArrayList<UserDynamicComment>();
	}

	@Override
	public long parseBody(String surl) {
		long result = -1L;
		try {
			json = new JSONObject(surl);
			if (json.has("TagCode")) {
				String scode = json.getString("TagCode");
				if (null != scode)
					result = Long.parseLong(scode);
				if (0 != result) {
					return result;
				}

				commentTotal = getInt2(commentTotalKey);
				pathPrefix = getString(pathPrefixKey);
				if (json.has(commentListKey)) {
					JSONArray jsonArray = json.getJSONArray(commentListKey);
					for (int i = 0; i < jsonArray.length(); i++) {
						UserDynamicComment comment = new UserDynamicComment();

						JSONObject jsonObject = jsonArray.getJSONObject(i);
						// 获取头像缩略图地址
						if (jsonObject.has(portraitPath48Key)) {
							// The thumbnail path is relative to the prefix; for example, prefix
							// "p/" and "a.jpg" give "p/a.jpg".
							String portraitPath48 = pathPrefix
									+ jsonObject.getString(portraitPath48Key);
							comment.setPortraitPath48(portraitPath48);
						}
						if (jsonObject.has(genderKey)) {
							comment.setGender(jsonObject.getInt(genderKey));
						}
						// From here on the keys are required: getInt, getLong and getString throw
						// when one is missing. That jumps to the -103 branch after the earlier
						// entries were already added to comments.
						comment.setRichLevel(jsonObject.getInt(richLevelKey));

						comment.setNewsId(jsonObject.getInt(newsIdKey));
						comment.setCommentId(jsonObject.getInt(commentIdKey));
						comment.setCommentTime(jsonObject.getLong(commentTimeKey));
						comment.setContent(jsonObject.getString(contentKey));
						comment.setNickname(jsonObject.getString(nicknameKey));
						comment.setUserId(jsonObject.getLong(userIdKey));

						comments.add(comment);
					}

					// result is already 0 on this path; an absent commentList also returns 0, with
					// no entries added.
					result = 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = -103L;
		}
		return result;
	}
}
