/*
 * Holds a user's report status and block time, plus the month's bad and invalid report counts
 * alongside their maximums.
 */
package com.galmeto.meshow.room.struct;

import com.galmeto.kkcommon.struct.BaseBean;

public class ReportInfoBean extends BaseBean {

    public long userId;
    public int reportStatus;
    public long reportBlockTime;
    public int badReportInMonth;
    public int invalidReportInMonth;
    public int maxBadReport;
    public int maxInvalidReport;
    public String content;

}
