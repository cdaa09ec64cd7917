package com.galmeto.kkcommon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galmeto.kkcommon.widget.ActionWebview;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Builds the Intent for the in-app web page (ActionWebview) and opens it. The setters return this
 * so calls chain; nothing is started until open() or launch().
 */
public class WebViewBuilder {

    /** Extra read by the web page to know where it was opened from. */
    public static final String KEY_ENTER_FROM = "enterFrom";

    private Context context;
    private String url;
    private String title;
    private String shareContent;
    private String enterFrom;
    private boolean showCloseButton = true;
    private boolean showH5Title;
    private boolean immersionMode;
    private Function1<Intent, Unit> intentBuilder;
    private Function2<Context, Intent, Unit> contextIntentBuilder;

    public WebViewBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public WebViewBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public WebViewBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /** Text shared from the page's share button. */
    public WebViewBuilder setShareContent(String shareContent) {
        this.shareContent = shareContent;
        return this;
    }

    public WebViewBuilder setEnterFrom(String enterFrom) {
        this.enterFrom = enterFrom;
        return this;
    }

    /**
     * For plain documents (agreements, policies): the page opens without its close button, so
     * only back leaves it.
     */
    public WebViewBuilder disableWebview() {
        this.showCloseButton = false;
        return this;
    }

    /** The page takes its title from the loaded H5 document. */
    public WebViewBuilder enableH5Title() {
        return setShowH5Title(true);
    }

    public WebViewBuilder setShowH5Title(boolean showH5Title) {
        this.showH5Title = showH5Title;
        return this;
    }

    /** The ordinary page: close button shown, not immersive. */
    public WebViewBuilder asDefaultMode() {
        this.showCloseButton = true;
        this.immersionMode = false;
        return this;
    }

    /** The immersive page (content under the status bar), close button shown. */
    public WebViewBuilder asAlternateMode() {
        this.showCloseButton = true;
        this.immersionMode = true;
        return this;
    }

    public WebViewBuilder setImmersionMode(boolean immersionMode) {
        this.immersionMode = immersionMode;
        return this;
    }

    /** Adds caller extras to the Intent after the builder's own ones. */
    public WebViewBuilder setIntentBuilder(Function1<Intent, Unit> intentBuilder) {
        this.intentBuilder = intentBuilder;
        return this;
    }

    /** As setIntentBuilder, with the context that opens the page. */
    public WebViewBuilder setIntentBuilder(Function2<Context, Intent, Unit> intentBuilder) {
        this.contextIntentBuilder = intentBuilder;
        return this;
    }

    /** The Intent for the web page, or null without a context. */
    public Intent build() {
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(context, ActionWebview.class);
        intent.putExtra(ActionWebview.WEB_URL, url);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(ActionWebview.WEB_TITLE, title);
        }
        if (!TextUtils.isEmpty(shareContent)) {
            intent.putExtra(ActionWebview.WEB_SHARE_CONTNET, shareContent);
        }
        if (!TextUtils.isEmpty(enterFrom)) {
            intent.putExtra(KEY_ENTER_FROM, enterFrom);
        }
        intent.putExtra(ActionWebview.WEB_NEED_RIGHT_BUTTON, showCloseButton);
        intent.putExtra(ActionWebview.WEB_IS_SHOW_H5_TITLE, showH5Title);
        intent.putExtra(ActionWebview.WEB_IMMERSION_MODEL, immersionMode);
        if (intentBuilder != null) {
            intentBuilder.invoke(intent);
        }
        if (contextIntentBuilder != null) {
            contextIntentBuilder.invoke(context, intent);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** Opens the page; does nothing without a context or url. */
    public void open() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = build();
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public void launch() {
        open();
    }

    /** Opens the page for a result when the context is an Activity, otherwise as open(). */
    public void launch(int requestCode) {
        if (!(context instanceof Activity)) {
            open();
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = build();
        if (intent != null) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }
}
