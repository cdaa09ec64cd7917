/*
 * Parses one page of user news, meaning the paging fields plus each newsList entry as built by
 * UserNewParser.parseNews with the three path prefixes. parseBody returns at once on a non-zero
 * TagCode, returns -1 when TagCode is absent, and returns -103 on any exception. newsList is
 * created with the parser and only appended to, so reusing one instance for several pages
 * accumulates entries.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.UserNewParser;
import com.galmeto.kkcommon.struct.UserNews;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserNewListParser extends Parser
{

	private final String pageTotalKey = "pageTotal";
	private final String countTotalKey = "countTotal";
	private final String newsListKey = "newsList";
	private final String pathPrefixKey = "pathPrefix";
	private final String videoPathPrefixKey = "videoPathPrefix";
	private final String isLastPageKey = "isLastPage";
	private final String mediaPathPrefixKey = "mediaPathPrefix";

	/**
	 * 动态列表
	 */
	public ArrayList<UserNews> newsList = new ArrayList<UserNews>();

	/** 总页数 */
	public int pageTotal = 0;

	/** 记录总数 */
	public int countTotal = 0;

	public boolean lastPage;

	public ArrayList<UserNews> getNewsList()
	{
		return newsList;
	}


	public int getCountTotal()
	{
		return countTotal;
	}

	@Override
	public long parseBody( String jsonStr)
	{
		long retCode = -1;
		try
		{
			json = new JSONObject(jsonStr);
			// Read before the code check with optString, which yields an empty string for a
			// missing key.
			String mediaPathPrefix = json.optString(mediaPathPrefixKey);
			String pathPrefix = json.optString(pathPrefixKey);
			String videoPathPrefix = json.optString(videoPathPrefixKey);
			if (json.has("TagCode"))
			{
				String code = json.getString("TagCode");
				if (code != null)
				{
					retCode = Long.parseLong(code);
				}
				if (retCode != 0)
				{
					return retCode;
				}

				pageTotal = json.optInt(pageTotalKey);
				countTotal = json.optInt(countTotalKey);
				lastPage = json.optBoolean(isLastPageKey);
				
				// optJSONArray gives null when newsList is missing or not an array, leaving the
				// list unchanged.
				JSONArray jarr = json.optJSONArray(newsListKey);
				UserNews news = null;
				if (jarr != null)
				{
					for (int i = 0; i < jarr.length(); i++)
					{
						news = UserNewParser.parseNews(jarr.getJSONObject(i), mediaPathPrefix, pathPrefix, videoPathPrefix);
						// Entries for which parseNews returns null are left out.
						if (news != null) {
							newsList.add(news);
						}
					}
				}

			}
		}
		catch (Exception e) {
			e.printStackTrace();
			// -103 marks a parse failure apart from the -1 of a response without TagCode.
			retCode = -103;
		}
		return retCode;
	}

}
