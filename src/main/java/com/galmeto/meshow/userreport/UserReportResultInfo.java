/*
 * Plain mutable record with one getter and one setter for each field: the user's id and nickname,
 * a processing description and two display strings, one for the record and one for reopening.
 */
package com.galmeto.meshow.userreport;

/**
 * One result record of a user report (维权结果), as read by ReportResultParser.
 */
public class UserReportResultInfo {

    /**
     * No field has a default, so userId starts at 0 and the strings stay null until their setters
     * run.
     */
    private long userId;
    private String nickname;
    private String processDesc;
    private String recordStr;
    private String reOpenStr;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getProcessDesc() {
        return processDesc;
    }

    public void setProcessDesc(String processDesc) {
        this.processDesc = processDesc;
    }

    public String getRecordStr() {
        return recordStr;
    }

    public void setRecordStr(String recordStr) {
        this.recordStr = recordStr;
    }

    public String getReOpenStr() {
        return reOpenStr;
    }

    public void setReOpenStr(String reOpenStr) {
        this.reOpenStr = reOpenStr;
    }
}
