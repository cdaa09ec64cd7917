/*
 * Fetches the user's bound accounts from the session URL and, while parsing, mirrors them into
 * MeshowSetting. Each account goes into a map keyed by type, then the QQ and WeChat bind flags and
 * names are reset and set again from that map. Settings change only inside the parse hook, so they
 * stay untouched when the reply or its account list is null.
 */
package com.galmeto.meshow.room.sns.req;

import android.util.SparseArray;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.struct.BoundAccount;
import com.galmeto.meshow.room.struct.BoundAccounts;

/**
 * 获取已绑定账号
 */
public class GetBoundAccountReq extends HttpTask<ObjectValueParser<BoundAccounts>> {

    @Override
    public ObjectValueParser<BoundAccounts> createParser() {
        return new ObjectValueParser<BoundAccounts>() {
            @Override
            protected void onParsed(BoundAccounts boundAccounts) {
                if (boundAccounts == null || boundAccounts.boundAccounts == null)
                    return;
                // A fresh map is built on each parse. Because it is keyed by type, a later account
                // of the same type overwrites an earlier one, so the last one listed wins.
                boundAccounts.accountHash = new SparseArray<>();
                String value;
                for (BoundAccount boundAccount : boundAccounts.boundAccounts) {
                    if (boundAccount == null)
                        continue;
                    int type = boundAccount.type;
                    // Worked example: accounts [{type 1, nickname "a"}, {type -4, phoneNum "p"}]
                    // become the map {1: "a", -4: "p"}.
                    if (type == -4) {
                        value = boundAccount.phoneNum;
                    } else{
                        value = boundAccount.nickname;
                    }
                    boundAccounts.accountHash.put(type, value);
                }

                //账号绑定信息
                MeshowSetting.getInstance().setNeedGetAccount(false);
                //检测是否拥有qq和微信绑定信息
                MeshowSetting.getInstance().setQqBind(false);
                // Both flags are cleared before the loop, so a binding that is no longer in the
                // reply does not stay true; the loop sets a flag again only when its key is
                // present.
                MeshowSetting.getInstance().setWeixinBind(false);
                MeshowSetting.getInstance().clearPhoneDate(true);
                int key;
                for (int i = 0; i < boundAccounts.accountHash.size(); i++) {
                    key = boundAccounts.accountHash.keyAt(i);
                    // Only keys 1 and 20 touch settings. The name saved for them is the nickname,
                    // since neither key is -4.
                    if (key == 1) {
                        MeshowSetting.getInstance().setQqBind(true);
                        MeshowSetting.getInstance().saveQQName(boundAccounts.accountHash.get(1));
                    }
                    if (key == 20) {
                        MeshowSetting.getInstance().setWeixinBind(true);
                        MeshowSetting.getInstance().saveWeixinName(boundAccounts.accountHash.get(20));
                    }
                }
            }
        };
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getUserSessionUrl();
    }

    @Override
    public int getRequestType() {
        return 10001043;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
