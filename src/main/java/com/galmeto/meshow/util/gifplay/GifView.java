/*
 * Plays an animated GIF in a view. setGifImage passes a stream, byte array or raw resource to a
 * new GifDecoder, with this view as its callback, after freeing any previous decoder. The decoder
 * reports progress through onParseComplete. Depending on imageType, that method either sets
 * currentBitmap and requests a redraw, or starts DrawThread. DrawThread pulls frames, stores each
 * in currentBitmap, posts a message, sleeps 100 ms and counts the frame. MyHandler then
 * invalidates the view and can fire onPlayEnd. The running flag and the decoder field are shared
 * across threads and decide when the loop stops.
 */
package com.galmeto.meshow.util.gifplay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.galmeto.kkcommon.util.Log;

import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * gif解码显示控件。
 */
public class GifView extends View implements GifAction {
	public enum GifImageType {
		/** 解码完成后再显示 */
		WAIT_FINISH(0),
		/** 和解码过程同步，解码到一帧，显示一帧 */
		SYNC_DECODER(1),
		/** 解码过程中先显示第一帧，解码完成后再播放 */
		COVER(2);

		final int value;

		GifImageType(int i) {
			this.value = i;
		}
	}

	public interface GifListenter{
		void onPlayEnd();
	}

	/**
	 * Volatile because DrawThread compares the decoder it captured against this field on each
	 * pass, so replacing it makes an old thread exit at its next check.
	 */
	private volatile GifDecoder decoder = null;
	private Bitmap currentBitmap = null;
	private volatile boolean running = true;// 用来控制线程退出
	private boolean paused = false;// 用来暂停绘制
	private int sizeMode = -1;// 缩放模式
	private int frameIndex = -1;
	private Rect destRect = null;

	private DrawThread drawThread = null;
	private GifImageType imageType = GifImageType.SYNC_DECODER;
	private boolean endNotified = false;
	private GifView.GifListenter gifListener;

	private MyHandler handler = new MyHandler(this);

	private static class MyHandler extends Handler{
		private WeakReference<GifView> viewRef;
		public MyHandler(GifView view){
			viewRef = new WeakReference<>(view);
		}
		@Override
		public void dispatchMessage(Message msg) {
			// Handles every message from DrawThread and sendRedraw. frameCounter starts at 1 and
			// DrawThread adds one per frame, so with 3 frames the check passes at 3. endNotified
			// is never cleared here, so onPlayEnd runs at most once per view.
			GifView view =viewRef.get();
			if (view == null)
				return;
			view.invalidate();
			if (view.decoder != null){
				int frameCount = view.decoder.getFrameCount();
				if ((view.frameCounter % frameCount) == 0 && view.gifListener != null && !view.endNotified){
					view.endNotified = true;
					view.gifListener.onPlayEnd();
				}
			}
		}
	}

	public GifView(Context context, AttributeSet attribute) {
		this(context, attribute, 0);
	}

	public GifView(Context context, AttributeSet attribute, int i) {
		super(context, attribute, i);
	}

	/**
	 * 解码过程中，Gif动画顺序显示每一帧图片
	 */
	private class DrawThread extends Thread {
		@Override
		public void run() {
			GifDecoder dec = decoder;
			if (dec == null)
				return;
			// The loop ends when the view is detached (running false), when a new image replaces
			// dec, when next() yields null, or when the handler is gone.
			while (running && dec == decoder) {
				if (paused) {
					SystemClock.sleep(10);
					continue;
				}
				// 获取下一帧图片
				GifFrame frame = dec.next();
				if (frame == null || dec != decoder)
					break;
				currentBitmap = frame.image;
				Handler handler = GifView.this.handler;
				if (handler != null) {
					Message m = handler.obtainMessage();
					handler.sendMessage(m);
					// 显示下一帧
					SystemClock.sleep(100);
					frameCounter += 1;
				} else {
					break;
				}
			}
		}
	}

	/**
	 * 放入图片流并开始解码
	 *
	 * @param is
	 */
	public void setGifImage(InputStream is) {
		setGifDecoderImage(is);
	}

	public void setGifImage(byte[] gif) {
		setGifDecoderImage(gif);
	}

	public void setGifImage(int resId) {
		Resources res = getResources();
		InputStream is = res.openRawResource(resId);
		setGifDecoderImage(is);
	}

	/**
	 * 设置显示方式，只在开始解码前有效
	 *
	 * @param mode
	 */
	public void setGifImageType(GifImageType mode) {
		// Ignored once a decoder exists, because onParseComplete reads imageType while decoding
		// runs.
		if (decoder == null)
			this.imageType = mode;
	}

	private int frameCounter = 1;
	@Override
	public void onParseComplete(boolean success, int parseState) {
		if (!success){
			return;
		}
		if (decoder != null) {
			// WAIT_FINISH acts only on state -1. COVER shows the decoder's image on 1 and starts
			// the thread on -1. SYNC_DECODER shows the image on 1, redraws on -1 and starts the
			// thread on any other state. The null checks on drawThread keep repeated callbacks
			// from starting a second thread.
			switch (imageType) {
				case WAIT_FINISH:
					if (parseState == -1) {
						// 解码完成
						if (decoder.getFrameCount() > 1) {
							// 启动绘制线程
							drawThread = new DrawThread();
							drawThread.start();
						} else {
							sendRedraw();
						}
					}
					break;
				case COVER:
					// 解码过程中，显示第一帧
					if (parseState == 1) {
						currentBitmap = decoder.getImage();
						sendRedraw();
					} else if (parseState == -1) {
						if (decoder.getFrameCount() > 1) {
							// 启动绘制线程
							if (drawThread == null) {
								drawThread = new DrawThread();
								drawThread.start();
							}
						} else {
							sendRedraw();
						}
					}
					break;
				case SYNC_DECODER:
					// 解码过程中，Gif动画按帧显示
					if (parseState == 1) {
						currentBitmap = decoder.getImage();
						sendRedraw();
					} else if (parseState == -1) {
						sendRedraw();
					} else {
						// 启动绘制线程
						if (drawThread == null) {
							drawThread = new DrawThread();
							drawThread.start();
						}
					}
					break;
			}
		} else {
			Log.logError("gif", "parse error");
		}
	}

	/**
	 * 获取帧数
	 */
	public int getFrameCount() {
		if (decoder == null)
			return 1;
		return decoder.getFrameCount();
	}

	/**
	 * 通知handler重绘当前view
	 */
	private void sendRedraw() {
		Handler handler = GifView.this.handler;
		if (handler != null) {
			Message m = handler.obtainMessage();
			handler.sendMessage(m);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (decoder == null)
			return;
		// Until DrawThread delivers a frame, this falls back to the decoder's current image.
		if (currentBitmap == null) {
			currentBitmap = decoder.getImage();
		}
		if (currentBitmap == null) {
			return;
		}
		int saveCount = canvas.getSaveCount();
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop());
		if (sizeMode == -1) {// 没有设置缩放模式
			canvas.drawBitmap(currentBitmap, 0, 0, null);
		} else {
			// With a scaling mode set, the whole bitmap is stretched into destRect, offset by the
			// padding translation above.
			canvas.drawBitmap(currentBitmap, null, destRect, null);
		}
		canvas.restoreToCount(saveCount);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int pleft = getPaddingLeft();
		int pright = getPaddingRight();
		int ptop = getPaddingTop();
		int pbottom = getPaddingBottom();

		int w;
		int h;

		// Example: a 100x50 GIF with 8 px padding on each side asks for 116x66. That is raised to
		// the suggested minimum, then resolveSize limits it to the parent's spec.
		if (decoder == null) {
			w = 1;
			h = 1;
		} else {
			// 图片的实际尺寸
			w = decoder.width;
			h = decoder.height;
		}

		w += pleft + pright;
		h += ptop + pbottom;

		// Check against our minimum height and width
		h = Math.max(h, getSuggestedMinimumHeight());
		w = Math.max(w, getSuggestedMinimumWidth());

		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		running = true;
		// Restarts only a thread that was started and has since exited, such as after
		// onDetachedFromWindow cleared running.
		if (drawThread != null && !drawThread.isAlive()) {
			drawThread = new DrawThread();
			drawThread.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		running = false;
		super.onDetachedFromWindow();
	}

	public GifListenter getGifListenter(){
		return gifListener;
	}
	public void setGifListenter(GifListenter gifListenter){
		this.gifListener = gifListenter;
	}

	// 加载图片数据，开始解码
	private void setGifDecoderImage(byte[] gif) {
		// Clears drawThread so that onParseComplete for the new decoder can start a fresh thread.
		// The old thread stops because its dec no longer equals decoder.
		if (decoder != null) {
			decoder.free();
			decoder = null;
		}
		drawThread = null;
		decoder = new GifDecoder(gif, this);
		decoder.start();
	}

	private void setGifDecoderImage(InputStream is) {
		if (decoder != null) {
			decoder.free();
			decoder = null;

		}
		drawThread = null;
		decoder = new GifDecoder(is, this);
		decoder.start();
	}
}
