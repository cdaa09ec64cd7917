/*
 * Runs a full-screen dialog for composing a news post. The post holds body text with a topic tag,
 * either photos from a multi-select grid or one mp4 video, and an optional linked commodity. The
 * caller calls buildDialog or buildWithDraft first, since show does nothing without a dialog and
 * the preset setters redraw bound views; it may then preset a mode, topic or draft and call show.
 * Body text and topic live in draftNews (content and brief), and a text watcher keeps a
 * one-character tag span at the start of the field. A picked video goes through HttpMessageDump to
 * onResult, submit hands the draft to DynamicPublishManager, and dismissal reports the published
 * flag and releases everything.
 */
package com.galmeto.meshow.util.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.listener.OnRefreshListener;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.NewsMediaSource;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.FileUtils;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.QuickClickHelper;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.YImagePickUtil;
import com.galmeto.kkcommon.util.cache.ImageCache;
import com.galmeto.kkcommon.util.permission.Permission;
import com.galmeto.kkcommon.widget.KeyboardLayout;
import com.galmeto.basic.widget.XEditText;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.discovery.DynamicPublishManager;
import com.galmeto.meshow.room.sns.httpparser.TopicCommentParser;
import com.galmeto.meshow.room.sns.req.GetRecommendTopicOrCommentReq;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.struct.CommodityInfo;
import com.galmeto.meshow.tusdk.PublishMultiSelectAdapter;
import com.galmeto.meshow.util.ImageSpanCenterVert;
import com.galmeto.meshow.widget.CommentaryFlowNoAddLayout;
import com.galmeto.meshow.widget.LabelGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PublishDialog implements PublishMultiSelectAdapter.PublishAction, IHttpCallback, DialogInterface.OnKeyListener {
    private KeyboardLayout keyboardLayout;
    Handler handler;
    private ScrollView publishScrollView;
    EditText contentEdit;
    private TextView submitText;
    private View rootView;
    private Button selectButton;
    private ImageView commodityIcon;
    private Dialog dialog;
    private View videoContainer;
    private ImageView videoThumb;
    private View deleteButton;
    private RelativeLayout relatedRootLayout;
    private RelativeLayout relatedLayout;
    private RelativeLayout sellingItemLayout;
    private PopupWindow topicPopup;
    //话题
    private TextView addTopicText;
    /**
     * When true, the commodity editor is open: the submit button reads as a confirm button, and
     * both submit and back only leave edit mode.
     */
    private boolean inEditMode;
    private ArrayList<CommodityInfo> commodityList;
    //原价
    private TextView oldPriceText;
    //现价
    private TextView priceText;
    private TextView commodityBuyBtn;
    private TextView commodityNameText;
    private View firstStepView;
    private View secondStepView;
    private View secondStepLayout;
    private View hintView;
    private XEditText topicInput;
    private CommentaryFlowNoAddLayout hotCommentFlow;
    private String topicName;
    private Activity activity;
    UserNews draftNews;
    public List<String> hotTopicList;
    private LabelGridView mediaGridView;
    /**
     * Index into commodityList of the chosen commodity; -1 means none, and the panel then shows
     * the related-items entry instead of an item.
     */
    private int selectedCommodityIndex = -1;
    private Callback1<Boolean> dismissCallback;
    /**
     * Mirrors whether the submit text is coloured as active, so exitEditMode can restore the right
     * colour after edit mode forces it active.
     */
    private boolean hasContent;
    /**
     * Chooses which step show() presents; set by presetHotTopicMode and presetTopicMode and the
     * setters that return through them.
     */
    private int openMode = MODE_NORMAL;
    /**
     * Set just before a successful submit dismisses the dialog, and passed to dismissCallback so
     * the caller can tell a publish from a cancel.
     */
    private boolean published = false;
    /**
     * When true, refreshRecommendations leaves commodityList as it is instead of clearing it.
     */
    private boolean keepCommodities = false;
    private PublishMultiSelectAdapter mediaAdapter;
    private static final String TAG = PublishDialog.class.getSimpleName();
    /**
     * Static, so it is shared by every instance; it caps the adapter and sets how many more album
     * images a pick may add.
     */
    public static int maxSelectCount = 9;
    /**
     * Set only by presetTopicMode; when true, showPresetFirstStep and showSecondStep leave the
     * first-step view and commodity panel untouched.
     */
    private boolean hasPresetMode;
    /**
     * Guards brief deletion: the first backspace at the tag redraws the tag and sets this, and
     * only a later one actually clears the brief.
     */
    boolean topicPrefilled = false;
    /**
     * False while the topic popup is opening and true 500 ms later, so a keyboard-closed report
     * during the opening does not dismiss the popup at once.
     */
    boolean popupReady = false;
    private OnRefreshListener refreshListener;

    /**
     * Registers for HttpMessageDump messages under the alias that pickVideo sends to, and keeps
     * the returned tag so release can unregister it.
     */
    public PublishDialog(Activity activity) {
        this.activity = activity;
        // 注册 http ，监听返回消息
        httpTag = HttpMessageDump.getInstance().addCallbackWithAlias(this, "PublishDialog");
        commodityList = new ArrayList<>();
        handler = new Handler(activity.getMainLooper());
        draftNews = new UserNews();
        // A fresh draft takes its likeCount from UserNews.maxPicCount and its newsId from the
        // current user id, as these lines set.
        draftNews.likeCount = UserNews.maxPicCount;
        draftNews.newsId = MeshowSetting.getInstance().getUserId();
        pageId = MeshowUtilActionEvent.getPageName("80");
    }

    /**
     * Only changes openMode; hasPresetMode is left as it is.
     */
    public PublishDialog presetHotTopicMode() {
        openMode = MODE_HOT_TOPIC;
        return this;
    }

    public PublishDialog presetTopicMode() {
        hasPresetMode = true;
        openMode = MODE_TOPIC;
        return this;
    }

    /**
     * The callback receives the published flag when the dialog is dismissed.
     */
    public PublishDialog setDismissCallback(Callback1<Boolean> dismissCallback) {
        this.dismissCallback = dismissCallback;
        return this;
    }

    /**
     * Reached from onDialogDismissed as well as from callers. It drops the adapter's images, the
     * dismiss callback and the commodities, and unregisters httpTag so onResult stops getting
     * messages.
     */
    public void release() {
        if (dialog != null) dialog.cancel();

        if (mediaAdapter != null) {
            mediaAdapter.clearImages();
        }
        if (dismissCallback != null)
            dismissCallback = null;
        if (commodityList != null) commodityList.clear();
        HttpMessageDump.getInstance().unregister(httpTag);
    }

    public void setRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * The body gets a leading space, which stands in for the first character that the text watcher
     * strips as the tag slot; a null body stays null. Views must already be bound because
     * refreshTopicDisplay writes to them.
     */
    public PublishDialog setDraftNews(UserNews draftNews) {
        this.draftNews = draftNews;
        draftNews.content = this.draftNews.content == null ? null : " " + this.draftNews.content;
        this.refreshTopicDisplay();
        return presetHotTopicMode();
    }

    /**
     * In hot-topic mode, a draft that already has a media path opens on the video cover, and one
     * without opens on the second step with the photo grid. Topic mode opens the preset first
     * step, and the normal mode opens the plain first step. The page code sent is "88" when
     * topicName is set and "90" otherwise.
     */
    public PublishDialog show() {
        if (dialog != null) {
            if (openMode == MODE_HOT_TOPIC) {
                if (draftNews.mediaSource != null && !TextUtils.isEmpty(draftNews.mediaSource.name))
                    showCoverImage(draftNews.mediaSource.name);
                else {
                    showSecondStep();
                    showMediaGrid();
                }

            } else if (openMode == MODE_TOPIC) {
                showPresetFirstStep();
            } else {
                showFirstStep();
            }
            dialog.show();
            MeshowUtilActionEvent.insertNormalPage(activity, TextUtils.isEmpty(topicName) ? "90" : "88", "99");
        }
        return this;
    }

    /**
     * Consumes the back key's down and up events when repeat count is 0, but acts only on up, so
     * one press calls exitRequested once. Repeated events return false and are left to the dialog.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                exitRequested();
                MeshowUtilActionEvent.insertPageEvent(activity, TextUtils.isEmpty(topicName) ?
                                "90" : "88",
                        pageId, false, true);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shared by the camera and album picks; each returned batch of paths is added to the grid.
     */
    Callback1<List<String>> imagePickCallback = list -> showSelectedMedia(list);

    /**
     * Applied over the tag character together with a ClickableSpan, which would otherwise draw an
     * underline under the tag image.
     */
    class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    private final static int MODE_NORMAL = 0;
    private final static int MODE_TOPIC = 1;
    private final static int MODE_HOT_TOPIC = 2;

    private final String httpTag;

    /**
     * Returns true, with a toast, for a video over 100 * 1024 * 1024 = 104,857,600 bytes. With no
     * photos it returns true when no media path is set, and a null mediaSource throws inside the
     * try and also yields true. Because hasUnsavedChanges calls this, the size toast can also
     * appear when the user tries to leave.
     */
    private boolean isMediaInvalid() {
        boolean isVideoInvalid = draftNews.isVideo() && Util.getFileLength(draftNews.mediaSource.name) > 100 * 1024 * 1024;
        if (isVideoInvalid) {
            Util.showToastOnUiThread(activity.getString(R.string.kk_error_file_too_big));
            return true;
        }

        boolean isPhotoInvalid = mediaAdapter.getPhotoCount() == 0;
        if (isPhotoInvalid) {
            try {
                return TextUtils.isEmpty(draftNews.mediaSource.name);
            } catch (Exception e) {
                return true;
            }
        }
        return false;
    }

    /**
     * The topic request is asynchronous; its result lands in hotTopicList and is used the next
     * time the topic popup opens.
     */
    private void refreshRecommendations() {
        requestRecommendTopics();
        if (!keepCommodities) commodityList.clear();
    }

    /**
     * Counts usable media, a brief or body text as unsaved work. When topicName is set, a brief
     * equal to it does not count as a change.
     */
    private boolean hasUnsavedChanges() {
        if (TextUtils.isEmpty(topicName)) {
            return !isMediaInvalid() || !TextUtils.isEmpty(draftNews.brief)
                    || !TextUtils.isEmpty(draftNews.content);
        } else {
            return !isMediaInvalid() || (!TextUtils.isEmpty(draftNews.brief) && !draftNews.brief.equals(topicName))
                    || !TextUtils.isEmpty(draftNews.content);
        }
    }

    /**
     * Shown at most once, because the setting is cleared before the popup is built; a tap anywhere
     * on its layout dismisses it.
     */
    private void showImageFirstTip() {
        if (CommonSetting.getInstance().isDynamicImgFirst()) {
            CommonSetting.getInstance().setDynamicImgFirst(false);
            LayoutInflater inflater = activity.getLayoutInflater();
            View layout = inflater.inflate(R.layout.kk_publish_img_first_pop, null);
            PopupWindow pop = new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
            layout.setOnClickListener(v -> {
                if (pop.isShowing()) {
                    pop.dismiss();
                }
            });
            pop.setTouchable(true);
            pop.setOutsideTouchable(true);
            // A non-null background drawable is set because PopupWindow needs one on older
            // platform versions for outside touches to dismiss it.
            pop.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
            pop.showAtLocation(rootView, Gravity.TOP, 0, 0);
        }
    }

    /**
     * The key listener takes over back handling, and outside touches do not cancel. The dismiss
     * listener drives the callback and release. The layout fills the dialog (-1 is MATCH_PARENT),
     * and views are bound before the content view is set.
     */
    public PublishDialog buildDialog() {
        dialog = new Dialog(activity, R.style.Theme_PublishDialog);
        dialog.setOnKeyListener(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOwnerActivity(activity);
        dialog.setOnDismissListener(this::onDialogDismissed);
        View view = LayoutInflater.from(activity).inflate(R.layout.kk_publish, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        bindViews(view);
        refreshRecommendations();
        dialog.setContentView(view);
        return this;
    }

    /**
     * Sets keepCommodities before buildDialog runs, because buildDialog's refreshRecommendations
     * reads it.
     */
    public PublishDialog buildWithDraft(boolean keepCommodities) {
        this.keepCommodities = keepCommodities;
        return buildDialog();
    }


    public void pickImage() {
        if (activity == null) return;
        YImagePickUtil.pickImagesWithPermission(activity, true, imagePickCallback);
    }

    /**
     * Requests only the free slots, for example 9 - 3 selected = 6 more images.
     */
    public void pickAlbumImages() {
        MeshowUtilActionEvent.postSimple("90", "9004");
        YImagePickUtil.pickImages(activity, true, maxSelectCount - mediaAdapter.getPhotoCount(), imagePickCallback);
    }

    /**
     * Clearing the path makes isMediaInvalid report no media when no photos are selected. The view
     * then returns to the grid, and the submit text goes grey.
     */
    private void onVideoDeleteClick(View view) {
        videoThumb.setImageBitmap(null);
        draftNews.mediaSource.name = null;
        showMediaGrid();
        submitText.setTextColor(ResourceUtil.getColorById(R.color.kk_cccccc));
        hasContent = false;
    }

    private void onVideoThumbClick(View view) {
        MeshowUtil.openNewsVideoPlayer(activity, 0, draftNews.mediaSource.name, null, 3);
    }

    private void onSellingItemClick(View view) {
        enterEditMode();
    }

    /**
     * In edit mode the button is a confirm and only leaves edit mode. Otherwise it validates
     * media; with photos it builds Files from the adapter paths in order and publishes them, and
     * in every other case, including a video path, the draft goes to publishText. published is set
     * before dismiss so the dismiss callback sees true.
     */
    private void submitPublish(View view) {
        if (inEditMode) {
            exitEditMode();
            return;
        }

        if (isMediaInvalid()) return;
        int photoCount = mediaAdapter.getPhotoCount();
        if (photoCount > 0) {
            ArrayList<File> files = new ArrayList<>();
            for (int i = 0; i < photoCount; i++) {
                files.add(new File((String) mediaAdapter.getPhotoPaths().get(i)));
            }
            DynamicPublishManager.getInstance().publishFiles(draftNews, files).resumePublish();
            MeshowUtilActionEvent.insertNormalPage(activity, !TextUtils.isEmpty(topicName) ?
                            "88" : "90",
                    "9003");
        } else {
            MeshowUtilActionEvent.insertNormalPage(activity, !TextUtils.isEmpty(topicName) ?
                            "88" : "90",
                    "9002");
            DynamicPublishManager.getInstance().publishText(draftNews).resumePublish();
        }
        published = true;
        if (refreshListener != null) refreshListener.onRefresh();
        dialog.dismiss();
    }

    /**
     * Positive-button handler of the give-up confirmation built in exitRequested.
     */
    private void discardPublish(KKDialog kkDialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        Util.hideKeyboard(activity, contentEdit);
        MeshowUtilActionEvent.insertPageEvent(activity, TextUtils.isEmpty(topicName) ?
                        "90" : "88",
                pageId, true, true);
    }

    /**
     * Moves the cursor to the end when the field is not yet focused or holds at most two
     * characters, the tag slot and its separator, so typing starts after the tag.
     */
    private void focusContentEdit() {
        if (!contentEdit.hasFocus() || contentEdit.length() <= 2) {
            contentEdit.setSelection(contentEdit.getText()
                    .length());
        }
        contentEdit.requestFocus();
    }

    /**
     * Replaces the whole list; an open popup is not refreshed, and the new list shows on the next
     * opening.
     */
    private void parseHotTopics(TopicCommentParser parser) throws Exception {
        hotTopicList = parser.topics;
    }

    public boolean hasRecommendedTopics() {
        return false;
    }

    private void onVideoSelectClick(View view) {
        onVideoClick();
    }

    /**
     * pickVideo runs only once storage permission is granted; a denial shows the storage
     * permission dialog instead.
     */
    @Override
    public void onVideoClick() {
        MeshowUtilActionEvent.postSimple("90", "9006");
        FileUtils.runWithStoragePermission(activity, this::pickVideo, () -> Util.getPermissionDialog(Permission.Group.storage, false));
    }

    private void onCloseClick(View view) {
        exitRequested();
    }

    /**
     * Only the first picked path is used. It must end exactly in ".mp4", case-sensitive, so
     * "a.MP4" is rejected, and it must be at most 100 MiB. A valid path is sent with the message
     * and a rejected one without a payload, so onResult's null branch restores the grid. An empty
     * or null result list only toasts and sends nothing.
     */
    private void pickVideo() {
        YImagePickUtil.pickImageList(activity, new Callback1<List<String>>() {
            @Override
            public void invoke(List<String> result) {
                if (result == null || result.size() == 0) {
                    Util.showToastById(R.string.kk_error_file_not_found);
                    //get file failed
                    return;
                }
                String filePath = result.get(0);
                if (filePath == null) {
                    Util.showToastById(R.string.kk_error_file_not_found);
                    //get file failed
                } else {
                    if (filePath.lastIndexOf(".") >= 0
                            && filePath.substring(filePath.lastIndexOf("."), filePath.length()).equals(".mp4")) {
                        if (Util.getFileLength(filePath) >
                                100 * 1024 * 1024) {
                            Util.showToastOnUiThread(activity.getString(R.string.kk_error_file_too_big));
                            HttpMessageDump.getInstance().sendAsync("PublishDialog", -65520);
                            return;
                        }
                        HttpMessageDump.getInstance().sendAsync("PublishDialog", -65520, new String[]{filePath});
                    } else {
                        Util.showToastById(R.string.kk_error_file_not_mp4);
                        //file is not mp4
                        HttpMessageDump.getInstance().sendAsync("PublishDialog", -65520);
                    }
                }
            }
        });
        // These run as soon as the picker is launched, not after it returns: media panels hide and
        // the second step appears 500 ms later.
        hideMediaPanels();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSecondStep();
            }
        }, 500);
    }

    /**
     * Edit mode is closed first. Unsaved work asks for confirmation through a dialog whose
     * positive button calls discardPublish. Otherwise the dialog closes at once, hiding the
     * keyboard and logging the page event.
     */
    private void exitRequested() {
        if (inEditMode) {
            exitEditMode();
        } else if (hasUnsavedChanges()) {
            new KKDialog.Builder(activity)
                    .setMessage(R.string.kk_give_up_publish)
                    .setPositiveButton(R.string.kk_dynamic_news_dialog_true, this::discardPublish)
                    .setCancelable(true).create2().show();
        } else {
            if (dialog != null) {
                dialog.dismiss();
                Util.hideKeyboard(activity, contentEdit);
                MeshowUtilActionEvent.insertPageEvent(activity, TextUtils.isEmpty(topicName) ?
                                "90" : "88",
                        pageId, true, true);
            }
        }
    }

    /**
     * Only a closing keyboard matters, and it dismisses the topic popup only once popupReady is
     * set, because showTopicPopup toggles the input method itself.
     */
    private void onKeyboardVisibilityChanged(boolean isOpen) {
        if (!isOpen) {
            if (popupReady) topicPopup.dismiss();
        }
    }

    /**
     * The first character of the text is a placeholder covered by an image of the tag. Existing
     * text starting with "," is reused and padded with a space if only one character long.
     * Otherwise ", " is prefixed, for example "hi" becomes ", hi". With prefixBrief the cursor
     * goes to index 2, just after the tag and separator, and otherwise to the end. If the bitmap
     * cannot be made, the text is left unchanged.
     */
    private void showTopicTag(String index, boolean prefixBrief) {
        SpannableString spanStr;
        addTopicText.setVisibility(View.GONE);
        Bitmap bitmap = null;
        if (draftNews.content != null && draftNews.content.startsWith(",")) {
            spanStr = new SpannableString(draftNews.content.length() < 2 ? draftNews.content + " " : draftNews.content);
        } else {
            if (draftNews.content == null) draftNews.content = "";
            spanStr = new SpannableString(", " + (!TextUtils.isEmpty(draftNews.content.trim()) ? draftNews.content : ""));
        }
        try {
            bitmap = Util.createTagBitmap(activity, Util.wrapWithHashes(index), "#ffb300", 14, prefixBrief);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            spanStr.setSpan(new ImageSpanCenterVert(activity, bitmap),
                    0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The clickable span sits on the same character as the image, so tapping the tag opens
            // the topic popup through onContentClick.
            spanStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    //click topic to show topic popup
                    Log.debug("devlog", "contentview topic click");
                    showTopicPopup();
                }
            }, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStr.setSpan(new NoUnderlineSpan(), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentEdit.setText(spanStr);
            if (prefixBrief) contentEdit.setSelection(2);
            else contentEdit.setSelection(contentEdit.length());
            contentEdit.requestFocus();
        }
    }

    private void dismissTopicPopup(View v) {
        topicPopup.dismiss();
    }

    private void requestRecommendTopics() {
        HttpTaskManager.getInstance().addTask(new GetRecommendTopicOrCommentReq(1, 3, parser -> parseHotTopics(parser)));
    }

    /**
     * Bound to the input's right drawable, which is shown only while the input has text.
     */
    private void clearTopicText(View view) {
        topicInput.setText("");

    }

    private void onAlbumClick(View view) {
        pickAlbumImages();
    }

    /**
     * Focuses the tapped view first so focus leaves the content field before the keyboard is
     * hidden.
     */
    private void onAddTopicClick(View view) {
        view.setFocusable(true);
        view.requestFocus();
        showTopicPopup();
    }

    private void onBackClick(View view) {
        exitRequested();
    }

    /**
     * Captured once when the popup is built, in Android's order: left, top, right, bottom. The
     * left icon always stays, and the rest come back only while the topic input has text.
     */
    private Drawable[] topicDrawables;

    /**
     * Debounced by QuickClickHelper and ignored while already showing. The popup view tree is
     * inflated once and reused; only the hot-topic list and input text are refreshed each time. It
     * is shown at the bottom with a y offset of 1 minus the content height, and the input method
     * is toggled open. popupReady is reset and then set 500 ms later.
     */
    private void showTopicPopup() {
        if (!QuickClickHelper.isClickAllowed())
            return;
        if (topicPopup != null && topicPopup.isShowing()) {
            return;
        }
        Util.hideKeyboard(activity, contentEdit);
        if (topicPopup == null) {
            keyboardLayout = (KeyboardLayout) LayoutInflater.from(activity).inflate(R.layout.kk_dynamic_keyboard_pop, null);
            keyboardLayout.setAnchorView(keyboardLayout.findViewById(R.id.location));
            keyboardLayout.setOnSizeChangedListener(this::onKeyboardVisibilityChanged);
            keyboardLayout.findViewById(R.id.kk_dynamic_add_topic_btn).setOnClickListener(this::onAddTopicConfirm);
            topicPopup = new PopupWindow(keyboardLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
            topicPopup.setOutsideTouchable(true);
            topicPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            topicPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            keyboardLayout.setOnClickListener(this::dismissTopicPopup);
            topicInput = keyboardLayout.findViewById(R.id.kk_dynamic_add_topic_input);
            topicDrawables = topicInput.getCompoundDrawables();
            topicInput.setCompoundDrawables(topicDrawables[0], null, null, null);
            topicInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() > 0) {
                        topicInput.setCompoundDrawables(topicDrawables[0],
                                topicDrawables[1], topicDrawables[2], topicDrawables[3]);
                    } else {
                        topicInput.setCompoundDrawables(topicDrawables[0], null, null, null);
                    }
                }
            });

            if (!TextUtils.isEmpty(draftNews.brief))
                topicInput.setText("# " + draftNews.brief + " #");
            topicInput.setDrawableRightListener(this::clearTopicText);
            secondStepView = keyboardLayout.findViewById(R.id.second_layout);
            hotCommentFlow = keyboardLayout.findViewById(R.id.dynamic_hot);
            hotCommentFlow.setContentModifyListener(s -> Util.wrapWithHashes(s));
        }
        if (hotTopicList != null && hotTopicList.size() > 0) {
            secondStepView.setVisibility(View.VISIBLE);
            hotCommentFlow.setContentLabelStr(hotTopicList);
            hotCommentFlow.setOnFlowClickListener(this::onHotCommentSelected);
        } else {
            secondStepView.setVisibility(View.GONE);
        }
        // Each opening puts the raw brief into the input.
        topicInput.setText(draftNews.brief);
        topicPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 1 - topicPopup.getContentView().getHeight());
        popupReady = false;
        Util.toggleInputMethod(activity);
        handler.postDelayed(this::markPopupReady, 500);
    }

    private void markPopupReady() {
        popupReady = true;
    }

    /**
     * An unchanged brief only closes the popup and redraws. Otherwise the input text becomes the
     * brief before the redraw, so the tag shows the new topic.
     */
    private void onAddTopicConfirm(View v) {
        if (draftNews.brief != null && draftNews.brief.equals(topicInput.getText().toString())) {
            topicPopup.dismiss();
            refreshTopicDisplay();
            return;
        }
        draftNews.brief = topicInput.getText().toString();
        refreshTopicDisplay();
        topicPopup.dismiss();
    }

    /**
     * With neither a brief nor body text, both fields are cleared and the add-topic text is shown.
     * With body text but no brief, the tag shows the default add-topic label. With a brief,
     * topicPrefilled is reset so the next backspace at the tag redraws it again.
     */
    private void refreshTopicDisplay() {
        if (TextUtils.isEmpty(draftNews.brief)) {
            if (TextUtils.isEmpty(draftNews.content)) {
                addTopicText.setText("");
                contentEdit.setText("");
                addTopicText.setVisibility(View.VISIBLE);
            } else {
                showTopicTag(ResourceUtil.getStringById(R.string.kk_dynamic_add_topic_1), false);

            }
        } else {
            topicPrefilled = false;
            addTopicText.setText("# " + draftNews.brief + " #");
            showTopicTag(draftNews.brief, false);
        }
    }

    private void onCommodityClick(View view) {
        enterEditMode();
    }

    /**
     * The panel is hidden when there are no commodities. Otherwise it shows the related-items
     * entry when nothing is selected, or the bound selected item. The null check lets this run
     * before bindViews.
     */
    private void updateCommodityPanel() {
        if (relatedRootLayout != null) {
            if (commodityList.size() > 0) {
                relatedRootLayout.setVisibility(View.VISIBLE);
                if (selectedCommodityIndex == -1) {
                    relatedLayout.setVisibility(View.VISIBLE);
                    sellingItemLayout.setVisibility(View.GONE);
                } else {
                    relatedLayout.setVisibility(View.GONE);
                    sellingItemLayout.setVisibility(View.VISIBLE);
                    bindSelectedCommodity();
                }
            } else {
                relatedRootLayout.setVisibility(View.GONE);
            }
        }
    }

    private void bindVideoViews(View view) {
        videoContainer = view.findViewById(R.id.kk_video);
        videoThumb = videoContainer.findViewById(R.id.image);
        videoThumb.setOnClickListener(this::onVideoThumbClick);
        deleteButton = videoContainer.findViewById(R.id.del);
        deleteButton.setOnClickListener(this::onVideoDeleteClick);
    }

    /**
     * Must run before any show or hide method, because those touch the views found here. It ends
     * by hiding every media panel so neither media area is visible until a step chooses one.
     */
    public void bindViews(View view) {
        rootView = view.findViewById(R.id.root);
        view.findViewById(R.id.kk_dynamic_photo_album).setOnClickListener(this::onAlbumClick);
        view.findViewById(R.id.kk_dynamic_take_photo).setOnClickListener(this::onTakePhotoClick);
        view.findViewById(R.id.kk_dynamic_video).setOnClickListener(this::onVideoSelectClick);
        addTopicText = view.findViewById(R.id.kk_dynamic_add_topic);
        contentEdit = view.findViewById(R.id.kk_dynamic_content);
        contentEdit.setOnClickListener(this::onContentClick);

        // Keeps draftNews.content in step with the field, whose first character is always the tag
        // slot. Replacing the field text from inside this watcher re-enters it, and that re-entry
        // is how a missing tag gets redrawn.
        contentEdit.addTextChangedListener(new TextWatcher() {
            // Start offset and inserted-character count ("after") of the latest edit, used by
            // refreshSelection.
            int lastStart;
            int lastCount;
            CharSequence pendingText;
            CharSequence lastText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.debug("devlog", "txtlength before " + start + "," + count + "," + after);
                lastStart = start;
                lastCount = after;
                pendingText = null;
                // A deletion touching index 0 or 1 hits the tag. The first such deletion, while a
                // brief is set, redraws the tag with the cursor after it. Any later one, or one
                // with no brief, clears the brief and queues the text minus its first character
                // for afterTextChanged.
                if ((start == 1 || start == 0) && count >= 1 && after == 0) {
                    //delete brief
                    if (!topicPrefilled && !TextUtils.isEmpty(draftNews.brief)) {
                        topicPrefilled = true;
                        showTopicTag(draftNews.brief, true);
                    } else {
                        draftNews.brief = "";
                        addTopicText.setText("");
                        pendingText = s.subSequence(1, s.length());
                        addTopicText.setVisibility(View.VISIBLE);
                    }
                }
                // Replacing all previous text at index 0 is treated as a paste; this branch only
                // logs it.
                if (!TextUtils.isEmpty(lastText) && start == 0 && count == lastText.length() && after > 0) {
                    //paste
                    Log.debug("devlog", "txtlength bef " + s);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.debug("devlog", "txtlength onchange " + start + "," + before + "," + count + " " + s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                lastText = s.toString();
                // The queued text replaces the field trimmed; the re-entry that follows has no
                // brief and no leading ",", so it draws the default tag.
                if (!TextUtils.isEmpty(pendingText)) {
                    contentEdit.setText(pendingText.toString().trim());
                    return;
                }
                // With a brief, the body is everything after the tag slot, for example ", hi"
                // gives " hi".
                if (!TextUtils.isEmpty(draftNews.brief)) {
                    if (s.length() >= 1) {
                        draftNews.content = s.toString().substring(1);
                    }
                }
                // Without a brief, text that lost its leading "," gets the default tag redrawn.
                // Text that still has it is stored without that first character.
                if (TextUtils.isEmpty(draftNews.brief)) {
                    draftNews.content = s.toString();
                    if (!draftNews.content.startsWith(",")) {
                        String snomal = ResourceUtil.getStringById(R.string.kk_dynamic_add_topic_1);
                        showTopicTag(snomal, false);
                    } else {
                        draftNews.content = s.toString().substring(1);
                    }
                }
                // After an edit that inserted exactly two characters, the cursor is moved 50 ms
                // later to start + 2, after any re-render has settled.
                if (lastCount == 2) {
                    handler.postDelayed(() -> refreshSelection(), 50);
                }
            }

            // Skipped while topicPrefilled is set, because showTopicTag has already placed the
            // cursor. A failing setSelection, such as an index past the text end, is ignored.
            private void refreshSelection() {
                try {
                    if (!topicPrefilled) {
                        contentEdit.requestFocus();
                        contentEdit.setSelection(lastStart + 2);
                    }
                } catch (Exception ex) {
                }
            }
        });
        bindVideoViews(view);
        publishScrollView = view.findViewById(R.id.publish_sv);
        publishScrollView.setVisibility(View.VISIBLE);
        mediaGridView = view.findViewById(R.id.kk_dynamic_multi_grid);
        // Starts with four columns; the adapter can change the count later through
        // setMediaColumns.
        mediaGridView.setNumColumns(4);
        mediaGridView.setStretchMode(LabelGridView.STRETCH_COLUMN_WIDTH);
        mediaAdapter = new PublishMultiSelectAdapter(activity);
        mediaAdapter.setMaxCount(maxSelectCount);
        mediaAdapter.setImageCountChange(this::onSelectedCountChanged);
        hintView = view.findViewById(R.id.kk_dynmic_hit);
        // The hint is hidden while image items are bound and shown when the adapter binds its
        // footer.
        mediaAdapter.setHintViewListener(new PublishMultiSelectAdapter.HintViewListener() {
            @Override
            public void onItemBind() {
                hintView.setVisibility(View.GONE);
            }

            @Override
            public void onFooterBind() {
                hintView.setVisibility(View.VISIBLE);
            }
        });
        mediaGridView.setAdapter(mediaAdapter);
        mediaAdapter.setPublishAction(this);
        mediaAdapter.setOnNumColumnsListener(this::setMediaColumns);
        firstStepView = view.findViewById(R.id.kk_dynamic_first_step);
        secondStepLayout = view.findViewById(R.id.kk_dynamic_second_step);
        view.findViewById(R.id.left_bt).setOnClickListener(this::onBackClick);
        ((TextView) view.findViewById(R.id.kk_title_text)).setText(R.string.kk_dynamic_send);
        submitText = view.findViewById(R.id.right_bt_text);
        submitText.setText(R.string.kk_dynamic_news_submit);
        // Grey means nothing to publish yet. The colour does not block submit; submitPublish
        // validates through isMediaInvalid.
        submitText.setTextColor(ResourceUtil.getColorById(R.color.kk_cccccc));
        hasContent = false;
        submitText.setOnClickListener(this::submitPublish);
        view.findViewById(R.id.kk_dynamic_add_topic).setOnClickListener(this::onAddTopicClick);
        relatedRootLayout = view.findViewById(R.id.related_root_rl);
        relatedLayout = view.findViewById(R.id.related_rl);
        sellingItemLayout = view.findViewById(R.id.selling_item);
        sellingItemLayout.setOnClickListener(this::onSellingItemClick);
        // All commodity panels start hidden until updateCommodityPanel decides what to show.
        relatedRootLayout.setVisibility(View.GONE);
        relatedLayout.setVisibility(View.GONE);
        sellingItemLayout.setVisibility(View.GONE);
        selectButton = view.findViewById(R.id.select_iv);
        commodityIcon = view.findViewById(R.id.commodity_icon_img);
        commodityNameText = view.findViewById(R.id.commodity_name_tv);
        priceText = view.findViewById(R.id.commodity_price_tv);
        commodityBuyBtn = view.findViewById(R.id.commodity_buy_btn);
        commodityBuyBtn.setVisibility(View.GONE);
        oldPriceText = view.findViewById(R.id.commodity_old_price_tv);
        relatedLayout.setOnClickListener(this::onCommodityClick);
        hideMediaPanels();
    }

    /**
     * A tap with the cursor on a ClickableSpan, which can only be the tag, is forwarded to that
     * span. Otherwise focusing is posted so it runs after the click's own cursor placement.
     */
    private void onContentClick(View view) {
        Editable editable = contentEdit.getText();
        int index = contentEdit.getSelectionStart();
        ClickableSpan[] spans = editable.getSpans(index, index, ClickableSpan.class);
        if (spans.length != 0) {
            spans[0].onClick(view);
        } else {
            Log.debug("devlog", "contentview click");
            handler.post(() -> focusContentEdit());
        }
    }

    private void onTakePhotoClick(View view) {
        pickImage();
    }

    /**
     * Adapter callbacks for the grid's own buttons; the take-photo and album versions also switch
     * the view to the grid.
     */
    @Override
    public void onTakePhoto() {
        pickImage();
        showMediaGrid();
    }

    @Override
    public void onAlbumClick() {
        pickAlbumImages();
        showMediaGrid();
    }

    @Override
    public void onPlusClick() {
        pickAlbumImages();
    }

    @Override
    public void onImageClick(int index) {
    }

    /**
     * The adapter is refreshed right after removal so the grid and its photo count stay in step.
     */
    @Override
    public void onDeleteClick(int index) {
        mediaAdapter.removePhotoAt(index);
        mediaAdapter.notifyDataSetChanged();
    }

    /**
     * 显示视频选择相关的设置界面
     */
    private void showVideoPreview() {
        videoContainer.setVisibility(View.VISIBLE);
        mediaGridView.setVisibility(View.GONE);
        updateCommodityPanel();
    }

    /**
     * The commodity panel is hidden while the photo grid is shown.
     */
    private void showMediaGrid() {
        videoContainer.setVisibility(View.GONE);
        mediaGridView.setVisibility(View.VISIBLE);
        if (relatedRootLayout != null) {
            relatedRootLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Used before a video result arrives, so neither media area shows until onResult or the
     * delayed second step picks one.
     */
    private void hideMediaPanels() {
        videoContainer.setVisibility(View.GONE);
        mediaGridView.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);
        if (relatedRootLayout != null) {
            relatedRootLayout.setVisibility(View.GONE);
        }

    }

    private void setMediaColumns(int columns) {
        mediaGridView.setNumColumns(columns);
    }

    /**
     * The paths are added to the adapter, which is then refreshed; the first-time tip may pop up
     * over the dialog.
     */
    private void showSelectedMedia(List<String> list) {
        showSecondStep();
        mediaGridView.setVisibility(View.VISIBLE);
        mediaAdapter.addPhotos(list);
        showMediaGrid();
        mediaAdapter.notifyDataSetChanged();
        showImageFirstTip();
    }

    /**
     * Called by the adapter with the photo count; any count above 0 marks the post as publishable.
     */
    private void onSelectedCountChanged(int count) {
        if (count > 0) {
            submitText.setTextColor(ResourceUtil.getColorById(R.color.kk_ffb300));
            hasContent = true;
        } else {
            submitText.setTextColor(ResourceUtil.getColorById(R.color.kk_cccccc));
            hasContent = false;
        }
    }

    /**
     * The callback runs before release clears it, so it still receives the published flag.
     */
    private void onDialogDismissed(DialogInterface dialog) {
        if (dismissCallback != null)
            dismissCallback.invoke(published);
        release();
    }

    /**
     * Runs only for an in-range index and a non-null item. The product id is stored in
     * draftNews.startTime. Prices are divided by 100 and formatted with Locale.US for a "."
     * separator, so 1990 shows as "19.90". Any discountPrice above -1, including 0, shows as the
     * current price with the original beside it.
     */
    private void bindSelectedCommodity() {
        if (selectedCommodityIndex >= 0 && selectedCommodityIndex < commodityList.size()) {
            CommodityInfo product = commodityList.get(selectedCommodityIndex);
            if (product != null) {
                if (draftNews != null) {
                    draftNews.startTime = product.productId;
                }
                if (!TextUtils.isEmpty(product.productUrl)) {
                    GlideUtil.loadImageWithConfig(commodityIcon, product.productUrl, null,
                            wrap -> wrap.setPlaceholderResId(R.drawable.kk_product_default));
                } else {
                    commodityIcon.setBackgroundResource(R.drawable.kk_product_default);
                }
                if (!TextUtils.isEmpty(product.productName)) {
                    commodityNameText.setText(product.productName);
                }
                if (product.discountPrice > -1) {
                    priceText.setText(String.format(Locale.US, "%.2f", product.discountPrice / 100.0));
                    oldPriceText.setText(Util.formatYuan(product.productPrice));
                    oldPriceText.setVisibility(View.VISIBLE);
                } else {
                    priceText.setText(String.format(Locale.US, "%.2f", product.productPrice / 100.0));
                    oldPriceText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Hides the whole publish scroll area and turns submit into an always-active confirm button.
     */
    private void enterEditMode() {
        inEditMode = true;
        publishScrollView.setVisibility(View.GONE);
        submitText.setText(R.string.kk_sure);
        submitText.setTextColor(ResourceUtil.getColorById(R.color.kk_ffb300));
    }

    /**
     * Restores the submit label and the colour recorded in hasContent, then redraws the commodity
     * panel from the current selection.
     */
    private void exitEditMode() {
        inEditMode = false;
        publishScrollView.setVisibility(View.VISIBLE);
        submitText.setText(R.string.kk_dynamic_news_submit);
        if (hasContent)
            submitText.setTextColor(ResourceUtil.getColorById(R.color.kk_ffb300));
        else submitText.setTextColor(ResourceUtil.getColorById(R.color.kk_cccccc));
        updateCommodityPanel();
    }

    /**
     * Picking the current topic only closes the popup. Otherwise the input and brief both take the
     * picked text, and the tag is redrawn.
     */
    private void onHotCommentSelected(NewsComment comment) {
        if (draftNews.brief != null && draftNews.brief.equals(comment.content)) {
            topicPopup.dismiss();
            return;
        }
        topicInput.setText(comment.content);
        draftNews.brief = comment.content;
        refreshTopicDisplay();
        topicPopup.dismiss();
    }

    private void showFirstStep() {
        firstStepView.setVisibility(View.VISIBLE);
        updateCommodityPanel();
        secondStepLayout.setVisibility(View.GONE);
    }

    private String pageId;

    /**
     * In this step a tap on the root view starts an exit. isShown also checks the ancestors'
     * visibility, so the views switch only when the first step is not already on screen.
     */
    private void showPresetFirstStep() {
        rootView.setOnClickListener(this::onCloseClick);
        if (!firstStepView.isShown()) {
            if (!hasPresetMode) {
                firstStepView.setVisibility(View.VISIBLE);
                relatedRootLayout.setVisibility(View.GONE);
            }
            secondStepLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the root tap-to-exit listener added by showPresetFirstStep, so taps in the editor do
     * not close the dialog.
     */
    private void showSecondStep() {
        rootView.setOnClickListener(null);
        if (!secondStepLayout.isShown()) {
            if (!hasPresetMode) {
                firstStepView.setVisibility(View.GONE);
                updateCommodityPanel();
            }
            secondStepLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the argument as the brief, not in topicName, and redraws the tag, so the views must
     * already be bound.
     */
    public PublishDialog setTopicName(String topicBrief) {
        draftNews.brief = topicBrief;
        this.refreshTopicDisplay();
        return this.presetHotTopicMode();
    }

    /**
     * An empty path is ignored. Otherwise the second step and video preview show, and a thumbnail
     * is cached under the path. The path is stored as the media source name, creating the source
     * if needed, so isMediaInvalid and submit treat the draft as having a video.
     */
    public void showCoverImage(String imgPath) {
        if (TextUtils.isEmpty(imgPath)) {
            return;
        }

        submitText.setTextColor(ResourceUtil.getColorById(R.color.kk_ffb300));
        hasContent = true;
        //set video message
        showSecondStep();
        showVideoPreview();
        Bitmap bmp = Util.loadThumbnail(imgPath);
        ImageCache.getInstance(activity).putBitmap(imgPath, bmp);
        videoThumb.setImageBitmap(Util.loadThumbnail(imgPath));
        if (draftNews.mediaSource == null)
            draftNews.mediaSource = new NewsMediaSource();
        draftNews.mediaSource.name = imgPath;
    }

    /**
     * Only app messages with the mode that pickVideo sends are handled. The work is posted to the
     * main-looper handler so view changes run on the UI thread. A null message, meaning the pick
     * was rejected or no cover was produced, greys the submit and shows the grid; a path shows the
     * video cover.
     */
    @Override
    public void onResult(Parser parser) {
        if (parser instanceof AppMsgParser) {
            if (parser.getMode() == -65520) {
                final String msg = ((AppMsgParser) parser).getMessage2();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (msg == null) {
                            submitText.setTextColor(ResourceUtil.getColorById(R.color.kk_cccccc));
                            hasContent = false;
                            //pick video successfully and prepare cover image failed
                            showSecondStep();
                            showMediaGrid();
                        } else {
                            showCoverImage(msg);
                        }

                    }
                });

            }
        }
    }
}
