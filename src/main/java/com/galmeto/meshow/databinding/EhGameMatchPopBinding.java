/*
 * Binds the views of the eh_game_match_pop layout to typed fields. The inflate overloads inflate
 * that layout and forward its root to bind. bind looks up a cancel Button, a ConstraintLayout
 * container and a TextView by ID, then passes them, with the root, to the private constructor.
 * bind requires the root to be a FrameLayout and all three IDs to be present; otherwise it throws
 * rather than returning a binding.
 */
package com.galmeto.meshow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galmeto.meshow.R;

public final class EhGameMatchPopBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    public final Button cancelButton;
    @NonNull
    public final ConstraintLayout linearContainer;
    @NonNull
    public final TextView quickMatchingText;

    private EhGameMatchPopBinding(@NonNull FrameLayout rootView, @NonNull Button cancelButton,
            @NonNull ConstraintLayout linearContainer, @NonNull TextView quickMatchingText) {
        this.rootLayout = rootView;
        this.cancelButton = cancelButton;
        this.linearContainer = linearContainer;
        this.quickMatchingText = quickMatchingText;
    }

    @NonNull
    public static EhGameMatchPopBinding bind(@NonNull View rootView) {
        // The ID is updated before each lookup so the error names the first view not found. For
        // example, if btn_cancel and linear_container resolve but tv_quick_matching does not, the
        // message names tv_quick_matching.
        int id = R.id.btn_cancel;
        Button btnCancel = rootView.findViewById(R.id.btn_cancel);
        if (btnCancel != null) {
            id = R.id.linear_container;
            ConstraintLayout linearContainer = rootView.findViewById(R.id.linear_container);
            if (linearContainer != null) {
                id = R.id.tv_quick_matching;
                TextView tvQuickMatching = rootView.findViewById(R.id.tv_quick_matching);
                if (tvQuickMatching != null) {
                    return new EhGameMatchPopBinding((FrameLayout) rootView, btnCancel, linearContainer,
                            tvQuickMatching);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static EhGameMatchPopBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EhGameMatchPopBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false gives the root layout params from parent. The
        // manual addView below then needs a non-null parent.
        View root = inflater.inflate(R.layout.eh_game_match_pop, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootLayout;
    }
}
