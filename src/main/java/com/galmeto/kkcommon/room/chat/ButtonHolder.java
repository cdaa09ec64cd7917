/*
 * Plain holder for two text-view buttons and the LinearLayout that contains them.
 */
package com.galmeto.kkcommon.room.chat;

import android.widget.LinearLayout;
import android.widget.TextView;

public class ButtonHolder {
    public TextView firstButton;
    public TextView secondButton;
    public LinearLayout container;
}
