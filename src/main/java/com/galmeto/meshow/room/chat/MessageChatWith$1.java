package com.galmeto.meshow.room.chat;

import android.view.View;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.jetbrains.annotations.NotNull;

/**
 * Applies a parsed SVGA corner animation to the owner's current holder.
 */
class MessageChatWith$1 implements SVGAParser.ParseCompletion {
        SVGAImageView imageView;
        MessageChatWith owner;


        @Override
        public void onComplete(@NotNull SVGAVideoEntity videoItem) {
            // Skip the result if the owner lost its holder, the holder was re-bound after
            // enterTime, or no corner info is set on the holder.
            if(null != owner.holder && owner.enterTime >= owner.holder.lastUpdateTime && owner.holder.currentCornerInfo != null){
                SVGADrawable dra = new SVGADrawable(videoItem);
                owner.holder.currentCornerInfo = owner.cornerUrl;
                owner.putExtra("cornerInfo", owner.cornerUrl);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(dra);
                imageView.startAnimation();
            }
        }

        @Override
        public void onError() {

        }
    }
