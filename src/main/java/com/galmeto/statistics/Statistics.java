package com.galmeto.statistics;

/**
 * One statistics record. toString gives the text that is uploaded: the fields joined with '|',
 * global values first (sequence, statistics type, channel, source name, source type, user, app
 * and device), then the event (page, page tag, action, click, remark, time, end time), then the
 * trace info the app registered with Rule.
 */
public class Statistics {

    private static final char SEPARATOR = '|';

    private int sequence;
    private String action = "";
    private int sourceType;
    private String pageName = "";
    private String pageTag = "";
    private long userId;
    private String time = "";
    private String endTime = "";
    private String click = "";
    private String remark = "";

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getClick() {
        return click;
    }

    /**
     * The page tag: the start mark of the session the record belongs to.
     */
    public String getSelfStart() {
        return pageTag;
    }

    /**
     * The operation id that StatService passes in, kept as the remark.
     */
    public String getOperationId() {
        return remark;
    }

    @Override
    public String toString() {
        StatService service = StatService.getInstance();
        StringBuilder sb = new StringBuilder();
        sb.append(sequence).append(SEPARATOR)
                .append(service.getStatType()).append(SEPARATOR)
                .append(service.getChannel()).append(SEPARATOR)
                .append(nonNull(service.getSourceName())).append(SEPARATOR)
                .append(sourceType).append(SEPARATOR)
                .append(userId).append(SEPARATOR)
                .append(nonNull(Constants.appVersion)).append(SEPARATOR)
                .append(nonNull(Constants.osVersion)).append(SEPARATOR)
                .append(nonNull(Constants.deviceModel)).append(SEPARATOR)
                .append(nonNull(pageName)).append(SEPARATOR)
                .append(nonNull(pageTag)).append(SEPARATOR)
                .append(nonNull(action)).append(SEPARATOR)
                .append(nonNull(click)).append(SEPARATOR)
                .append(nonNull(remark)).append(SEPARATOR)
                .append(nonNull(time)).append(SEPARATOR)
                .append(nonNull(endTime));
        Rule.appendTraceInfo(sb);
        return sb.toString();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
