/*
 * Frame that shows one placeholder state for a content area: a loading spinner, a retry prompt
 * with icon and message, an empty message with an optional icon and action button, or an error.
 * Each public method sets the visibility of the four inflated child views for its state, so the
 * last call decides what is shown. The icon image is chosen per state from drawable resources.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmeto.kkcommon.R;

public class CustomProgressBar extends FrameLayout {
    private Context context;
    private ProgressBar loadingBar;
    private ImageView iconView;
    private TextView messageView;
    private TextView actionButton;

    public CustomProgressBar(@NonNull Context context) {
        this(context, null);
    }

    public CustomProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomProgressBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Attaching the layout to this frame makes its children findable by id straight after.
        inflate(context, R.layout.〇8O0〇08OO, this);
        iconView = findViewById(R.id.o0o0〇O〇〇〇);
        loadingBar = findViewById(R.id.〇o8o〇OOo);
        messageView = findViewById(R.id.o〇Oooo〇〇);
        actionButton = findViewById(R.id.〇88O);
    }

    public void hideAll() {
        loadingBar.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);
    }

    public void showLoading() {
        // Returns without any change if the layout did not supply these views.
        if (loadingBar == null || messageView == null) return;

        loadingBar.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);
    }

    public void showRetry(String message, OnClickListener onRetryClick) {
        if (loadingBar == null || messageView == null) return;

        loadingBar.setVisibility(View.GONE);
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(R.drawable.O8〇oO8〇88);
        actionButton.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
        // The whole frame, not the action button, receives the retry click.
        this.setOnClickListener(onRetryClick);
    }

    public void setEmpty(String message) {
        if (loadingBar == null || messageView == null) return;

        loadingBar.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        // The empty image is set while the icon stays hidden, so setEmptyWithIcon and
        // showEmptyWithAction only need to make it visible.
        iconView.setImageResource(R.drawable.O〇0880);
        // The action button's visibility is left as it was.
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
    }

    public void setEmptyWithIcon(String message, boolean hasIcon) {
        setEmpty(message);

        if (hasIcon) {
            iconView.setVisibility(View.VISIBLE);
        }
    }

    public void showEmptyWithAction(String message, String action, boolean hasIcon, OnClickListener onActionClick) {
        setEmpty(message);

        // The action button is shown with its own listener. Unlike in showRetry, the frame's click
        // listener is not changed.
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(action);
        actionButton.setOnClickListener(onActionClick);
        if (hasIcon) {
            iconView.setVisibility(View.VISIBLE);
        }
    }

    public void setError(String message) {
        if (loadingBar == null || messageView == null) return;

        loadingBar.setVisibility(View.GONE);
        iconView.setVisibility(View.VISIBLE);
        // Uses the same image as showRetry but sets no click listener.
        iconView.setImageResource(R.drawable.O8〇oO8〇88);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
        actionButton.setVisibility(View.GONE);
    }
}
