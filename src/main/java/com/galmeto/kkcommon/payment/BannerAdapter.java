/*
 * A RecyclerView adapter that shows activity banners as images and opens one on tap. setActivities
 * replaces the whole list and redraws it. onBindViewHolder shows a bundled charge-package drawable
 * for entries with a negative activityId, and otherwise loads topMobileURL through Glide. A tap on
 * a negative-id entry starts the charge package screen by class name with request code 101. Any
 * other tap opens the activity URL in a web view whose intent carries share extras.
 */
package com.galmeto.kkcommon.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ActivityInfo> activities;
    /**
     * The image size is fixed at 130 by 50 dp, converted to pixels once when the class loads.
     */
    private static final int imageWidth = Util.dpToPx2(130.0f);
    private static final int imageHeight = Util.dpToPx2(50.0f);

    public BannerAdapter(Context context) {
        this.context = context;
        activities = new ArrayList<>();
    }

    private void handleBannerClick(ActivityInfo activity, View view) {
        // An empty activityURL also blocks the tap on negative-id charge entries, even though
        // those entries never use the URL.
        if (activity == null || TextUtils.isEmpty(activity.activityURL)) return;
        if(activity.activityId<0) {
            // This cast needs the context to be an Activity. If the named class cannot be found,
            // the tap only prints the exception.
            try {
                ((Activity)context).startActivityForResult(new Intent(context, Class.forName("com.galmeto.fillmoney.ChargePackageGiftActivity")), 101);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            new WebViewBuilder().setContext(context)
                    .setUrl(activity.activityURL)
                    .setTitle(activity.activityTITLE)
                    .setIntentBuilder(new ShareIntentFiller(activity))
                    .open();
        }
    }

    @Override
    public int getItemCount() {
        return activities.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ActivityInfo banner = activities.get(position);
        if (banner == null) return;
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // The listener is set again on every bind, so a recycled row always opens the banner it
        // currently shows.
        itemViewHolder.itemView.setOnClickListener(view -> handleBannerClick(banner, view));
        if(banner.activityId<0) {
            itemViewHolder.imageView.setImageResource(R.drawable.banner_charge_package);
        } else {
            Glide.with(this.context.getApplicationContext())
                    .asBitmap()
                    .load(banner.topMobileURL)
                    .override(imageWidth, imageHeight)
                    .into(itemViewHolder.imageView);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.item_banner, parent, false);
        return new ItemViewHolder(root);
    }

    public void setActivities(List<ActivityInfo> activities) {
        // Elements are copied into the adapter's own list, so later changes to the caller's list
        // do not show here. A null argument just empties the adapter.
        this.activities.clear();
        if (activities != null)
            this.activities.addAll(activities);

        notifyDataSetChanged();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.banner_image);
        }
    }
}
