/*
 * A list of accounts, each just a long user id and nickname.
 */
package com.galmeto.meshow.struct;

import java.util.List;

public class IdentifyPhoneByType {
    public List<AccountList> accountList;

    public static class AccountList {
        public long userId;

        public String nickname;
    }
}
