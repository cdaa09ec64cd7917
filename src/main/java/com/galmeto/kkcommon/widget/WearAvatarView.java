/*
 * Stacks a circular avatar under a decoration frame sized relative to the avatar, and the frame
 * can be a static image, a PAG animation or an SVGA animation. The constructor builds the child
 * views from the XML attributes. showWearByType and updateWear choose the layer by type (1 PAG, 2
 * SVGA, anything else a Glide-loaded image), hide and stop the other layers, and record
 * currentUrl. Asynchronous loads compare their URL with currentUrl before playing, so results for
 * a replaced wear are dropped. Detaching frees animation resources and sets pendingReattach, and
 * the next attach replays the recorded wear through showWearByType.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.PAGUtil;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;

import java.net.MalformedURLException;
import java.net.URL;

import org.libpag.PAGView;

public class WearAvatarView extends RelativeLayout {
    private PAGView pagView;

    /**
     * Stays -1 until showWearByType sets it; updateWear changes only currentUrl, so a wear set
     * through updateWear alone is not replayed on reattach.
     */
    private int currentType = -1;
    private String currentUrl;
    // 标记是否处于"应重新显示"状态（例如窗口 detach）
    private boolean pendingReattach = false;

    private ImageView wearImageView;
    private RelativeLayout.LayoutParams wearLayoutParams;
    private CircleImageView avatarView;
    private int borderWidth;
    private boolean enableCircleMask;
    private SVGAImageView svgaView;

    public WearAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private Context context;
    private int avatarSize;
    private int topMargin;
    private boolean noTopMargin;
    private int wearWidth;
    private int wearHeight;


    private void resetSvga() {
        if (svgaView != null) {
            // Setting the tag to false marks any pending SVGA decode as stale, since its
            // onComplete only shows the result while the tag is true.
            svgaView.setTag(false);
            svgaView.stopAnimation();
            svgaView.setImageDrawable(null);
        }
    }

    private void playPag(String path) {
        if (pagView != null) {
            pagView.setPath(path);
            pagView.setRepeatCount(-1);
            pagView.play();
        }
    }

    public WearAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WearAvatarView);
        avatarSize = ta.getDimensionPixelSize(R.styleable.WearAvatarView_avatarSize, 0);
        // Read as a plain number of dp and converted with dpToPx each time it is applied.
        borderWidth = ta.getInt(R.styleable.WearAvatarView_avatarBorderWidth, 0);
        enableCircleMask = ta.getBoolean(R.styleable.WearAvatarView_enableCircleMask, true);
        noTopMargin = ta.getBoolean(R.styleable.WearAvatarView_noTopMargin, false);

        ta.recycle();

        final int originWearWidth = 52;
        final int originWearHeight = 55;
        final int originAvatarSize = 34;

        // Keeps the frame's design proportion of 52 × 55 around a 34-unit avatar; an avatarSize of
        // 68 px gives a 104 × 110 px frame.
        wearWidth = (int)(avatarSize / (float)originAvatarSize * originWearWidth);
        wearHeight = (int)(avatarSize / (float)originAvatarSize * originWearHeight);

        wearLayoutParams = new RelativeLayout.LayoutParams(wearWidth, wearHeight);
        wearLayoutParams.addRule(CENTER_HORIZONTAL);

        wearImageView = new ImageView(this.context);
        // The static image, the PAG view and the lazily added SVGA view share wearLayoutParams, so
        // every frame layer fills the same horizontally centered box.
        addView(wearImageView, wearLayoutParams);

        // In the layout editor preview no PAG view is created and pagView stays null.
        if (!isInEditMode()) {
            pagView = new PAGView(context);
            addView(pagView, wearLayoutParams);
        }

        // Pushes the avatar down so it sits inside the frame; a 104 px frame and a 68 px avatar
        // give an 18 px margin.
        topMargin = (int)((wearWidth - avatarSize) / 2f);
        if (noTopMargin) {
            topMargin = 0;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(avatarSize, avatarSize);
        layoutParams.setMargins(0, topMargin, 0, 0);
        layoutParams.addRule(CENTER_HORIZONTAL);

        avatarView = new CircleImageView(this.context);
        avatarView.setBorderWidth(dpToPx(borderWidth));
        avatarView.setBorderColor(ContextCompat.getColor(this.context, R.color.avatar_border_color));
        avatarView.setImageResource(R.drawable.default_avatar);
        // Index 0 places the avatar beneath the frame layers added earlier, so the frame draws on
        // top of it.
        addView(avatarView, 0, layoutParams);
    }

    public ImageView prepareWearImage(boolean addWear) {
        // Applies the avatar placement for the chosen mode and returns the frame ImageView as the
        // Glide target.
        setCivAvatarAddWear(addWear);
        return wearImageView;
    }

    public void updateWear(boolean addWear, int type, int imageSize, String url) {
        // Set before any loading so the PAG callback below can tell whether a newer call has
        // replaced this URL.
        currentUrl = url;
        if (type == 1) {
            setCivAvatarAddWear(addWear);
            wearImageView.setVisibility(GONE);
            resetSvga();
            pagView.setVisibility(VISIBLE);
            if (pagView.isPlaying()) {
                pagView.stop();
            }
            // Unlike showWearByType, this path never resumes a loaded file: it stops playback,
            // frees the cache and, for a non-empty URL, loads again.
            pagView.freeCache();

            if (!TextUtils.isEmpty(url)) {
                PAGUtil.loadPagFile(url, new Callback1<String>() {
                    @Override
                    public void invoke(String path) {
                        // post runs playback on the view's UI thread queue, behind any updateWear
                        // or clearWear already queued there.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // A later updateWear or clearWear has replaced this URL.
                                if (!url.equals(currentUrl)) return;
                                pagView.setPath(path);
                                pagView.setRepeatCount(-1);
                                pagView.play();
                            }
                        });
                    }
                });
            }
        } else {
            wearImageView.setVisibility(VISIBLE);
            if (pagView.isPlaying()) {
                pagView.stop();
            }
            pagView.freeCache();
            if (!TextUtils.isEmpty(url)) {
                // A negative imageSize uses the plain loadImageUrl call; zero or more is passed to
                // loadImage as the requested size.
                if (imageSize < 0) {
                    GlideUtil.loadImageUrl(prepareWearImage(addWear), url);
                } else {
                    GlideUtil.loadImage(prepareWearImage(addWear), url, it -> it.setSize(imageSize));
                }
            }
        }
    }

    public CircleImageView getAvatarView() {
        return avatarView;
    }

    public int getTopMargin() {
        return topMargin;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 如果之前因为 detach 被移除视图，需要重新连结并恢复显示
        if (pendingReattach) {
            pendingReattach = false;
            // Only a wear recorded by showWearByType is replayed; after clearWear or with an empty
            // URL, the view stays bare.
            if (!TextUtils.isEmpty(currentUrl) && currentType > -1) {
                // 根据当前状态重新应用类型
                showWearByType(currentType, currentUrl);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 标记为需要重新显示
        pendingReattach = true;
        // Frees PAG memory and resets SVGA while off screen, keeping currentUrl and currentType
        // for the replay on attach.
        if(pagView != null)pagView.freeCache();
        resetSvga();

    }

    public void showWearByType(int type, String url) {
        // An empty or null URL removes the wear instead of showing one.
        if(TextUtils.isEmpty(url)) {
            clearWear();
            return;
        }

        currentType = type;

        if (type == 1) {
            wearImageView.setVisibility(GONE);
            resetSvga();
            pagView.setVisibility(VISIBLE);

            // If the same URL is already playing, nothing changes, so repeated binds do not
            // restart the animation.
            if (pagView.isPlaying() && url.equals(currentUrl)) {
                return;
            }

            if (avatarView != null) {
                avatarView.setBorderWidth(dpToPx(0));
            }

            if (pagView.isPlaying()) {
                pagView.stop();
                pagView.freeCache();
            }

            // A kept path with the same URL replays without loading again; a new URL goes through
            // PAGUtil and plays only if it and type 1 are still current when the result is posted
            // back.
            if (!TextUtils.isEmpty(pagView.getPath()) && url.equals(currentUrl)) {
                pagView.setRepeatCount(-1);
                pagView.play();
            } else {
                currentUrl = url;
                PAGUtil.loadPagFile(url, path -> post(() -> {
                    if (url.equals(currentUrl) && currentType == 1) {
                        playPag(path);
                    }
                }));
            }
        } else if (type == 2) {
            // SVGA Branch
            if (svgaView == null) {
                svgaView = new SVGAImageView(context);
                addView(svgaView, wearLayoutParams);
            }
            if (pagView != null) {
                if (pagView.isPlaying()) {
                    pagView.stop();
                }
                pagView.freeCache();
                pagView.setVisibility(INVISIBLE);
            }

            wearImageView.setVisibility(GONE);
            svgaView.setVisibility(VISIBLE);

            if (svgaView.isAnimating() && url.equals(currentUrl)) {
                return;
            }
            if (avatarView != null) {
                avatarView.setBorderWidth(dpToPx(0));
            }
            if (svgaView.isAnimating()) {
                svgaView.stopAnimation();
            }

            // A drawable kept for the same URL restarts directly. Otherwise the tag is set to true
            // and the file is decoded from the URL, and onComplete shows it only while the tag is
            // true, the URL is current and nothing is animating.
            if (svgaView.getDrawable() != null && url.equals(currentUrl)) {
                svgaView.startAnimation();
            } else {
                // Async load new image
                currentUrl = url;
                svgaView.setTag(true);
                
                try {
                    URL urlObj = new URL(currentUrl);
                    SVGAParser parser = new SVGAParser(context);
                    parser.decodeFromURL(urlObj, new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(@NonNull com.opensource.svgaplayer.SVGAVideoEntity videoItem) {
                             if (svgaView != null && svgaView.getTag() != null && (Boolean)(svgaView.getTag()) && url.equals(currentUrl)) {
                                 com.opensource.svgaplayer.SVGADrawable drawable = new com.opensource.svgaplayer.SVGADrawable(videoItem);
                                 if(!svgaView.isAnimating()) {
                                     svgaView.setImageDrawable(drawable);
                                     svgaView.startAnimation();
                                 }
                             }
                        }
                        @Override
                        public void onError() {
                        }
                    });
                } catch (MalformedURLException e) {
                    // A URL that cannot be parsed only prints the stack trace, and nothing new is
                    // loaded.
                    e.printStackTrace();
                }

            }

        } else {
            wearImageView.setVisibility(VISIBLE);

            if (pagView != null) {
                if (pagView.isPlaying()) {
                    pagView.stop();
                }
                pagView.freeCache();
                pagView.setVisibility(INVISIBLE);
            }
            resetSvga();

            currentUrl = url;
            GlideUtil.loadImageUrl(wearImageView, url);

            // Each wear type sets the avatar border to 0 so the frame replaces it; clearWear
            // restores borderWidth.
            if (avatarView != null) {
                avatarView.setBorderWidth(dpToPx(0));
            }
        }
    }

    public void setAvatarBorderWidth(int width) {
        borderWidth = width;
        if (avatarView != null) {
            avatarView.setBorderWidth(dpToPx(width));
        }
    }

    public void setCivAvatarAddWear(boolean isAdd) {
            
        // With a wear, the avatar is placed topMargin from the top inside the frame; without one,
        // it is centered in this layout.
        if (isAdd) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(avatarSize, avatarSize);
            layoutParams.setMargins(0, topMargin, 0, 0);
            layoutParams.addRule(CENTER_HORIZONTAL);
            avatarView.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(avatarSize, avatarSize);
            layoutParams.addRule(CENTER_IN_PARENT);
            avatarView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Shows a drawable resource as a static frame and stops PAG and SVGA, leaving currentUrl and
     * currentType unchanged.
     */
    public void setWearDrawable(int res) {
        wearImageView.setVisibility(VISIBLE);

        if (pagView != null) {
            if (pagView.isPlaying()) {
                pagView.stop();
            }
            pagView.freeCache();
            pagView.setVisibility(INVISIBLE);
        }
        resetSvga();

        wearImageView.setImageResource(res);

        if (avatarView != null) {
            avatarView.setBorderWidth(0);
        }
    }
    
    public void clearWear() {
        // Clearing the recorded URL and type makes pending PAG and SVGA callbacks drop their
        // results and leaves nothing for the next attach to replay.
        currentUrl = null;
        currentType = -1;
        if (wearImageView != null) {
            wearImageView.setImageResource(0);
            wearImageView.setVisibility(GONE);
        }
        if (pagView != null) {
            if (pagView.isPlaying()) pagView.stop();
            pagView.setVisibility(INVISIBLE);
            pagView.freeCache();
        }
        resetSvga();
        if (avatarView != null) {
            avatarView.setBorderWidth(dpToPx(borderWidth));
        }
    }
    
    public int dpToPx(float d) {
        // Converts dp to whole pixels by truncation; 1.5 dp at density 1.5 gives 2.25, stored as
        // 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, d, getResources().getDisplayMetrics());
    }

}
