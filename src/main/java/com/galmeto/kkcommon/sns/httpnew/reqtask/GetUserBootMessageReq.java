/*
 * Loads the user's boot messages and, once they are parsed, sorts them into four lists on the same
 * bean: first female, other female, first male and other male. Only entries with message type 1
 * are sorted. The base error-toast task requests getUrl and calls the parser, whose onParsed hook
 * does the sorting before the callback sees the bean.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.UserBootMessageListBean;

public class GetUserBootMessageReq extends HttpTaskWithErrorToast<ObjectValueParser<UserBootMessageListBean>> {

    public GetUserBootMessageReq(Context context, IHttpCallback<ObjectValueParser<UserBootMessageListBean>>cb) {
        super(context, cb);
    }

    @Override
    public ObjectValueParser<UserBootMessageListBean> createParser() {
        return new ObjectValueParser<UserBootMessageListBean>() {
            @Override
            protected void onParsed(UserBootMessageListBean userBootMessageListBean) {
                // getBootMessageList must not be null, or the loop throws NullPointerException.
                // Entries are added to the four existing getter lists, so those lists must be
                // non-null and can be changed.
                for (UserBootMessageListBean.BootMessageListBean bootMessageListBean:userBootMessageListBean.getBootMessageList()){
                    // Entries of any other message type stay in the source list only and reach
                    // none of the four lists.
                    if (bootMessageListBean.getMessageType()==1){
                        // Only gender 0 counts as female; every other value, including unexpected
                        // ones such as 2 or -1, falls to the male branch.
                        if (bootMessageListBean.getGender()==0){
                            //女
                            if (bootMessageListBean.getMessageOrder()==1){
                                userBootMessageListBean.getFirstFemaleMessage().add(bootMessageListBean);
                            }else {
                                userBootMessageListBean.getFemaleBootMessage().add(bootMessageListBean);
                            }
                        }else {
                            //男
                            if (bootMessageListBean.getMessageOrder()==1){
                                userBootMessageListBean.getFirstMaleMessage().add(bootMessageListBean);
                            }else {
                                userBootMessageListBean.getMaleBootMessage().add(bootMessageListBean);
                            }
                        }
                    }
                }
            }
        };
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getSimpleUrl();
    }

    @Override
    public int getRequestType() {
        return 51050303;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
