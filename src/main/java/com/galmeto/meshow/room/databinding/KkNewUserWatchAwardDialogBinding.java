/*
 * Binds the kk_new_user_watch_award_dialog layout to typed fields: inflate builds the view tree
 * from the layout resource and passes it to bind, which looks up ten child views by id and hands
 * them, together with the root cast to RelativeLayout, to the private constructor. The layout's
 * top-level element must therefore be a RelativeLayout. All fields are final and set once, so the
 * object mirrors the tree as it stood at bind time. When a required id cannot be found, bind
 * throws NullPointerException naming that id instead of returning a partly filled binding.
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
import androidx.viewbinding.ViewBinding;

import com.galmeto.meshow.room.R;

public final class KkNewUserWatchAwardDialogBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout rootView;

    /**
     * Child found under R.id.content_layout; each public field is keyed by the resource id whose
     * name matches it, for example firstImage by first_image.
     */
    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final LinearLayout bottomLayout;

    @NonNull
    public final ImageView firstImage;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final ImageView secondImage;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final ImageView thirdImage;

    @NonNull
    public final TextView thirdText;

    @NonNull
    public final ImageView fourthImage;

    @NonNull
    public final TextView fourthText;

    /**
     * Parameters come in a different order from the fields, and bind passes its arguments in
     * exactly this order; views of the same type swapped on one side only would still compile but
     * land in the wrong fields.
     */
    private KkNewUserWatchAwardDialogBinding(@NonNull RelativeLayout rootView,
                                             @NonNull ImageView firstImage, @NonNull ImageView secondImage,
                                             @NonNull TextView firstText, @NonNull ImageView thirdImage,
                                             @NonNull RelativeLayout contentLayout,
                                             @NonNull LinearLayout bottomLayout,
                                             @NonNull TextView secondText, @NonNull ImageView fourthImage,
                                             @NonNull TextView thirdText, @NonNull TextView fourthText) {
        this.rootView = rootView;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.firstText = firstText;
        this.thirdImage = thirdImage;
        this.contentLayout = contentLayout;
        this.bottomLayout = bottomLayout;
        this.secondText = secondText;
        this.fourthImage = fourthImage;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so layout_ attributes on the root are not resolved against any
     * container until the view is added to one.
     */
    @NonNull
    public static KkNewUserWatchAwardDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KkNewUserWatchAwardDialogBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup parent,
                                                           boolean attachToParent) {
        // attachToRoot is always false so inflate returns the layout root rather than the parent,
        // which is what bind needs; attaching is done by hand below.
        View root = inflater.inflate(R.layout.kk_new_user_watch_award_dialog, parent, false);
        // attachToParent true requires a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KkNewUserWatchAwardDialogBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so after a break it names the view that was not
        // found.
        int id;
        // Every failed lookup breaks out of this labeled block to the shared error path; the block
        // otherwise ends only in the return.
        missingId:
        {
            // findViewById searches the whole subtree, so the views may sit at any depth; lookups
            // run in this order and the first miss skips the rest, e.g. if third_image is absent,
            // content_layout and later ids are never tried.
            id = R.id.first_image;
            ImageView firstImage = rootView.findViewById(id);
            if (firstImage == null) {
                break missingId;
            }

            id = R.id.second_image;
            ImageView secondImage = rootView.findViewById(id);
            if (secondImage == null) {
                break missingId;
            }

            id = R.id.first_text;
            TextView firstText = rootView.findViewById(id);
            if (firstText == null) {
                break missingId;
            }

            id = R.id.third_image;
            ImageView thirdImage = rootView.findViewById(id);
            if (thirdImage == null) {
                break missingId;
            }

            id = R.id.content_layout;
            RelativeLayout contentLayout = rootView.findViewById(id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.bottom_layout;
            LinearLayout bottomLayout = rootView.findViewById(id);
            if (bottomLayout == null) {
                break missingId;
            }

            id = R.id.second_text;
            TextView secondText = rootView.findViewById(id);
            if (secondText == null) {
                break missingId;
            }

            id = R.id.fourth_image;
            ImageView fourthImage = rootView.findViewById(id);
            if (fourthImage == null) {
                break missingId;
            }

            id = R.id.third_text;
            TextView thirdText = rootView.findViewById(id);
            if (thirdText == null) {
                break missingId;
            }

            id = R.id.fourth_text;
            TextView fourthText = rootView.findViewById(id);
            if (fourthText == null) {
                break missingId;
            }

            // The cast requires the root itself to be a RelativeLayout; any other root type fails
            // with ClassCastException even when all ten views were found.
            return new KkNewUserWatchAwardDialogBinding((RelativeLayout) rootView, firstImage, secondImage,
                    firstText, thirdImage, contentLayout, bottomLayout, secondText, fourthImage, thirdText,
                    fourthText);
        }
        // getResourceName turns the numeric id into its full resource name, so a missing
        // third_image yields a message ending in id/third_image.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
