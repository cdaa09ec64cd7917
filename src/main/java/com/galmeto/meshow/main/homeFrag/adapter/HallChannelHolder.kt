/*
 * Holds a banner page's view together with its KkChannelItemBinding, so HallChannelAdapter binds
 * without repeated lookups.
 */
package com.galmeto.meshow.main.homeFrag.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.galmeto.meshow.databinding.KkChannelItemBinding

class HallChannelHolder(view: View, val binding: KkChannelItemBinding) :
    RecyclerView.ViewHolder(view) {
}
