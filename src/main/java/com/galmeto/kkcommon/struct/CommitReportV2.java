/*
 * Holds one report's target id, type, reason, live id, texts and time. Several accessors use other
 * names than their fields: `setReportId` writes `reportIdValue` and `setTargetName` writes
 * `targetNameText`. `extraText` and `extraId` have no accessors.
 */
package com.galmeto.kkcommon.struct;

public class CommitReportV2 {

    /**
     * All fields are public, so the setters are not the only way to change them.
     */
    public long reportIdValue;
    public int reportType;
    public int reasonCode;
    public long liveId;

    public String description;
    public String targetNameText;
    public String content;
    public long reportTime;

    public String extraText;
    public long extraId;

    public String getContent() {
        return content;
    }

    public void setTargetName(String text) {
        this.targetNameText = text;
    }

    /**
     * Stores whatever time value the caller passes; nothing here reads the clock.
     */
    public void setReportTime(long currentTimeMillis) {
        this.reportTime  = currentTimeMillis;
    }

    public long getReportTime() {
        return reportTime;
    }

    /**
     * The code is stored as given, with no range check.
     */
    public void setReasonCode(int tag_code) {
        this.reasonCode = tag_code;
    }
    

    public void setLiveId(long liveId) {
        this.liveId = liveId;
        
    }

    public void setDescription(String string) {
        this.description = string;
    }

    public void setReportType(int report_type) {
        this.reportType = report_type;
    }

    /**
     * `getReportId` reads back this same `reportIdValue` field.
     */
    public void setReportId(long report_object_id) {
        this.reportIdValue = report_object_id;
    }
    
    public String getDescription() {
        return description;
    }

    public String getTargetName() {
        return targetNameText;
    }

    public long getReportId() {
        return reportIdValue;
    }

    public int getReportType() {
        return reportType;
    }

    public int getReasonCode() {
        return reasonCode;
    }

    public long getLiveId() {
        return liveId;
    }

    public void setContent(String text) {
        content = text;
    }
}
