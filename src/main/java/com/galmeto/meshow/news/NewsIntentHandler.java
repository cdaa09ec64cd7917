/*
 * Fills an Intent with share extras taken from one MessageNews and tags it with the bulletin entry
 * source. Implementing Kotlin's Function1 lets it be passed wherever an (Intent) -> Unit function
 * is expected.
 */
package com.galmeto.meshow.news;

import android.content.Intent;

import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.meshow.room.struct.MessageNews;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class NewsIntentHandler implements Function1<Intent, Unit> {
    public final MessageNews news;

    public NewsIntentHandler(MessageNews news) {
        this.news = news;
    }

    /**
     * All the work is done on the passed intent in place; the returned value is null.
     */
    @Override
    public final Unit invoke(Intent it) {
        // The share extras of the bulletin web page, as MessageNewsAdapter puts them.
        it.putExtra("com.galmeto.meshow.ActionWebview.shareTitle", news.summary);
        it.putExtra("com.galmeto.meshow.ActionWebview.shareContent", news.title);
        it.putExtra("com.galmeto.meshow.ActionWebview.shareImageUrl", news.linkUrl);
        it.putExtra("com.galmeto.meshow.ActionWebview.shareUrl", news.author);
        it.putExtra("enterFrom", EnterFromManager.FromItem.Message_Blulletin.buildName());
        return null;
    }
}
