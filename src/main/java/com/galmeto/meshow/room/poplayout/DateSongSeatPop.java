/*
 * Specialises DateSeatPop for this mode by supplying texts, colours, drawables and layouts through
 * the overridden hooks. It also fixes the popup height at 320dp. The requestor and pop stack go
 * straight to the parent constructor. The action button is always enabled. Colours come from
 * ContextCompat using the inherited context field, so they resolve against that context's
 * resources and theme.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateSongMsgRequestor;

public class DateSongSeatPop extends DateSeatPop {

    public DateSongSeatPop(Context context, DateSongMsgRequestor dateSongMsgRequestor, RoomPopStack roomPopStack) {
        super(context, dateSongMsgRequestor, roomPopStack);
    }

    @Override
    protected String getEmptyText() {
        return Util.getStringRes(R.string.Oo〇00o8o〇);
    }

    @Override
    protected int getActionTextColor() {
        return ContextCompat.getColor(context, R.color.oo0〇OO〇O8);
    }

    @Override
    protected int getEmptyTextColor() {
        return ContextCompat.getColor(context, R.color.O〇〇〇o);
    }

    @Override
    protected String getActionText() {
        return Util.getStringRes(R.string.oo0〇8);
    }

    @Override
    protected View createItemView(ViewGroup viewGroup) {
        // Inflated against the parent so its layout params apply, but not attached.
        View view = LayoutInflater.from(context).inflate(R.layout.oO8O00, viewGroup, false);
        return view;
    }

    @Override
    public int getHeight() {
        return Util.dpToPx2(320.0F);
    }

    @Override
    protected int getOffIcon() {
        return R.drawable.O〇8O08OOo;
    }

    @Override
    protected int getActionBackground() {
        return R.drawable.Oo〇;
    }

    @Override
    protected int getEmptyBackground() {
        return R.drawable.〇〇0;
    }

    @Override
    protected View createContentView() {
        // Inflated with no parent; the parent class decides where this content view goes.
        return LayoutInflater.from(context).inflate(R.layout.oo8〇o008〇, null);
    }

    @Override
    protected int getOnIcon() {
        return R.drawable.〇O〇;
    }

    @Override
    protected int getIndicatorColors() {
        return ContextCompat.getColor(context, R.color.〇oO);
    }

    @Override
    protected boolean canShowActionButton() {
        // Always true, so the parent's action button is always allowed here.
        return true;
    }
}
