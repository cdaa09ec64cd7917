/*
 * Fetches the config entry stored under the key "sensitive" through GetConfigInfoByKey and parses
 * it into OperateSensitiveResult. getWords returns the words of the first list entry.
 */
package com.galmeto.bangim.app.common.model;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetConfigInfoByKey;

import java.util.List;

public class GetOperateSensitiveReq extends GetConfigInfoByKey<GetOperateSensitiveReq.OperateSensitiveResult> {

    public GetOperateSensitiveReq(IHttpCallback<ObjectValueParser<OperateSensitiveResult>> callback) {
        super(callback);
    }

    @Override
    public String getConfigKey() {
        return "sensitive";
    }

    @Override
    public ObjectValueParser<OperateSensitiveResult> createParser() {
        // The trailing {} creates an anonymous subclass, so the type argument is recorded in its
        // generic superclass at runtime.
        return new ObjectValueParser<OperateSensitiveResult>() {};
    }

    @Keep
    public static class OperateSensitiveResult {
        List<WordsStr> value;

        public String getWords() {
            // A missing or empty list gives ""; only the first element is used, and its words may
            // still be null.
            if(value == null || value.size()<=0) return "";
            return value.get(0).words;
        }
    }

    @Keep
    public static class WordsStr {
        public String words;
    }
}
