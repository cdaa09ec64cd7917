/*
 * Shows a full-width pop in which the user picks a quantity with plus and minus buttons or by
 * typing, then passes the number to a ProductCountListener on confirm. Callers set maxCount,
 * stockLimit and singleLimit, and these choose one of three rule sets. With singleLimit the cap is
 * maxCount. With a stockLimit of zero or more the cap is the smaller of stockLimit and maxCount.
 * Otherwise the cap is maxCount. The EditText is the only store of the current count:
 * getCurrentCount reads it back, and every setText on it runs validateCount again through the text
 * watcher. Keyboard callbacks track whether the IME is open, so a touch above the panel first
 * closes the keyboard and only a later touch closes the pop.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.BaseFullPopWindow;

public class ProductCountPop
  extends BaseFullPopWindow
{
  private Context context;
  private View rootView;
  private IMEResizeLayout resizeLayout;
  private EditText countEdit;
  private Button plusButton, minusButton, confirmButton;
  private TextView titleText, subtitleText, limitText, countText;
  private View panelView;
  /**
   * Selects the first rule set in every check, and also hides the stock label in refreshLimitText.
   */
  private boolean singleLimit;
  /**
   * Never negative once set through setMaxCount. A value of 0 makes confirmCount refuse the count
   * in the branches that cap at maxCount.
   */
  private int maxCount = 0;
  private ProductCountListener listener;
  private boolean imeVisible = false;
  /**
   * -1 means no stock limit, which sends every check to the plain maxCount branch and hides the
   * limit label.
   */
  private int stockLimit = -1;

  public ProductCountPop(Context context, ProductCountListener listener) {
    super(LayoutInflater.from(context).inflate(R.layout.product_count_pop, null));
    setAnimationStyle(getAnimationStyle());
    setFocusable(true);
    this.context = context;
    this.listener = listener;
    rootView = getContentView();
    initViews();
  }

  private void initViews() {
    resizeLayout = rootView.findViewById(R.id.product_count_root);
    // Relays keyboard show and hide events into imeVisible, which onRootTouch reads.
    resizeLayout.addOnResizeListener(new IMEResizeLayout.OnResizeListener() {
      @Override
      public void onKeyboardShown(int height) {
        onImeShown();
      }

      @Override
      public void onKeyboardHidden() {
        onImeHidden();
      }
    });
    rootView.setOnTouchListener(this::onRootTouch);
    panelView = rootView.findViewById(R.id.product_count_panel);
    rootView.findViewById(R.id.product_count_close).setOnClickListener(clickListener);
    countText = rootView.findViewById(R.id.product_count_max_text);
    plusButton = rootView.findViewById(R.id.product_count_plus);
    plusButton.setOnClickListener(clickListener);
    minusButton = rootView.findViewById(R.id.product_count_minus);
    minusButton.setOnClickListener(clickListener);
    countEdit = rootView.findViewById(R.id.product_count_edit);
    countEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        // An empty field is skipped so the user can clear it before typing. onImeHidden puts "1"
        // back if it is still empty when the keyboard closes.
        if (!TextUtils.isEmpty(countEdit.getText())) {
          int count = Integer.parseInt(countEdit.getText().toString());
          // validateCount may call setText, which fires this watcher again with the clamped value;
          // that value passes the same checks, so the second pass changes nothing.
          validateCount(count);
        }
      }
    });
    confirmButton = rootView.findViewById(R.id.product_count_confirm);
    confirmButton.setOnClickListener(clickListener);
    titleText = rootView.findViewById(R.id.product_count_title);
    subtitleText = rootView.findViewById(R.id.product_count_subtitle);
    limitText = rootView.findViewById(R.id.product_count_limit_text);
    // maxCount is still 0 at this point, so the plus button starts disabled for any count above 0
    // until setMaxCount runs.
    updateButtons();
    refreshCountText();
  }

  // A touch above the panel hides the keyboard if it is open, otherwise closes the pop.
  private boolean onRootTouch(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      float touchY = event.getY();
      if (isTouchAbovePanel(touchY)) {
        if (imeVisible) {
          hideKeyboard();
        } else {
          dismiss();
        }
      }
    }
    // Returning false leaves the event unconsumed, so the view's normal touch handling still runs.
    return false;
  }

  private boolean isTouchAbovePanel(float touchY) {
    // touchY is relative to rootView and is compared with the panel's top edge from layout, so
    // this is only true for the area above the panel while the pop is shown.
    return isShowing() && panelView != null && touchY < panelView.getTop();
  }

  private void hideKeyboard() {
    Util.hideKeyboard(context, countEdit);
  }

  public void onImeShown() {
    imeVisible = true;
  }

  public void onImeHidden() {
    imeVisible = false;
    // Closing the keyboard with an empty field shows a toast and writes the same default of 1 that
    // getCurrentCount assumes for empty text.
    if (countEdit != null && TextUtils.isEmpty(countEdit.getText())) {
      Util.showToastById(R.string.product_count_empty);
      countEdit.setText("1");
    }
  }

  /**
   * Clamps a typed count by writing the corrected value back into the field. Example with
   * singleLimit and maxCount 5: typing 8 shows a toast and sets "5", and the re-entry with 5
   * leaves it alone. A maxCount of 0 removes the upper cap in the single and default branches.
   */
  private void validateCount(int count) {
    if (singleLimit) {
      if (count <= 0) {
        countEdit.setText("1");
      } else if (count > maxCount && maxCount > 0) {
        Util.showToastById(R.string.product_count_over_max);
        countEdit.setText(String.valueOf(maxCount));
      }
    } else if (stockLimit > -1) {
      // 0 already is the floor here: setting "0" again would re-enter this method without end.
      if (count < 0) {
        countEdit.setText("0");
      } else if (stockLimit >= maxCount) {
        if (count > maxCount) {
          Util.showToastById(R.string.product_count_over_max);
          countEdit.setText(String.valueOf(maxCount));
        }
      } else if (count > stockLimit) {
        Util.showToastById(R.string.product_count_over_limit);
        countEdit.setText(String.valueOf(stockLimit));
      }
    } else {
      if (count <= 0) {
        countEdit.setText("1");
      } else if (count > maxCount && maxCount > 0) {
        Util.showToastById(R.string.product_count_over_max);
        countEdit.setText(String.valueOf(maxCount));
      }
    }
    updateButtons();
  }

  /**
   * Adds one and steps back if that passes the active cap, so a press at the cap only shows a
   * toast. Example with stockLimit 2, maxCount 6 and count 2: 3 is over 2, so the field is
   * rewritten as 2. In the default branch, maxCount 0 keeps 1 at 1.
   */
  private void increaseCount() {
    int count = getCurrentCount();
    count++;
    if (singleLimit) {
      if (count > maxCount) {
        Util.showToastById(R.string.product_count_single_over_max);
        count--;
      }
    } else if (stockLimit > -1) {
      if (stockLimit >= maxCount) {
        if (count > maxCount) {
          Util.showToastById(R.string.product_count_over_limit);
          count--;
        }
      } else if (count > stockLimit) {
        Util.showToastById(R.string.product_count_over_limit);
        count--;
      }
    } else if (count > maxCount) {
      Util.showToastById(R.string.product_count_over_limit);
      count--;
    }
    countEdit.setText(String.valueOf(count));
    updateButtons();
    MeshowUtilActionEvent.postSimple("667", "66701");
  }

  /**
   * Floors the count at 0. In the single and default branches, the text watcher then turns a 0
   * into 1.
   */
  private void decreaseCount() {
    int count = getCurrentCount();
    count--;
    if (count < 0) count++;
    countEdit.setText(String.valueOf(count));
    updateButtons();
    MeshowUtilActionEvent.postSimple("667", "66702");
  }

  /**
   * Minus is enabled only above 1. Plus stays enabled while the count is at or below the cap,
   * including exactly at it, so the last press reaches increaseCount's toast.
   */
  private void updateButtons() {
    int count = getCurrentCount();
    minusButton.setEnabled(count > 1);
    if (singleLimit) {
      plusButton.setEnabled(count <= maxCount);
    } else if (stockLimit > -1) {
      if (stockLimit >= maxCount) {
        plusButton.setEnabled(count <= maxCount);
      } else {
        plusButton.setEnabled(count <= stockLimit);
      }
    } else {
      plusButton.setEnabled(count <= maxCount);
    }
  }

  /**
   * Checks the active cap again before accepting. In the maxCount branches a maxCount of 0 is
   * reported as unavailable. The later count <= 0 check catches the 0 that the stock branch lets
   * through the field.
   */
  private void confirmCount() {
    int count = getCurrentCount();
    if (singleLimit) {
      if (maxCount == 0 || count > maxCount) {
        Util.showToastById(R.string.product_count_unavailable);
        return;
      }
    } else if (stockLimit > -1) {
      if (stockLimit >= maxCount) {
        if (maxCount == 0 || count > maxCount) {
          Util.showToastById(R.string.product_count_unavailable);
          return;
        }
      } else if (count > stockLimit) {
        Util.showToastById(R.string.product_count_over_limit);
        return;
      }
    } else {
      if (maxCount == 0 || count > maxCount) {
        Util.showToastById(R.string.product_count_unavailable);
        return;
      }
    }
    if (count <= 0) {
      Util.showToastById(R.string.product_count_invalid);
      return;
    }
    // The pop closes before the listener is told. The action event is posted only when a listener
    // is attached.
    dismiss();
    if (listener != null) {
      listener.onCountConfirmed(count);
      MeshowUtilActionEvent.postSimple("667", "66703");
    }
  }

  /**
   * An empty field counts as 1, the same value onImeHidden writes back.
   */
  private int getCurrentCount() {
    if (countEdit == null) return 1;
    return !TextUtils.isEmpty(countEdit.getText()) ? Integer.parseInt(countEdit.getText().toString()) : 1;
  }

  public void setMaxCount(int max) {
    // Negative input clamps to 0, e.g. -3 becomes 0.
    maxCount = max < 0 ? 0 : max;
    refreshCountText();
    updateButtons();
  }

  public void setStockLimit(int limit) {
    stockLimit = limit;
    // refreshLimitText reads singleLimit, so the label follows the singleLimit value set before
    // this call; setSingleLimit does not refresh the label itself.
    refreshLimitText();
    updateButtons();
  }

  /**
   * Changes only the title and subtitle. The buttons and limit label keep their state until the
   * next setMaxCount or setStockLimit call.
   */
  public void setSingleLimit(boolean isSingle) {
    singleLimit = isSingle;
    if (singleLimit) {
      titleText.setText(R.string.product_count_single_title);
      subtitleText.setText(R.string.product_count_single_subtitle);
    } else {
      titleText.setText(R.string.product_count_title_default);
      subtitleText.setText(R.string.product_count_subtitle_default);
    }
  }

  private void refreshCountText() {
    if (countText != null) {
      countText.setText(Util.getStringWithArgs(R.string.product_count_max_format, maxCount));
      countText.postInvalidate();
    }
  }

  private void refreshLimitText() {
    if (limitText != null) {
      if (singleLimit || stockLimit <= -1) {
        limitText.setVisibility(View.GONE);
      } else {
        limitText.setVisibility(View.VISIBLE);
        limitText.setText(Util.getStringWithArgs(R.string.product_count_limit_format, stockLimit));
        limitText.postInvalidate();
      }
    }
  }

  /**
   * After this, confirming still dismisses but reports no count, and keyboard events no longer
   * update imeVisible.
   */
  public void release() {
    listener = null;
    resizeLayout.clearListeners();
  }

  public void dismiss() {
    super.dismiss();
  }

  @Override
  public int getWidth() {
    return ViewGroup.LayoutParams.MATCH_PARENT;
  }

  @Override
  public int getHeight() {
    // Fixed height of 170dp, converted to pixels by Util.dpToPx2.
    return Util.dpToPx2(170.0f);
  }

  @Override
  public int getAnimationStyle() {
    return R.style.ProductCountPopAnimation;
  }

  @Override
  public Drawable getBackground() {
    return context.getResources().getDrawable(R.color.product_count_pop_background);
  }

  @Override
  public void showPopAt(View atView) {
    // A second show call while the pop is visible is ignored.
    if (isShowing()) return;
    super.showPopAt(atView);
  }

  /**
   * One listener shared by the close, plus, minus and confirm buttons, dispatched by view id.
   */
  private View.OnClickListener clickListener = v -> {
    int id = v.getId();
    if (id == R.id.product_count_close) {
      dismiss();
    } else if (id == R.id.product_count_plus) {
      increaseCount();
    } else if (id == R.id.product_count_minus) {
      decreaseCount();
    } else if (id == R.id.product_count_confirm) {
      confirmCount();
    }
  };

  /**
   * Receives a count above 0 that passed the active cap in confirmCount.
   */
  public interface ProductCountListener {
    void onCountConfirmed(int count);
  }
}
