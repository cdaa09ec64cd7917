/*
 * Binds the purchased-item layout to typed view fields: inflate creates the view tree, bind looks
 * up each child by resource id, and the private constructor stores the results in final public
 * fields. bind checks the ids in a fixed order inside a labeled block and stops at the first
 * lookup that returns null, turning that id into a NullPointerException that names the missing
 * resource. The root view is stored twice, as rootView and as footerLayout, so getRoot and
 * footerLayout return the same ConstraintLayout. Callers read the public fields after bind
 * returns, and nothing is looked up again later.
 */
package com.galmeto.meshow.room.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkcommon.widget.roundedimage.RoundedImageView;
import com.galmeto.meshow.room.R;

/**
 * 已购买商品的 view 布局
 */
public final class KkPurchasedViewBinding implements ViewBinding {
    /**
     * Set from the view passed to bind; getRoot returns it unchanged.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final ImageView firstImage;

    /**
     * Same object as rootView, because bind casts the root and passes it into both constructor
     * slots.
     */
    @NonNull
    public final ConstraintLayout footerLayout;

    @NonNull
    public final TextView priceText;

    @NonNull
    public final TextView countText;

    @NonNull
    public final TextView timeText;

    @NonNull
    public final TextView actionText;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final LinearLayout infoLayout;

    @NonNull
    public final ConstraintLayout bodyLayout;

    @NonNull
    public final ImageView secondImage;

    @NonNull
    public final ImageView thirdImage;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final RoundedImageView avatarImage;

    @NonNull
    public final RelativeLayout bottomLayout;

    /**
     * A separate LinearLayout found by its own id, distinct from footerLayout despite the similar
     * name.
     */
    @NonNull
    public final LinearLayout footerLayout1;



    /**
     * Parameters follow the order bind passes them, not the field declaration order, so a new view
     * must be added to this list and to the call in bind together.
     */
    private KkPurchasedViewBinding(@NonNull ConstraintLayout rootView,
                                   @NonNull ConstraintLayout contentLayout,
                                   @NonNull ImageView firstImage,
                                   @NonNull ImageView secondImage,
                                   @NonNull ConstraintLayout footerLayout,
                                   @NonNull LinearLayout infoLayout,
                                   @NonNull ImageView thirdImage,
                                   @NonNull RelativeLayout bottomLayout,
                                   @NonNull ConstraintLayout bodyLayout,
                                   @NonNull TextView titleText,
                                   @NonNull RoundedImageView avatarImage,
                                   @NonNull TextView nameText,
                                   @NonNull LinearLayout footerLayout1,
                                   @NonNull TextView priceText,
                                   @NonNull TextView countText,
                                   @NonNull TextView timeText,
                                   @NonNull TextView statusText,
                                   @NonNull TextView actionText) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.footerLayout = footerLayout;
        this.infoLayout = infoLayout;
        this.thirdImage = thirdImage;
        this.bottomLayout = bottomLayout;
        this.bodyLayout = bodyLayout;
        this.titleText = titleText;
        this.avatarImage = avatarImage;
        this.nameText = nameText;
        this.footerLayout1 = footerLayout1;
        this.priceText = priceText;
        this.countText = countText;
        this.timeText = timeText;
        this.statusText = statusText;
        this.actionText = actionText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached anywhere.
     */
    @NonNull
    public static KkPurchasedViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KkPurchasedViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached so the parent can still supply layout params; attaching happens
        // separately below, so the view is added at most once.
        View root = inflater.inflate(R.layout.purchasedViewLayoutId, parent, false);
        // With attachToParent true the parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so a missing child id throws even though the view may
        // already sit in the parent.
        return bind(root);
    }

    /**
     * Takes a root inflated from the purchased layout; the root must be a ConstraintLayout or the
     * cast inside the block throws ClassCastException.
     */
    @NonNull
    public static KkPurchasedViewBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so after a break it identifies which view was
        // missing.
        int id;
        // Any break jumps past the return to the exception below; reaching the return means every
        // lookup found its view.
        missingId: {
            id = R.id.contentLayoutId;
            // findViewById searches the root and all its descendants, so each bound view may sit
            // at any depth of the layout.
            ConstraintLayout contentLayout = rootView.findViewById(id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.firstImageId;
            ImageView firstImage = rootView.findViewById(id);
            if (firstImage == null) {
                break missingId;
            }

            id = R.id.secondImageId;
            ImageView secondImage = rootView.findViewById(id);
            if (secondImage == null) {
                break missingId;
            }

            // the root view itself serves as the footer layout
            ConstraintLayout footerLayout = (ConstraintLayout) rootView;

            id = R.id.infoLayoutId;
            LinearLayout infoLayout = rootView.findViewById(id);
            if (infoLayout == null) {
                break missingId;
            }

            id = R.id.thirdImageId;
            ImageView thirdImage = rootView.findViewById(id);
            if (thirdImage == null) {
                break missingId;
            }

            id = R.id.bottomLayoutId;
            RelativeLayout bottomLayout = rootView.findViewById(id);
            if (bottomLayout == null) {
                break missingId;
            }

            id = R.id.bodyLayoutId;
            ConstraintLayout bodyLayout = rootView.findViewById(id);
            if (bodyLayout == null) {
                break missingId;
            }

            id = R.id.titleTextId;
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.avatarImageId;
            RoundedImageView avatarImage = rootView.findViewById(id);
            if (avatarImage == null) {
                break missingId;
            }

            id = R.id.nameTextId;
            TextView nameText = rootView.findViewById(id);
            if (nameText == null) {
                break missingId;
            }

            id = R.id.footerLayout1Id;
            LinearLayout footerLayout1 = rootView.findViewById(id);
            if (footerLayout1 == null) {
                break missingId;
            }

            id = R.id.priceTextId;
            TextView priceText = rootView.findViewById(id);
            if (priceText == null) {
                break missingId;
            }

            id = R.id.countTextId;
            TextView countText = rootView.findViewById(id);
            if (countText == null) {
                break missingId;
            }

            id = R.id.timeTextId;
            TextView timeText = rootView.findViewById(id);
            if (timeText == null) {
                break missingId;
            }

            id = R.id.statusTextId;
            TextView statusText = rootView.findViewById(id);
            if (statusText == null) {
                break missingId;
            }

            id = R.id.actionTextId;
            TextView actionText = rootView.findViewById(id);
            if (actionText == null) {
                break missingId;
            }

            // footerLayout fills both the rootView and footerLayout slots, following the
            // constructor's parameter order.
            return new KkPurchasedViewBinding(footerLayout, contentLayout, firstImage,
                    secondImage, footerLayout, infoLayout, thirdImage, bottomLayout, bodyLayout,
                    titleText, avatarImage, nameText, footerLayout1, priceText, countText, timeText, statusText, actionText);
        }
        // If contentLayout, firstImage and secondImage are found but infoLayoutId is not, id still
        // holds infoLayoutId here, and its package:type/entry name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
