/*
 * Copies the "userId" long intent extra into the activity's userId field, keeping the field's
 * current value when the extra is absent.
 */
package com.galmeto.meshow.main.mynamecard;

import com.google.gson.Gson;
import com.galmeto.complib.router.IAutowired;

public class DynamicActivity$$Router$$Autowired implements IAutowired {
    private Gson gson;

    @Override
    public void inject(Object obj) {
        gson = new Gson();
        DynamicActivity activity = (DynamicActivity) obj;
        activity.userId = activity.getIntent().getLongExtra("userId", activity.userId);
    }
}
