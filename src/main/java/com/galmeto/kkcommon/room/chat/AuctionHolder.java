/*
 * Plain holder for an auction item's root view and its two text views.
 */
package com.galmeto.kkcommon.room.chat;

import android.view.View;
import android.widget.TextView;

public class AuctionHolder{
    public TextView firstTextView;
    public TextView secondTextView;
    public View rootView;
}
