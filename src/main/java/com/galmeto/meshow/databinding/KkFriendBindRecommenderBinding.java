/*
 * Gives typed access to twelve views of the kk_friend_bind_recommender layout. Both inflate
 * methods build the tree from that layout and pass its root to bind. bind finds each child by id
 * in a fixed order and wraps the pos_1 view in a KkTitleBarBinding. It calls the private
 * constructor only once every lookup has succeeded. Otherwise it throws a NullPointerException
 * naming the first id it could not find.
 */
package com.galmeto.meshow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkcommon.databinding.KkTitleBarBinding;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.R;
import com.noober.background.view.BLButton;
import com.noober.background.view.BLTextView;

public final class KkFriendBindRecommenderBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is always a ConstraintLayout because bind casts the root view to that
   * type before construction.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bindRecommenderTip;

  @NonNull
  public final View inviteCodeFrame;

  @NonNull
  public final EditText inviteCodeInputEt;

  @NonNull
  public final TextView inviteCodeLabel;

  /**
   * Holds a KkTitleBarBinding built over the pos_1 view in bind, not the view itself; the view is
   * reached through that binding's getRoot.
   */
  @NonNull
  public final KkTitleBarBinding pos1;

  @NonNull
  public final BLButton recommenderBindBtn;

  @NonNull
  public final CircleImageView recommenderHead;

  @NonNull
  public final TextView recommenderId;

  @NonNull
  public final BLTextView recommenderLabel;

  @NonNull
  public final TextView recommenderName;

  @NonNull
  public final View recommenderSeachResultFrame;

  /**
   * A ConstraintLayout Group, so setting its visibility applies to every view it references rather
   * than only to itself.
   */
  @NonNull
  public final Group recommenderSeachResultGp;

  /**
   * Private so instances come only from bind, which passes references it has already checked for
   * null, in field order.
   */
  private KkFriendBindRecommenderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bindRecommenderTip, @NonNull View inviteCodeFrame,
      @NonNull EditText inviteCodeInputEt, @NonNull TextView inviteCodeLabel,
      @NonNull KkTitleBarBinding pos1, @NonNull BLButton recommenderBindBtn,
      @NonNull CircleImageView recommenderHead, @NonNull TextView recommenderId,
      @NonNull BLTextView recommenderLabel, @NonNull TextView recommenderName,
      @NonNull View recommenderSeachResultFrame, @NonNull Group recommenderSeachResultGp) {
    this.rootView = rootView;
    this.bindRecommenderTip = bindRecommenderTip;
    this.inviteCodeFrame = inviteCodeFrame;
    this.inviteCodeInputEt = inviteCodeInputEt;
    this.inviteCodeLabel = inviteCodeLabel;
    this.pos1 = pos1;
    this.recommenderBindBtn = recommenderBindBtn;
    this.recommenderHead = recommenderHead;
    this.recommenderId = recommenderId;
    this.recommenderLabel = recommenderLabel;
    this.recommenderName = recommenderName;
    this.recommenderSeachResultFrame = recommenderSeachResultFrame;
    this.recommenderSeachResultGp = recommenderSeachResultGp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the returned root carries no layout params from a container until
   * something adds it to one.
   */
  @NonNull
  public static KkFriendBindRecommenderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only to supply layout params; attachToRoot is false so the
   * inflater returns the layout's own root, which bind needs. When asked, addView attaches it
   * afterwards. attachToParent true requires a non-null parent.
   */
  @NonNull
  public static KkFriendBindRecommenderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.kk_friend_bind_recommender, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KkFriendBindRecommenderBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the exception can name the missing view.
    int id;
    // Any break leaves this block and skips the return, so control falls to the throw with id
    // still holding the failed lookup. For example, if recommender_name is absent, nine lookups
    // pass first and id ends as recommender_name.
    missingId: {
      id = R.id.bind_recommender_tip;
      TextView bindRecommenderTip = rootView.findViewById(id);
      if (bindRecommenderTip == null) {
        break missingId;
      }

      id = R.id.invite_code_frame;
      View inviteCodeFrame = rootView.findViewById(id);
      if (inviteCodeFrame == null) {
        break missingId;
      }

      id = R.id.invite_code_input_et;
      EditText inviteCodeInputEt = rootView.findViewById(id);
      if (inviteCodeInputEt == null) {
        break missingId;
      }

      id = R.id.invite_code_label;
      TextView inviteCodeLabel = rootView.findViewById(id);
      if (inviteCodeLabel == null) {
        break missingId;
      }

      id = R.id.pos_1;
      // Looked up as a plain View because only the KkTitleBarBinding made from it is stored.
      View pos1 = rootView.findViewById(id);
      if (pos1 == null) {
        break missingId;
      }
      KkTitleBarBinding binding_pos1 = KkTitleBarBinding.bind(pos1);

      id = R.id.recommender_bind_btn;
      BLButton recommenderBindBtn = rootView.findViewById(id);
      if (recommenderBindBtn == null) {
        break missingId;
      }

      id = R.id.recommender_head;
      CircleImageView recommenderHead = rootView.findViewById(id);
      if (recommenderHead == null) {
        break missingId;
      }

      id = R.id.recommender_id;
      TextView recommenderId = rootView.findViewById(id);
      if (recommenderId == null) {
        break missingId;
      }

      id = R.id.recommender_label;
      BLTextView recommenderLabel = rootView.findViewById(id);
      if (recommenderLabel == null) {
        break missingId;
      }

      id = R.id.recommender_name;
      TextView recommenderName = rootView.findViewById(id);
      if (recommenderName == null) {
        break missingId;
      }

      id = R.id.recommender_seach_result_frame;
      View recommenderSeachResultFrame = rootView.findViewById(id);
      if (recommenderSeachResultFrame == null) {
        break missingId;
      }

      id = R.id.recommender_seach_result_gp;
      Group recommenderSeachResultGp = rootView.findViewById(id);
      if (recommenderSeachResultGp == null) {
        break missingId;
      }

      // The root cast happens only here, after all children were found, so a root of another type
      // raises ClassCastException rather than the missing-view message.
      return new KkFriendBindRecommenderBinding((ConstraintLayout) rootView, bindRecommenderTip,
          inviteCodeFrame, inviteCodeInputEt, inviteCodeLabel, binding_pos1, recommenderBindBtn,
          recommenderHead, recommenderId, recommenderLabel, recommenderName,
          recommenderSeachResultFrame, recommenderSeachResultGp);
    }
    // Gives the full name, e.g. com.galmeto.meshow:id/recommender_name, so the message identifies
    // the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, because the success path returns inside the labeled block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
