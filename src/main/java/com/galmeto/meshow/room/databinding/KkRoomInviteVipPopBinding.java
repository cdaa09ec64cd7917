/*
 * Binds a pop-up layout whose root is a RelativeLayout to typed references for its avatar, text
 * views and nested layouts. Callers use inflate to build the view tree from the layout resource,
 * or bind when a view tree already exists. Both paths end in bind, which looks up each required
 * child by ID in a fixed order. The first lookup that yields null stops the chain and raises a
 * NullPointerException naming that ID's resource, so a binding object is only created with every
 * reference set. Once built, the instance holds its views in final fields and adds no state of its
 * own.
 */
package com.galmeto.meshow.room.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;

public final class KkRoomInviteVipPopBinding implements ViewBinding {
    /**
     * Root of the inflated tree and the value getRoot returns. bind casts the passed view to
     * RelativeLayout, so the layout's top element must be one.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * First child looked up by bind; if its ID is absent, the exception names this view's ID.
     */
    @NonNull
    public final CircleImageView avatarView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    /**
     * Like the other nested layouts, found by ID in bind. The result of findViewById is cast to
     * RelativeLayout on assignment, so a view of another type under this ID throws
     * ClassCastException.
     */
    @NonNull
    public final RelativeLayout topLayout;

    @NonNull
    public final RelativeLayout middleLayout;

    @NonNull
    public final TextView priceText;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView countText;

    @NonNull
    public final TextView timeText;

    @NonNull
    public final TextView descText;

    @NonNull
    public final TextView actionText;

    @NonNull
    public final RelativeLayout bottomLayout;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final TextView tipText;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final RelativeLayout footerLayout;

    @NonNull
    public final TextView badgeText;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final TextView valueText;

    /**
     * Always the same object as rootView, since bind assigns the cast root here instead of
     * searching by ID. Changes made through this field affect the root returned by getRoot.
     */
    @NonNull
    public final RelativeLayout extraLayout;

    @NonNull
    public final TextView confirmText;

    /**
     * leftLayout and rightLayout are the last two lookups in bind, so a missing one is reported
     * only after all earlier views were found.
     */
    @NonNull
    public final LinearLayout leftLayout;

    @NonNull
    public final LinearLayout rightLayout;

    /**
     * Private so that instances come only from bind, which passes views it has already checked for
     * null. The parameters arrive in the same order as the fields are declared.
     */
    private KkRoomInviteVipPopBinding(@NonNull RelativeLayout rootView, @NonNull CircleImageView avatarView,
            @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull RelativeLayout topLayout,
            @NonNull RelativeLayout middleLayout, @NonNull TextView priceText, @NonNull TextView nameText,
            @NonNull TextView countText, @NonNull TextView timeText, @NonNull TextView descText,
            @NonNull TextView actionText, @NonNull RelativeLayout bottomLayout, @NonNull TextView hintText,
            @NonNull TextView tipText, @NonNull TextView statusText, @NonNull RelativeLayout footerLayout,
            @NonNull TextView badgeText, @NonNull TextView labelText, @NonNull TextView valueText,
            @NonNull RelativeLayout extraLayout, @NonNull TextView confirmText, @NonNull LinearLayout leftLayout,
            @NonNull LinearLayout rightLayout) {
        this.rootView = rootView;
        this.avatarView = avatarView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.topLayout = topLayout;
        this.middleLayout = middleLayout;
        this.priceText = priceText;
        this.nameText = nameText;
        this.countText = countText;
        this.timeText = timeText;
        this.descText = descText;
        this.actionText = actionText;
        this.bottomLayout = bottomLayout;
        this.hintText = hintText;
        this.tipText = tipText;
        this.statusText = statusText;
        this.footerLayout = footerLayout;
        this.badgeText = badgeText;
        this.labelText = labelText;
        this.valueText = valueText;
        this.extraLayout = extraLayout;
        this.confirmText = confirmText;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
    }

    /**
     * Returns the root RelativeLayout given to the constructor: the same view bind received, and
     * the same object held in extraLayout.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment, so the root's XML layout attributes are not
     * turned into LayoutParams. The caller must add getRoot to a hierarchy itself.
     */
    @NonNull
    public static KkRoomInviteVipPopBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout resource and optionally attaches it. A null parent is allowed only when
     * attachToParent is false, because true leads to parent.addView.
     */
    @NonNull
    public static KkRoomInviteVipPopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater build LayoutParams for the
        // root from the parent's type, while leaving attachment to the next step.
        View root = inflater.inflate(R.layout.oo0080〇, parent, false);
        if (attachToParent) {
            // Appends the root as the last child of parent; bind then runs the same way whether or
            // not the root was attached.
            parent.addView(root);
        }
        // Delegates the ID lookups to bind, so inflate throws the same NullPointerException when
        // the resource lacks a required view.
        return bind(root);
    }

    /**
     * Builds a binding from an existing tree. rootView must be a RelativeLayout; otherwise the
     * cast to extraLayout throws ClassCastException once the lookups up to valueText have
     * succeeded.
     */
    @NonNull
    public static KkRoomInviteVipPopBinding bind(@NonNull View rootView) {
        // Holds the ID of the most recent lookup. Each step overwrites it before calling
        // findViewById, so on failure it names exactly the view that came back null.
        int id;
        id = R.id.o〇;
        // findViewById searches rootView and its descendants and returns null when no view has the
        // ID. The nested ifs turn each null into a fall-through to the throw at the end.
        CircleImageView avatarView = rootView.findViewById(id);
        if (avatarView != null) {
            id = R.id.O0o08O0;
            TextView titleText = rootView.findViewById(id);
            if (titleText != null) {
                id = R.id.oooO8oO8o;
                TextView subtitleText = rootView.findViewById(id);
                // Example: if avatarView and titleText are found but this lookup returns null,
                // control falls out with id still set to the subtitle's ID, and that name appears
                // in the exception.
                if (subtitleText != null) {
                    id = R.id.o000o0o8;
                    RelativeLayout topLayout = rootView.findViewById(id);
                    if (topLayout != null) {
                        id = R.id.O8〇0o8o80;
                        RelativeLayout middleLayout = rootView.findViewById(id);
                        if (middleLayout != null) {
                            id = R.id.〇080O0oO0;
                            TextView priceText = rootView.findViewById(id);
                            if (priceText != null) {
                                id = R.id.〇〇oo〇;
                                TextView nameText = rootView.findViewById(id);
                                if (nameText != null) {
                                    id = R.id.〇oO80Oo〇;
                                    TextView countText = rootView.findViewById(id);
                                    if (countText != null) {
                                        id = R.id.o8〇O〇O〇8;
                                        TextView timeText = rootView.findViewById(id);
                                        if (timeText != null) {
                                            id = R.id.o8〇08Oo;
                                            TextView descText = rootView.findViewById(id);
                                            if (descText != null) {
                                                id = R.id.O〇oO〇0〇;
                                                TextView actionText = rootView.findViewById(id);
                                                if (actionText != null) {
                                                    id = R.id.〇OOo8o;
                                                    RelativeLayout bottomLayout = rootView.findViewById(id);
                                                    if (bottomLayout != null) {
                                                        id = R.id.〇〇8〇0o;
                                                        TextView hintText = rootView.findViewById(id);
                                                        if (hintText != null) {
                                                            id = R.id.oOoo〇〇O8;
                                                            TextView tipText = rootView.findViewById(id);
                                                            if (tipText != null) {
                                                                id = R.id.〇O8oO8o〇;
                                                                TextView statusText = rootView.findViewById(id);
                                                                if (statusText != null) {
                                                                    id = R.id.〇8oOO8〇8O;
                                                                    RelativeLayout footerLayout = rootView.findViewById(id);
                                                                    if (footerLayout != null) {
                                                                        id = R.id.〇OOoo0o〇8;
                                                                        TextView badgeText = rootView.findViewById(id);
                                                                        if (badgeText != null) {
                                                                            id = R.id.O〇0〇〇o;
                                                                            TextView labelText = rootView.findViewById(id);
                                                                            if (labelText != null) {
                                                                                id = R.id.o〇〇oo8;
                                                                                TextView valueText = rootView.findViewById(id);
                                                                                if (valueText != null) {
                                                                                    // This layout is the root view itself.
                                                                                    RelativeLayout extraLayout = (RelativeLayout) rootView;
                                                                                    // The root is not looked up by ID, so until this
                                                                                    // assignment id still holds valueText's ID. It is
                                                                                    // reset here so that a miss reports the confirm
                                                                                    // view.
                                                                                    id = R.id.〇0oO880;
                                                                                    TextView confirmText = rootView.findViewById(id);
                                                                                    if (confirmText != null) {
                                                                                        id = R.id.O88o8〇8〇;
                                                                                        LinearLayout leftLayout = rootView.findViewById(id);
                                                                                        if (leftLayout != null) {
                                                                                            id = R.id.O08888O88;
                                                                                            LinearLayout rightLayout = rootView.findViewById(id);
                                                                                            if (rightLayout != null) {
                                                                                                // Reached only when all twenty-two child lookups
                                                                                                // succeed. The root is cast again so that the
                                                                                                // rootView field and extraLayout hold the same
                                                                                                // RelativeLayout.
                                                                                                return new KkRoomInviteVipPopBinding((RelativeLayout) rootView,
                                                                                                        avatarView, titleText, subtitleText, topLayout,
                                                                                                        middleLayout, priceText, nameText, countText,
                                                                                                        timeText, descText, actionText, bottomLayout,
                                                                                                        hintText, tipText, statusText, footerLayout,
                                                                                                        badgeText, labelText, valueText, extraLayout,
                                                                                                        confirmText, leftLayout, rightLayout);
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into its full package:type/entry name for the
        // message. If the ID has no resource entry, it throws Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as a NullPointerException although no null was dereferenced, so callers see a
        // missing-view error here rather than a later crash on a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
