/*
 * Loads images with Glide into ImageViews, into view backgrounds, and into bitmap callbacks. Most
 * ImageView helpers end in loadImageInternal. It builds one request on the application-wide Glide
 * instance, lets a Modifier callback choose a target size and a KKRequestBuilderWrap callback
 * choose placeholder, error and crop options, then applies both and hands the request to a
 * KKCustomViewTarget. Sizes set through Modifier are scaled by scaleDimension according to the
 * global image scale level. Several helpers that have a placeholder show it directly for an empty
 * url and make no request. Background loaders reach their view only through a weak reference and
 * KKNullCheck.callIfAlive.
 */
package com.galmeto.kkcommon.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;

import java.lang.ref.WeakReference;

/**
 * 图片下载工具类
 */
public class GlideUtil {

	/**
	 * scale放大倍率，改成int
	 */
	public static int scaleSizeValue(int px) {
		// Gives the same result as getScaledSize: at scale level 1, px 100 gives 70.
		return scaleDimension(px);
	}

	/**
	 * 按缩放等级换算尺寸
	 */
	public static int getScaledSize(int px) {
		return scaleDimension(px);
	}

	/**
	 * 加载网络图片
	 */
	public static void loadUrlImage(String serverUrl, ImageView imageView) {
		// A null or empty url makes no request and leaves the view unchanged.
		if (!TextUtils.isEmpty(serverUrl)) {
			loadImageUrl(imageView, serverUrl);
		}
	}

	/**
	 * 加载图片
	 */
	public static void loadImageWithSize(Context context, int width, int height, String serverUrl, final ImageView outsideImageView) {
		if (!TextUtils.isEmpty(serverUrl)) {

			// Width and height pass through Modifier.setSize and are scaled there, and one
			// placeholder drawable serves for both loading and error.
			loadImageWithConfig(outsideImageView, serverUrl, modifier -> {
				modifier.setSize(width, height);
			}, wrap -> {
				int defaultResId = com.galmeto.kkcommon.R.drawable.kk_image_placeholder;
				wrap.setPlaceholderResId(defaultResId).setErrorResId(defaultResId);
			});
		}
	}

	/**
	 * 加载图片
	 */
	public static void loadImageSimple(Context context, int width, int height, String source,  final ImageView outsideImageView) {
		if (!TextUtils.isEmpty(source)) {
			// Unlike loadImageWithSize, no placeholder or error resource is configured, so
			// KKCustomViewTarget receives only what Glide supplies by default.
			loadImage(outsideImageView, source, modifier -> modifier.setSize(width, height));
		}
	}

	/**
	 * 加载正方形图片
	 */
	public static void loadImageWithId(Context context, int size, String source,  final ImageView outsideImageView) {
		// The single size is used for both width and height.
		loadImageSimple(null, size, size, source, outsideImageView);
	}

	/**
	 * 加载正方形图片
	 */
	public static void loadImageSized(Context context, int randomSex, int size, String url, ImageView views) {
		// randomSex selects the gender placeholder inside loadImageWithSizeFallback, and size
		// becomes a square.
		loadImageWithSizeFallback(randomSex, size, url, views);
	}

	/**
	 * 加载图片资源
	 */
	public static void loadImageWithFallback(Context context, int width, int height, String url, int defaultRandom, ImageView views) {
		loadImageWithResource(width, height, url, defaultRandom, views);
	}

	/**
	 * 加载图片资源
	 * @param width 宽
	 * @param height 高
	 * @param url 图片地址
	 * @param defaultRandom 默认图
	 * @param imageView 目标控件
	 */
	public static void loadImageWithResource(int width, int height, String url, int defaultRandom, ImageView imageView) {
		int defaultResId = ResourceUtil.getGenderPlaceholderRes(defaultRandom);
		// The placeholder is set before the empty-url check, so an empty url still leaves the
		// gender placeholder visible.
		imageView.setImageResource(defaultResId);

		if (TextUtils.isEmpty(url)) {
			return;
		}

		// Adds centerCrop, uses the same placeholder for loading and error, and scales the size
		// through setSize.
		loadImageWithConfig(imageView, url, modifier -> {
			modifier.setSize(width, height);
		}, wrap -> {
			wrap.setPlaceholderResId(defaultResId);
			wrap.setErrorResId(defaultResId);
			wrap.centerCrop();
		});
	}

	/**
	 * 按缩放等级设置宽高
	 */
	public static <T> RequestBuilder<T> applyScaledSize(Modifier modifier, int width, int height) {
		// setSize applies the scale level once: at scale level 2, 100 becomes 80.
		modifier.setSize(width, height);
		// setSize only records the size on the Modifier. It reaches Glide only when
		// loadImageInternal or a background loader reads width and height.
		return modifier.requestBuilder;
	}

	/**
	 * 加载图片
	 */
	public static void loadImageResWithModifier(ImageView outsideImageView, @DrawableRes int outsideResId, Callback1<Modifier> modifierFun) {
		// The drawable id becomes the Object source, so Glide loads it as an Integer resource
		// model.
		loadImageInternal(outsideImageView, outsideResId, modifierFun, null, null);
	}

	/**
	 * 加载图片
	 */
	public static void loadImageRes(ImageView outsideImageView, @DrawableRes int resId) {
		loadImageInternal(outsideImageView, resId, null, null, null);
	}

	/**
	 * 加载正方形图片
	 */
	public static void loadResourceImage(int size, String url, ImageView imageView) {
		loadImageSimple(null, size, size, url, imageView);
	}


	/**
	 * 加载图片
	 */
	public static void loadImageUrl(ImageView outsideImageView, String outsideUrl) {
		// With no callbacks, override receives Integer.MIN_VALUE for both sides and the image
		// loads at its own size.
		loadImageInternal(outsideImageView, outsideUrl, null, null, null);
	}

	/**
	 * 加载图片
	 */
	public static void loadImage(ImageView outsideImageView, String source, Callback1<Modifier> callback) {
		loadImageInternal(outsideImageView, source, callback, null, null);
	}

	/**
	 * 加载图片
	 */
	public static void loadImageWithConfig(ImageView imageView, String url, Callback1<Modifier> callback, Callback1<KKRequestBuilderWrap> wrapFunction) {
		loadImageInternal(imageView, url, callback, wrapFunction, null);
	}


	/**
	 * 加载头像
	 * @param width 宽
	 * @param url 头像地址
	 * @param outsideImageView 目标控件
	 */
	public static void loadAvatarNoSex(Context context, int width, String url, ImageView outsideImageView) {

		// The drawable is looked up by name. It is shown directly for an empty url, and otherwise
		// used as both placeholder and error image.
		int defaultResId = ResourceUtil.getDrawableIdByName("kk_head_avatar_nosex");

		if (TextUtils.isEmpty(url)) {
			outsideImageView.setImageResource(defaultResId);

		} else {
			loadImageWithConfig(outsideImageView, url,
					modifier -> modifier.setSize(width),
					wrap -> wrap.setPlaceholderResId(defaultResId).setErrorResId(defaultResId));
		}
	}



	/**
	 * 头像下载
	 *
	 * @param context         上下文
	 * @param sex             性别
	 * @param width           宽
	 * @param url             头像地址
	 * @param outsideCallback 回调
	 */
	public static void loadAvatarBitmap(Context context, int sex, int width, String url, Callback1<Bitmap> outsideCallback) {

		// A sex of 0 selects the women avatar and any other value the men avatar. The lookup runs
		// even when the callback is null.
		int defaultResId = sex == 0 ? ResourceUtil.getDrawableIdByName("kk_head_avatar_women") : ResourceUtil.getDrawableIdByName("kk_head_avatar_men");

		// 如果回调为空，则直接返回
		if (outsideCallback == null) {
			return;
		}

		// Decoded once per call and reused for an empty url and for a failed load. Unlike a
		// successful load, it is not passed through toCircleBitmap.
		Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), defaultResId);

		if (TextUtils.isEmpty(url)) {
			outsideCallback.invoke(defaultBitmap);
			return;
		}

		CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {

			@Override
			public void onLoadFailed(@Nullable Drawable errorDrawable) {
				outsideCallback.invoke(defaultBitmap);
			}

			@Override
			public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
				// Only successfully loaded bitmaps go through BitmapUtils.toCircleBitmap before
				// reaching the callback.
				Bitmap circleBitmap = BitmapUtils.toCircleBitmap(resource);
				outsideCallback.invoke(circleBitmap);
			}

			@Override
			public void onLoadCleared(@Nullable Drawable placeholder) {

			}
		};

		// override(width) requests a width-by-width square, and unlike Modifier.setSize it is not
		// scaled by the image scale level.
		Glide.with(context).asBitmap().override(width).load(url).into(target);
	}


	/**
	 * 加载异步图片
	 */
	public static void loadImageConditional(int sex, int size, String url, ImageView imageView, boolean useGender) {

		// useGender chooses between two ResourceUtil lookups for the same sex value. No error
		// drawable is set, only a loading placeholder.
		int defaultResId = useGender ? ResourceUtil.getGenderPlaceholderRes(sex) : ResourceUtil.getPlaceholderRes(sex);

		if (TextUtils.isEmpty(url)) {
			imageView.setImageResource(defaultResId);

		} else {
			loadImageWithConfig(imageView, url,
					modifier -> modifier.setSize(size),
					wrap -> wrap.setPlaceholderResId(defaultResId));
		}
	}

	/**
	 * 加载图片
	 */
	public static void loadImageWithFallbackRes(int sex, String url, ImageView imageView) {
		int defaultResId = ResourceUtil.getGenderPlaceholderRes(sex);

		if (TextUtils.isEmpty(url)) {
			imageView.setImageResource(defaultResId);
		} else {
			// The null Modifier callback leaves both sides at Integer.MIN_VALUE, so the image
			// loads at its own size.
			loadImageWithConfig(imageView,
					url, null,
					wrap -> wrap.setPlaceholderResId(defaultResId));
		}
	}


	/**
	 * 加载图片
	 */
	public static void loadImageWithSizeFallback(int sex, int size, String url, ImageView imageView) {

		int defaultResId = ResourceUtil.getGenderPlaceholderRes(sex);

		if (TextUtils.isEmpty(url)) {
			imageView.setImageResource(defaultResId);
		} else {
			// setSize with one value gives a square of the scaled size.
			loadImageWithConfig(imageView,
					url,
					modifier -> modifier.setSize(size),
					wrap -> wrap.setPlaceholderResId(defaultResId));
		}
	}


	/**
	 * 加载图片
	 */

	public static void loadImageOrResource(int resourceId, String url, ImageView imageView) {
		if (TextUtils.isEmpty(url)) {
			// resourceId goes through getPlaceholderRes rather than being shown as is, and a
			// non-empty url loads with no placeholder.
			imageView.setImageResource(ResourceUtil.getPlaceholderRes(resourceId));
		} else {
			loadImageUrl(imageView, url);
		}
	}

	/**
	 * 加载背景图
	 */
	public static void setBackgroundUrl(View view, String url) {
		loadBackground(view, url, null);
	}


	/**
	 * 设置自定义背景
	 * @param view 目标控件
	 * @param url 图片地址
	 * @param modifierFun 尺寸设置
	 */
	public static void loadBackground(View view, String url, Callback1<Modifier> modifierFun) {

		// The target captures only this weak reference, not the view itself, so a pending request
		// does not hold the view.
		final WeakReference<View> viewWeakReference = new WeakReference<>(view);

		// The request is tied to the application rather than to the view's lifecycle, and the url
		// is not checked for emptiness first.
		RequestBuilder requestBuilder = Glide.with(KKCommonApplication.getInstance()).load(url);
		Modifier<Drawable> modifier = new Modifier<>(requestBuilder);
		if (modifierFun != null) {
			modifierFun.invoke(modifier);
		}

		// If modifierFun sets nothing, both dimensions stay Integer.MIN_VALUE, which CustomTarget
		// accepts as original size.
		requestBuilder.into(new CustomTarget<Drawable>(modifier.width, modifier.height) {
			@Override
			public void onLoadCleared(@Nullable Drawable placeholder) {
				// The placeholder may be null, which removes the background.
				KKNullCheck.callIfAlive(viewWeakReference, (targetView) -> targetView.setBackgroundDrawable(placeholder));
			}

			@Override
			public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
				KKNullCheck.callIfAlive(viewWeakReference, (targetView) -> targetView.setBackgroundDrawable(resource));
			}
		});
	}

	/**
	 * 设置背景-单独使用
	 */
	public static void setBackgroundResource(View view, @DrawableRes int res){
		setBackgroundRes(view, res, null);
	}

	/**
	 * 设置背景
	 * @param view 目标控件
	 * @param res 资源id
	 * @param modifierFun 尺寸设置
	 */
	public static void setBackgroundRes(View view, @DrawableRes int res, Callback1<Modifier> modifierFun) {

		final WeakReference<View> viewWeakReference = new WeakReference<>(view);

		RequestBuilder requestBuilder = Glide.with(KKCommonApplication.getInstance()).load(res);
		Modifier<Drawable> modifier = new Modifier<>(requestBuilder);
		if (modifierFun != null) {
			modifierFun.invoke(modifier);
		}

		requestBuilder.into(new CustomTarget<Drawable>(modifier.width, modifier.height) {
			@Override
			public void onLoadCleared(@Nullable Drawable placeholder) {
				KKNullCheck.callIfAlive(viewWeakReference, (targetView) -> targetView.setBackgroundDrawable(placeholder));
			}

			@Override
			public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
				// setBackground exists from API 16 onward. Older releases use
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					KKNullCheck.callIfAlive(viewWeakReference, (targetView) -> targetView.setBackground(resource));
				} else {
					KKNullCheck.callIfAlive(viewWeakReference, (targetView) -> targetView.setBackgroundDrawable(resource));
				}

			}
		});
	}

	/**
	 * 加载Bitmap类型图片
	 */
	public static void loadBitmap(Context context, String outsideServerUrl, Callback1<Bitmap> outsideCallback) {

		// The callback runs only on success. A null context, an empty url or a failed load leaves
		// it uncalled, because onLoadFailed keeps CustomTarget's default.
		if (context == null || TextUtils.isEmpty(outsideServerUrl)) {
			return;
		}
		Glide.with(context).asBitmap().load(outsideServerUrl)
				.into(new CustomTarget<Bitmap>() {
					@Override
					public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
						outsideCallback.invoke(resource);
					}

					@Override
					public void onLoadCleared(@Nullable Drawable placeholder) {
					}
				});

	}

	/**
	 * 加载图片，内部方法
	 */
	private static void loadImageInternal(ImageView imageView, Object source, Callback1<Modifier> callback, Callback1<KKRequestBuilderWrap> wrapFunction, Callback0 doneCallback) {

		KKCommonApplication application = KKCommonApplication.getInstance();

		// source may be a url String or a drawable id, and Glide picks the loader from its type.
		RequestBuilder requestBuilder = Glide.with(application).load(source);
		Modifier modifier = new Modifier<>(requestBuilder);
		KKRequestBuilderWrap wrap = new KKRequestBuilderWrap(requestBuilder);

		// Both callbacks run before the builder is finished, so the size and options they set are
		// in place when they are applied below.
		if (callback != null) {
			callback.invoke(modifier);
		}

		if (wrapFunction != null) {
			wrapFunction.invoke(wrap);
		}

		// The wrap's options are applied first, then override takes the Modifier size.
		requestBuilder.apply(wrap.getRequestOptions()).override(modifier.width, modifier.height);

		// doneCallback runs only after a successful load, and every helper in this class passes
		// null.
		KKCustomViewTarget target = new KKCustomViewTarget(imageView, doneCallback);

		requestBuilder.into(target);
	}

	/**
	 * 宽高设置
	 * @param <T>
	 */
	public static class Modifier<T> {

		/**
		 * Integer.MIN_VALUE equals Glide's Target.SIZE_ORIGINAL, so an unset side asks for the
		 * source's own size.
		 */
		int width = Integer.MIN_VALUE;

		int height = Integer.MIN_VALUE;

		RequestBuilder<T> requestBuilder;

		public Modifier(RequestBuilder<T> builder) {
			this.requestBuilder = builder;
		}

		/**
		 * One value gives a square: setSize(100) at scale level 3 stores 90 for both sides. A
		 * second value then replaces only the height, so setSize(100, 50) at level 0 gives 100 by
		 * 50. With no arguments, the size is unchanged.
		 */
		public RequestBuilder<T> setSize(int... width) {
			if (width.length > 0) {
				this.width = scaleDimension(width[0]);
				this.height = scaleDimension(width[0]);
			}

			if (width.length > 1) {
				this.height = scaleDimension(width[1]);
			}

			return this.requestBuilder;
		}

		public RequestBuilder<T> setAdjustedSize(int... width) {

			// Before any argument is read, the stored size goes through Util.dpToPx2, including
			// the Integer.MIN_VALUE defaults. With no arguments, only this conversion takes
			// effect.
			this.width = Util.dpToPx2(this.width);
			this.height = Util.dpToPx2(this.height);

			if (width.length > 0) {
				// Each argument is converted by Util.dpToPx2 first and then scaled.
				this.width = scaleDimension(Util.dpToPx2(width[0]));
				this.height = scaleDimension(Util.dpToPx2(width[0]));
			}

			if (width.length > 1) {
				this.height = scaleDimension(Util.dpToPx2(width[1]));
			}

			return this.requestBuilder;
		}

		/** Rounds the corners by the given radius in pixels. */
		public RequestBuilder<T> setRadius(int radius) {
			// The transform is added to the shared builder, so it takes effect when the request is
			// later started.
			return this.requestBuilder.transform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(radius));
		}
	}


	/**
	 * Levels 1, 2 and 3 multiply by 0.7, 0.8 and 0.9 and truncate toward zero, so 155 at level 1
	 * gives 108.5 and then 108. Level 0 and any unknown level return the value unchanged.
	 */
	public static int scaleDimension(int value) {
		int result;
		switch (Global.getImageScaleLevel()) {
			case 1:
				result = (int) (0.7 * value);
				break;

			case 2:
				result = (int) (0.8 * value);
				break;

			case 3:
				result = (int) (0.9 * value);
				break;

			case 0:
			default:
				result = value;
				break;
		}
		return result;
	}

	/**
	 * Writes every request state onto the ImageView: loading and clearing show the placeholder,
	 * failure shows the error drawable, and success shows the image and then runs the optional
	 * callback.
	 */
	public static class KKCustomViewTarget extends CustomViewTarget<ImageView, Drawable> {

		private Callback0 callback;

		public KKCustomViewTarget(@NonNull ImageView view, Callback0 callback) {
			super(view);

			this.callback = callback;
		}

		@Override
		public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

			getView().setImageDrawable(resource);
			if (this.callback != null) {
				this.callback.invoke();
			}
		}

		@Override
		public void onLoadFailed(@Nullable Drawable errorDrawable) {
			// errorDrawable may be null when no error resource was set, in which case the image is
			// cleared.
			getView().setImageDrawable(errorDrawable);
		}

		@Override
		protected void onResourceCleared(@Nullable Drawable placeholder) {
			getView().setImageDrawable(placeholder);
		}

		@Override
		protected void onResourceLoading(@Nullable Drawable placeholder) {
			getView().setImageDrawable(placeholder);
		}
	}

	/**
	 * 为请求设置渐入效果
	 */
	public static KKRequestBuilderWrap withCrossFade(KKRequestBuilderWrap wrap) {
		return wrap.transition(crossFadeOptions());
	}

	/**
	 * 设置渐入效果
	 */
	public static DrawableTransitionOptions crossFadeOptions() {
		// With cross-fade enabled, the previous drawable fades out while the new one fades in.
		return DrawableTransitionOptions.with(new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build());
	}
}
