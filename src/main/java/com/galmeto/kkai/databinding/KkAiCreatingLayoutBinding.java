/*
 * Binds the kk_ai_creating_layout layout to typed fields for its LinearLayout root and
 * twenty-eight child views, including AiLoadingView and KKLottieView widgets. Both inflate
 * overloads build the tree from R.layout.kk_ai_creating_layout and hand it to bind, which looks
 * the children up by id in a fixed order inside a labeled block. Only when every lookup returns a
 * view does bind call the private constructor; the first null lookup instead exits the block and
 * is reported as a NullPointerException that names that id.
 */
package com.galmeto.kkai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkai.R;
import com.galmeto.kkai.ui.widget.AiLoadingView;
import com.galmeto.kkcommon.widget.KKLottieView;

public final class KkAiCreatingLayoutBinding implements ViewBinding {
  /**
   * Held privately and exposed only through getRoot; its type must match the LinearLayout cast in
   * bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final RelativeLayout coverLayout;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final LinearLayout statusLayout;

  @NonNull
  public final ImageView spinner;

  /**
   * Typed to KKLottieView, so the view with id lottie_loader_marquee must be that class or a
   * subclass.
   */
  @NonNull
  public final KKLottieView lottieLoaderMarquee;

  @NonNull
  public final CardView cardContainer;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView descText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final AiLoadingView loadingView;

  @NonNull
  public final ImageView spinnerImage;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView actionButton;

  @NonNull
  public final TextView bottomButton;

  /**
   * cancelView, errorView, hintView, progressView and retryView are typed as plain View, so their
   * lookups accept any view class.
   */
  @NonNull
  public final View cancelView;

  @NonNull
  public final View errorView;

  @NonNull
  public final View hintView;

  /**
   * Shares the AiLoadingView type with loadingView but is bound through its own id, loading_icon.
   */
  @NonNull
  public final AiLoadingView loadingIcon;

  @NonNull
  public final View progressView;

  @NonNull
  public final TextView promptView;

  @NonNull
  public final ImageView resultImage;

  @NonNull
  public final View retryView;

  @NonNull
  public final TextView titleView;

  /**
   * Private; bind is the only caller, and only once all twenty-eight children have been found.
   */
  private KkAiCreatingLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar,
      @NonNull LinearLayout contentLayout, @NonNull RelativeLayout coverLayout,
      @NonNull TextView statusText, @NonNull LinearLayout statusLayout, @NonNull ImageView spinner,
      @NonNull KKLottieView lottieLoaderMarquee, @NonNull CardView cardContainer,
      @NonNull TextView titleText, @NonNull TextView hintText, @NonNull TextView descText,
      @NonNull TextView timeText, @NonNull RelativeLayout headerLayout, @NonNull ImageView iconImage, @NonNull AiLoadingView loadingView, @NonNull ImageView spinnerImage, @NonNull TextView subtitleText, @NonNull TextView actionButton, @NonNull TextView bottomButton, @NonNull View cancelView, @NonNull View errorView, @NonNull View hintView, @NonNull AiLoadingView loadingIcon, @NonNull View progressView, @NonNull TextView promptView, @NonNull ImageView resultImage, @NonNull View retryView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.contentLayout = contentLayout;
    this.coverLayout = coverLayout;
    this.statusText = statusText;
    this.statusLayout = statusLayout;
    this.spinner = spinner;
    this.lottieLoaderMarquee = lottieLoaderMarquee;
    this.cardContainer = cardContainer;
    this.titleText = titleText;
    this.hintText = hintText;
    this.descText = descText;
    this.timeText = timeText;
    this.headerLayout = headerLayout;
    this.iconImage = iconImage;
    this.loadingView = loadingView;
    this.spinnerImage = spinnerImage;
    this.subtitleText = subtitleText;
    this.actionButton = actionButton;
    this.bottomButton = bottomButton;
    this.cancelView = cancelView;
    this.errorView = errorView;
    this.hintView = hintView;
    this.loadingIcon = loadingIcon;
    this.progressView = progressView;
    this.promptView = promptView;
    this.resultImage = resultImage;
    this.retryView = retryView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static KkAiCreatingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KkAiCreatingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the inflater can build layout params for the root; attaching is
    // left to the next step, so the view is added at most once.
    View root = inflater.inflate(R.layout.kk_ai_creating_layout, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KkAiCreatingLayoutBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup, so after a break it names exactly the view that was
    // missing.
    int id;
    // Every break skips the return at the end of this block and lands on the error path, so the
    // constructor never sees a null child.
    missingId: {
      id = R.id.avatar;
      // findViewById searches rootView and its descendants, and its generic result is cast to the
      // declared type; a view with this id but an unrelated class throws ClassCastException
      // instead of taking the missing-view path.
      ImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.cover_layout;
      RelativeLayout coverLayout = rootView.findViewById(id);
      if (coverLayout == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = rootView.findViewById(id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.status_layout;
      LinearLayout statusLayout = rootView.findViewById(id);
      if (statusLayout == null) {
        break missingId;
      }

      id = R.id.spinner;
      ImageView spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      // Example: if every view above exists but lottie_loader_marquee is absent, this returns
      // null, the break leaves id set to R.id.lottie_loader_marquee, and the remaining twenty-one
      // lookups are skipped.
      id = R.id.lottie_loader_marquee;
      KKLottieView lottieLoaderMarquee = rootView.findViewById(id);
      if (lottieLoaderMarquee == null) {
        break missingId;
      }

      id = R.id.card_container;
      CardView cardContainer = rootView.findViewById(id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.hint_text;
      TextView hintText = rootView.findViewById(id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.desc_text;
      TextView descText = rootView.findViewById(id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextView timeText = rootView.findViewById(id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.header_layout;
      RelativeLayout headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = rootView.findViewById(id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.loading_view;
      AiLoadingView loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.spinner_image;
      ImageView spinnerImage = rootView.findViewById(id);
      if (spinnerImage == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.action_button;
      TextView actionButton = rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.bottom_button;
      TextView bottomButton = rootView.findViewById(id);
      if (bottomButton == null) {
        break missingId;
      }

      id = R.id.cancel_view;
      // Because the target type is View, this lookup can fail only by returning null, never by a
      // class mismatch.
      View cancelView = rootView.findViewById(id);
      if (cancelView == null) {
        break missingId;
      }

      id = R.id.error_view;
      View errorView = rootView.findViewById(id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.hint_view;
      View hintView = rootView.findViewById(id);
      if (hintView == null) {
        break missingId;
      }

      id = R.id.loading_icon;
      AiLoadingView loadingIcon = rootView.findViewById(id);
      if (loadingIcon == null) {
        break missingId;
      }

      id = R.id.progress_view;
      View progressView = rootView.findViewById(id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.prompt_view;
      TextView promptView = rootView.findViewById(id);
      if (promptView == null) {
        break missingId;
      }

      id = R.id.result_image;
      ImageView resultImage = rootView.findViewById(id);
      if (resultImage == null) {
        break missingId;
      }

      id = R.id.retry_view;
      View retryView = rootView.findViewById(id);
      if (retryView == null) {
        break missingId;
      }

      // Last lookup; if only this one is missing, the message names title_view even though all
      // twenty-seven earlier views were found.
      id = R.id.title_view;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout, matching the rootView field
      // type.
      return new KkAiCreatingLayoutBinding((LinearLayout) rootView, avatar, contentLayout, coverLayout, statusText, statusLayout, spinner, lottieLoaderMarquee, cardContainer, titleText, hintText, descText, timeText, headerLayout, iconImage, loadingView, spinnerImage, subtitleText, actionButton, bottomButton, cancelView, errorView, hintView, loadingIcon, progressView, promptView, resultImage, retryView, titleView);
    }
    // getResourceName turns the stored id into its full resource name; it throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as NullPointerException, so callers see one exception type for any missing child.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
