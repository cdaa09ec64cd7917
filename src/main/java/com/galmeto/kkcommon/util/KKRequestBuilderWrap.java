/*
 * Wraps a Glide request builder so that load settings can be chained. centerCrop and transition
 * change the wrapped builder at once, while placeholder, error and fitCenter settings collect in a
 * separate RequestOptions that takes effect only where getRequestOptions is applied to a request.
 */
package com.galmeto.kkcommon.util;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public class KKRequestBuilderWrap{

    RequestOptions mOptions;
    RequestBuilder<Drawable> requestBuilder;

    public KKRequestBuilderWrap(RequestBuilder<Drawable> builder) {
        this.requestBuilder = builder;
        mOptions = new RequestOptions();
    }

    public KKRequestBuilderWrap centerCrop(){
        requestBuilder.centerCrop();
        return this;
    }

    public KKRequestBuilderWrap setPlaceholderDrawable(Drawable drawable){
        mOptions.placeholder(drawable);
        return this;
    }

    public KKRequestBuilderWrap transition(DrawableTransitionOptions options){
        requestBuilder.transition(options);
        return this;
    }

    public KKRequestBuilderWrap fitCenter(){
        mOptions.fitCenter();
        return this;
    }

    public KKRequestBuilderWrap setErrorResId(int resId){
        mOptions.error(resId);
        return this;
    }

    /**
     * Callers must apply these options themselves; nothing in this class passes them to
     * requestBuilder.
     */
    public RequestOptions getRequestOptions(){
        return mOptions;
    }

    public KKRequestBuilderWrap setPlaceholderResId(int resId) {
        mOptions.placeholder(resId);
        return this;
    }
}
