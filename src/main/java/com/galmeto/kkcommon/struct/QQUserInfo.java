/*
 * QQ variant of the open-platform user info: it reports platform type 1 and builds its debug
 * string from inherited fields.
 */
package com.galmeto.kkcommon.struct;

public class QQUserInfo extends OpenPlatformUserInfo {
    private static final long serialVersionUID = 4659090902457062450L;

    @Override
    public String toString() {
        return "QQUserInfo[uid=" + unionId + ",name=" + openId
                + ",gender=" + bindState + ",profileImageUrl="
                + nickname + "]";
    }

    @Override
    public int getPlatformType() {
        return 1;
    }
}
