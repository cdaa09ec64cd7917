package com.galmeto.meshow.room.sns.httpparser;

/**
 * One hot search word, filled by Gson from SearchHotWordParser's list.
 */
public class SearchHotWordBean {
    public String hotWord;
}
