/*
 * Shows one image slot that starts as an empty placeholder and is marked done once an image URL is
 * supplied. Construction reads an optional title attribute, inflates the layout into this view and
 * wires clicks on the image and on the clear button. setImageSource loads the URL on the view's
 * message queue and moves the slot to done. The clear button or resetImage moves it back to empty.
 * The host learns of taps and removals through one registered listener, which gets this view's id
 * so several slots can share it.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class SettledAddImageView extends RelativeLayout {

    private static final String logTag = SettledAddImageView.class.getSimpleName();
    private View rootView;
    private ImageView imageView;
    private View emptyView;
    private TextView titleText;
    private ImageView clearButton;

    private Context context;
    /**
     * Read by resetImage to decide whether there is an image to remove.
     */
    private ImageState imageState = ImageState.empty;
    private SettledAddImageView.SettledAddImageListener listener;

    public SettledAddImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Records the state and matches the overlay and clear button to it. Empty also resets the
     * image to the placeholder color, while done leaves the image content to whatever the load put
     * there.
     */
    private void setImageState(ImageState imageState) {
        Log.logDoTaskMsgIn(logTag, "setImageState state = " + imageState);
        this.imageState = imageState;
        switch (imageState) {
            case empty:
                imageView.setImageResource(R.color.settled_add_image_empty);
                clearButton.setVisibility(INVISIBLE);
                emptyView.setVisibility(VISIBLE);
                break;
            case done:
                emptyView.setVisibility(INVISIBLE);
                clearButton.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Reads the title and recycles the TypedArray before inflating, since only that one value is
     * needed. Inflating with attachToRoot true adds the layout as children of this view, so
     * rootView is this view itself.
     */
    private void initView(AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.SettledAddImageView);
        String title = typedArray.getString(R.styleable.SettledAddImageView_title);
        typedArray.recycle();

        rootView = LayoutInflater.from(context).inflate(R.layout.settled_add_image_view, this, true);
        imageView = rootView.findViewById(R.id.image);
        emptyView = rootView.findViewById(R.id.empty_layout);
        titleText = rootView.findViewById(R.id.title);

        // The title view's visibility is changed only here, and only when a non-empty title is
        // given.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
            titleText.setVisibility(VISIBLE);
        }

        clearButton = rootView.findViewById(R.id.clear_btn);

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Passes this view's id rather than the tapped child's, so a shared listener
                    // can tell slots apart.
                    listener.onImageClick(getId());
                }
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                resetImage();
            }
        });
    }

    /**
     * Returns early when already empty, so onImageRemoved fires once per done-to-empty change:
     * calling it twice after one image reports one removal.
     */
    public void resetImage() {
        Log.logDoTaskMsgIn(logTag, "resetImage");
        if (imageState == ImageState.empty) {
            return;
        }

        setImageState(ImageState.empty);
        if (listener != null) {
            listener.onImageRemoved(getId());
        }
    }

    public ImageState getmCurrentState() {
        return imageState;
    }

    public void setAddImgListener(SettledAddImageView.SettledAddImageListener listener) {
        this.listener = listener;
    }

    public void setImageSource(final String url) {
        Log.logDoTaskMsgIn(logTag, "setImageSource url = " + url);
        // A null or empty URL is ignored and the current state is kept.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The work runs on the view's message queue. Before the view is attached to a window,
        // post() holds it until attach.
        post(new Runnable() {
            @Override
            public void run() {
                GlideUtil.loadImageWithId(context,
                        Util.dpToPx2(45.0F), url, imageView);
                // The state is set to done right after the load call returns, in the same queued
                // task.
                setImageState(ImageState.done);
            }
        });
    }

    /**
     * Stores the context before initView, which uses it to read attributes and to inflate.
     */
    public SettledAddImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        initView(attributeSet);
    }

    public enum ImageState {
        empty,
        done
    }

    /**
     * Both callbacks receive the id of the SettledAddImageView that raised them.
     */
    public interface SettledAddImageListener {
        void onImageClick(int imageId);
        void onImageRemoved(int imageId);
    }
}
