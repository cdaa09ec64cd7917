/*
 * Plain data holder for one report entry: a reason, a numeric report id, a record type, a level, a
 * remark, a record text and a process status, each kept private and reached only through its
 * setters and getters.
 */
package com.galmeto.meshow.userreport;

/**
 * 维权信息
 *
 */
public class UserReportInfo {
	
	private String reason;

	private long reportId;
	
	private int recordType;
	
	private int level;
	
	private String remark;
	
	private String recordStr;
	
	private int processStatus;
	
	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public long getReportId() {
		return reportId;
	}

	public void setReportId(long reportId) {
		this.reportId = reportId;
	}

	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getProcessStatus() {
		return processStatus;
	}
	
	public String getRecordStr() {
		return recordStr;
	}
	
	public int getLevel() {
		return level;
	}
	
	public String getRemark() {
		return remark;
	}

	public void setRecordStr(String recordStr) {
		this.recordStr = recordStr;
	}

	public void setProcessStatus(int processStatus) {
		this.processStatus = processStatus;
	}
	
}
