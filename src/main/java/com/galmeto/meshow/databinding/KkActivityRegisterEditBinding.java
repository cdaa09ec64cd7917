/*
 * Binds the views of the register-edit layout resource to typed fields, so callers can reach them
 * without repeated lookups. A caller either inflates the layout through one of the inflate
 * overloads, which hand the new root to bind, or passes an already inflated view straight to bind.
 * bind looks up twenty-three child views by id in a fixed order. It builds the binding only when
 * every one is found; otherwise it throws, naming the first id that failed. The binding keeps the
 * ScrollView root and each child view in final fields.
 */
package com.galmeto.meshow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkcommon.widget.roundedimage.RoundedImageView;
import com.galmeto.meshow.R;
import com.noober.background.view.BLEditText;
import com.noober.background.view.BLImageView;
import com.noober.background.view.BLTextView;
import com.noober.background.view.BLView;

public final class KkActivityRegisterEditBinding implements ViewBinding {

  /**
   * The root of the inflated layout, typed as ScrollView because bind casts the view it receives
   * to that class.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public final view field below is set once by the constructor from a successful bind
   * lookup under the matching R.id, so none is null on a constructed binding.
   */
  @NonNull
  public final Toolbar kkBaseToolbar;

  @NonNull
  public final ImageView kkIvBack;

  @NonNull
  public final BLTextView kkRegisterBlvBirthday;

  @NonNull
  public final BLTextView kkRegisterBlvDo;

  @NonNull
  public final BLView kkRegisterBlvManBg;

  @NonNull
  public final BLView kkRegisterBlvManClick;

  @NonNull
  public final BLImageView kkRegisterBlvManImage;

  @NonNull
  public final BLTextView kkRegisterBlvManText;

  @NonNull
  public final BLView kkRegisterBlvWomanBg;

  @NonNull
  public final BLView kkRegisterBlvWomanClick;

  @NonNull
  public final BLImageView kkRegisterBlvWomanImage;

  @NonNull
  public final BLTextView kkRegisterBlvWomanText;

  @NonNull
  public final ImageButton kkRegisterEditDelete;

  @NonNull
  public final BLEditText kkRegisterEditNickname;

  @NonNull
  public final ImageView kkRegisterIvBirthday;

  @NonNull
  public final RoundedImageView kkRegisterIvImage;

  @NonNull
  public final ImageView kkRegisterIvImagePhoto;

  @NonNull
  public final TextView kkRegisterTvDef1;

  @NonNull
  public final TextView kkRegisterTvDef2;

  @NonNull
  public final TextView kkRegisterTvDef3;

  @NonNull
  public final TextView kkRegisterTvDef4;

  @NonNull
  public final RelativeLayout kkRlTopBar;

  @NonNull
  public final TextView kkTvTitle;

  /**
   * Private, so instances come only from bind, which has already checked that every view is
   * non-null; the arguments are stored as given with no further checks.
   */
  private KkActivityRegisterEditBinding(@NonNull ScrollView rootView, @NonNull Toolbar kkBaseToolbar,
      @NonNull ImageView kkIvBack, @NonNull BLTextView kkRegisterBlvBirthday, @NonNull BLTextView kkRegisterBlvDo,
      @NonNull BLView kkRegisterBlvManBg, @NonNull BLView kkRegisterBlvManClick, @NonNull BLImageView kkRegisterBlvManImage,
      @NonNull BLTextView kkRegisterBlvManText, @NonNull BLView kkRegisterBlvWomanBg, @NonNull BLView kkRegisterBlvWomanClick,
      @NonNull BLImageView kkRegisterBlvWomanImage, @NonNull BLTextView kkRegisterBlvWomanText, @NonNull ImageButton kkRegisterEditDelete,
      @NonNull BLEditText kkRegisterEditNickname, @NonNull ImageView kkRegisterIvBirthday, @NonNull RoundedImageView kkRegisterIvImage,
      @NonNull ImageView kkRegisterIvImagePhoto, @NonNull TextView kkRegisterTvDef1, @NonNull TextView kkRegisterTvDef2,
      @NonNull TextView kkRegisterTvDef3, @NonNull TextView kkRegisterTvDef4, @NonNull RelativeLayout kkRlTopBar,
      @NonNull TextView kkTvTitle) {
    this.rootView = rootView;
    this.kkBaseToolbar = kkBaseToolbar;
    this.kkIvBack = kkIvBack;
    this.kkRegisterBlvBirthday = kkRegisterBlvBirthday;
    this.kkRegisterBlvDo = kkRegisterBlvDo;
    this.kkRegisterBlvManBg = kkRegisterBlvManBg;
    this.kkRegisterBlvManClick = kkRegisterBlvManClick;
    this.kkRegisterBlvManImage = kkRegisterBlvManImage;
    this.kkRegisterBlvManText = kkRegisterBlvManText;
    this.kkRegisterBlvWomanBg = kkRegisterBlvWomanBg;
    this.kkRegisterBlvWomanClick = kkRegisterBlvWomanClick;
    this.kkRegisterBlvWomanImage = kkRegisterBlvWomanImage;
    this.kkRegisterBlvWomanText = kkRegisterBlvWomanText;
    this.kkRegisterEditDelete = kkRegisterEditDelete;
    this.kkRegisterEditNickname = kkRegisterEditNickname;
    this.kkRegisterIvBirthday = kkRegisterIvBirthday;
    this.kkRegisterIvImage = kkRegisterIvImage;
    this.kkRegisterIvImagePhoto = kkRegisterIvImagePhoto;
    this.kkRegisterTvDef1 = kkRegisterTvDef1;
    this.kkRegisterTvDef2 = kkRegisterTvDef2;
    this.kkRegisterTvDef3 = kkRegisterTvDef3;
    this.kkRegisterTvDef4 = kkRegisterTvDef4;
    this.kkRlTopBar = kkRlTopBar;
    this.kkTvTitle = kkTvTitle;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to the ScrollView that bind supplied.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent false, so the branch that calls addView on
   * parent is never taken.
   */
  @NonNull
  public static KkActivityRegisterEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout, optionally attaches it to parent, then binds it; a missing child view
   * surfaces here as the NullPointerException from bind.
   */
  @NonNull
  public static KkActivityRegisterEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false: with true, LayoutInflater.inflate returns parent instead of
    // the new layout root, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.kk_activity_register_edit, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly;
    // attaching happens before bind, so root is already in parent if a lookup then fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose subtree contains the register-edit ids, whether inflated here or
   * elsewhere; rootView must itself be a ScrollView or the cast before construction throws
   * ClassCastException.
   */
  @NonNull
  public static KkActivityRegisterEditBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block lets each failed lookup jump straight to the throw below; only the path
    // where all lookups succeed reaches the return inside it.
    missingId: {
      // findViewById searches rootView and its descendants; lookups stop at the first null, so
      // later ids go unchecked. For example, if kk_iv_back is absent, id still holds
      // R.id.kk_iv_back when the break runs.
      id = R.id.kk_base_toolbar;
      Toolbar kkBaseToolbar = rootView.findViewById(id);
      if (kkBaseToolbar == null) {
        break missingId;
      }

      id = R.id.kk_iv_back;
      ImageView kkIvBack = rootView.findViewById(id);
      if (kkIvBack == null) {
        break missingId;
      }

      id = R.id.kk_register_blv_birthday;
      BLTextView kkRegisterBlvBirthday = rootView.findViewById(id);
      if (kkRegisterBlvBirthday == null) {
        break missingId;
      }

      id = R.id.kk_register_blv_do;
      BLTextView kkRegisterBlvDo = rootView.findViewById(id);
      if (kkRegisterBlvDo == null) {
        break missingId;
      }

      id = R.id.kk_register_blv_man_bg;
      BLView kkRegisterBlvManBg = rootView.findViewById(id);
      if (kkRegisterBlvManBg == null) {
        break missingId;
      }

      id = R.id.kk_register_blv_man_click;
      BLView kkRegisterBlvManClick = rootView.findViewById(id);
      if (kkRegisterBlvManClick == null) {
        break missingId;
      }

      id = R.id.kk_register_blv_man_image;
      BLImageView kkRegisterBlvManImage = rootView.findViewById(id);
      if (kkRegisterBlvManImage == null) {
        break missingId;
      }

      id = R.id.kk_register_blv_man_text;
      BLTextView kkRegisterBlvManText = rootView.findViewById(id);
      if (kkRegisterBlvManText == null) {
        break missingId;
      }

      id = R.id.kk_register_blv_woman_bg;
      BLView kkRegisterBlvWomanBg = rootView.findViewById(id);
      if (kkRegisterBlvWomanBg == null) {
        break missingId;
      }

      id = R.id.kk_register_blv_woman_click;
      BLView kkRegisterBlvWomanClick = rootView.findViewById(id);
      if (kkRegisterBlvWomanClick == null) {
        break missingId;
      }

      id = R.id.kk_register_blv_woman_image;
      BLImageView kkRegisterBlvWomanImage = rootView.findViewById(id);
      if (kkRegisterBlvWomanImage == null) {
        break missingId;
      }

      id = R.id.kk_register_blv_woman_text;
      BLTextView kkRegisterBlvWomanText = rootView.findViewById(id);
      if (kkRegisterBlvWomanText == null) {
        break missingId;
      }

      id = R.id.kk_register_edit_delete;
      ImageButton kkRegisterEditDelete = rootView.findViewById(id);
      if (kkRegisterEditDelete == null) {
        break missingId;
      }

      id = R.id.kk_register_edit_nickname;
      BLEditText kkRegisterEditNickname = rootView.findViewById(id);
      if (kkRegisterEditNickname == null) {
        break missingId;
      }

      id = R.id.kk_register_iv_birthday;
      ImageView kkRegisterIvBirthday = rootView.findViewById(id);
      if (kkRegisterIvBirthday == null) {
        break missingId;
      }

      id = R.id.kk_register_iv_image;
      RoundedImageView kkRegisterIvImage = rootView.findViewById(id);
      if (kkRegisterIvImage == null) {
        break missingId;
      }

      id = R.id.kk_register_iv_image_photo;
      ImageView kkRegisterIvImagePhoto = rootView.findViewById(id);
      if (kkRegisterIvImagePhoto == null) {
        break missingId;
      }

      id = R.id.kk_register_tv_def1;
      TextView kkRegisterTvDef1 = rootView.findViewById(id);
      if (kkRegisterTvDef1 == null) {
        break missingId;
      }

      id = R.id.kk_register_tv_def2;
      TextView kkRegisterTvDef2 = rootView.findViewById(id);
      if (kkRegisterTvDef2 == null) {
        break missingId;
      }

      id = R.id.kk_register_tv_def3;
      TextView kkRegisterTvDef3 = rootView.findViewById(id);
      if (kkRegisterTvDef3 == null) {
        break missingId;
      }

      id = R.id.kk_register_tv_def4;
      TextView kkRegisterTvDef4 = rootView.findViewById(id);
      if (kkRegisterTvDef4 == null) {
        break missingId;
      }

      id = R.id.kk_rl_top_bar;
      RelativeLayout kkRlTopBar = rootView.findViewById(id);
      if (kkRlTopBar == null) {
        break missingId;
      }

      id = R.id.kk_tv_title;
      TextView kkTvTitle = rootView.findViewById(id);
      if (kkTvTitle == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups returned non-null views.
      return new KkActivityRegisterEditBinding((ScrollView) rootView, kkBaseToolbar, kkIvBack,
          kkRegisterBlvBirthday, kkRegisterBlvDo, kkRegisterBlvManBg, kkRegisterBlvManClick,
          kkRegisterBlvManImage, kkRegisterBlvManText, kkRegisterBlvWomanBg, kkRegisterBlvWomanClick,
          kkRegisterBlvWomanImage, kkRegisterBlvWomanText, kkRegisterEditDelete, kkRegisterEditNickname,
          kkRegisterIvBirthday, kkRegisterIvImage, kkRegisterIvImagePhoto, kkRegisterTvDef1,
          kkRegisterTvDef2, kkRegisterTvDef3, kkRegisterTvDef4, kkRlTopBar, kkTvTitle);
    }
    // getResourceName turns the numeric id into its full package:type/entry name; in the
    // kk_iv_back case the message ends in id/kk_iv_back.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported at bind time as a NullPointerException, rather than as a null
    // field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
