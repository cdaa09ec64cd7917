/*
 * Binds a popup layout with a ConstraintLayout root that embeds the certificate info block.
 * inflate inflates the layout and passes its root to bind. bind finds the image, text and
 * container views by id and hands the embedded block's view to KkNftCertInfoBinding.bind. The
 * instance therefore holds both its own views and a nested binding.
 */
package com.galmeto.meshow.room.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galmeto.meshow.room.R;

public final class KkNftCertPopBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView firstImageView;

  @NonNull
  public final LinearLayout linearLayout;

  /**
   * A nested binding rather than a View. Its getRoot is the child view that bind found under the
   * certInfo id.
   */
  @NonNull
  public final KkNftCertInfoBinding certInfo;

  @NonNull
  public final ImageView secondImageView;

  @NonNull
  public final ImageView thirdImageView;

  @NonNull
  public final TextView firstTextView;

  @NonNull
  public final TextView secondTextView;

  /**
   * Private, so it is built only by bind. The three ImageView and two TextView parameters must
   * stay in the same order as bind's arguments, since the compiler cannot tell same-typed values
   * apart.
   */
  private KkNftCertPopBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView firstImageView, @NonNull LinearLayout linearLayout, @NonNull KkNftCertInfoBinding certInfo,
      @NonNull ImageView secondImageView, @NonNull ImageView thirdImageView, @NonNull TextView firstTextView,
      @NonNull TextView secondTextView) {
    this.rootView = rootView;
    this.firstImageView = firstImageView;
    this.linearLayout = linearLayout;
    this.certInfo = certInfo;
    this.secondImageView = secondImageView;
    this.thirdImageView = thirdImageView;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KkNftCertPopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KkNftCertPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here. Attaching is done separately on the next lines,
    // and only when attachToParent is true, in which case parent must be non-null.
    View root = inflater.inflate(R.layout.〇o0800, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KkNftCertPopBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.o0o0Ooo0〇;
      ImageView firstImageView = rootView.findViewById(id);
      if (firstImageView == null) {
        break missingId;
      }

      id = R.id.oo008;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.〇o0Ooo0O;
      // Looked up as a plain View because KkNftCertInfoBinding.bind does its own cast of this view
      // to LinearLayout.
      View certInfoView = rootView.findViewById(id);
      if (certInfoView == null) {
        break missingId;
      }
      // If a child is missing inside the embedded block, the nested bind throws its own
      // NullPointerException naming the inner id. That exception does not go through this method's
      // label, and the ids after this point are never checked.
      KkNftCertInfoBinding certInfo = KkNftCertInfoBinding.bind(certInfoView);

      id = R.id.〇O8〇;
      ImageView secondImageView = rootView.findViewById(id);
      if (secondImageView == null) {
        break missingId;
      }

      id = R.id.o8o〇Oo8;
      ImageView thirdImageView = rootView.findViewById(id);
      if (thirdImageView == null) {
        break missingId;
      }

      id = R.id.O〇〇000800;
      TextView firstTextView = rootView.findViewById(id);
      if (firstTextView == null) {
        break missingId;
      }

      id = R.id.O〇〇〇008O;
      TextView secondTextView = rootView.findViewById(id);
      if (secondTextView == null) {
        break missingId;
      }

      // Reached only when every outer lookup and the nested bind succeeded. A root that is not a
      // ConstraintLayout fails at this cast.
      return new KkNftCertPopBinding((ConstraintLayout) rootView, firstImageView, linearLayout, certInfo,
          secondImageView, thirdImageView, firstTextView, secondTextView);
    }
    // Names the outer id that was being looked up when the block was left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
