/*
 * Loads one family's details into a FamilySpecificInfo from the URL given by
 * HtmlRequestFormer.getFamilyApplyUrl. After parsing, onParsed rewrites relative image paths into
 * full ones by prefixing pathPrefix: both posters, the leader portrait and each deputy portrait.
 * It then sorts the medal price list.
 */
package com.galmeto.meshow.http;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.struct.FamilyMemberInfo;
import com.galmeto.meshow.struct.FamilySpecificInfo;

import java.util.Collections;

public class GetFamilyInfoReq extends HttpTask<ObjectValueParser<FamilySpecificInfo>> {

    /**
     * Passed unchanged to getFamilyApplyUrl when the URL is built.
     */
    int familyId ;

    public GetFamilyInfoReq(Context ctx, int familyId, IHttpCallback<ObjectValueParser<FamilySpecificInfo>> cb) {
        super(ctx, cb);
        this.familyId = familyId;
    }

    @Override
    public ObjectValueParser<FamilySpecificInfo> createParser() {
        return new ObjectValueParser<FamilySpecificInfo>() {
            @Override
            protected void onParsed(FamilySpecificInfo object) {
                // The base handling runs first; the parsed object is then adjusted in place.
                super.onParsed(object);
                // All prefixing is skipped for a null object or an empty prefix. Each path is
                // prefixed only when non-empty, by plain concatenation with no separator added, so
                // prefix p and poster a.jpg give pa.jpg.
                if (object != null && !TextUtils.isEmpty(object.pathPrefix)){
                    if (!TextUtils.isEmpty(object.getFamilyPoster222())){
                        object.setFamilyPoster222(object.pathPrefix + object.getFamilyPoster222());
                    }
                    if (!TextUtils.isEmpty(object.getFamilyPoster270())){
                        object.setFamilyPoster270(object.pathPrefix + object.getFamilyPoster270());
                    }
                    // A null leader is skipped instead of being dereferenced.
                    if (object.getFamilyLeader() != null){
                        FamilyMemberInfo leader = object.getFamilyLeader();
                        if (!TextUtils.isEmpty(leader.getPortraitPath())){
                            leader.setPortraitPath(object.pathPrefix + leader.getPortraitPath());
                        }
                    }
                    // Null or empty deputy lists are skipped. Each deputy whose portrait is
                    // non-empty gets the same prefix.
                    if (object.getFamilyDeputyList() != null && object.getFamilyDeputyList().size() > 0){
                        for (FamilyMemberInfo member: object.getFamilyDeputyList()){
                            if (!TextUtils.isEmpty(member.getPortraitPath())){
                                member.setPortraitPath(object.pathPrefix + member.getPortraitPath());
                            }
                        }
                    }
                }
                // Sorting uses the elements' natural ordering. It runs whether or not a prefix was
                // present, but only for a non-empty list.
                if (object != null && object.getMedalPriceList() != null && object.getMedalPriceList().size() > 0){
                    Collections.sort(object.getMedalPriceList());
                }
            }
        };
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getFamilyApplyUrl(familyId);
    }

    @Override
    public int getRequestType() {
        return 10008002;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
