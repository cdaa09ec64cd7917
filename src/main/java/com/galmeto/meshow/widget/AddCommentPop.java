/*
 * A full-screen, focusable popup that wraps an AddCommentView inside a KeyboardLayout and closes
 * itself when the soft keyboard is hidden. Both show methods first focus the edit field and show
 * the shadow. After 100 ms they toggle the input method, and after 500 ms they allow keyboard-hide
 * dismissal, so the popup is not closed while the keyboard is still coming up. Keyboard state
 * changes are also forwarded to the comment view. showDuplicateDialog lets the user either praise
 * an existing comment or reopen the popup at the bottom of the anchor. handler and context are set
 * only by the three-argument constructor, and both show methods use them.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.KeyboardLayout;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.sns.httpparser.AddPraiseParser;
import com.galmeto.meshow.room.sns.req.AddPraiseReq;

public class AddCommentPop extends PopupWindow {

    public AddCommentPop(Context context, View anchorview, UserNews userNews) {
        // Inflates the popup layout, which must have a KeyboardLayout as its root. It then stores
        // the anchor, the context and a main-looper handler for the delayed steps of the show
        // methods.
        this(LayoutInflater.from(context).inflate(R.layout.kk_add_comment_layout, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true, userNews);
        this.anchorView = anchorview;
        this.context = context;
        this.handler = new Handler(this.context.getMainLooper());
    }

    private void showAtBottom(KKDialog dialog) {
        // Without an anchor the popup is not reopened.
        if (anchorView != null) {
            showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        }
    }

    private void praiseComment(DynamicContentCommentView contentCommentView, final NewsComment comment, KKDialog dialog) {
        // A comment already agreed shows only a toast. With a null view the praise request is
        // always sent.
        if (contentCommentView != null && contentCommentView.isAgreed(comment)) {
            Util.showToastById(R.string.kk_has_agreed);
        } else {
            HttpTaskManager.getInstance().submit(new AddPraiseReq(context, comment.commentId, new IHttpCallback<AddPraiseParser>() {

                @Override
                public void onResult(AddPraiseParser parser) {
                    long rc = parser.getResultCode();
                    // Both 0 and 6190002 count as success here: the comment is moved to the top
                    // and a page event is logged with code 8009 for 6190002 and 8008 for 0.
                    if (rc == 0 || rc == 6190002) {
                        if (contentCommentView != null) {
                            contentCommentView.addCommentToTop(comment, true);
                        }
                        MeshowUtilActionEvent.insertNormalPage(context, MeshowUtilActionEvent.getPageName("80"), rc == 6190002 ? "8009" : "8008");
                    }
                }
            }) {
                @Override
                public long[] getSilentCodes() {
                    // Lists the same two result codes that onResult handles itself.
                    return new long[]{0, 6190002};
                }
            });
        }

    }

    public void showDuplicateDialog(final NewsComment comment, final DynamicContentCommentView contentCommentView) {
        // The positive button praises the existing comment; the neutral button reopens this popup
        // at the bottom.
        new KKDialog.Builder(context).setMessage(R.string.kk_dynamic_comment_exist).setPositiveButton(R.string.kk_dynamic_comment_up_ta, (dialog) -> praiseComment(contentCommentView, comment, dialog))
                .setNeutralButton(R.string.kk_dynamic_comment_re_enter, (dialog) -> showAtBottom(dialog)).create2().show();
    }

    private View anchorView;
    Handler handler;
    /**
     * False from each show until 500 ms later, so a keyboard-hidden event in that window does not
     * close the popup.
     */
    private boolean dismissEnabled;
    private Context context;

    public AddCommentPop(View addCommentView, int weight, int height, boolean focusable, UserNews userNews) {
        super(addCommentView, weight, height, focusable);
        dismissEnabled = false;
        keyboardLayout = (KeyboardLayout) addCommentView;
        keyboardLayout.setFixView(keyboardLayout.findViewById(R.id.fix_vivo21));
        commentView = addCommentView.findViewById(R.id.add_comment_view);
        // Resize mode together with a required input method makes the window resize around the
        // keyboard, so the KeyboardLayout can report keyboard state through its size changes.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setOutsideTouchable(true);
        keyboardLayout.setOnSizeChangedListener(new KeyboardLayout.onSizeChangedListener() {
            @Override
            public void onKeyboardStateChanged(boolean visible) {
                commentView.onKeyboardStateChanged(visible);
                // Keyboard hiding closes the popup only once the post-show delay has passed.
                if (!visible && dismissEnabled) {
                    dismiss();
                }
            }
        });
        commentView.setUserNews(userNews);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Focus is given before showing, so the keyboard toggled 100 ms later targets the edit
        // field.
        commentView.commentEdit.requestFocus();
        commentView.shadowView.setVisibility(View.VISIBLE);
        super.showAsDropDown(anchor);
        dismissEnabled = false;
        // The input method is toggled, not forced open, after a short delay; dismissal is enabled
        // 400 ms after that.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Util.toggleInputMethod(context);
            }
        }, 100);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissEnabled = true;
            }
        }, 500);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Same sequence as showAsDropDown: focus, shadow, show, then the 100 ms keyboard toggle
        // and the 500 ms dismissal enable.
        commentView.commentEdit.requestFocus();
        commentView.shadowView.setVisibility(View.VISIBLE);
        super.showAtLocation(parent, gravity, x, y);
        dismissEnabled = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Util.toggleInputMethod(context);
            }
        }, 100);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissEnabled = true;
            }
        }, 500);
    }

    private KeyboardLayout keyboardLayout;

    private AddCommentView commentView;

    public void setUserNews(UserNews userNews) {
        // commentView is set in the constructor; the null checks keep these setters from failing
        // otherwise.
        if (commentView != null) {
            commentView.setUserNews(userNews);
        }
    }

    public void setCommentCallBack(AddCommentView.ICommentCallBack commentCallBack) {
        if (commentView != null) {
            commentView.setCommentCallBack(commentCallBack);
        }
    }
}
