// Stand-in for the Shumei real-time speech recognition SDK (com.ishumei.smrtasr), written from the project's calls.
package com.ishumei.smrtasr;

import java.util.ArrayList;
import java.util.List;

/** What one recognition session listens for and how it reports. */
public class SessionConfig {
    private String language;
    private boolean enableMatch;
    private String matchMode;
    private List<String> keywords = new ArrayList<>();
    private boolean returnText;
    private boolean returnNumbers;
    private String extra;
    private SmAsrSessionListener listener;

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setEnableMatch(boolean enableMatch) {
        this.enableMatch = enableMatch;
    }

    public void setMatchMode(String matchMode) {
        this.matchMode = matchMode;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords == null ? new ArrayList<>() : new ArrayList<>(keywords);
    }

    public void setReturnText(boolean returnText) {
        this.returnText = returnText;
    }

    public void setReturnNumbers(boolean returnNumbers) {
        this.returnNumbers = returnNumbers;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setListener(SmAsrSessionListener listener) {
        this.listener = listener;
    }

    SmAsrSessionListener getListener() {
        return listener;
    }
}
