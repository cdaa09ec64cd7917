/*
 * Shows a centered dialog for a rich-level upgrade and pages through the red-envelope records tied
 * to that upgrade. The Builder inflates everything once in create(), putting the header view
 * inside the records list so both scroll as one. show() binds the current model to the header
 * texts and asks the server for the first ten records. Each reply appends records, decides whether
 * the list may load more, and on the first page enlarges the panel to reveal the records section.
 * A scroll listener sums the vertical offset to fade in the top title, and dismiss() resets that
 * offset and clears the adapter so the same Builder can be shown again after updateModel().
 */
package com.galmeto.meshow.room.richlevel;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.galmeto.bangim.frame.model.IMUserLevelUpdateRedEvelopeModel;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.httpparser.RedEvelopeRecordsParser;
import com.galmeto.meshow.room.sns.req.GetRedEvelopeRecordsReq;
import com.galmeto.meshow.room.struct.RedEvelopeRecordsBean;
import com.galmeto.meshow.room.util.MeshowUtil;

/**
 * Dialog themed with LevelUpResultDialogStyle; its content, window size and listeners are all set
 * up by the nested Builder.
 */
public class LevelUpEvelopeResultDialog extends Dialog {

    public LevelUpEvelopeResultDialog(Context context) {
        super(context, R.style.LevelUpResultDialogStyle);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

    /**
     * Keeps the dialog and its view references across repeated shows; every method that touches
     * views relies on create() having run, which show() ensures when dialog is still null.
     */
    public static class Builder {
        private Context context;
        private LevelUpEvelopeResultDialog dialog;
        private View contentView;
        private TextView titleText;

        private TextView headerText;
        private TextView messageText;
        private TextView hintText;
        private View headerBackground;
        private TextView countText;
        private View recordsLayout;
        private View panelView;
        private IRecyclerView recyclerView;
        private EvelopeRecordsAdapter adapter;
        private OnLoadMoreListener loadMoreListener; // 加载更多回调
        private DialogInterface.OnDismissListener dismissListener;
        private RecyclerView.OnScrollListener scrollListener;
        /**
         * Sent with each records request, while the header branches on model.getUserId() instead.
         */
        private long userId;
        private IMUserLevelUpdateRedEvelopeModel model;
        private long scrollOffset; // 来自onScroll接口累计的，相对top偏移位置

        public Builder(Context context, long userId, IMUserLevelUpdateRedEvelopeModel model) {
            this.context = context;
            this.userId = userId;
            this.model = model;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /**
         * Returns false before create() has run, since dialog is still null then.
         */
        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }

        /**
         * Each call builds a fresh dialog and fresh views; show() only calls it when no dialog
         * exists yet.
         */
        public Builder create() {
            dialog = new LevelUpEvelopeResultDialog(context);
            // 获取布局
            View layout = LayoutInflater.from(context).inflate(R.layout.level_up_evelope_result_dialog, null);
            layout.setFocusable(true);
            this.titleText = layout.findViewById(R.id.title_text);

            // The records list carries the whole page. The header layout inflated below scrolls
            // with it through addHeaderView.
            this.recyclerView = layout.findViewById(R.id.records_list);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // Load more stays off until a reply reports more records than the adapter holds.
            recyclerView.setLoadMoreEnabled(false);

            this.contentView = LayoutInflater.from(context).inflate(R.layout.level_up_evelope_result_header, null);
            headerText = contentView.findViewById(R.id.header_text);
            messageText = contentView.findViewById(R.id.message_text);
            hintText = contentView.findViewById(R.id.hint_text);
            countText = contentView.findViewById(R.id.count_text);

            headerBackground = contentView.findViewById(R.id.header_background);
            recordsLayout = contentView.findViewById(R.id.records_layout);
            recyclerView.addHeaderView(contentView);

            // The next page starts at the number of records already held, so after two full pages
            // of 10 it requests start 20.
            loadMoreListener = new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    int request = adapter.getItemCount();
                    if (request == 0) {
                        request = 0;
                    }
                    requestRecords(request);
                }
            };

            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // dy is summed from the last reset in bindModel() or dismiss(), giving the
                    // list's distance from its top.
                    scrollOffset += dy;
                    Log.logDoTaskMsgIn(LevelUpEvelopeResultDialog.class.getSimpleName(), "onScrolled->" + scrollOffset);
                    updateTitleAlpha(recyclerView, dy);
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
            adapter = new EvelopeRecordsAdapter(context);
            recyclerView.setIAdapter(adapter);

            panelView = layout.findViewById(R.id.panel_view);
            // Tapping the panel and the close button both go through Builder.dismiss(), so the
            // scroll state and records are reset as well as the dialog closed.
            panelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            layout.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // Forwards to the listener given to setOnDismissListener(), passing the dialog; the
            // field is read at dismiss time, so a listener set after create() is still called.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dismissListener != null) {
                        dismissListener.onDismiss(Builder.this.dialog);
                    }
                }
            });
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            // Runs after setContentView so the window wraps the inflated layout and is centered.
            configureWindow(dialog);
            return this;
        }

        /**
         * Only replaces the fields; the new user and model take effect on the next show(), which
         * rebinds and refetches.
         */
        public Builder updateModel(long userId, IMUserLevelUpdateRedEvelopeModel model) {
            this.userId = userId;
            this.model = model;
            return this;
        }

        /**
         * The dialog is shown before binding, then bindModel() resets list and header, and the
         * first page is requested from offset 0.
         */
        public Builder show() {
            if (dialog == null) {
                create();
            }
            dialog.show();
            bindModel(model);
            requestRecords(0);
            return this;
        }

        private void bindModel(IMUserLevelUpdateRedEvelopeModel model) {
            // With a null model nothing is bound, and requestRecords() also returns early, so the
            // dialog keeps whatever header texts it last had.
            if (model == null || recyclerView == null) {
                return;
            }
            // Reset block: empties records, zeroes the scroll offset, hides the title and switches
            // load more off so a reused Builder starts from the top.
            if (titleText != null) {
                if (adapter != null) {
                    adapter.clearRecords();
                }
                scrollOffset = 0;
                // Any earlier registration is removed first, so the scroll listener is attached once.
                recyclerView.removeOnScrollListener(scrollListener);
                recyclerView.addOnScrollListener(scrollListener);
                titleText.setAlpha(0f);
                titleText.setText("");

                // The records section stays hidden until the first page reports a positive count.
                setRecordsVisible(false, null);

                recyclerView.setLoadMoreEnabled(false);
                recyclerView.setLoadMoreFooterView(new View(context));
                recyclerView.setOnLoadMoreListener(null);
            }

            // 自己
            if (CommonSetting.getInstance().isMySelf(model.getUserId())) {
                headerText.setText(R.string.level_up_self_title);
                headerText.setTextColor(Util.getColorById(R.color.level_up_title_highlight));
                messageText.setText(Html.fromHtml(Util.getStringRes(R.string.level_up_self_message)));
                messageText.setPadding(Util.dpToPx2(17.0F), 0, Util.dpToPx2(17.0F), 0);
                hintText.setText(R.string.level_up_self_hint);
                // The own-upgrade hint is hidden here and only shown by setRecordsVisible() once
                // records arrive.
                hintText.setVisibility(View.GONE);
            } else {
                if (model.getShowMoney() <= 0) {
                    headerText.setText(R.string.level_up_no_money_title);
                    headerText.setTextColor(Util.getColorById(R.color.level_up_title_normal));
                    messageText.setText(Html.fromHtml(Util.getStringWithArgs(R.string.level_up_no_money_message,
                            Util.truncateWithEllipsis(model.getNickname(), 5),
                            MeshowUtil.getRichLevelName(model.getUserLevel()))));
                    messageText.setPadding(Util.dpToPx2(38.0F), 0, Util.dpToPx2(38.0F), 0);
                    hintText.setText(R.string.level_up_no_money_hint);
                    hintText.setVisibility(View.VISIBLE);
                } else {
                    headerText.setText(R.string.level_up_money_title);
                    headerText.setTextColor(Util.getColorById(R.color.level_up_title_highlight));
                    messageText.setText(Html.fromHtml(Util.getStringWithArgs(R.string.level_up_money_message,
                            Util.truncateWithEllipsis(model.getNickname(), 5),
                            MeshowUtil.getRichLevelName(model.getUserLevel()),
                            Util.formatLongWithCommas(model.getShowMoney()))));
                    messageText.setPadding(Util.dpToPx2(38.0F), 0, Util.dpToPx2(38.0F), 0);
                    hintText.setText(R.string.level_up_money_hint);
                    hintText.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * start is the offset into the server's list and 10 the page size; the callback captures
         * start to tell the first page from later ones.
         */
        private void requestRecords(int start) {
            if (model == null) {
                return;
            }
            HttpTaskManager.getInstance().submit(new GetRedEvelopeRecordsReq(
                    this.userId,
                    this.model.getUserLevelHistId(),
                    start,
                    10,
                    new IHttpCallback<RedEvelopeRecordsParser>() {
                        @Override
                        public void onResult(RedEvelopeRecordsParser result) {
                            // Replies arriving after the dialog has closed are dropped without
                            // touching views.
                            if (dialog == null || !dialog.isShowing()) {
                                return;
                            }
                            if (result.isSuccess()) {
                                RedEvelopeRecordsBean records = result.getRecords();
                                // The reply's red envelope id must match the current model's
                                // userLevelHistId, so a reply meant for an earlier model after
                                // updateModel() and re-show is ignored.
                                if (records == null || adapter == null || model == null || model.getUserLevelHistId() != result.getRedEnvelopeId()) {
                                    return;
                                }
                                if (records.getGetList() != null && !records.getGetList().isEmpty()) {
                                    adapter.setPortraitPrefix(records.getPathPrefix());
                                    adapter.addRecords(records.getGetList(), start);
                                }

                                // Example: with a count of 25, after the first page the adapter
                                // holds 10 so loading continues; after the third page it holds 25
                                // and loading stops.
                                boolean hasMore = records.getCount() > 0 && records.getCount() > adapter.getItemCount();
                                if (hasMore) {
                                    recyclerView.setLoadMoreEnabled(true);
                                    recyclerView.setLoadMoreFooterView(R.layout.load_more_footer);
                                    recyclerView.setOnLoadMoreListener(loadMoreListener);
                                } else {
                                    recyclerView.setLoadMoreEnabled(false);
                                    // An empty View replaces the loading footer so nothing is
                                    // drawn below the last record.
                                    recyclerView.setLoadMoreFooterView(new View(context));
                                    recyclerView.setOnLoadMoreListener(null);
                                }

                                // Only the first page expands the panel and fills the count; later
                                // pages just append rows.
                                if (start == 0 && records.getCount() > 0) {
                                    setRecordsVisible(true, records);
                                }
                            }
                        }
                    }));
        }

        /**
         * records is only read when visible is true, so callers hiding the section pass null.
         */
        private void setRecordsVisible(boolean visible, RedEvelopeRecordsBean records) {
            if (visible) {
                recordsLayout.setVisibility(View.VISIBLE);
                headerBackground.setBackgroundResource(R.drawable.level_up_header_bg_records);
                ViewGroup.LayoutParams layoutParams = panelView.getLayoutParams();
                // The panel grows from 305 dp to 469 dp to make room for the records section, and
                // shrinks back in the other branch.
                layoutParams.height = Util.dpToPx2(469.0F);
                panelView.setLayoutParams(layoutParams);

                countText.setText(Util.getStringWithArgs(R.string.level_up_records_count, records.getCount()));

                // For the viewer's own upgrade the header switches to the records wording with the
                // total from getTotalShowMoney(), and the hint becomes visible.
                if (CommonSetting.getInstance().isMySelf(model.getUserId())) {
                    headerText.setText(R.string.level_up_self_records_title);
                    messageText.setText(Html.fromHtml(Util.getStringWithArgs(R.string.level_up_self_records_message,
                            Util.formatLongWithCommas(model.getTotalShowMoney()))));
                    hintText.setVisibility(View.VISIBLE);
                }
            } else {
                recordsLayout.setVisibility(View.GONE);
                headerBackground.setBackgroundResource(R.drawable.level_up_header_bg);
                ViewGroup.LayoutParams layoutParams = panelView.getLayoutParams();
                layoutParams.height = Util.dpToPx2(305.0F);
                panelView.setLayoutParams(layoutParams);
            }
            // Both views need a new layout pass because the header lives inside the list while the
            // panel height changed outside it.
            contentView.requestLayout();
            panelView.requestLayout();
        }

        // 根据滚动距离渐显标题
        private void updateTitleAlpha(RecyclerView recyclerView, int dy) {
            // Below 130 dp of scroll the title is invisible, above 288 dp fully opaque, and
            // between them alpha rises linearly from 0.3 across the 158 dp gap; for example at 209
            // dp it is 79 × 0.7 / 158 + 0.3 = 0.65.
            final long target = Util.dpToPx2(130.0F);
            final long target1 = Util.dpToPx2(288.0F);
            float alpha;
            if (scrollOffset < target) {
                alpha = 0.0f;
            } else if (scrollOffset > target1) {
                alpha = 1.0f;
            } else {
                alpha = (scrollOffset - target) * 0.7F / Util.dpToPx2(158.0F) + 0.3F;
            }
            // The title text is only filled at full opacity, so a partly faded title shows no
            // text.
            if (alpha >= 1.0f) {
                titleText.setText(R.string.level_up_records_title);
            } else {
                titleText.setText("");
            }
            titleText.setAlpha(alpha);
        }

        private void configureWindow(Dialog dialog) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }

        /**
         * Requires create() to have run, because recyclerView is used before any null check; the
         * listener is removed here and re-added by bindModel() on the next show.
         */
        public void dismiss() {
            recyclerView.removeOnScrollListener(scrollListener);
            scrollOffset = 0;
            if (dialog != null) {
                dialog.dismiss();
            }
            if (adapter != null) {
                adapter.clearRecords();
            }
        }
    }
}
