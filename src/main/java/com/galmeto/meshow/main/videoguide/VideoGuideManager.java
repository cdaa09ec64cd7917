/*
 * Keeps one shared list of video-guide news in static fields, with a cursor that callers move
 * forward, back or reset, plus a random pick. loadGuideNews sends the createTime of the first ten
 * items to the server. It then replaces the list with the response, recounts the category-1 items
 * into firstTypeCount, and passes the item matching the given news to the registered listener.
 * firstTypeCount in turn sets how far getNextNews may advance and the bound for getRandomNews.
 * Every accessor except getRandomNews and removeNews expects newsList to be non-null.
 */
package com.galmeto.meshow.main.videoguide;

import com.galmeto.basic.util.KKCollection;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.RandomUtil;
import com.galmeto.meshow.room.sns.req.GetVideoGuideNewsReq;

import java.util.List;

public class VideoGuideManager {

    /**
     * Enter-from name of rooms opened from the video guide.
     */
    public static final String enterFrom = "VideoGuide";

    public static List<UserNews> newsList;

    /**
     * Count of items whose categoryId is 1 in the last fetched list; reset to 0 whenever a
     * response arrives.
     */
    public static int firstTypeCount;
    //当前所在数据的下标
    public static int currentIndex = 0;

    static Callback1<UserNews> listener;

    public static void setListener(Callback1<UserNews> listener) {
        VideoGuideManager.listener = listener;
    }

    public static UserNews getRandomNews(){
        if (newsList==null)return null;
        // The bound is firstTypeCount, or 10 when no category-1 items were counted.
        return newsList.get(RandomUtil.nextInt(firstTypeCount<=0?10:firstTypeCount));
    }


    public static void clearListener() {
        VideoGuideManager.listener = null;
    }

    public static UserNews getFirstNews() {
        currentIndex = 0;

        Log.logHttpReturn("VideoGuideManager", "get first data " + " ");
        return newsList.get(0);
    }


    /**
     * Drops one news item (for example one that failed to load) from the fetched list.
     */
    public static void removeNews(UserNews news) {
        if (newsList != null) {
            newsList.remove(news);
        }
    }

    public static void releaseNews() {
        newsList.clear();
        newsList = null;
    }

    public static UserNews getNextNews() {
        // && binds tighter than ||, so the cursor stops at index 9 when firstTypeCount is above 5
        // and at index 4 otherwise. For example, firstTypeCount 7 with currentIndex 9 returns
        // null, while firstTypeCount 3 with currentIndex 3 moves to 4.
        if (firstTypeCount > 5
                && currentIndex == 9
                || firstTypeCount <= 5
                && currentIndex == 4)
        {
            return null;
        } else {
            // The pre-increment moves the cursor before reading, so the returned item is the new
            // current one.
            return newsList.get(++currentIndex);
        }
    }

    public static UserNews getPreviousNews() {
        // Index 0 has no predecessor; otherwise the pre-decrement moves the cursor and returns
        // that item.
        if (currentIndex == 0) {
            return null;
        } else {
            return newsList.get(--currentIndex);
        }
    }


    /**
     * 根据前10条资讯重新获取资讯列表
     */
    public static void loadGuideNews(final UserNews news) {
        StringBuilder newsTimestamp = new StringBuilder();
        // Joins createTime of items 0 to 9 with commas and no trailing comma, so newsList must
        // hold at least ten entries.
        for (int i = 0; i < 10; i++) {
            newsTimestamp.append(newsList.get(i).createTime);
            if (i < 9) {
                newsTimestamp.append(",");
            }
        }
        HttpTaskManager.getInstance().submit(
                new GetVideoGuideNewsReq(newsTimestamp.toString(), iHttpParser -> {
                    long result = iHttpParser.getResultCode();
                    // The reset happens before the result check, so a failed response leaves the
                    // count at 0 while the old list stays.
                    firstTypeCount = 0;

                    if (result == 0) {
                        newsList = iHttpParser.getNews();
                        KKCollection.forEach(newsList, item -> {
                                    if (item.categoryId == 1) {
                                        firstTypeCount++;
                                    }
                                    // The listener is called for every fetched item whose
                                    // createTime equals that of the news passed in.
                                    if (item.createTime == news.createTime && listener != null) {
                                        listener.invoke(item);
                                    }
                                }
                        );

                    }
                }));


    }
}
