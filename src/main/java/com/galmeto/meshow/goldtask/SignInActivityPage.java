/*
 * Sign-in page variant that supplies the activity-styled UI to the shared base page.
 */
package com.galmeto.meshow.goldtask;

import android.view.View;

public class SignInActivityPage extends BaseSignInPage {

    @Override
    public BaseSignInUi createUi(View rootView) {
        return new SignInActivityUi(context, rootView);
    }
}
