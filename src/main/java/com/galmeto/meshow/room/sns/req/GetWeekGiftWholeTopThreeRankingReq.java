/*
 * Requests the whole top-three ranking of weekly gifts for a year, week and rank type. Those three
 * values build the URL, and WeekGiftWholeTopThreeRankingParser reads the reply. The task is
 * repeatable and compares by its three fields, so requests with the same values are treated as
 * equal.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.WeekGiftWholeTopThreeRankingParser;

public class GetWeekGiftWholeTopThreeRankingReq extends HttpTaskWithErrorToast {

    /**
     * All three fields are set only in the constructor and feed both the URL and equality.
     */
    private int year;
    private int week;
    private int rankType;

    public GetWeekGiftWholeTopThreeRankingReq(Context context,int year,int week, int rankType, IHttpCallback<WeekGiftWholeTopThreeRankingParser> callback) {
        super(context, callback);
        this.year = year;
        this.week = week;
        this.rankType = rankType;
    }

    @Override
    public Parser createParser() {
        return new WeekGiftWholeTopThreeRankingParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getTypedListUrl(year, week, rankType);
    }

    @Override
    public int getRequestType() {
        return 10002073;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    /**
     * Beyond the superclass check, equality rests on year, week and rankType, and hashCode
     * uses the same fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        GetWeekGiftWholeTopThreeRankingReq that = (GetWeekGiftWholeTopThreeRankingReq) o;

        return year == that.year && week == that.week && rankType == that.rankType;
    }

    @Override
    public int hashCode() {
        // With super.hashCode() = 0, year 1, week 2 and rankType 3, the steps below give ((0*31 +
        // 1)*31 + 2)*31 + 3 = 1026.
        int result = super.hashCode();
        result = 31 * result + year;
        result = 31 * result + week;
        result = 31 * result + rankType;
        return result;
    }
}
