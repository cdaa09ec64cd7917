/*
 * Full-window product pop whose banner pager loops through products. PageAdapter reports a huge
 * page count once there is more than one product and maps each pager position back to a product
 * index with modulo. PageChangeListener reads indicatorContainer, pageAdapter and currentPosition
 * directly to move the selected indicator dot.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.struct.ProductBannerInfo;
import com.galmeto.meshow.order.ProductDetailActivity;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;

public class LotteryDetailPop extends BaseFullPopWindow {
    LinearLayout indicatorContainer;
    PageAdapter pageAdapter;
    /**
     * Holds the raw pager position last selected, not a product index.
     */
    int currentPosition;

    protected LotteryDetailPop() {
        super(null);
    }


    public static class PageAdapter extends PagerAdapter {

        private ArrayList<ProductBannerInfo> products;
        private Context context;
        private ProductDetailActivity.ProductPageClickListener pageClickListener;

        // More than one product pages endlessly
        @Override
        public int getCount() {
            // Examples: null or empty products give 0 pages, one product gives 1, and three
            // products give Integer.MAX_VALUE.
            if (products==null){
                return 0;
            }
            return products.size()<=1?products.size():Integer.MAX_VALUE;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The object is the page view returned by instantiateItem, so it can be removed
            // directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Identity comparison works because each page view is its own key.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View productPagerView = LayoutInflater.from(context).inflate(R.layout.product_banner_item, container, false);
            ImageView imageView=productPagerView.findViewById(R.id.product_image);
            if (products != null && products.size() > 0) {
                // With 3 products, position 7 maps to product 1, so pages repeat endlessly in
                // order.
                int realPosition = position % products.size();
                if (products.size() > realPosition) {
                    ProductBannerInfo productInfo = products.get(realPosition);
                    if (productInfo != null) {
                        String productUrl = products.get(realPosition).productUrl;
                        // An empty URL shows the placeholder directly; a URL that fails to load
                        // falls back to the same placeholder through error().
                        if (!TextUtils.isEmpty(productUrl)) {
                            imageView.setVisibility(View.VISIBLE);
                            Glide.with(context).asBitmap()
                                    .load(productUrl)
                                    .error(R.drawable.product_placeholder)
                                    .into(imageView);
                        } else {
                            imageView.setImageResource(R.drawable.product_placeholder);
                        }

                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (pageClickListener != null) {
                                    // The listener receives the product index, not the raw pager
                                    // position.
                                    pageClickListener.onPageClick(realPosition);
                                }
                            }
                        });
                    }
                }
            }


            // The page is added even when there are no products, leaving a blank image.
            container.addView(productPagerView);
            return productPagerView;
        }

        public ArrayList<ProductBannerInfo> getProducts() {
            // Created lazily so callers can fill the list; it never returns null, which
            // PageChangeListener relies on.
            if (products == null) {
                products = new ArrayList<>();
            }
            return products;
        }
    }

}
