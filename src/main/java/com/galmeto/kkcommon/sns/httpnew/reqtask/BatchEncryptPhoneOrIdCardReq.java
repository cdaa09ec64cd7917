/*
 * Sends a batch of strings to batchEncryptPhoneOrIdCard as a JSON array by POST and parses the
 * reply as a list of strings. No getBaseUrl override exists here, so HttpTaskV2's default
 * HTTP_SERVER_SG server applies.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.DataListParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;

/*
批量加密请求
参数说明
batchData  List<String> 批量数据
*/

public class BatchEncryptPhoneOrIdCardReq extends HttpTaskV2ErrorToast<DataListParser<String>> {

    /**
     * Type 3 makes addParam send the list as a JSONArray parsed from its Gson text. The list is
     * initialised here, so it is never null.
     */
    @HttpParam(type = 3)
    private ArrayList<String> batchData = new ArrayList<>();

    public BatchEncryptPhoneOrIdCardReq(ArrayList<String> batchData, IHttpCallback<DataListParser<String>> iHttpCallback) {
        super(iHttpCallback);
        // A null list leaves an empty array to send. Null or empty entries are dropped, and each
        // remaining one passes through Util.mapDigitsToLetters before it is added.
        if (batchData != null) {
            for (int i = 0; i < batchData.size(); i++) {
                if (!TextUtils.isEmpty(batchData.get(i))) {
                    this.batchData.add(Util.mapDigitsToLetters(batchData.get(i)));
                }
            }
        }
    }

    @Override
    public DataListParser<String> createParser() {
        return new DataListParser<String>(){};
    }

    @Override
    protected String getPath() {
        return "/userApi/user/batchEncryptPhoneOrIdCard";
    }

    @Override
    public String getMethod() {
        // Read during the HttpTaskV2 constructor, where it makes the builder post.
        return "POST";
    }
}
