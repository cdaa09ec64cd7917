/*
 * Pulls a slash-separated IP list out of a callback-style body such as f("1/2") and stores the
 * pieces in ipArr. It returns 0 on success and -1 for null input or when the quote-and-bracket
 * markers are missing or out of order.
 */
package com.galmeto.kkcommon.sns.http.parser;

/**
 * 回调函数名（数据）
 */
public class GetIpScheduleParser extends Parser {

    private String[] ipArr = null;

    /**
     * 返回 -1 表示失败，0 表示成功
     */
    @Override
    public long parseBody(String jsonStr) {
        if (jsonStr != null) {
            int pos1 = jsonStr.indexOf("(\"");
            int pos2 = jsonStr.indexOf("\")");
            // For f("1/2"), pos1 is 1 and pos2 is 6, so substring(3, 6) gives "1/2", which splits
            // to ["1", "2"]. The difference of at least 2 keeps the start index from passing the
            // end.
            if (pos1 != -1 && pos2 != -1 && (pos2 - pos1) >= 2) {
                try {
                    String ipListStr = jsonStr.substring(pos1 + 2, pos2);
                    ipArr = ipListStr.split("/");
                    return 0;
                } catch (StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                return -1;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }
}
