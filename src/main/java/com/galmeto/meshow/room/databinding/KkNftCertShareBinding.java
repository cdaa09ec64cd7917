/*
 * Binds a share layout with a ConstraintLayout root that embeds the same certificate info block as
 * the popup. bind finds its views by id in order and passes the embedded block's view to
 * KkNftCertInfoBinding.bind. It builds the instance only when every lookup succeeds, and otherwise
 * throws a NullPointerException naming the first missing id. inflate produces the root view that
 * bind works on.
 */
package com.galmeto.meshow.room.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galmeto.meshow.room.R;

public final class KkNftCertShareBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView firstImageView;

  @NonNull
  public final KkNftCertInfoBinding certInfo;

  /**
   * Stored as a plain View, so bind accepts any view type under this id and callers get no
   * subclass methods without a cast.
   */
  @NonNull
  public final View view;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView secondImageView;

  @NonNull
  public final ImageView thirdImageView;

  @NonNull
  public final TextView textView;

  /**
   * Private and called only from bind. Keep the argument order matching the fields, since two
   * ImageView parameters follow each other and a swap would still compile.
   */
  private KkNftCertShareBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView firstImageView, @NonNull KkNftCertInfoBinding certInfo,
      @NonNull View view, @NonNull ConstraintLayout constraintLayout, @NonNull ImageView secondImageView,
      @NonNull ImageView thirdImageView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.firstImageView = firstImageView;
    this.certInfo = certInfo;
    this.view = view;
    this.constraintLayout = constraintLayout;
    this.secondImageView = secondImageView;
    this.thirdImageView = thirdImageView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KkNftCertShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KkNftCertShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because the next lines call addView on
    // it.
    View root = inflater.inflate(R.layout.oOO〇oo8, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KkNftCertShareBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The first image and the cert info block use the same ids as in KkNftCertPopBinding, so
      // both layouts must define those children under matching ids.
      id = R.id.o0o0Ooo0〇;
      ImageView firstImageView = rootView.findViewById(id);
      if (firstImageView == null) {
        break missingId;
      }

      id = R.id.〇o0Ooo0O;
      View certInfoView = rootView.findViewById(id);
      if (certInfoView == null) {
        break missingId;
      }
      // A missing child inside the embedded block throws from the nested bind with the inner id.
      // It skips this method's label and leaves the ids below unchecked.
      KkNftCertInfoBinding certInfo = KkNftCertInfoBinding.bind(certInfoView);

      id = R.id.ooO〇〇〇0;
      View view = rootView.findViewById(id);
      if (view == null) {
        break missingId;
      }

      id = R.id.〇008800;
      ConstraintLayout constraintLayout = rootView.findViewById(id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.O〇o〇〇〇;
      ImageView secondImageView = rootView.findViewById(id);
      if (secondImageView == null) {
        break missingId;
      }

      // The third image shares its id with the popup's third image, so code that looks up that id
      // in either layout gets an ImageView.
      id = R.id.o8o〇Oo8;
      ImageView thirdImageView = rootView.findViewById(id);
      if (thirdImageView == null) {
        break missingId;
      }

      id = R.id.O8o〇OO〇8;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      // Reached only after all lookups succeed. The cast here requires the bound root to be a
      // ConstraintLayout.
      return new KkNftCertShareBinding((ConstraintLayout) rootView, firstImageView, certInfo,
          view, constraintLayout, secondImageView, thirdImageView, textView);
    }
    // The id still holds the value of the lookup that returned null, so the message names the
    // first missing outer child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
