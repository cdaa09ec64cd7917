/*
 * Copies the "isActor" boolean extra from the launching Intent into InviteRewardActivity's field,
 * keeping the field's existing value when the extra is absent.
 */
package com.galmeto.meshow.invite;

import com.google.gson.Gson;
import com.galmeto.complib.router.IAutowired;

public class InviteRewardActivity$$Router$$Autowired implements IAutowired {

    private Gson gson;

    @Override
    public void inject(Object target) {
        this.gson = new Gson();
        InviteRewardActivity substitute = (InviteRewardActivity) target;
        substitute.isActor = substitute.getIntent().getBooleanExtra("isActor", substitute.isActor);
    }
}
