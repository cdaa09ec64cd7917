package com.galmeto.meshow.news;

import android.content.Intent;

import com.galmeto.meshow.room.struct.MessageNews;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Kotlin Function1 that forwards each intent together with the held news item.
 */
public final class NewsIntentHandler implements Function1<Intent, Unit> {
    public final MessageNews news;

    public NewsIntentHandler(MessageNews news) {
        this.news = news;
    }

    @Override
    public final Unit invoke(Intent it) {
        MessageNewsAdapter$1.access$12300(news, it);
        // Returns null rather than Unit.INSTANCE, so callers must not use the result.
        return null;
    }
}
