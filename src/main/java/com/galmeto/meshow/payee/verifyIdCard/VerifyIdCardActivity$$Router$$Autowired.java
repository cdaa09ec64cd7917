/*
 * Copies the "certName" string extra from the target's launch intent into its certName field; the
 * target must be a VerifyIdCardActivity, or the cast throws.
 */
package com.galmeto.meshow.payee.verifyIdCard;

import com.google.gson.Gson;
import com.galmeto.complib.router.IAutowired;

public class VerifyIdCardActivity$$Router$$Autowired implements IAutowired {

    private Gson gson;

    @Override
    public void inject(Object target) {
        gson = new Gson();
        VerifyIdCardActivity substitute = (VerifyIdCardActivity) target;
        substitute.certName = substitute.getIntent().getStringExtra("certName");
    }
}
