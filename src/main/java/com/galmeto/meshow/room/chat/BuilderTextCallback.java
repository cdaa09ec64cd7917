/*
 * Wraps a MessageWithBuilder as a Kotlin Function1 listener: each SpannableStringBuilder the
 * builder delivers is forwarded to onTextReady, which may redraw the bound view.
 */
package com.galmeto.meshow.room.chat;

import android.text.SpannableStringBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class BuilderTextCallback implements Function1<SpannableStringBuilder, Unit> {
    public final MessageWithBuilder message;

    public BuilderTextCallback(MessageWithBuilder message) {
        this.message = message;
    }

    @Override
    public Unit invoke(SpannableStringBuilder builder) {
        message.onTextReady(builder);
        return null;
    }
}
