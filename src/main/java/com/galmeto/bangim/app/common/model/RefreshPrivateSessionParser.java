/*
 * Ignores the response body: parseBody returns -1 for any input.
 */
package com.galmeto.bangim.app.common.model;

import com.galmeto.kkcommon.sns.http.parser.Parser;

public class RefreshPrivateSessionParser extends Parser {

    @Override
    public long parseBody(String data) {
        return -1L;
    }
}
