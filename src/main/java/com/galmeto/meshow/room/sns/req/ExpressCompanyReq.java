package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.ExpressCompanyBean;

/**
 * Sends its own full URL, so no base URL or common user params are added.
 */
public class ExpressCompanyReq extends HttpTask<ObjectValueParser<ExpressCompanyBean>> {

    public String text;
    
    public ExpressCompanyReq(String text, IHttpCallback<ObjectValueParser<ExpressCompanyBean>> callback) {
        super(callback);
        this.text = text;
    }
    
    @Override
    public ObjectValueParser<ExpressCompanyBean> createParser() {
        return new ObjectValueParser<ExpressCompanyBean>() {};
    }

    @Override
    public String getUrl() {
        // text is appended exactly as given as the only query value.
        return "https://www.kuaidi100.com/autonumber/autoComNum?text=" + text;
    }
    
    @Override
    public int getRequestType() {
        return 999900003;
    }
    
    @Override
    public boolean isRepeatable() {
        return true;
    }
}
