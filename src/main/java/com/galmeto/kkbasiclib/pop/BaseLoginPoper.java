/*
 * Extends the RoomPopable popup contract with setters that receive View click listeners for the
 * popup's buttons; each implementer decides which view each listener is attached to.
 */
package com.galmeto.kkbasiclib.pop;

import android.view.View;

public interface BaseLoginPoper extends RoomPopable {

    void setCancelListener(View.OnClickListener listener);

    void setConfirmListener(View.OnClickListener listener);

    void setCloseListener(View.OnClickListener listener);

    void setRechargeListener(View.OnClickListener listener);

    void setLoginListener(View.OnClickListener listener);

    void setRegisterListener(View.OnClickListener listener);
}
