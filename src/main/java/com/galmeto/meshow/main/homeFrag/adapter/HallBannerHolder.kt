/*
 * Holds a banner card view together with the view binding that HallBannerAdapter fills.
 */
package com.galmeto.meshow.main.homeFrag.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.meshow.databinding.KkHomeItemBinding

class HallBannerHolder(view: View, val binding: KkHomeItemBinding) : RecyclerView.ViewHolder(view)
