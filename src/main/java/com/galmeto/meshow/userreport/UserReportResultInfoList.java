package com.galmeto.meshow.userreport;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of report result records (GetCommitRecordListReq), filled by Gson from the answer.
 */
public class UserReportResultInfoList {

    public List<RecordListBean> recordList = new ArrayList<>();

    public static class RecordListBean {
        public long userId;
        public String nickname;
        public String processDesc;
        public String recordstr;
        public String reOpenstr;
    }
}
