/*
 * Binds the views of the activity_svga_test layout to typed fields. Both inflate overloads inflate
 * that layout and pass its root to bind. bind finds two Buttons, an SVGAImageView and two EditText
 * fields by ID, then hands them, with the root, to the private constructor. All fields are final
 * and are set only there. bind needs the root itself to be a ConstraintLayout and all five IDs to
 * resolve beneath it; otherwise it throws instead of returning a partial binding.
 */
package com.galmeto.meshow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galmeto.meshow.R;
import com.opensource.svgaplayer.SVGAImageView;

public final class ActivitySvgaTestBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    public final Button button;
    @NonNull
    public final Button fitXyButton;
    @NonNull
    public final SVGAImageView svgaImageView;
    @NonNull
    public final EditText nameInput;
    @NonNull
    public final EditText nameTihan;

    private ActivitySvgaTestBinding(@NonNull ConstraintLayout rootView, @NonNull Button button,
            @NonNull Button fitXyButton, @NonNull SVGAImageView svgaImageView,
            @NonNull EditText nameInput, @NonNull EditText nameTihan) {
        this.rootLayout = rootView;
        this.button = button;
        this.fitXyButton = fitXyButton;
        this.svgaImageView = svgaImageView;
        this.nameInput = nameInput;
        this.nameTihan = nameTihan;
    }

    @NonNull
    public static ActivitySvgaTestBinding bind(@NonNull View rootView) {
        // id always holds the ID being looked up, so a null lookup falls through to the throw with
        // that ID. For example, if btn is found but fitxybtn is not, id is R.id.fitxybtn and the
        // remaining lookups are skipped.
        int id = R.id.btn;
        Button btn = rootView.findViewById(R.id.btn);
        if (btn != null) {
            id = R.id.fitxybtn;
            Button fitxybtn = rootView.findViewById(R.id.fitxybtn);
            if (fitxybtn != null) {
                id = R.id.imageView;
                SVGAImageView imageView = rootView.findViewById(R.id.imageView);
                if (imageView != null) {
                    id = R.id.name_input;
                    EditText nameInput = rootView.findViewById(R.id.name_input);
                    if (nameInput != null) {
                        id = R.id.name_tihan;
                        EditText nameTihan = rootView.findViewById(R.id.name_tihan);
                        if (nameTihan != null) {
                            // The cast assumes the root view is a ConstraintLayout; any other root
                            // type fails here with a ClassCastException.
                            return new ActivitySvgaTestBinding((ConstraintLayout) rootView, btn, fitxybtn,
                                    imageView, nameInput, nameTihan);
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivitySvgaTestBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySvgaTestBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets the parent supply layout params without
        // adding the view. The addView below then does the attaching, so a non-null parent is
        // required when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_svga_test, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
