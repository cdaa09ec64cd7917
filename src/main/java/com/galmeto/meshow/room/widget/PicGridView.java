/*
 * Shows a grid of picked images with a trailing add tile, and fills it from the camera or the
 * gallery. Tapping the add tile checks storage, user profile and network, then opens a two-item
 * menu that asks KKService, found through Router, to pick photos. Picked lists come back through
 * pickCallback and are posted to this view's queue before the adapter inserts them ahead of the
 * add tile. The adapter keeps the item list, a flag for whether the add tile is present, and a
 * maximum (9 unless changed). It drops the add tile when the grid is full, restores it on removal,
 * and relays add and remove events to the outer listener.
 */
package com.galmeto.meshow.room.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galmeto.complib.router.Router;
import com.galmeto.compservice.kkmeshow.KKService;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.IosContextMenu;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.PicItemInfo;

import java.util.ArrayList;
import java.util.List;

public class PicGridView extends RelativeLayout {

    private static final String TAG = PicGridView.class.getSimpleName();

    private RecyclerView recyclerView;

    private PicGridAdapter adapter;

    /**
     * Grid column count, replaced by the spanCount XML attribute before initViews builds the
     * layout manager.
     */
    private int spanCount = 3; // default

    /**
     * When true, the image in adapter position 0 shows the cover overlay.
     */
    private boolean showCoverMark = false;  // default

    private PicGridListener listener;

    private IosContextMenu contextMenu;

    private Context context;

    private View rootView;

    /**
     * Shared result callback for both the camera and the gallery picker, so both routes end in
     * addPicPaths.
     */
    Callback1<List<String>> pickCallback = paths -> {
        onPicsPicked(paths);
    };

    public PicGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The styled attributes are read before initViews, because initViews passes spanCount and
     * showCoverMark into the layout manager and the adapter.
     */
    public PicGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray array = context .obtainStyledAttributes(attrs, R.styleable.PicGridView);
        if (array != null) {
            spanCount = array.getInt(R.styleable.PicGridView_spanCount, 3);
            showCoverMark = array.getBoolean(R.styleable.PicGridView_showCoverMark, false);
            array.recycle();
        }
        initViews();
    }


    private void onPickGalleryClick(View v) {
        pickGalleryPhoto();
        contextMenu.dismiss();
    }

    private void onPicsPicked(List<String> paths) {
        addPicPaths(paths);
    }

    /**
     * Asks for at most as many images as there are free slots, and opens nothing when the grid is
     * full; e.g. max 9 with 4 images gives a limit of 5.
     */
    private void pickGalleryPhoto() {
        int leftEmptyCount = getLeftEmptyCount();
        if (leftEmptyCount <= 0) {
            return;
        }
        Log.logDoTaskMsgIn(TAG, "pickGalleryPhoto maxSelection = " + leftEmptyCount);
        KKService service = (KKService) Router.getInstance().getService(KKService.class.getSimpleName());
        if (service != null) {
            service.showMultiSelect(context, leftEmptyCount, pickCallback);
        }
    }

    /**
     * Returns 0 when there is no adapter, which makes pickGalleryPhoto a no-op.
     */
    private int getLeftEmptyCount() {
        if (adapter == null) {
            return 0;
        }
        return adapter.getRemainingCount();
    }

    private void pickCameraPhoto() {
        Log.logDoTaskMsgIn(TAG, "pickCameraPhoto");
        KKService service = (KKService) Router.getInstance().getService(KKService.class.getSimpleName());
        if (service != null) {
            service.openCamara(context, pickCallback);
        }
    }

    /**
     * Each check shows a toast and stops on failure, so the menu only opens when storage is
     * mounted, a user profile exists and the network type is not 0.
     */
    private void doPickPhotoAction() {
        Log.logDoTaskMsgIn(TAG, "doPickPhotoAction");
        if (!Util.isExternalStorageMounted()) {
            Util.showToastById(R.string.storage_unavailable);
            return;
        }
        if (MeshowSetting.getInstance().getUserProfile() == null) {
            Util.showToastById(R.string.user_profile_missing);
            return;
        }
        if (Util.getNetworkType2(Util.getAppContext()) == 0) {
            Util.showToastById(R.string.network_unavailable);
            return;
        }
        // A new menu is built on every tap; the field keeps the latest one so the item handlers
        // can dismiss it after starting a pick.
        contextMenu = new IosContextMenu(context);
        contextMenu.addStyledItem(R.string.take_photo, R.color.context_menu_item_text, v -> {
            onCameraClick(v);
        }, R.id.menu_take_photo)
                .addStyledItem(R.string.pick_from_gallery, R.color.context_menu_item_text, v -> {
                    onPickGalleryClick(v);
                }, R.id.menu_pick_from_gallery);
        contextMenu.buildAndShow();
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.pic_grid_view, this, true);
        recyclerView = rootView.findViewById(R.id.pic_grid_recycler);
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter's add-tile tap comes back here to start the pick flow, while add and remove
        // events pass to the outer listener only when one is set.
        adapter = new PicGridAdapter(showCoverMark, new PicGridAdapter.PicGridAdapterListener() {
            @Override
            public void onPicRemoved() {
                if (listener != null) {
                    listener.onPicRemoved();
                }
            }

            @Override
            public void onAddClick() {
                // do pick action
                doPickPhotoAction();
            }

            @Override
            public void onPicAdded() {
                if (listener != null) {
                    listener.onPicAdded();
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void onCameraClick(View v) {
        pickCameraPhoto();
        contextMenu.dismiss();
    }

    /**
     * Clears the adapter, which also drops the adapter's own listener, so after this add-tile taps
     * and add/remove events reach nothing.
     */
    public void release() {
        if (adapter != null) {
            adapter.clearItems();
        }
        listener = null;
    }

    /**
     * Returns the adapter's getPicPaths2 list, which is built from each image item's url field;
     * null only when there is no adapter.
     */
    public List<String> getPicPaths() {
        if (adapter != null) {
            return adapter.getPicPaths2();
        }
        return null;
    }

    public int getPicSize() {
        if (adapter != null) {
            return adapter.getPicCount();
        }
        return 0;
    }

    /**
     * Returns the adapter's getPicUrls2 list, which is built from each image item's path field.
     */
    public List<String> getPicUrls() {
        if (adapter != null) {
            return adapter.getPicUrls2();
        }
        return null;
    }

    public void setListener(PicGridListener listener) {
        this.listener = listener;
    }

    /**
     * Values of zero or less are ignored by the adapter.
     */
    public void setMaxItemCount(int count) {
        if (adapter != null) {
            adapter.setMaxCount(count);
        }
    }

    /**
     * Posted to the view's message queue so the adapter change runs on the UI thread even when the
     * picker calls back from elsewhere; the entries go to addUrls and are stored as item urls.
     */
    public void addPicPaths(List<String> paths) {
        if (paths != null && adapter != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    adapter.addUrls(paths);
                }
            });
        }

    }


    /**
     * Also posted; the entries go to addPaths and are stored as item paths.
     */
    public void addPicUrls(List<String> urls) {
        if (urls != null && adapter != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    adapter.addPaths(urls);
                }
            });
        }

    }

    public interface PicGridListener {
        void onPicRemoved();

        void onPicAdded();
    }

    /**
     * The item list holds image items plus at most one ADD item, kept last; getAddPosition relies
     * on that order.
     */
    static class PicGridAdapter extends RecyclerView.Adapter<PicGridAdapter.BasePicViewHolder> {

        private List<PicItemInfo> items = new ArrayList<>();

        /**
         * Tracks whether the ADD item is in the list, so the counts can subtract it.
         */
        private boolean hasAddItem = false;
        private int maxCount = 9;

        private PicGridAdapterListener listener;
        private boolean showCoverMark;

        /**
         * Starts with only the add tile, so an empty grid shows one cell.
         */
        public PicGridAdapter(boolean showCoverMark, PicGridAdapterListener listener) {
            this.listener = listener;
            this.showCoverMark = showCoverMark;
            addAddItem();
        }

        // the add button, when present, is always the last item
        private int getAddPosition() {
            // With 3 images and the add tile, size 4 gives position 3; without the add tile the
            // result is -1.
            if (hasAddItem && items != null && items.size() != 0) {
                return items.size() - 1;
            }
            return -1;
        }

        private PicItemInfo createPathItem(String path) {
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            PicItemInfo item = new PicItemInfo();
            item.type = PicType.IMG;
            item.path = path;
            return item;
        }

        /**
         * Synchronized with addAddItem so the flag and the list change together.
         */
        private synchronized void removeAddItem() {
            if (hasAddItem && items != null && items.size() != 0) {
                // The loop breaks right after the removal, which keeps the for-each iterator from
                // running on after the list changed.
                for (PicItemInfo info : items) {
                    if (info.type == PicType.ADD) {
                        items.remove(info);
                        hasAddItem = false;
                        break;
                    }
                }
            }
        }

        private PicItemInfo createUrlItem(String url) {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            PicItemInfo item = new PicItemInfo();
            item.type = PicType.IMG;
            item.url = url;
            return item;
        }

        /**
         * Does nothing if the tile is already there, so callers may call it without checking.
         */
        private synchronized void addAddItem() {
            if (hasAddItem) {
                return;
            }
            PicItemInfo item = new PicItemInfo();
            item.type = PicType.ADD;
            items.add(item);
            hasAddItem = true;
        }

        /**
         * Both view types use the same layout; the holder type decides which half is visible.
         */
        @NonNull
        @Override
        public BasePicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pic_grid_item, parent, false);
            if (viewType == PicType.ADD) {
                return new AddViewHolder(view);
            }
            return new PicViewHolder(view, showCoverMark);
        }

        @Override
        public void onBindViewHolder(@NonNull BasePicViewHolder holder, int position) {
            holder.bindInfo(items.get(position));
        }

        /**
         * Counts free slots as maxCount minus the images; e.g. max 9 with 4 images plus the add
         * tile (5 items) gives 9 - (5 - 1) = 5.
         */
        public int getRemainingCount() {
            if (getItemCount() == 0) {
                return maxCount;
            }
            return maxCount - (hasAddItem ? getItemCount() - 1 : getItemCount());
        }

        /**
         * Collects the url field of image items only, skipping empty ones.
         */
        public List<String> getPicPaths2() {
            if (items == null) {
                return null;
            }
            List<String> paths = new ArrayList<>();
            for (PicItemInfo picItemInfo : items) {
                if (picItemInfo.type == PicType.IMG && !TextUtils.isEmpty(picItemInfo.url)) {
                    paths.add(picItemInfo.url);
                }
            }
            return paths;
        }

        @Override
        public int getItemCount() {
            if (items != null) {
                return items.size();
            }
            return 0;
        }

        /**
         * Positions past the end are reported as ADD.
         */
        @Override
        public int getItemViewType(int position) {
            if (items == null || position >= items.size()) {
                return PicType.ADD;
            }
            return items.get(position).type;
        }

        /**
         * Worked case: max 9 with 3 images leaves 6 free; 8 paths are cut to 6, and since that
         * fills the grid the add tile is removed first and the new items are appended, giving 9
         * images.
         */
        public void addPaths(List<String> paths) {
            if (paths == null || paths.size() == 0) {
                return;
            }
            int remaining = getRemainingCount();
            if (remaining <= 0) {
                return;
            }
            if (paths.size() > remaining) {
                paths = paths.subList(0, remaining);
            }
            // Removing the add tile before inserting means getAddPosition then returns -1 and the
            // items go to the end.
            if (paths.size() == remaining) {
                removeAddItem();
            }
            List<PicItemInfo> newItems = new ArrayList<>();
            PicItemInfo newItem = null;
            for (String path : paths) {
                newItem = createPathItem(path);
                if (newItem != null) {
                    newItems.add(newItem);
                }
            }

            // With 2 images and the add tile, pos is 2 and the new items go in ahead of the tile;
            // with only the tile, pos is 0.
            if (newItems.size() > 0) {
                int pos = getAddPosition();
                if (pos > 0) {
                    items.addAll(pos, newItems);
                } else if (pos == 0) {
                    items.addAll(0, newItems);
                } else {
                    items.addAll(newItems);
                }
            }
            // The listener is told even when every entry was empty and nothing was added.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onPicAdded();
            }
        }

        /**
         * Also drops the listener, then puts back the lone add tile.
         */
        public void clearItems() {
            listener = null;
            if (items != null) {
                items.clear();
                addAddItem();
                notifyDataSetChanged();
            }
        }

        /**
         * Only raises the add tile back when the grid had been full and the new maximum leaves
         * room; images over a lowered maximum stay.
         */
        public void setMaxCount(int maxCount) {
            if (maxCount <= 0) {
                return;
            }
            this.maxCount = maxCount;
            if (!hasAddItem && getRemainingCount() > 0) {
                addAddItem();
                notifyDataSetChanged();
            }
        }

        /**
         * Out-of-range positions, including -1 from a holder no longer bound, are ignored; only an
         * IMG item is removed, and the add tile is restored because a slot is now free.
         */
        public void removePicAt(int position) {
            if (position < 0 || position >= getItemCount()) {
                return;
            }
            PicItemInfo info = items.get(position);
            if (info != null && info.type == PicType.IMG) {
                items.remove(info);
            }
            if (!hasAddItem) {
                addAddItem();
            }
            notifyDataSetChanged();
            if (listener != null) {
                listener.onPicRemoved();
            }
        }

        /**
         * Image count excludes the add tile when it is present.
         */
        public int getPicCount() {
            if (items == null || items.size() == 0) {
                return 0;
            }
            return hasAddItem ? items.size() - 1 : items.size();
        }

        /**
         * Collects the path field of image items only, skipping empty ones.
         */
        public List<String> getPicUrls2() {
            if (items == null) {
                return null;
            }
            List<String> paths = new ArrayList<>();
            for (PicItemInfo picItemInfo : items) {
                if (picItemInfo.type == PicType.IMG && !TextUtils.isEmpty(picItemInfo.path)) {
                    paths.add(picItemInfo.path);
                }
            }
            return paths;
        }

        /**
         * Same trimming and insertion as addPaths, but the items carry url instead of path.
         */
        public void addUrls(List<String> urls) {
            if (urls == null || urls.size() == 0) {
                return;
            }
            int remaining = getRemainingCount();
            if (remaining <= 0) {
                return;
            }
            if (urls.size() > remaining) {
                urls = urls.subList(0, remaining);
            }
            if (urls.size() == remaining) {
                removeAddItem();
            }
            List<PicItemInfo> newItems = new ArrayList<>();
            PicItemInfo newItem = null;
            for (String url : urls) {
                newItem = createUrlItem(url);
                if (newItem != null) {
                    newItems.add(newItem);
                }
            }

            if (newItems.size() > 0) {
                int pos = getAddPosition();
                if (pos > 0) {
                    items.addAll(pos, newItems);
                } else if (pos == 0) {
                    items.addAll(0, newItems);
                } else {
                    items.addAll(newItems);
                }
            }
            notifyDataSetChanged();
            if (listener != null) {
                listener.onPicAdded();
            }

        }

        /**
         * Both holders find the two halves of the shared item layout, pic_layout and add_layout,
         * and show one of them.
         */
        abstract class BasePicViewHolder extends RecyclerView.ViewHolder {
            protected PicItemInfo info;
            protected View picView;
            protected View addView;

            public BasePicViewHolder(@NonNull View view) {
                super(view);
                // bindViews is called from the constructor, so subclass overrides run before the
                // subclass fields are assigned; PicViewHolder's showCover is set only after this
                // returns.
                bindViews();
            }

            protected void bindViews() {
                picView = itemView.findViewById(R.id.pic_layout);
                addView = itemView.findViewById(R.id.add_layout);
            }

            @SuppressLint("ClickableViewAccessibility")
            public void bindInfo(PicItemInfo info) {
                this.info = info;
            }
        }

        class AddViewHolder extends BasePicViewHolder {

            public AddViewHolder(@NonNull View view) {
                super(view);
            }

            /**
             * Uses the adapter's listener, which is null after clearItems.
             */
            private void onAddClick(View v) {
                if (listener != null) {
                    listener.onAddClick();
                }
            }

            @SuppressLint("ClickableViewAccessibility")
            @Override
            protected void bindViews() {
                super.bindViews();
                addView.setOnClickListener(v -> {
                    onAddClick(v);
                });
            }

            @Override
            public void bindInfo(PicItemInfo info) {
                picView.setVisibility(View.GONE);
                addView.setVisibility(View.VISIBLE);
            }
        }

        class PicViewHolder extends BasePicViewHolder {


            private boolean showCover = false;
            private ImageView picImage;
            private ImageView deleteButton;
            private View coverView;

            public PicViewHolder(@NonNull View view, boolean showCover) {
                super(view);
                this.showCover = showCover;
            }

            /**
             * Looks up the current adapter position at click time, not at bind time.
             */
            private void onDeleteClick(View v) {
                int pos = getAdapterPosition();
                removePicAt(pos);
            }

            @Override
            protected void bindViews() {
                super.bindViews();
                picImage = itemView.findViewById(R.id.pic_image);
                deleteButton = itemView.findViewById(R.id.pic_delete);
                coverView = itemView.findViewById(R.id.pic_cover);
                picImage.setOnClickListener(v -> {
                });
                deleteButton.setOnClickListener(v -> {
                    onDeleteClick(v);
                });
            }

            @Override
            public void bindInfo(PicItemInfo info) {
                super.bindInfo(info);
                addView.setVisibility(View.GONE);
                picView.setVisibility(View.VISIBLE);
                // The cover mark goes only on the first cell, and only when the grid was created
                // with showCoverMark.
                if (showCover && getAdapterPosition() == 0) {
                    coverView.setVisibility(View.VISIBLE);
                } else {
                    coverView.setVisibility(View.GONE);
                }
                // A local path wins over a url; both load as a bitmap resized to 100 dp square,
                // and an item with neither leaves the image untouched.
                if (this.info != null) {
                    if (!TextUtils.isEmpty(info.path)) {
                        Glide.with(Util.getAppContext())
                                .asBitmap()
                                .load(info.path)
                                .override(Util.dpToPx2(100.0F), Util.dpToPx2(100.0F))
                                .into(picImage);
                    } else if (!TextUtils.isEmpty(info.url)) {
                        Glide.with(Util.getAppContext())
                                .asBitmap()
                                .load(info.url)
                                .override(Util.dpToPx2(100.0F), Util.dpToPx2(100.0F))
                                .into(picImage);
                    }
                }
            }
        }

        /**
         * Values returned by getItemViewType and checked in onCreateViewHolder.
         */
        public class PicType {
            public static final int ADD = 1;
            public static final int IMG = 2;
        }

        /**
         * Implemented by PicGridView to relay events and start the pick flow.
         */
        public interface PicGridAdapterListener {
            void onPicRemoved();

            void onAddClick();

            void onPicAdded();
        }


    }

}
