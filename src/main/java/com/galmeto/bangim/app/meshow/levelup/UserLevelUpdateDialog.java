/*
 * Shows a full-screen level-up dialog whose artwork, text color, close button and icon depend on
 * the user's level. Builder keeps the dialog, its views and its animators in shared fields;
 * createDialog inflates and wires them. show() creates the dialog if needed, shows it, applies the
 * level resources, arms a 5-second auto-dismiss, and starts the animations 100 ms later. Animators
 * are built once and then cancelled and restarted on each show. Builder.dismiss() is the single
 * teardown path for both the close button and the timer.
 */
package com.galmeto.bangim.app.meshow.levelup;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.bangim.R;
import com.galmeto.bangim.frame.model.IMUserUpdateModel;
import com.galmeto.kkcommon.dialog.BaseDialog;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;

/**
 * Dialog with the level_up_dialog_theme style; the nested Builder sets up all of its content and
 * behavior.
 */
public class UserLevelUpdateDialog extends BaseDialog {
	public UserLevelUpdateDialog(Context context) {
		super(context, R.style.level_up_dialog_theme);
	}

	/**
	 * Delegates unchanged to BaseDialog.
	 */
	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		super.setCanceledOnTouchOutside(cancel);
	}

	/**
	 * Owns the dialog, its views and its animators. dismiss() clears the context, and it returns
	 * at once while no dialog has been created.
	 */
	public static class Builder {
		/**
		 * Stays null until createDialog runs, so dismiss, isDialogShowing and scheduleAutoDismiss
		 * do nothing before then.
		 */
		private UserLevelUpdateDialog dialog;
		private Context context;
		private View shineView;
		private View bgView;
		private TextView levelText;
		private ImageView levelIcon;
		private AnimatorSet scaleAnimator;
		private AnimatorSet shineAnimator;
		private Button closeButton;
		private IMUserUpdateModel userModel;
		private RibbonFlutterView ribbonView;
		/**
		 * Auto-dismiss task posted on contentView; dismiss sets it back to null, so the next
		 * scheduleAutoDismiss builds it again and re-registers the dismiss listener.
		 */
		private Runnable hideRunnable;
		private View contentView;

		public Builder(Context context, IMUserUpdateModel userUpdateModel) {
			this.context = context;
			this.userModel = userUpdateModel;
		}

		/**
		 * Returns early until createDialog has found the views. The tier picks the resource names;
		 * for example, level 12 gives tier 3, shine "…_shine_l1", background "…_bg_l3", color
		 * "kk_rich_level_s3" and button "…_l3_btn_selector". The icon uses the raw level instead.
		 */
		private void refreshLevelViews() {
			if (userModel == null || bgView == null) {
				return;
			}
			int level = getLevelTier();
			// Tiers 1 to 3 share the l1 shine; tier 4 gives "kk_levelup_dialog_shine_l4".
			int shineRes = ResourceUtil.getDrawableIdByName("kk_levelup_dialog_shine_l" + (level <= 3 ? 1 : level));
			shineView.setBackgroundResource(shineRes);
			int bgRes = ResourceUtil.getDrawableIdByName("kk_levelup_dialog_bg_l" + level);
			bgView.setBackgroundResource(bgRes);
			int textColor = ResourceUtil.getColorByName("kk_rich_level_s" + level);
			levelText.setTextColor(Util.getColor(textColor));
			int btnRes = ResourceUtil.getDrawableIdByName("kk_levelup_dialog_l" + level + "_btn_selector");
			closeButton.setBackgroundResource(btnRes);
			levelIcon.setImageResource(ResourceUtil.getVLevelDrawableId(userModel.getUserLevel()));
		}

		/**
		 * The argument is ignored; because this runs from the dismiss listener, any dismissal
		 * drops the pending auto-hide.
		 */
		private void cancelPendingHide(DialogInterface dialog) {
			contentView.removeCallbacks(hideRunnable);
		}

		/**
		 * Maps levels up to 5 to tier 1, 6–10 to 2, 11–16 to 3, 17–21 to 4, and 22–26 to 5;
		 * anything higher is 6. For example, 26 gives 5 and 27 gives 6. A null model gives tier 1,
		 * and zero or negative levels also fall into tier 1.
		 */
		private int getLevelTier() {
			if (userModel == null) {
				return 1;
			}
			int lv = userModel.getUserLevel();
			int tier;
			if (lv <= 5) {
				tier = 1;
			} else if (lv <= 10) {
				tier = 2;
			} else if (lv <= 16) {
				tier = 3;
			} else if (lv <= 21) {
				tier = 4;
			} else if (lv <= 26) {
				tier = 5;
			} else {
				tier = 6;
			}
			return tier;
		}

		/**
		 * Only builds the set, and startAnimations starts it. From 0 to 400 ms the view scales
		 * 0→1.38 with acceleration while its alpha goes 0→1. From 400 to 800 ms, through the start
		 * delays, it bounces 1.38→0.75→1.20→1.00 linearly.
		 */
		private void startScaleAnimation() {
			if (scaleAnimator != null) {
				return;
			}
			ObjectAnimator animator1 = ObjectAnimator.ofFloat(bgView, View.SCALE_X, 0.00f, 1.38f);
			animator1.setDuration(400);
			animator1.setInterpolator(new AccelerateInterpolator());
			ObjectAnimator animator2 = ObjectAnimator.ofFloat(bgView, View.SCALE_Y, 0.00f, 1.38f);
			animator2.setInterpolator(new AccelerateInterpolator());
			animator2.setDuration(400);
			ObjectAnimator animator5 = ObjectAnimator.ofFloat(bgView, View.SCALE_X, 1.38f, 0.75f, 1.20f, 1.00f);
			animator5.setDuration(400);
			animator5.setStartDelay(400);
			animator5.setInterpolator(new LinearInterpolator());
			ObjectAnimator animator6 = ObjectAnimator.ofFloat(bgView, View.SCALE_Y, 1.38f, 0.75f, 1.20f, 1.00f);
			animator6.setDuration(400);
			animator6.setStartDelay(400);
			animator6.setInterpolator(new LinearInterpolator());
			ObjectAnimator animator3 = ObjectAnimator.ofFloat(bgView, View.ALPHA, 0.00f, 1.00f);
			animator3.setDuration(400);
			scaleAnimator = new AnimatorSet();
			scaleAnimator.playTogether(animator1, animator2, animator3, animator5, animator6);
		}

		/**
		 * Builds without starting. After a 200 ms delay, one full turn takes 30 s and repeats
		 * forever while the view fades in over 1 s; the set's linear interpolator applies to both
		 * children.
		 */
		private void startShineAnimation() {
			if (shineAnimator != null) {
				return;
			}
			ObjectAnimator animator1 = ObjectAnimator.ofFloat(shineView, View.ROTATION, 0.00f, 360.00f);
			animator1.setDuration(30 * 1000);
			animator1.setRepeatCount(ValueAnimator.INFINITE);
			ObjectAnimator animator2 = ObjectAnimator.ofFloat(shineView, View.ALPHA, 0.00f, 1.00f);
			animator2.setDuration(1 * 1000);
			animator2.setRepeatCount(0);
			shineAnimator = new AnimatorSet();
			shineAnimator.setInterpolator(new LinearInterpolator());
			shineAnimator.setStartDelay(200);
			shineAnimator.playTogether(animator1, animator2);
		}

		/**
		 * Makes the window fill the screen so the centered content and shine are not clipped to
		 * the theme's default size.
		 */
		private void setFullscreenWindow(Dialog dialog) {
			Window window = dialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			lp.gravity = Gravity.CENTER;
			window.setAttributes(lp);
		}

		/**
		 * Each call makes a new dialog and rebinds every view field. The close button goes through
		 * Builder.dismiss so that animators, ribbon and timer are torn down too. Because the
		 * dialog is not cancelable, back presses and outside touches do not close it.
		 */
		public Builder createDialog() {
			dialog = new UserLevelUpdateDialog(context);
			contentView = LayoutInflater.from(context).inflate(R.layout.kk_levelup_dialog_layout, null);
			contentView.setFocusable(true);
			shineView = contentView.findViewById(R.id.levelup_shine);
			bgView = contentView.findViewById(R.id.levelup_bg);
			levelText = contentView.findViewById(R.id.levelup_text);
			levelIcon = contentView.findViewById(R.id.levelup_icon);
			ribbonView = contentView.findViewById(R.id.ribbon_view);
			closeButton = contentView.findViewById(R.id.levelup_btn);
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			dialog.setCancelable(false);
			dialog.setContentView(contentView);
			setFullscreenWindow(dialog);
			return this;
		}

		/**
		 * run animations when window shown
		 */
		protected void startAnimations() {
			// Cancelling first makes a repeat show restart both animations from the beginning;
			// after these branches both fields are non-null.
			if (scaleAnimator == null) {
				startScaleAnimation();
			} else {
				scaleAnimator.cancel();
			}

			if (shineAnimator == null) {
				startShineAnimation();
			} else {
				shineAnimator.cancel();
			}

			scaleAnimator.start();
			shineAnimator.start();
			// 播放飘带动画
			int level = getLevelTier();
			// Tiers 1–2 get no ribbon; tiers 3–4 pass 0, tier 5 passes 1 and tier 6 passes 2.
			if (level > 2) {
				ribbonView.start(level < 5 ? 0 : level - 4);
			}
		}

		/**
		 * False when no dialog has been created yet.
		 */
		public boolean isDialogShowing() {
			return this.dialog != null && this.dialog.isShowing();
		}

		/**
		 * Takes effect at the next show(), which refreshes the views, and at the next
		 * startAnimations, which reads the tier for the ribbon.
		 */
		public void setUserModel(IMUserUpdateModel model) {
			this.userModel = model;
		}

		/**
		 * Removing before posting means repeated calls restart the 5000 ms countdown instead of
		 * queuing several dismissals. The dismiss listener is registered only when the runnable is
		 * first created.
		 */
		public void scheduleAutoDismiss() {
			if (dialog == null || contentView == null) {
				return;
			}
			if (hideRunnable == null) {
				hideRunnable = new Runnable() {
					@Override
					public void run() {
						dismiss();
					}
				};
				dialog.setOnDismissListener(dialog -> cancelPendingHide(dialog));
			}
			contentView.removeCallbacks(hideRunnable);
			contentView.postDelayed(hideRunnable, 5000);
		}

		public Builder show() {
			if (dialog != null) {
				dialog.show();
			} else {
				createDialog();
				dialog.show();
			}
			refreshLevelViews();
			scheduleAutoDismiss();
			// Posting on the content view defers startAnimations until after show() has returned
			// and the dialog is on screen.
			contentView.postDelayed(new Runnable() {
				@Override
				public void run() {
					startAnimations();
				}
			}, 100);
			return this;
		}

		/**
		 * Cancels the animators, then dismisses the dialog, which fires the listener that clears
		 * the timer. It then stops the ribbon and drops the runnable so the next schedule rebuilds
		 * it.
		 */
		public void dismiss() {
			if (dialog == null) {
				return;
			}

			if (scaleAnimator != null) {
				scaleAnimator.cancel();
			}

			if (shineAnimator != null) {
				shineAnimator.cancel();
			}

			if (dialog != null) {
				dialog.dismiss();
			}

			if (ribbonView != null) {
				ribbonView.stop();
			}
			if (contentView != null) {
				contentView.removeCallbacks(hideRunnable);
				hideRunnable = null;
			}
			context = null;
		}
	}
}
