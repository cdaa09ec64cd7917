/*
 * Checks text against a sensitive-word list fetched from the server. Constructing it, which
 * getInstance does once through the holder class, sets the filter's max skip to 1 and submits the
 * request. handleResponse adds the returned comma-separated words and marks the list loaded, so
 * isSensitive only knows words added by a successful response.
 */
package com.galmeto.bangim.app.common;

import com.galmeto.bangim.app.common.model.GetOperateSensitiveReq;
import com.galmeto.basic.util.KKWordFilter;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;

public class OperateSensitiveFilter{
    KKWordFilter wordFilter;
    boolean loaded = false;

    static OperateSensitiveFilter instance;

    public static OperateSensitiveFilter getInstance() {
        if (instance == null) {
            instance = Builder.instance;
        }
        return instance;
    }

    static class Builder {
        static OperateSensitiveFilter instance = new OperateSensitiveFilter();
    }

    public OperateSensitiveFilter() {
        wordFilter = new KKWordFilter();
        wordFilter.setMaxSkip(1);
        loadWords();
    }

    private void addWords(String words) {
        // Splits on commas; String.split drops trailing empty pieces, so "a,b," adds two words.
        String[] array = words.split(",");
        for (int i = 0; i < array.length; i++) {
            wordFilter.addWord(array[i]);
        }
    }

    private void handleResponse(ObjectValueParser r) throws Exception {

        // A failed response leaves loaded false, so a later loadWords call requests the words
        // again.
        if (r.isSuccess()) {
            addWords(((GetOperateSensitiveReq.OperateSensitiveResult) r.getValue()).getWords());
            loaded = true;
        }
    }

    /**
     * 检查敏感词汇
     * @param text 检查的文本
     * @return 是否是敏感字
     */
    public boolean isSensitive(String text) {
        return wordFilter.contains(text);
    }

    public void loadWords() {
        if (loaded) return;
        HttpTaskManager.getInstance().submit(
                new GetOperateSensitiveReq(parser -> {
                    handleResponse(parser);
                }));
    }

}
