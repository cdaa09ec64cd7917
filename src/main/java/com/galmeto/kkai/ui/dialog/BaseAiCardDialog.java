/*
 * Base dialog for AI cards: it inflates the shared card layout, blocks outside touches and closes
 * on a cover tap. Subclasses override setupViews, call super, and then rewire the buttons.
 * setCardInfo stores info and loads smallPicture through Glide. When the bitmap arrives,
 * showPicture sizes avatarImage and a blurred copy in qrImage to the card width.
 */
package com.galmeto.kkai.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.galmeto.kkai.R;
import com.galmeto.kkai.databinding.KkAiCardDialogBinding;
import com.galmeto.kkai.ui.struct.AiInfo;
import com.galmeto.kkcommon.dialog.BaseDialog;
import com.galmeto.kkcommon.util.GaussianBlurUtil;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;

public class BaseAiCardDialog extends BaseDialog {
    /**
     * Pixel sizes computed once, when the class loads, from dp values.
     */
    private static final int IMAGE_WIDTH = Util.dpToPx2(255.0F);
    private static final int IMAGE_HEIGHT = Util.dpToPx2(380.0F);

    /**
     * Stays null until setCardInfo receives a non-null value.
     */
    protected AiInfo info;
    protected KkAiCardDialogBinding binding;

    public BaseAiCardDialog(Context context) {
        super(context, R.style.〇Ooo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = KkAiCardDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setCanceledOnTouchOutside(false);
        // Called after setContentView so that binding exists for subclass overrides.
        setupViews();
    }

    /**
     * 点击 coverImage 关闭卡片
     */
    private void onCancelClick(View view) {
        this.dismiss();
    }

    /**
     * 统一初始化卡片视图容器
     */
    protected void setupViews() {
        binding.coverImage.setOnClickListener(this::onCancelClick);
    }

    /**
     * 展示封面及其模糊背景：按宽度等比缩放，高度不足卡片高度时居中裁剪，否则拉伸填满
     */
    private void showPicture(Bitmap bitmap) {
        // Zero sizes would cause a division by zero below.
        if (bitmap == null || bitmap.getHeight() == 0 || bitmap.getWidth() == 0) {
            return;
        }
        // Height at the card's width, keeping the aspect ratio. Example: a 500x1000 bitmap gives
        // twice IMAGE_WIDTH, about 510dp, which is at least IMAGE_HEIGHT, so FIT_XY is used.
        int imgHeight = IMAGE_WIDTH * bitmap.getHeight() / bitmap.getWidth();
        if (imgHeight < IMAGE_HEIGHT) {
            // 按宽度缩放后高度不足，改用卡片高度并居中裁剪
            binding.avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            binding.qrImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imgHeight = IMAGE_HEIGHT;
        } else {
            binding.avatarImage.setScaleType(ImageView.ScaleType.FIT_XY);
            binding.qrImage.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        // Equals 1 minus (380dp − 144dp) divided by imgHeight; at imgHeight = IMAGE_HEIGHT this is
        // about 1 − 236/380 ≈ 0.38, and it grows for taller images.
        float blurDegree = 1.0f - ((IMAGE_HEIGHT - Util.dpToPx2(144.0F)) * 1.0f / imgHeight);
        // Both image views get the same height so the blurred copy lines up with the sharp one.
        binding.avatarImage.getLayoutParams().height = imgHeight;
        binding.qrImage.getLayoutParams().height = imgHeight;

        binding.avatarImage.setImageBitmap(bitmap);
        binding.qrImage.setImageBitmap(GaussianBlurUtil.blur(getContext(), bitmap, blurDegree, 6.0F));
    }

    /**
     * 设置卡片数据
     */
    public void setCardInfo(AiInfo info) {
        // A null value keeps the previous info and picture.
        if (info == null) {
            return;
        }
        this.info = info;
        if (!TextUtils.isEmpty(info.smallPicture)) {
            GlideUtil.loadBitmap(getContext(), info.smallPicture, this::showPicture);
        }
    }

}
