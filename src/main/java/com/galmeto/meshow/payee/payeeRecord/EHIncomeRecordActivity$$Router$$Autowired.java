/*
 * Copies the launching intent's "type" int extra into the activity's recordType field. When the
 * extra is absent, the field keeps its current value, which is 1 by default.
 */
package com.galmeto.meshow.payee.payeeRecord;

import com.google.gson.Gson;
import com.galmeto.complib.router.IAutowired;

public class EHIncomeRecordActivity$$Router$$Autowired implements IAutowired {
    private Gson gson;

    @Override
    public void inject(Object target) {
        gson = new Gson();
        EHIncomeRecordActivity substitute = (EHIncomeRecordActivity)target;
        substitute.recordType = substitute.getIntent().getIntExtra("type", substitute.recordType);
    }
}
