/*
 * Sign-in page variant that supplies the pop-up-styled UI to the shared base page.
 */
package com.galmeto.meshow.goldtask;

import android.view.View;

public class SignInPopPage extends BaseSignInPage {

    @Override
    public BaseSignInUi createUi(View rootView) {
        return new SignInPopUi(context, rootView);
    }
}
