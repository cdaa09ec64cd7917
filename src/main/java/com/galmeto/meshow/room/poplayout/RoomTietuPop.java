/*
 * Builds a popup with two tabs: a horizontal list of tietu entries taken from
 * DownloadAndZipManager's sticker list, and a dynamic emotion panel, switched by toggling the
 * visibility of the list and the emotion layout. The entries are held in tietuList and copied into
 * TietuChoiceAdatper, which puts a made-up "none" row in front, so adapter positions sit one ahead
 * of tietuList. Tapping an entry either selects it, reporting to RoomTietuSelectListener and
 * MeshowSetting, or starts its download and updates the row on the main thread through handler.
 * Views exist only after the first getView, so setters called earlier just store state that
 * getView applies later.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.bangim.frame.util.Log;
import com.galmeto.basic.widget.HorizontalListView;
import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.struct.AnimationsListDownloadInfo;
import com.galmeto.kkcommon.util.DownloadAndZipManager;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.widget.RoomDynamicEmotionLayout;

import java.util.ArrayList;
import java.util.List;

public class RoomTietuPop implements RoomPopable, View.OnClickListener {
    public static final String TAG = RoomTietuPop.class.getSimpleName();
    /**
     * Used for inflation, resources and the main looper; the inner adapter also reads it for
     * colors as RoomTietuPop.this.context.
     */
    private Context context;

    private RoomTietuSelectListener selectListener;

    private View rootView;
    private TextView emotionTab, tietuTab;
    private RoomDynamicEmotionLayout emotionLayout;
    private HorizontalListView choiceListView;
    private View placeholderView;
    private List<AnimationsListDownloadInfo> tietuList;
    /**
     * While true, the tietu tab shows in the locked color and a tap on it does nothing. Switching
     * to the emotion tab also leaves the tietu tab's styling as it is.
     */
    private boolean tietuSelected = false;

    /**
     * Created only in the first getView and null before that, so setTietuChoiceData and release
     * skip it until then.
     */
    private TietuChoiceAdatper adapter;
    private DownloadAndZipManager downloadManager;
    /**
     * Bound to the context's main looper, so download callbacks and setTietuSelected can update
     * views no matter which thread calls them.
     */
    private Handler handler;
    private int sourceIndex = 0;
    /**
     * Read once, when getView first builds the emotion layout; changing it later does not affect a
     * view that already exists.
     */
    private boolean showLastSaved = false;

    public RoomTietuPop(Context context, RoomTietuSelectListener listener) {
        this.context = context;
        this.selectListener = listener;
        this.downloadManager = DownloadAndZipManager.getInstance();
        this.handler = new Handler(this.context.getMainLooper());
        // No views exist yet, so this only stores tietuList; the adapter and the list visibility
        // are skipped.
        loadTietuData();
    }

    public void setShowLastSaved(boolean showLastSaved) {
        this.showLastSaved = showLastSaved;
    }

    /**
     * Stores the flag at once but recolors the tab on the main thread. The color is chosen in this
     * order: locked if selected, else the selected color if the list is visible, else white.
     * Nothing changes on screen before getView has created tietuTab.
     */
    public void setTietuSelected(boolean selected) {
        this.tietuSelected = selected;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (tietuTab != null) {
                    if (tietuSelected) {
                        tietuTab.setTextColor(context.getResources().getColor(R.color.tab_text_locked));
                    } else if (choiceListView != null && choiceListView.getVisibility() == View.VISIBLE) {
                        tietuTab.setTextColor(context.getResources().getColor(R.color.tab_text_selected));
                    } else {
                        tietuTab.setTextColor(Color.WHITE);
                    }
                }
            }
        });
    }

    /**
     * The adapter copies the list and adds its "none" row. The list is made visible only once the
     * views exist and the emotion tab is not selected, so a refresh never pulls it over the
     * emotion panel.
     */
    public void setTietuChoiceData(List<AnimationsListDownloadInfo> tietuList) {
        Log.debug(TAG, "llll setTietuChoiceData");
        this.tietuList = tietuList;
        if (this.adapter != null) {
            this.adapter.setTietuList(tietuList);
        }
        if (emotionTab != null && !emotionTab.isSelected()) {
            choiceListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Forwarded only once the emotion layout exists; data that arrives before getView is not kept.
     */
    public void setExpressionData(ArrayList<AnimationsListDownloadInfo> expressionList) {
        Log.debug(TAG, "llll setExpressionData");
        if (emotionLayout != null) {
            emotionLayout.setEmotionData(expressionList);
        }
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public Drawable getBackground() {
        return new ColorDrawable(context.getResources().getColor(R.color.pop_background));
    }

    @Override
    public int getAnimStyle() {
        return R.style.PopupAnimation;
    }

    @Override
    public String getTag() {
        return "407";
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    /**
     * Inflates and wires the views once and reuses rootView on later calls. Every call then hides
     * the placeholder and the emotion layout and simulates a tap on the tietu tab, so the popup
     * opens on the list. If tietuSelected is true, that tap returns early and the list keeps its
     * previous visibility.
     */
    @Override
    public View getView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.room_tietu_pop, null);
            choiceListView = rootView.findViewById(R.id.tietu_list);

            emotionLayout = rootView.findViewById(R.id.emotion_layout);
            emotionLayout.setIsNeedShowLastSaved(showLastSaved);
            emotionLayout.setListener(emotionListener);

            emotionTab = rootView.findViewById(R.id.emotion_tab);
            tietuTab = rootView.findViewById(R.id.tietu_tab);
            placeholderView = rootView.findViewById(R.id.placeholder_view);
            emotionTab.setOnClickListener(this);
            tietuTab.setOnClickListener(this);
            // Gives the adapter a non-null list, so it still builds its "none" row when no data
            // has been loaded.
            if (tietuList == null) {
                tietuList = new ArrayList<>();
            }
            adapter = new TietuChoiceAdatper(context, tietuList);
            choiceListView.setAdapter(adapter);
            choiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    Log.debug(TAG, "llll onItemClick");
                    if (null != adapter) {
                        final AnimationsListDownloadInfo downloadInfo =
                                (AnimationsListDownloadInfo) adapter.getItem(position);

                        // Position 0 is the adapter's made-up "none" row. It is always marked
                        // ready, so selecting it resets without any download.
                        if (position == 0) {
                            //clear the animation
                            adapter.selectItem(position);
                            return;
                        }

                        // zipStatus 1 marks an entry as ready to use. An entry that is already
                        // downloading ignores taps in both branches, so repeated taps never start
                        // a second download.
                        if (downloadInfo.zipStatus == 1 && !downloadInfo.isDownloading) {
                            Log.debug(TAG, "llll setSelect");
                            adapter.selectItem(position);
                        } else if (!downloadInfo.isDownloading) {
                            adapter.markDownloading(position);
                            // These callbacks can arrive off the main thread, which is why every
                            // adapter update is posted through handler.
                            downloadManager.downloadAnimation(downloadInfo, new DownloadAndZipManager.OnSingleDownloadListen() {
                                @Override
                                public void onSuccess() {
                                    //unzip success
                                    Log.debug(TAG, "llll onZipSuccess");
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.markZipSuccess(position);
                                        }
                                    });
                                }

                                @Override
                                public void onError() {
                                    Log.debug(TAG, "llll onDownloadSuccess");
                                }

                                @Override
                                public void onFinish() {
                                    Log.debug(TAG, "llll onFail");
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.markDownloadFailed(position);
                                        }
                                    });
                                }
                            });
                        }
                    }
                }
            });
        }
        placeholderView.setVisibility(View.GONE);
        emotionLayout.setVisibility(View.GONE);

        tietuTab.performClick();
        return rootView;
    }


    /**
     * Pulls the current list from DownloadAndZipManager and passes it through setTietuChoiceData,
     * so the stored list, the adapter and the list visibility stay in step.
     */
    public void loadTietuData() {
        tietuList = DownloadAndZipManager.getInstance().getStickerList();
        setTietuChoiceData(tietuList);
    }


    /**
     * The two tabs work as a pair: styling one as selected resets the other to white text on the
     * normal background.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.emotion_tab) {
            emotionTab.setBackgroundResource(R.drawable.drawableId2131233928);
            emotionTab.setTextColor(context.getResources().getColor(R.color.tab_text_selected));
            emotionTab.setSelected(true);

            if (!tietuSelected) {
                tietuTab.setTextColor(Color.WHITE);
                tietuTab.setBackgroundResource(R.color.tab_background_normal);
            }
            if (emotionLayout == null || emotionLayout.getEmotionData() == null
                    || emotionLayout.getEmotionData().size() == 0) {
                emotionLayout.loadEmoticonList();
            }
            emotionLayout.setVisibility(View.VISIBLE);
            choiceListView.setVisibility(View.GONE);
            MeshowUtilActionEvent.postSimple("407", "40700");
        } else if (v.getId() == R.id.tietu_tab) {
            if (tietuSelected) {
                return;
            }
            tietuTab.setBackgroundResource(R.drawable.drawableId2131233928);
            tietuTab.setTextColor(context.getResources().getColor(R.color.tab_text_selected));

            emotionTab.setSelected(false);
            emotionTab.setTextColor(Color.WHITE);
            emotionTab.setBackgroundResource(R.color.tab_background_normal);
            // Reloads only when nothing is held, so switching tabs does not rebuild an adapter
            // that already has data.
            if (tietuList == null || tietuList.size() == 0) {
                loadTietuData();
            }
            emotionLayout.setVisibility(View.GONE);
            choiceListView.setVisibility(View.VISIBLE);
            MeshowUtilActionEvent.postSimple("408", "40800");
        }
    }

    /**
     * Passes emotion picks from the layout on to selectListener and drops them when no listener
     * was given.
     */
    private RoomDynamicEmotionLayout.RoomDynamicEmotionListener emotionListener =
            new RoomDynamicEmotionLayout.RoomDynamicEmotionListener() {
                @Override
                public void onEmotionSelected(AnimationsListDownloadInfo item) {
                    if (null != selectListener) {
                        selectListener.onEmotionSelected(item);
                    }
                }
            };


    /**
     * Clears isSelected on every row, "none" included, without notifying the adapter, so rows keep
     * their look until the next redraw or setTietuList.
     */
    @Override
    public void release() {
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    /**
     * onTietuSelected is called from selectItem; onTietuReset receives null on every call made
     * from this class.
     */
    public interface RoomTietuSelectListener {
        void onTietuSelected(AnimationsListDownloadInfo animationsListDownloadInfo);

        void onTietuReset(AnimationsListDownloadInfo animationsListDownloadInfo);

        void onEmotionSelected(AnimationsListDownloadInfo animationsListDownloadInfo);
    }

    /**
     * Keeps its own copy of the list with one extra leading row, and every position it receives or
     * reports includes that offset. For example, tietuList index 2 is adapter position 3.
     */
    private class TietuChoiceAdatper extends BaseAdapter {
        private Context context;
        private ArrayList<AnimationsListDownloadInfo> tietuItems = new ArrayList<>();

        public TietuChoiceAdatper(Context context, List<AnimationsListDownloadInfo> tietuList) {
            this.context = context;
            setTietuList(tietuList);
        }

        /**
         * A null list leaves the current rows as they are. Each call adds a fresh "none" row with
         * id 0, marked selected and with zipStatus 1, so it never shows a download icon.
         */
        public void setTietuList(List<AnimationsListDownloadInfo> tietuList) {
            if (tietuList == null) {
                return;
            }
            tietuItems.clear();
            tietuItems.addAll(tietuList);
            AnimationsListDownloadInfo info = new AnimationsListDownloadInfo();
            info.animationId = 0;
            info.animationName = context.getResources().getString(R.string.tietu_none);
            info.isSelected = true;
            info.zipStatus = 1;
            tietuItems.add(0, info);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return tietuItems == null ? 0 : (tietuItems.size());
        }

        @Override
        public Object getItem(int i) {
            // An out-of-range position returns null. The mark methods cast and use this result
            // directly, so they need a valid position.
            if (i < 0 || i >= tietuItems.size()) {
                return null;
            }
            return tietuItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            final TietuItem item;
            // Row views are recycled through the TietuItem tag. previewBackground is captured from
            // the freshly inflated layout so that later rows can restore it.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layoutResourceId039, null);
                item = new TietuItem();
                item.previewView = convertView.findViewById(R.id.tietu_preview);
                item.previewBackground = item.previewView.getBackground();
                item.nameText = convertView.findViewById(R.id.tietu_name);
                item.downloadIcon = convertView.findViewById(R.id.tietu_download_icon);
                item.progressBar = convertView.findViewById(R.id.tietu_progress);
                convertView.setTag(item);
            } else {
                item = (TietuItem) convertView.getTag();
            }
            if (i < tietuItems.size()) {
                AnimationsListDownloadInfo downloadInfo = tietuItems.get(i);
                if (downloadInfo != null) {
                    // Row 0 gets the fixed "none" icon and background. Other rows clear the image
                    // and restore the saved background; otherwise a recycled row-0 view would keep
                    // showing the "none" icon.
                    if (i == 0) {
                        item.downloadIcon.setVisibility(View.GONE);
                        item.previewView.setImageResource(R.drawable.tietu_none_icon);
                        item.previewView.setBackgroundResource(R.drawable.drawableId2131234804);
                    } else {
                        item.previewView.setImageDrawable(null);
                        item.previewView.setBackground(item.previewBackground);
                    }
                    if (downloadInfo.animationName != null) {
                        item.nameText.setText(downloadInfo.animationName);
                        item.nameText.setTextColor(downloadInfo.isSelected
                                ? RoomTietuPop.this.context.getResources().getColor(R.color.tab_text_selected)
                                : Color.WHITE);
                    }
                    if (downloadInfo.previewUrl != null) {
                        Glide.with(context.getApplicationContext()).load(downloadInfo.previewUrl).into(item.previewView);
                    }
                    item.previewView.setSelected(downloadInfo.isSelected);

                    // The download icon shows until the entry is unzipped; while a download is
                    // running, the progress bar replaces it.
                    if (downloadInfo.zipStatus == 1) {
                        item.downloadIcon.setVisibility(View.GONE);
                    } else {
                        item.downloadIcon.setVisibility(View.VISIBLE);
                    }

                    if (downloadInfo.isDownloading) {
                        item.progressBar.setVisibility(View.VISIBLE);
                        item.downloadIcon.setVisibility(View.GONE);
                    } else {
                        item.progressBar.setVisibility(View.GONE);
                    }
                }
            }
            return convertView;
        }

        public void clearSelection() {
            for (int i = 0; i < tietuItems.size(); i++) {
                tietuItems.get(i).isSelected = false;
            }
        }

        public void markDownloading(int position) {
            ((AnimationsListDownloadInfo) getItem(position)).isDownloading = true;
            notifyDataSetChanged();
        }

        public void markZipSuccess(int position) {
            ((AnimationsListDownloadInfo) getItem(position)).isDownloading = false;
            ((AnimationsListDownloadInfo) getItem(position)).zipStatus = 1;
            notifyDataSetChanged();
        }

        public void markDownloadFailed(int position) {
            ((AnimationsListDownloadInfo) getItem(position)).isDownloading = false;
            ((AnimationsListDownloadInfo) getItem(position)).zipStatus = 0;
            notifyDataSetChanged();
        }

        public class TietuItem {
            ImageView previewView;
            Drawable previewBackground;
            TextView nameText;
            ImageView downloadIcon;
            ProgressBar progressBar;
        }

        /**
         * Position 0 resets: the stored id becomes -1, the listener gets onTietuReset(null), and
         * only row 0 stays selected. Any other position selects just that row and clears the rest.
         */
        public void selectItem(int position) {
            int size = tietuItems.size();
            if (position == 0) {
                MeshowSetting.getInstance().setShareCurrentSelectTietuId(-1);
                selectListener.onTietuReset(null);
                for (int i = 0; i < size; i++) {
                    tietuItems.get(i).isSelected = false;
                }
                tietuItems.get(0).isSelected = true;
                MeshowUtilActionEvent.postSimple("408", "40801");
                notifyDataSetChanged();
                return;
            }
            for (int i = 0; i < size; i++) {
                if (i == position) {
                    tietuItems.get(i).isSelected = true;
                    int aid = -1;
                    // The stored id is parsed from getAnimationPreZipName: a name "25" gives 25. A
                    // non-numeric name leaves aid at -1, and the listener is still notified.
                    try {
                        aid = Integer.parseInt(tietuItems.get(i).getAnimationPreZipName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MeshowSetting.getInstance().setShareCurrentSelectTietuId(aid);
                    if (selectListener != null) {
                        selectListener.onTietuSelected(tietuItems.get(i));
                        MeshowUtilActionEvent.insertResRemark(i, tietuItems.get(i).animationId);
                    }
                } else {
                    tietuItems.get(i).isSelected = false;
                }
            }
            notifyDataSetChanged();
        }


    }

}
