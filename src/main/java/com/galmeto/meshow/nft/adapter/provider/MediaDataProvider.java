/*
 * Binds an NFT detail resource row by loading its image through Glide as a bitmap. The ImageView's
 * height is then set so the image keeps its aspect ratio across the screen width minus padding.
 * The Glide target is stored in the view's tag, so a recycled holder can cancel its earlier load
 * before starting a new one.
 */
package com.galmeto.meshow.nft.adapter.provider;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galmeto.meshow.nft.nftdetail.items.NftDetailItems;
import com.galmeto.meshow.nft.nftdetail.response.NftDetailInfoBean;
import com.galmeto.meshow.nft.nftdetail.util.ScreenUtils;
import com.galmeto.meshow.room.R;

import org.jetbrains.annotations.NotNull;

public class MediaDataProvider extends BaseItemProvider<NftDetailItems> {

    /**
     * Read once when the class loads, so later display changes are not picked up.
     */
    private static final int screenWidth = ScreenUtils.getScreenWidth();

    @Override
    public int getLayoutId() {
        return R.layout.nft_media_data_item;
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, NftDetailItems data) {
        NftDetailInfoBean.GoodsDetailResourceListBean bean = data.resourceBean;
        // Rows without a resource bean are left untouched and keep whatever the recycled view last
        // showed.
        if (null == bean) {
            return;
        }
        ImageView imageView = holder.getView(R.id.media_image);

        // Clearing the previous target cancels its pending load, so an image requested for an
        // earlier row cannot land in this reused view.
        Object oldTarget = imageView.getTag();
        if (oldTarget instanceof CustomTarget) {
            Glide.with(context).clear((CustomTarget<?>) oldTarget);
        }
        CustomTarget<Bitmap> target = Glide.with(context)
                .asBitmap()
                .load(bean.getImageUrl())
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull final Bitmap resBitmap, @Nullable Transition<? super Bitmap> transition) {
                        ViewGroup.LayoutParams imageParam = imageView.getLayoutParams();
                        int width = resBitmap.getWidth();
                        int height = resBitmap.getHeight();
                        // scale the height to the available width, keeping the bitmap's aspect ratio
                        if(width != 0 && height != 0){
                            // Example: screenWidth 1080, padding 40 px and a 800x400 bitmap give a
                            // ratio of 2.0 and a height of (1080-40)/2 = 520.
                            imageParam.height = (int) ((screenWidth - context.getResources().getDimension(R.dimen.media_horizontal_padding)) / ((float)width / height));
                        } else {
                            // When the size is unknown, the height falls back to the full screen
                            // width.
                            imageParam.height = screenWidth;
                        }
                        imageView.setLayoutParams(imageParam);
                        imageView.setImageBitmap(resBitmap);
                    }
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // Restores the placeholder when Glide releases the bitmap, so the view
                        // stops drawing a bitmap that may be reused.
                        imageView.setImageDrawable(placeholder);
                    }
                });
        imageView.setTag(target);
    }

    @Override
    public int getItemViewType() {
        // The multi-type adapter matches this code against each item's type to route the item to
        // this provider.
        return 1;
    }

}
