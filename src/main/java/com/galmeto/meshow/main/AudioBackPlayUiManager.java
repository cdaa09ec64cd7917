/*
 * Shows and hides a small bar for audio that keeps playing in the background, driven by app
 * messages that HttpMessageDump delivers to onResult. The constructor registers the callback and
 * finds the ViewStub, but the bar is only inflated when the first show message (-65424) arrives.
 * That message fills the bar from a UserNews payload: avatar, nickname and a running play
 * animation. Message -65423 hides the bar, and -65422 is passed on to AudioBackPlayControl.
 * Tapping the bar resumes playback through AudioBackPlayControl; the close button hides it, stops
 * playback and broadcasts -65423.
 */
package com.galmeto.meshow.main;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.listener.OnActivityStateListener;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.NewsMediaSource;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.AudioBackPlayControl;

public class AudioBackPlayUiManager implements OnActivityStateListener, IHttpCallback<Parser> {
    ViewStub stubView;
    View parentView;
    Context context;
    View backPlayView;
    CircleImageView actorImage;
    ImageView closeButton;
    TextView actorNameText;
    ImageView playingAnimation;
    private UserNews newsInfo;
    private View inflatedView;
    /**
     * Non-null only while registered with HttpMessageDump; release and onActivityResumed use it to
     * decide whether to unregister or register again.
     */
    private String httpTag;

    public AudioBackPlayUiManager(Context context, View parentView) {
        this.context = context;
        this.parentView = parentView;

        // The tag is kept so release can unregister it. After that, onResult gets no
        // more messages.
        httpTag = HttpMessageDump.getInstance().registerCallback(this);
        // Only the stub is looked up here, so a screen that never gets a show message never
        // inflates the bar.
        stubView = parentView.findViewById(R.id.stub_audio_back_play);
    }

    private void initViews() {
        // A ViewStub can be inflated only once, because it removes itself from its parent, so a
        // second inflate would fail; the inflated root is kept and reused.
        if (inflatedView == null)
            inflatedView = stubView.inflate();
        backPlayView = inflatedView;
        backPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContentClick();
            }
        });
        actorImage = backPlayView.findViewById(R.id.backplay_actor);
        // The avatar loaded later fills the circle itself, so the widget's own background drawing
        // is turned off.
        actorImage.setDrawBackground(false);
        actorNameText = inflatedView.findViewById(R.id.backplay_actor_name);
        playingAnimation = inflatedView.findViewById(R.id.backplaying_animation);
        closeButton = inflatedView.findViewById(R.id.backplay_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClick();
            }
        });
    }

    private void onContentClick() {
        AudioBackPlayControl.resume(context);
    }

    private void onCloseClick() {
        backPlayView.setVisibility(View.GONE);
        AudioBackPlayControl.stopPlay();
        // Broadcasts the same message that onResult treats as hide, so any listener registered for
        // it reacts to the close.
        HttpMessageDump.getInstance().notifyMessage(-65423);
    }

    @Override
    public void onActivityResumed() {
        // Re-registers only when release has cleared the tag, so a normal resume never adds a
        // second registration.
        if (httpTag == null) {
            httpTag = HttpMessageDump.getInstance().registerCallback(this);
        }
    }

    @Override
    public void onActivityPaused() {
    }

    @Override
    public void onActivityDestroyed() {
        release();
    }

    /**
     * Stops the app messages and drops the context; called when the owning activity is destroyed.
     */
    public void release() {
        if (httpTag != null) {
            HttpMessageDump.getInstance().unregisterCallback(httpTag);
            httpTag = null;
        }
        context = null;
    }

    @Override
    public void onResult(Parser r) throws Exception {
        if (r instanceof AppMsgParser) {
            AppMsgParser parser = (AppMsgParser) r;
            int event = r.getMsgType();
            switch (event) {
                // The bar is inflated and made visible before the payload is checked, so a message
                // without a UserNews still shows it, with whatever content it last had.
                case -65424:
                    if (inflatedView == null) {
                        initViews();
                    }
                    backPlayView.setVisibility(View.VISIBLE);
                    Object obj = parser.getObject();
                    if (obj == null || !(obj instanceof UserNews)) {
                        return;
                    }
                    newsInfo = (UserNews) obj;

                    NewsMediaSource mediaSource = newsInfo.mediaSource;
                    // Starting from an empty string means a missing media source and a missing or
                    // empty URL both fall through to the app icon.
                    String imageUrl = "";
                    if (mediaSource != null) {
                        imageUrl = mediaSource.imageUrl;
                    }
                    if (!TextUtils.isEmpty(imageUrl)) {
                        GlideUtil.loadImageWithConfig(actorImage, imageUrl,
                                requestOptions -> requestOptions.setSize(63)
                                , wrap -> wrap.setPlaceholderResId(R.drawable.app_icon).setErrorResId(R.drawable.app_icon));
                    } else {
                        actorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.app_icon));
                    }

                    actorNameText.setText(newsInfo.nickName);

                    // The cast needs the resource to be an animation-list; a new drawable is
                    // fetched and started on every show message.
                    AnimationDrawable drawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.kk_rank_play_img);
                    playingAnimation.setBackground(drawable);
                    drawable.start();
                    break;
                case -65423:
                    // A hide message that arrives before the first show is ignored, because there
                    // is no inflated bar to hide yet.
                    if (inflatedView == null) {
                        return;
                    }
                    backPlayView.setVisibility(View.GONE);
                    break;
                case -65422:
                    AudioBackPlayControl.checkAndCloseBackPlay();
                    break;
                default:
                    break;
            }
        }
    }
}
