package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.meshow.struct.HotMediaTab;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the media tab list into tabs and returns TagCode.
 */
public class HotMediaTabParser extends Parser{

    private final String tagListKey = "tagList";
    private final String tagIdKey = "tagId";
    private final String tagNameKey = "tagName";
    public List<HotMediaTab> tabs;

    @Override
    public long parseBody(String jsonStr) {
        long tagCode = -1;

        try{
            json = new JSONObject(jsonStr);

            String strTagCode;

            if (json.has("TagCode")) {
                strTagCode = json.getString("TagCode");
                if (strTagCode != null)
                    tagCode = Long.parseLong(strTagCode);
                if (tagCode != 0L) {
                    return tagCode;
                }
            } else {
                return tagCode;
            }

            // tabs is non-null only after TagCode 0, and then empty if tagList is absent.
            tabs = new ArrayList<>();

            if(json.has(tagListKey))
            {
                JSONArray list = json.getJSONArray(tagListKey);

                if(null!=list)
                {
                    for(int i=0;i<list.length();i++)
                    {
                        // The json field is reused for each entry, so afterwards it holds the last
                        // tab, not the response.
                        json = list.getJSONObject(i);
                        HotMediaTab tab = new HotMediaTab();
                        // Missing tagId reads as 0 and missing tagName as "".
                        tab.setTabId(json.optInt(tagIdKey));
                        tab.setTitle(json.optString(tagNameKey));
                        tabs.add(tab);
                    }
                }
            }

        }catch (JSONException e)
        {
            e.printStackTrace();
        }

        return tagCode;
    }
}
