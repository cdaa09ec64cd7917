/*
 * A comment bar with an edit field, a delete button, an add button, a shadow overlay and a
 * two-line flow of quick-comment labels. showEditor expands the bar and hideEditor collapses it,
 * each reached after a short delay and driven by onKeyboardStateChanged, by taps and by the
 * shadow. Touching the field passes checks in order (comments disabled by config, visitor login,
 * phone binding) before opening the editor. Typed text or a tapped label is sent through
 * submitComment. A result of 0 builds a NewsComment from the current user and reports it as added,
 * and 6050007 reports a duplicate, both through ICommentCallBack. Subclasses can swap the layout,
 * keep the add button hidden and change how the edit base is shown.
 */
package com.galmeto.meshow.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.FlowLineLayout;
import com.galmeto.kkcommon.widget.KeyboardLayout;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.dynamic.DynamicCommentCache;
import com.galmeto.meshow.room.sns.httpparser.AddNewsCommentParser;
import com.galmeto.meshow.room.sns.req.AddNewsCommentReq;

import java.util.ArrayList;
import java.util.List;

public class AddCommentView extends FrameLayout implements View.OnClickListener, KeyboardLayout.onSizeChangedListener {

    private static final String TAG = AddCommentView.class.getSimpleName();

    public AddCommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    /**
     * context is assigned before initViews, because the listeners set up there read the field.
     */
    public AddCommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    protected int getLayoutRes() {
        return R.layout.kk_add_comment_view;
    }

    protected void initViews() {
        // In the layout editor nothing is inflated, so every view field stays null.
        if (isInEditMode()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflates into this frame itself, so findViewById below finds the children.
        inflater.inflate(getLayoutRes(), this, true);

        commentEdit = findViewById(R.id.comment_edit);

        shadowView = findViewById(R.id.shadow_view);
        shadowView.setOnClickListener(this);

        editBase = findViewById(R.id.edit_base);
        // The edit base and both buttons start hidden; showEditor reveals them.
        editBase.setVisibility(View.GONE);

        deleteButton = findViewById(R.id.delete_comment);
        deleteButton.setVisibility(View.GONE);
        deleteButton.setOnClickListener(this);

        addButton = findViewById(R.id.add_comment);
        addButton.setVisibility(View.GONE);
        addButton.setOnClickListener(this);

        lineView = findViewById(R.id.line_view);

        commentFlow = findViewById(R.id.comment_flow);
        commentFlow.setLineNum(2);
        commentFlow.setOnFlowClickListener(new FlowLineLayout.OnFlowClickListener() {

            @Override
            public void onFlowClick(NewsComment comment) {
                // A label tap skips the typing step: visitors are sent to login, otherwise the
                // keyboard is hidden and the label text is submitted as is.
                if (MeshowSetting.getInstance().isVisitor()) {
                    UserLogin.startLogin(context);
                    return;
                }
                if (comment != null) {
                    Util.hideKeyboard(getContext(), commentEdit);
                    submitComment(comment.content);
                }
            }
        });

        commentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete button is visible exactly when the field has text.
                updateDeleteButton(s);
            }

        });

        commentEdit.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the keyboard is up, events pass to the EditText for normal cursor
                // handling. Otherwise every event is consumed (true below), and the field is
                // opened only through these checks.
                if (keyboardVisible) {
                    return false;
                }
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // An addComment config value of 0 shows the disabled dialog. Other values fall
                    // through to the visitor check, the phone-binding check, and finally the 200
                    // ms delayed editor.
                    if (MeshowSetting.getInstance().getAppConfig().getAddComment() == 0) {
                        showCommentDisabled(context);
                        requestEditFocus();
                    } else if (MeshowSetting.getInstance().isVisitor()) {
                        UserLogin.startLogin(context);
                    } else if (Util.needsPhoneBind()) {
                        Util.showForgotPasswordDialog(context, R.string.kk_comment_bind_phone_hint);

                    } else {
                        requestShowEditor();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // On release the keyboard is toggled only when the config is exactly 1 and no
                    // phone binding is needed; the visitor check is not repeated here.
                    if (MeshowSetting.getInstance().getAppConfig().getAddComment() == 1 && !Util.needsPhoneBind()) {
                        Util.toggleInputMethod(getContext());
                    }
                    break;
                }
                return true;
            }
        });

        // With comments disabled, the edit base is made focusable from the start.
        if (MeshowSetting.getInstance().getAppConfig().getAddComment() == 0) {
            requestEditFocus();
        }
    }

    private void showCommentDisabled(Context context) {
        // Any exception while building or showing the dialog is caught and ignored, so the touch
        // handling carries on.
        try {
            Dialog alertDialog = new Dialog(context, R.style.Theme_KKDialog);
            final View alertView = LayoutInflater.from(context).inflate(R.layout.kk_dynamic_disable_comment, null);
            alertDialog.setTitle(null);
            alertView.findViewById(R.id.close_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.setContentView(alertView);
            alertDialog.show();
        } catch (Exception e) {
        }
    }

    protected boolean isAddButtonHidden() {
        // Subclasses return true to keep the add button hidden when showEditor runs.
        return false;
    }

    private void requestEditFocus() {
        editBase.setFocusable(true);
        editBase.setFocusableInTouchMode(true);
    }

    /**
     * hide the editor after a short delay
     */
    public void hideEditorDelayed() {
        // Delays the collapse by 100 ms; hideEditor also notifies the flow listener with false.
        postDelayed(() -> hideEditor(), 100);
    }

    /**
     * show the editor after a short delay
     */
    public void requestShowEditor() {
        // Visitors are sent to login and the editor stays closed; otherwise it opens after 200 ms.
        if (MeshowSetting.getInstance().isVisitor()) {
            UserLogin.startLogin(context);
            return;
        }
        postDelayed(() -> showEditor(), 200);
    }

    private void loadCommentLabels(long newsId) {
        DynamicCommentCache.getInstance().loadComments(newsId, new DynamicCommentCache.CommentGotCallback() {

            @Override
            public void onCommentsGot(List<String> comments) {
                // A null result leaves the labels already shown.
                if (comments != null) {
                    commentFlow.setContentLabelStr(comments);
                }
            }
        });
    }

    private void showEditor() {
        if (showFlowListener != null) {
            showFlowListener.onFlowVisibilityChanged(true);
        }
        // The cache is keyed by userNews.updateTime, or by 0 when no news is set.
        loadCommentLabels(userNews == null ? 0 : userNews.updateTime);
        lineView.setVisibility(View.VISIBLE);
        commentFlow.setVisibility(View.VISIBLE);

        if (!isAddButtonHidden()) {
            addButton.setVisibility(View.VISIBLE);
        }

        shadowView.setVisibility(View.VISIBLE);

        // The field is focused before the edit base appears, so input goes to it right away.
        commentEdit.requestFocus();
        showEditBase();

    }

    private void hideEditor() {
        if (showFlowListener != null) {
            showFlowListener.onFlowVisibilityChanged(false);
        }
        // Focus is dropped before the views are hidden.
        commentEdit.clearFocus();
        lineView.setVisibility(View.GONE);
        commentFlow.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        shadowView.setVisibility(View.GONE);
        hideEditBase();
    }

    protected void showEditBase() {
        editBase.setVisibility(View.VISIBLE);
    }

    protected void hideEditBase() {
        editBase.setVisibility(View.GONE);
    }

    @Override
    public void onKeyboardStateChanged(boolean visible) {
        // Stored first, because the field's touch listener reads it to decide whether to handle
        // touches itself.
        keyboardVisible = visible;
        // A hidden keyboard collapses the editor after 100 ms. A shown keyboard either asks for
        // phone binding or opens the editor.
        if (!visible) {
            hideEditorDelayed();
        } else if (Util.needsPhoneBind()) {
            Util.showForgotPasswordDialog(context, R.string.kk_comment_bind_phone_hint);
        } else {
            requestShowEditor();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.delete_comment:
            // Clearing the text also hides the delete button through the text watcher.
            commentEdit.setText("");
            break;
        case R.id.add_comment:
            if (MeshowSetting.getInstance().isVisitor()) {
                UserLogin.startLogin(context);
                return;
            }
            // The text is read and submitted before the field is cleared; submitComment trims it
            // and ignores it if blank.
            Util.hideKeyboard(getContext(), commentEdit);
            hideEditorDelayed();
            submitComment(commentEdit.getText().toString());
            commentEdit.setText("");
            break;
        case R.id.shadow_view:
            hideEditorDelayed();
            Util.hideKeyboard(getContext(), commentEdit);
            break;
        }
    }

    private void submitComment(final String pText) {
        // Nothing is sent without a news item, or for blank text: "   " trims to "" and is
        // dropped.
        if (userNews == null) {
            return;
        }
        if (TextUtils.isEmpty(pText.trim())) {
            return;
        }
        // Label taps reach here without the touch-time checks, so phone binding is checked again
        // before sending.
        if (Util.needsPhoneBind()) {
            Util.showForgotPasswordDialog(context, R.string.kk_comment_bind_phone_hint);
        } else {
            HttpTaskManager.getInstance()
                           .submit(new AddNewsCommentReq(getContext(), userNews.newsId, userNews.createTime, pText.trim(), new IHttpCallback<AddNewsCommentParser>() {

                               @Override
                               public void onResult(AddNewsCommentParser parser) {
                                   // On success a local comment is built from the trimmed text,
                                   // the new comment id and the current user's profile. Its newsId
                                   // field is filled with the current time in ms.
                                   if (parser.getResultCode() == 0) {
                                       NewsComment comment = new NewsComment();
                                       comment.content = pText.trim();
                                       comment.commentId = parser.commentId;
                                       comment.userId = CommonSetting.getInstance().getUserId();
                                       comment.portraitUrl = CommonSetting.getInstance().getAvatarUrl();
                                       comment.nickName = CommonSetting.getInstance().getNickName();
                                       comment.newsId = System.currentTimeMillis();
                                       if (commentCallBack != null) {
                                           commentCallBack.onCommentAdded(comment);
                                       }
                                       Log.logDoTaskMsgIn(TAG, "comment comment success rc = " + parser.getResultCode());
                                   } else if (parser.getResultCode() == 6050007) {
                                       NewsComment comment = new NewsComment();
                                       comment.content = pText.trim();
                                       comment.commentId = parser.commentId;
                                       if (commentCallBack != null) {
                                           commentCallBack.onCommentDuplicate(comment);
                                       }
                                   } else {
                                       Log.logError(TAG, "comment failed rc = " + parser.getResultCode());
                                   }
                               }
                           }) {

                               @Override
                               public long[] getSilentCodes() {
                                   // The same two result codes handled by onResult above.
                                   return new long[]{0, 6050007};
                               }
                           });
        }
    }

    /**
     * Opens the editor and also toggles the keyboard, except for visitors, who are sent to login
     * instead.
     */
    public void openEditor() {
        requestShowEditor();
        if (!MeshowSetting.getInstance().isVisitor()) {
            Util.toggleInputMethod(context);
        }
    }

    protected void updateDeleteButton(Editable s) {
        if (s.length() > 0) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
    }

    public void clearComment() {
        if (commentEdit != null) {
            commentEdit.setText("");
        }
    }

    /**
     * Receives each successful comment or duplicate from submitComment; it is called only when a
     * callback is set.
     */
    public interface ICommentCallBack {

        void onCommentAdded(NewsComment comment);

        void onCommentDuplicate(NewsComment comment);
    }

    /**
     * Called with true when the editor expands and false when it collapses.
     */
    public interface ShowFlowListener {

        void onFlowVisibilityChanged(boolean show);
    }

    protected LinearLayout editBase;

    public ImageView deleteButton;

    public EditText commentEdit;

    public View shadowView;

    public CommentaryFlowNoAddLayout commentFlow;

    private List<String> labels = new ArrayList<String>();

    public UserNews userNews;

    private ShowFlowListener showFlowListener;

    private View lineView;

    protected Button addButton;

    private Context context;

    /**
     * Mirrors the last keyboard state reported to onKeyboardStateChanged; it starts false.
     */
    private boolean keyboardVisible = false;

    private ICommentCallBack commentCallBack;

    public void setCommentCallBack(ICommentCallBack commentCallBack) {
        this.commentCallBack = commentCallBack;
    }

    public void setShowFlowListener(ShowFlowListener showFlowListener) {
        this.showFlowListener = showFlowListener;
    }

    public void setUserNews(UserNews userNews) {
        this.userNews = userNews;
    }

}
