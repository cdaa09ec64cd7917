/*
 * Request task that sends an account id, key and type and gets an EncryptAccount back. It marks
 * itself unique. equals and hashCode combine the parent's state with these three fields, so two
 * tasks for the same account compare equal and hash alike.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.struct.EncryptAccount;

public class EncryptAccountReq extends HttpTaskWithErrorToast<ObjectValueParser<EncryptAccount>> {
    private long accountId;
    private String accountKey;
    private int accountType;

    /**
     * Leaves id and type at 0 and the key null; getUrl passes them on as they are.
     */
    public EncryptAccountReq() {
    }

    public EncryptAccountReq(long accountId, String accountKey, int accountType) {
        this.accountId = accountId;
        this.accountKey = accountKey;
        this.accountType = accountType;
    }

    @Override
    public boolean isUniqueTask() {
        return true;
    }

    @Override
    public int getRequestType() {
        return 51090302;
    }

    @Override
    public boolean needCheckResult() {
        return true;
    }

    @Override
    public ObjectValueParser<EncryptAccount> createParser() {
        return new ObjectValueParser<EncryptAccount>() {
        };
    }


    @Override
    public String getUrl() {
        return HttpRequestFormer.getEncryptAccountUrl(accountId,accountKey, accountType);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An exact class match, not instanceof, so an instance of a subclass never equals this
        // one.
        if (o == null || getClass() != o.getClass()) return false;
        // The parent's equality must hold before these fields are compared.
        if (!super.equals(o)) return false;

        EncryptAccountReq that = (EncryptAccountReq) o;

        if (accountId != that.accountId) return false;
        if (accountType != that.accountType) return false;
        // Null-safe: two null keys count as equal, while one null and one non-null key do not.
        return accountKey != null ? accountKey.equals(that.accountKey) : that.accountKey == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the 64-bit id into 32 bits by XOR of its high and low halves; for example, an id
        // of 1L<<32 becomes (1<<32)^1, which casts to 1.
        result = 31 * result + (int) (accountId ^ (accountId >>> 32));
        // A null key adds 0, which matches how equals handles null.
        result = 31 * result + (accountKey != null ? accountKey.hashCode() : 0);
        result = 31 * result + accountType;
        return result;
    }
}
