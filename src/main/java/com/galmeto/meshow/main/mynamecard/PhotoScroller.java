/*
 * Shows photo thumbnails in a horizontal strip inside one LinearLayout child, with an optional
 * trailing add cell. The container's views stay index-aligned with photoNodes: photo views come
 * first in list order and the add cell, if present, is last. setPhotoList rebuilds both, addPhoto
 * inserts before the add cell, and removePhoto drops the same index from both. Click listeners are
 * captured when each view is created, so they must be set before photos are added.
 */
package com.galmeto.meshow.main.mynamecard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.listener.OnActivityStateListener;
import com.galmeto.kkcommon.struct.PhotoNode;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.R;

import java.util.ArrayList;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * 照片横向滚动：自定义ScrollView
 */
public class PhotoScroller extends HorizontalScrollView implements OnActivityStateListener {

	private final String TAG = "PhotoScroller";
	private Context context;
	/**
	 * A pixel offset subtracted from the container width when scrolling to the end. It is computed
	 * once, minus 15dp, from the screen width in setPhotoList or from this view's width in
	 * onMeasure, whichever runs first.
	 */
	private int scrollWidth;
	private ArrayList<PhotoNode> photoNodes;
	private LinearLayout container;
	private View.OnClickListener clickListener;
	private View.OnLongClickListener longClickListener;

	public PhotoScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public PhotoScroller(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();

	}

	private void initViews() {
		Log.logVerbose(TAG, "initViews");
		container = new LinearLayout(context);
		this.addView(container);
		photoNodes = new ArrayList<PhotoNode>();
	}

	/**
	 * 清除持有引用
	 */
	private void clearState() {
		// Also clears the listeners and nulls the list, so the scroller must not be filled or
		// edited again after onActivityDestroyed.
		if (container != null)
			container.removeAllViews();
		clickListener = null;
		longClickListener = null;
		if (photoNodes != null) {
			photoNodes.clear();
			photoNodes = null;
		}
	}

	/**
	 * 创建单张照片视图
	 */
	@NotNull
	private View createPhotoView(LayoutInflater inflater, PhotoNode node) {
		View photo = inflater.inflate(R.layout.kk_meshow_namecard_photo_item, container, false);
		ImageView img = photo.findViewById(R.id.photo_img);
		// The PhotoNode stored as the image's tag tells the shared click and long-click listeners
		// which photo was touched.
		img.setTag(node);
		img.setOnClickListener(clickListener);
		img.setOnLongClickListener(longClickListener);
		// Thumbnails are requested at 128x128 from thumbUrl rather than from the full photo URL.
		GlideUtil.loadImage(img, node.thumbUrl, requestOptions -> requestOptions.setSize(128, 128));
		return photo;
	}

	/**
	 * 添加照片
	 */
	@SuppressLint("InflateParams")
	public void addPhoto(PhotoNode item) {
		int photoSize = photoNodes.size();
		int viewCount = container.getChildCount();
		Log.logDoTaskMsgIn(TAG, "viewCount = " + viewCount + "  -- photoSize=" + photoSize);
		// A photo is added only when one view more than the photos exists, which is the add cell.
		// For example, 3 photos and 4 views insert the new photo at index 3, just before the add
		// cell. Without an add cell the photo is dropped and an error is logged.
		if (viewCount > photoSize) {
			Log.logDoTaskMsgIn(TAG, "add photo " + photoSize + " -> " + item);
			photoNodes.add(item);
			LayoutInflater inflater = LayoutInflater.from(context);
			container.addView(createPhotoView(inflater, item), photoSize);
		} else {
			Log.logError(TAG, "view photo only");
		}
	}

	/**
	 * 滚动到指定位置
	 */
	public void scrollToEnd() {
		// For example, a 1200px container with a scrollWidth of 1065 scrolls to x=135; if
		// scrollWidth is still 0, the target is the container's full width.
		smoothScrollTo(container.getWidth() - scrollWidth, 0);
	}

	public void clearPhotos() {
		if (photoNodes != null)
			photoNodes.clear();
		// Unlike clearState, this keeps the list object and the listeners, so the strip can be
		// filled again.
		container.removeAllViews();
	}

	/**
	 * 设置照片列表
	 */
	@SuppressLint("InflateParams")
	public void setPhotoList(ArrayList<PhotoNode> photoNodes, boolean showAddButton) {
		Log.logVerbose(TAG, "setPhotoList-" + showAddButton + ",scrollWidth=" + scrollWidth);
		if (this.photoNodes != null && this.photoNodes.size() > 0) {
			this.photoNodes.clear();
		}

		if (container != null && container.getChildCount() > 0) {
			container.removeAllViews();
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		if (photoNodes != null) {
			// The caller's list is copied, so later changes to it are not reflected here.
			this.photoNodes.addAll(photoNodes);
		}
		if (photoNodes != null) {
			for (PhotoNode node : photoNodes) {
				View view = createPhotoView(inflater, node);
				container.addView(view);
			}
		}
		// The add cell gets the click listener but no long-click listener and no tag, which is how
		// a listener can tell it apart from a photo.
		if (showAddButton) {
			View add = inflater.inflate(R.layout.kk_meshow_namecard_photo_item, container, false);
			ImageView img = add.findViewById(R.id.photo_img);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setImageResource(R.drawable.kk_add_photo_img_pressed);
			img.setOnClickListener(clickListener);
			container.addView(add);
		}

		if (scrollWidth == 0) {
			// Fallback used before the first measure: a 1080px screen at density 3 gives 1080 - 45
			// = 1035.
			scrollWidth = (int) (Global.screenWidth - Global.density * 15);
		}
	}

	@Override
	public void onActivityResumed() {
		Log.logDoTaskMsgIn(TAG, "onActivityResumed");
	}

	@Override
	public void onActivityPaused() {
		Log.logDoTaskMsgIn(TAG, "onActivityPaused");
	}

	@Override
	public void onActivityDestroyed() {
		Log.logDoTaskMsgIn(TAG, "onActivityDestroy");
		clearState();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Only the first non-zero width is used; once scrollWidth is set, it is not recomputed
		// even if the view's size changes.
		if (scrollWidth == 0 && getWidth() != 0) {
			// 偏移量 = view的宽度 - 15dp的边距
			scrollWidth = (int) (getWidth() - 15 * Global.density);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	/**
	 * item点击事件
	 */
	public void setPhotoCilckListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setPhotoLongClickListener(View.OnLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}

	public void removePhoto(PhotoNode node) {
		// A null node fails at once with a NullPointerException carrying the message "PhotoNode
		// null".
		Objects.requireNonNull(node, "PhotoNode null");

		int index = -1;
		for (int i = 0; i < photoNodes.size(); i++) {
			// Matches by photoId rather than by object identity, so a different PhotoNode instance
			// for the same photo is still found; the first match wins.
			if (photoNodes.get(i) != null && photoNodes.get(i).photoId == node.photoId) {
				index = i;
				break;
			}
		}
		if (index < 0) {
			Log.logError(TAG, "no this photoNode be found in list" + "-" + index);
			return;
		} else {
			photoNodes.remove(index);

			// The same index is valid for the view because photo views come before the add cell,
			// in list order.
			container.removeViewAt(index);
		}
	}
}
