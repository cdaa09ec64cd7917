/*
 * Feeds a ViewPager one page per photo, or a single placeholder page when the photo list is null
 * or empty. Each page inflates an item layout, loads its image with Glide and reports taps to
 * itemClickListener with the photo's index. notifyDataSetChanged sets pendingUpdates to the page
 * count, so the pager's next getItemPosition calls return POSITION_NONE and every page is rebuilt
 * instead of keeping old views.
 */
package com.galmeto.meshow.main.mynamecard;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.struct.PhotoNode;
import com.galmeto.meshow.R;

import java.util.ArrayList;

public class ProfilePageAdapter extends PagerAdapter {
    /**
     * Taken again from the container on every instantiateItem call.
     */
    private Context context;
    private ArrayList<PhotoNode> photos;
    private OnItemClickListener itemClickListener;
    // notifyDataSetChanged 后仍需强制重建的页面次数
    private int pendingUpdates = 0;

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the view that instantiateItem returned, which is why isViewFromObject
        // compares identity.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Returns 1 for a null or empty list so the pager still has a placeholder page.
        return (photos != null && photos.size() > 0) ? photos.size() : 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Example: with 3 photos, notifyDataSetChanged sets pendingUpdates to 3. The next three
        // calls decrement it and return POSITION_NONE, so those three pages are destroyed and
        // re-created. Calls after that fall back to the default result.
        return (pendingUpdates > 0 && pendingUpdates-- > 0) ? POSITION_NONE : super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        context = container.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.kk_meshow_product_detail_page_item, container, false);
        RelativeLayout rootView = view.findViewById(R.id.root_view);
        ImageView imageView = view.findViewById(R.id.item_img);

        if (photos != null && photos.size() > 0) {
            // Because getCount equals the list size here, the index equals the position. The
            // modulo still keeps it inside the list.
            final int index = position % photos.size();
            // A null photo leaves the inflated page with no image load and no click listener.
            if (photos.size() > index && null != photos.get(index)) {
                String imgUrl = photos.get(index).photoUrl;

                if (!TextUtils.isEmpty(imgUrl)) {
                    imageView.setVisibility(View.VISIBLE);
                    Glide.with(context).asBitmap().load(imgUrl)
                            .error(R.drawable.kk_product_detail_load_failed)
                            .into(imageView);
                } else {
                    // An empty URL shows the load-failed drawable directly without going through
                    // Glide.
                    imageView.setImageResource(R.drawable.kk_product_detail_load_failed);
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(index);
                        }
                    }
                });
            }
        } else {
            // The placeholder page loads a bundled drawable and has no click handling.
            imageView.setVisibility(View.VISIBLE);
            Glide.with(context).asBitmap().load(R.drawable.kk_profile_pic_bg)
                    .error(R.drawable.kk_product_detail_load_failed)
                    .into(imageView);
        }
        // The view must be added to the container and the same object returned, so that
        // isViewFromObject and destroyItem can match it.
        container.addView(view);
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // The counter is set before calling super, because super makes the pager run
        // getItemPosition right away.
        pendingUpdates = getCount();
        super.notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
