/*
 * Copies the boolean extra "isActor" from the launching intent into MyInviteActivity.isActor,
 * keeping the field's current value if the extra is absent.
 */
package com.galmeto.meshow.invite;

import com.google.gson.Gson;
import com.galmeto.complib.router.IAutowired;

public class MyInviteActivity$$Router$$Autowired implements IAutowired {

    private Gson gson;

    @Override
    public void inject(Object target) {

        gson = new Gson();

        MyInviteActivity activity = (MyInviteActivity) target;

        activity.isActor = activity.getIntent().getBooleanExtra("isActor", activity.isActor);

    }

}
