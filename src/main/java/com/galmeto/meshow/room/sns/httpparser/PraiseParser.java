package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.RcParser;

/**
 * Result of praising or un-praising a news item. Only the result code is read from the reply;
 * the parser carries the id of the praised item, under newsId and targetId, so the screens that
 * get it through the message dump know which item to update.
 */
public class PraiseParser extends RcParser {
    public final long newsId;
    public final long targetId;

    public PraiseParser(long newsId) {
        this.newsId = newsId;
        this.targetId = newsId;
    }
}
