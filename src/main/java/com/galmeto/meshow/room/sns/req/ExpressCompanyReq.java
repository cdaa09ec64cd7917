/*
 * Looks up express company data for a piece of text by calling a fixed external URL, with the text
 * URL-encoded as UTF-8. The reply parses into an ExpressCompanyBean. No base server, path or
 * parameter flags are used, because getUrl builds the whole URL itself.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.ExpressCompanyBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ExpressCompanyReq extends HttpTask<ObjectValueParser<ExpressCompanyBean>> {

    /**
     * Public and mutable, so a change after construction alters the next URL that getUrl builds.
     */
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
        // text is URL-encoded and appended as the only query value.
        try {
            return "https://www.kuaidi100.com/autonumber/autoComNum?text=" + URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch only turns the checked
            // exception into an unchecked one.
            throw new IllegalStateException(e);
        }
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
