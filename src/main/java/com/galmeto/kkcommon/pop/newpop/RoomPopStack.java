/*
 * Keeps a stack of KKPopWindow instances placed against one anchor view, so opening a popable can
 * hide or keep the current one and closing it brings the previous one back. A caller sets one-shot
 * options with setStackOptions, builds the window with show or pushPopable, then places it with
 * one of the show… methods. The placement methods use currentWindow without a null check, so show
 * must run first. When a window created with stacking is dismissed, its dismiss callback runs
 * restorePrevious, which pops and reshows the window below it and can cascade further.
 */
package com.galmeto.kkcommon.pop.newpop;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.pop.IParentReshowFresh;
import com.galmeto.kkcommon.pop.IPopAutoDissmissParent;
import com.galmeto.kkcommon.pop.RoomPopableWithStack;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;

import java.util.Stack;

import org.jetbrains.annotations.NotNull;

public class RoomPopStack {


    private final String tag = "RoomPoper";

    // stack strategy
    boolean stackPrevious;
    /**
     * One-shot strategy consumed by the next show that builds a window; the early returns for a
     * popable that is already current or stacked leave both flags set.
     */
    boolean keepPrevious;


    // popableStack 存储
    protected Stack<KKPopWindow> windowStack = new Stack<>();

    protected View anchorView;

    KKPopWindow currentWindow;

    public RoomPopStack(View anchorView) {
        this.anchorView = anchorView;
    }


    private void restorePrevious() {

        if (windowStack.isEmpty())
            return;

        boolean included = false;

        // Read from the window being replaced; if its popable asks for it, the restored parent is
        // shown and then dismissed at once, and being stacked it may in turn restore its own
        // parent.
        if (currentWindow.getPopable() instanceof IPopAutoDissmissParent) {
            included = ((IPopAutoDissmissParent) currentWindow.getPopable()).canAutoDismiss();
        }

        currentWindow = windowStack.pop();

        if (currentWindow != null) {
            // Rebinding the restore callback lets the restored window's own later dismissal keep
            // unwinding the stack.
            bindRestore();
            if (currentWindow.isReshowable()) {
                showCurrentAtAnchor();
            }
            if (included) {
                dismissCurrent();
            } else {
                if (currentWindow.getPopable() instanceof IParentReshowFresh) {
                    ((IParentReshowFresh) currentWindow.getPopable()).onRefresh();
                }
            }

        }
    }


    private boolean isCurrent(@NotNull RoomPopable popable) {
        return currentWindow != null && currentWindow.getPopable().equals(popable);
    }

    private boolean isInStack(@NotNull RoomPopable popable) {
        for (KKPopWindow window : windowStack) {
            if (window.getPopable().equals(popable)) {
                return true;
            }
        }
        return false;
    }


    private void bindRestore() {
        if (currentWindow != null && currentWindow.isStacked()) {
            currentWindow.setDismissCallback(() -> restorePrevious());
        }
    }

    @NotNull
    private RoomPopStack attachCallbacks() {
        RoomPopable popable = currentWindow.getPopable();
        if (popable instanceof RoomPopableWithWindow) {
            ((RoomPopableWithWindow) popable).setPopWindow(currentWindow);
        }
        if (popable instanceof RoomPopableWithStack) {
            ((RoomPopableWithStack) popable).setPopStack(this);
        }
        return this;
    }

    public int getStackSize() {
        return windowStack.size();
    }

    public RoomPopStack show(@NotNull RoomPopable popable) {

        /*
        *  如果弹窗已经在, 则只重新attachCallbacks
        *  已经在, 但不是现在的 则回退到, 栈中有 为止
        *  */
        if (isCurrent(popable)) {
            return attachCallbacks();
        } else if (isInStack(popable) && !windowStack.isEmpty()) {
            KKPopWindow temp;
            Log.logError("dev", "pop already exist!!!");
            // Popping stops at the matching window, which isInStack guarantees exists, so pop
            // never meets an empty stack. Every window above the match has its restore callback
            // cleared and is dismissed normally, which releases its popable.
            while ((temp = windowStack.pop()) != null) {
                if (temp.getPopable().equals(popable)) {
                    this.currentWindow = temp;
                    return attachCallbacks();
                }
                temp.setDismissCallback(null);
                temp.dismiss();
            }
        }

        // 当下策略只有在这一次才会起效果
        if (currentWindow != null) {
            if (stackPrevious) {
                // A current window that is not showing is neither pushed nor dismissed; it is
                // simply replaced.
                if (currentWindow.isShowing()) {
                    windowStack.push(currentWindow);
                    // With keepPrevious the old window stays on screen beneath the new one.
                    if (!keepPrevious) {
                        // 避免原来的dimiss销毁原来的popable
                        currentWindow.setDismissCallback(null);
                        currentWindow.dismissSilently();
                    }
                }
            } else {
                if (currentWindow.isShowing()) {
                    // Without stacking, the old window is dismissed normally, which releases its
                    // popable.
                    currentWindow.dismiss();
                }
            }
        }

        currentWindow = new KKPopWindow(popable.getView(), popable.getWidth(),
                popable.getHeight(), canStackWindow());
        currentWindow.configure(popable, stackPrevious, keepPrevious);

        // The flags are cleared only after configure has copied them, so they govern this one
        // window alone.
        stackPrevious = false;
        keepPrevious = false;
        currentWindow.applyPopupStyle();
        // Only windows configured with stackPrevious get the restore callback.
        bindRestore();

        return attachCallbacks();
    }

    public KKPopWindow getCurrentWindow() {
        return currentWindow;
    }

    public boolean isShowingAny(RoomPopable... popables) {
        try {
            if (currentWindow != null) {
                // Returns the showing state for the first argument equal to the current popable; a
                // null array or element lands in the catch and yields false.
                for (int i = 0; i < popables.length; i++) {
                    if (popables[i].equals(currentWindow.getPopable())) {
                        return currentWindow.isShowing();
                    }
                }
            }
        } catch (Exception e) {

        }
        return false;
    }


    public void clearStack() {
        while (!windowStack.isEmpty()) {
            windowStack.pop().dismiss();
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        if (currentWindow != null) {
            currentWindow.setOnDismissListener(listener);
        }
    }

    public void showAtGravity(int gravity) {
        if (anchorView != null) {
            // The popable's getPosition and getPriority values are passed as the x and y offsets.
            currentWindow.showAtLocation(anchorView, gravity, currentWindow.getPopable().getPosition(), currentWindow.getPopable().getPriority());
            reportShow();
        }
    }

    public RoomPopStack setSoftInputMode(int softInputModeStateVisible) {
        if (currentWindow != null) {
            currentWindow.setSoftInputMode(softInputModeStateVisible);
        }
        return this;
    }

    public boolean isCurrentShowing() {
        if (currentWindow != null) {
            return currentWindow.isShowing();
        }
        return false;
    }

    public void showCurrentAtAnchor() {
        // Reuses the gravity from the window's last successful show, or 0 (Gravity.NO_GRAVITY) if
        // it never showed.
        currentWindow.showAtLocation(anchorView, currentWindow.getGravity() == null ? 0 : currentWindow.getGravity(), currentWindow.getPopable().getPosition(), currentWindow.getPopable().getPriority());
        reportShow();
    }

    public RoomPopStack pushPopable(RoomPopable popable) {
        return show(popable);
    }

    public void setInputMethodMode(int inputMethodMode) {
        if (currentWindow != null) {
            currentWindow.setInputMethodMode(inputMethodMode);
        }
    }

    public RoomPopable getCurrentPopable() {
        return currentWindow != null ? currentWindow.getPopable() : null;
    }

    public void showAboveAnchor(View targetView, int xOffset, int yOffset) {
        if (targetView == null) return;
        int[] location = new int[2];
        targetView.getLocationOnScreen(location);

        if (anchorView != null) {
            // With the target at screen (500, 800), a popable 200 wide and 100 high, and zero
            // offsets, the top-left lands at (400, 700). The popup is then centred on the target's
            // left edge and ends at the target's top.
            currentWindow.showAtLocation(targetView, Gravity.NO_GRAVITY, location[0] - currentWindow.getPopable().getWidth() / 2 + xOffset, location[1] - currentWindow.getPopable().getHeight() + yOffset);
            reportShow();
        }
    }

    /**
     * Called after each placement; a window whose popable has no tag is not reported.
     */
    protected void reportShow() {
        if (currentWindow.getPopable() == null || TextUtils.isEmpty(currentWindow.getPopable().getTag())) return;
        MeshowUtilActionEvent.postSimple(currentWindow.getPopable().getTag(), "99");
    }

    public void reset() {
        dismissAll();
        // With currentWindow dropped, the next show has nothing to stack or dismiss.
        currentWindow = null;
    }


    public void showAtGravityOnly(int gravityTopEnd) {
        if (anchorView != null) {
            currentWindow.showAtLocation(anchorView, gravityTopEnd, currentWindow.getPopable().getPosition(), 0);
            reportShow();
        }
    }

    public void showAsDropDownAt(View anchor, int xoff, int yoff, int gravity) {
        currentWindow.showAsDropDown(anchor, xoff, yoff, gravity);
        reportShow();
    }

    public void dismissCurrent() {

        KKNullCheck.ifNotEmpty(currentWindow, kkPopWindow -> {
            try{
                kkPopWindow.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }

        });

    }

    public void showBelowAnchor(View targetView, int xOffset, int yOffset) {
        if (targetView == null) return;
        int[] location = new int[2];
        targetView.getLocationOnScreen(location);

        if (anchorView != null) {
            // For a target at (500, 800) measured 120 wide with zero offsets, the top-left is
            // placed at (380, 800), shifted left by the target's width and level with its top.
            currentWindow.showAtLocation(targetView, Gravity.START | Gravity.TOP, location[0] - targetView.getMeasuredWidth() + xOffset, location[1] + yOffset);
            reportShow();
        }
    }

    // 消掉栈中所有
    public void dismissAll() {
        try {
            // Dismissing the current window first may run restorePrevious, which pops a parent and
            // reshows it as the new currentWindow. clearStack then closes the rest, and the second
            // check closes that restored parent.
            if (currentWindow != null && currentWindow.isShowing()) {
                currentWindow.dismiss();
            }
            clearStack();
            if (currentWindow != null && currentWindow.isShowing()) {
                currentWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public RoomPopStack setStackOptions(boolean stackPres, boolean keepInstance) {
        this.stackPrevious = stackPres;
        this.keepPrevious = keepInstance;
        return this;
    }


    public View getAnchorView() {
        return anchorView;
    }

    /**
     * Hook for subclasses; its result becomes the focusable flag of each new window.
     */
    protected boolean canStackWindow() {
        return true;
    }
}
