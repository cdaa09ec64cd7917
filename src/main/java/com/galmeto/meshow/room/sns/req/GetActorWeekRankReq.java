/*
 * Fetches a week ranking from the URL that HtmlRequestFormer.getActorWeekRankUrl builds from
 * actorId and week, and parses it with GuardRankParser under request type 20031004.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.GuardRankParser;

/**
 * 主播排名
 */
public class GetActorWeekRankReq extends HttpTaskWithErrorToast {

    /**
     * 主播ID
     */
    private long actorId;
    private int week;

    @Override
    public GuardRankParser createParser() {
        return new GuardRankParser();
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals = super.equals(obj);
        // This adds week to the base comparison, and the cast runs only after super.equals has
        // already returned true.
        if (equals && week != ((GetActorWeekRankReq) obj).week) {
            return false;
        }
        return equals;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Week is mixed into the base hash in the same way that equals adds it, so equal tasks
        // still hash alike.
        result = 31 * result + week;
        return result;
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getActorWeekRankUrl(actorId, week);
    }

    @Override
    public int getRequestType() {
        return 20031004;
    }

    @Override
    public boolean shouldCallback() {
        return true;
    }
}
