/*
 * Binds a list of IMGift items to grid cells showing image, name, price, badge and a corner icon.
 * Id -1 marks a blank filler cell, and ids above 0 are fully bound. A selected gift gets a
 * highlighted background and either an SVGA animation (svgShowType 1) or a short bounce of its
 * image. Each ViewHolder tracks its own animation state through view tags, so a recycled cell can
 * stop what a previous gift started.
 */
package com.galmeto.bangim.app.common.gift;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.galmeto.bangim.R;
import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class IMGiftAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so the caller's list is what gets displayed.
     */
    private List<IMGift> gifts;
    private Context context;

    public IMGiftAdapter(Context context, List<IMGift> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    public int getCount() {
        return gifts.size();
    }

    public Object getItem(int iCount) {
        return gifts.get(iCount);
    }

    /**
     * Every item reports id 0.
     */
    public long getItemId(int iCount) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.im_gift_item, viewGroup, false);

            viewHolder.container = view.findViewById(R.id.gift_item_container);
            viewHolder.giftImage = view.findViewById(R.id.gift_item_image);
            viewHolder.svgaView = view.findViewById(R.id.gift_item_svga);
            viewHolder.nameView = view.findViewById(R.id.gift_item_name);
            viewHolder.priceView = view.findViewById(R.id.gift_item_price);
            viewHolder.badge = view.findViewById(R.id.gift_item_badge);
            viewHolder.iconView = view.findViewById(R.id.gift_item_icon);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Forces each cell to the full column width. The cast relies on the parent being an
        // AbsListView, whose params inflate attaches.
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) view.getLayoutParams();
        lp.width = AbsListView.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(lp);

        // INVISIBLE rather than GONE keeps the filler cell the same size as a real one.
        if (gifts.get(i).getId() == -1) {
            viewHolder.giftImage.setVisibility(View.INVISIBLE);
            viewHolder.nameView.setVisibility(View.INVISIBLE);
            viewHolder.priceView.setVisibility(View.INVISIBLE);
            viewHolder.badge.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.giftImage.setVisibility(View.VISIBLE);
            viewHolder.nameView.setVisibility(View.VISIBLE);
            viewHolder.priceView.setVisibility(View.VISIBLE);
            viewHolder.badge.setVisibility(View.VISIBLE);
        }
        // Cleared on every bind so a recycled cell never shows the previous gift's animation or
        // icon; the branches below re-show them when needed.
        viewHolder.svgaView.setVisibility(View.GONE);
        viewHolder.iconView.setVisibility(View.GONE);

        if (gifts.get(i).getId() > 0) {

            IMGift gift = gifts.get(i);
            Gift giftInfo = gift.gift;

            // Unselected cells reset the SVGA and cancel the bounce because the holder may have
            // been selected for an earlier position.
            if (gift.selected) {
                viewHolder.container.setBackgroundResource(R.drawable.im_gift_item_selected_bg);
                // svgShowType 1 plays the SVGA. Any other value uses the bounce instead,
                // cancelling a bounce first in the SVGA case.
                if (giftInfo.svgShowType == 1) {
                    viewHolder.cancelBounce();
                    viewHolder.playSvga(giftInfo);
                } else {
                    viewHolder.playBounceAnimation();
                }
            } else {
                viewHolder.resetSvga();
                viewHolder.cancelBounce();
                viewHolder.container.setBackgroundResource(R.color.im_gift_item_bg);
            }

            // The icon id is looked up in GiftDataManager. An id of 0, or one reported not
            // visible, leaves iconUrl null and the icon hidden; otherwise the category name is
            // loaded as the image source.
            String iconUrl = (giftInfo.getIcon() == 0
                    || !GiftDataManager.getInstance().isGiftVisible(giftInfo.getIcon())) ? null
                    : GiftDataManager.getInstance().getCategoryName(giftInfo.getIcon());
            if (iconUrl != null) {
                viewHolder.iconView.setVisibility(View.VISIBLE);
                Glide.with(KKCommonApplication.getInstance()).asBitmap().load(iconUrl).into(viewHolder.iconView);
            } else {
                viewHolder.iconView.setVisibility(View.GONE);
            }

            String url = GiftDataManager.getInstance().getGiftUrl(gift.gift);

            viewHolder.giftImage.setVisibility(View.VISIBLE);
            Glide.with(context.getApplicationContext()).asBitmap().load(url).into(viewHolder.giftImage);
            viewHolder.nameView.setText(gift.getName());
            // The price text is the formatted amount, a space, then the kk_money string resource.
            viewHolder.priceView.setText(Util.formatMoney(gift.getPrice()) + " " + ResourceUtil.getStringByName("kk_money"));
        } else {
            // Items with id 0 or below are not bound. A -1 filler ends with image and badge gone,
            // and name and price invisible.
            viewHolder.giftImage.setVisibility(View.GONE);
            viewHolder.badge.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * The holder whose SVGA last started, held weakly so a recycled holder is not kept alive. It
     * is set in playSvga and cleared by any holder's resetSvga.
     */
    private WeakReference<ViewHolder> svgaHolder;

    /**
     * Per-cell view references plus the bounce and SVGA state for that cell.
     */
    private class ViewHolder {
        RelativeLayout container;
        ImageView giftImage;
        ImageView iconView;
        TextView nameView;
        TextView priceView;
        ImageView badge;
        SVGAImageView svgaView;

        private AnimatorSet animatorSet;

        /**
         * The svgaView tag is a Boolean flag, true from playSvga until resetSvga sets it false. A
         * missing tag counts as inactive.
         */
        public boolean isSvgaInactive(){
            return svgaView==null||svgaView.getTag()==null||!((boolean) svgaView.getTag());
        }

        /**
         * Runs the four scale animators together over 100 ms, then a second pass peaking at 1.1
         * unless cancelled.
         */
        public void playBounceAnimation(){
            // Repeated binds of a selected cell do not restart a pass that is still running.
            if(animatorSet != null && animatorSet.isRunning()) return;

            ObjectAnimator scaleup1 = ObjectAnimator.ofFloat(giftImage, "scaleX", 1f, 1.2f);
            ObjectAnimator scaleup2 = ObjectAnimator.ofFloat(giftImage, "scaleY", 1f, 1.2f);
            ObjectAnimator scaledown1 = ObjectAnimator.ofFloat(giftImage, "scaleX", 1.2f, 1f);
            ObjectAnimator scaledown2 = ObjectAnimator.ofFloat(giftImage, "scaleY", 1.2f, 1f);
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleup1, scaleup2, scaledown1, scaledown2);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.setDuration(100).start();

            animatorSet.addListener(new Animator.AnimatorListener() {
                private boolean canceled;

                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // AnimatorSet.cancel also fires onAnimationEnd, so this flag keeps a cancelled
                    // bounce from starting its second pass.
                    if (canceled) return;
                    ObjectAnimator scaleup1 = ObjectAnimator.ofFloat(giftImage, "scaleX", 1f, 1.1f);
                    ObjectAnimator scaleup2 = ObjectAnimator.ofFloat(giftImage, "scaleY", 1f, 1.1f);
                    ObjectAnimator scaledown1 = ObjectAnimator.ofFloat(giftImage, "scaleX", 1.1f, 1f);
                    ObjectAnimator scaledown2 = ObjectAnimator.ofFloat(giftImage, "scaleY", 1.1f, 1f);
                    // This second set is local and not stored in animatorSet, so cancelBounce and
                    // the isRunning guard do not see it.
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(scaleup1, scaleup2, scaledown1, scaledown2);
                    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                    animatorSet.setDuration(100).start();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    canceled = true;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }

        private SVGAParser svgaParser;

        /**
         * Decodes the gift's SVGA from its URL asynchronously. A malformed URL returns before any
         * tag is set, leaving the holder inactive.
         */
        public void playSvga(Gift gift) {
            if (svgaView == null) return;
            if (svgaParser == null)
                svgaParser = new SVGAParser(context);
            String url = gift.getSvgUrl();
            URL svgUrl = null;
            try {
                svgUrl = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return;
            }
            // Marked active before decoding so the completion can tell whether resetSvga ran in
            // the meantime.
            svgaView.setTag(true);
            // remembered so resetSvga can restore the image's visibility
            giftImage.setTag(giftImage.getVisibility());

            svgaParser.decodeFromURL(svgUrl, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                    // If the cell was deselected or rebound while decoding, the result is dropped.
                    if(isSvgaInactive()){
                        return;
                    }

                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    svgaView.setVisibility(View.VISIBLE);
                    giftImage.setVisibility(View.GONE);
                    // An animation already playing is not replaced, so rebinding the same selected
                    // gift does not restart it.
                    if (!svgaView.isAnimating()) {
                        svgaView.setImageDrawable(drawable);
                        svgaView.startAnimation();
                        svgaHolder = new WeakReference<>(ViewHolder.this);
                    }
                }

                @Override
                public void onError() {
                    Log.error("jane.doe", "parse error");
                }
            });
        }

        /**
         * Undoes playSvga: clears the flag, stops and clears a running animation, hides the SVGA
         * view, and restores giftImage's saved visibility.
         */
        public void resetSvga() {

            // Returning here when inactive also keeps the Integer cast below from reading a
            // giftImage tag that playSvga never set.
            if (isSvgaInactive()) return;

            if (svgaHolder != null) {
                svgaHolder.clear();
            }

            svgaView.setTag(false);
            if (svgaView.isAnimating()) {
                svgaView.stopAnimation();
                svgaView.setImageDrawable(null);
            }

            svgaView.setVisibility(View.GONE);
            giftImage.setVisibility((Integer) giftImage.getTag());
        }

        /**
         * Cancels only the first bounce pass.
         */
        public void cancelBounce(){
            if(animatorSet!=null){
                animatorSet.cancel();
            }
        }
    }


}
